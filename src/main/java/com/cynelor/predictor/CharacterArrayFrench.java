/*
 * Supplies a French table of candidate strings and float weights through CharacterArray's getArray
 * hook, in the same 52-row layout as the other language tables: lower case at even rows and the
 * capital at the odd row after it. Each row starts with its own letter at 1f. Accented forms and
 * apostrophe-prefixed forms also take 1f, while the letters beside it in the same QWERTY row take
 * 0.01f.
 */
package com.cynelor.predictor;

import com.zenrilia.KeyPress;

/**
 * Adds nothing but the table, so all lookup behaviour lives in CharacterArray.
 */
public class CharacterArrayFrench extends CharacterArray implements ICharacterMap{

	/**
	 * Lowercase vowel rows and the lowercase 'c' row list each accented variant at full weight, so
	 * typing "e" offers "é", "è", "ê", "ë" and their apostrophe forms equally with "e". Capital
	 * rows carry fewer of these variants. Neighbours are only the keys to the left and right in
	 * the same row, so 'a' lists just "s". The trailing comma after the last row is legal Java and
	 * adds no empty row.
	 */
	public static final KeyPress[][] ARRAY = {
		{new KeyPress("a", 1f), new KeyPress("à", 1f), new KeyPress("â", 1f), new KeyPress("'a", 1f), new KeyPress("s", 0.01f)},
		{new KeyPress("A", 1f), new KeyPress("S", 0.01f)},
		{new KeyPress("b", 1f), new KeyPress("v", 0.01f), new KeyPress("n", 0.01f)},
		{new KeyPress("B", 1f), new KeyPress("V", 0.01f), new KeyPress("N", 0.01f)},
		{new KeyPress("c", 1f), new KeyPress("ç", 1f), new KeyPress("x", 0.01f), new KeyPress("v", 0.01f)},
		{new KeyPress("C", 1f), new KeyPress("Ç", 1f), new KeyPress("X", 0.01f), new KeyPress("V", 0.01f)},
		{new KeyPress("d", 1f), new KeyPress("s", 0.01f), new KeyPress("f", 0.01f)},
		{new KeyPress("D", 1f), new KeyPress("S", 0.01f), new KeyPress("F", 0.01f)},
		{new KeyPress("e", 1f), new KeyPress("é", 1f), new KeyPress("è", 1f), new KeyPress("ê", 1f), new KeyPress("ë", 1f), new KeyPress("'é", 1f), 
			new KeyPress("'è", 1f), new KeyPress("'ê", 1f), new KeyPress("'ë", 1f), new KeyPress("'e", 1f), new KeyPress("r", 0.01f)},
		{new KeyPress("E", 1f), new KeyPress("É", 1f), new KeyPress("È", 1f), new KeyPress("W", 0.01f), new KeyPress("R", 0.01f)},
		{new KeyPress("f", 1f), new KeyPress("d", 0.01f), new KeyPress("g", 0.01f)},
		{new KeyPress("F", 1f), new KeyPress("D", 0.01f), new KeyPress("G", 0.01f)},
		{new KeyPress("g", 1f), new KeyPress("f", 0.01f), new KeyPress("h", 0.01f)},
		{new KeyPress("G", 1f), new KeyPress("F", 0.01f), new KeyPress("H", 0.01f)},
		{new KeyPress("h", 1f), new KeyPress("g", 0.01f), new KeyPress("j", 0.01f)},
		{new KeyPress("H", 1f), new KeyPress("G", 0.01f), new KeyPress("J", 0.01f)},
		{new KeyPress("i", 1f), new KeyPress("ï", 1f), new KeyPress("î", 1f), new KeyPress("'i", 1f), new KeyPress("u", 0.01f), new KeyPress("o", 0.01f)},
		{new KeyPress("I", 1f), new KeyPress("U", 0.01f), new KeyPress("O", 0.01f)},
		{new KeyPress("j", 1f), new KeyPress("h", 0.01f), new KeyPress("k", 0.01f)},
		{new KeyPress("J", 1f), new KeyPress("H", 0.01f), new KeyPress("K", 0.01f)},
		{new KeyPress("k", 1f), new KeyPress("j", 0.01f), new KeyPress("l", 0.01f)},
		{new KeyPress("K", 1f), new KeyPress("J", 0.01f), new KeyPress("L", 0.01f)},
		{new KeyPress("l", 1f), new KeyPress("k", 0.01f)},
		{new KeyPress("L", 1f), new KeyPress("K", 0.01f)},
		{new KeyPress("m", 1f), new KeyPress("n", 0.01f)},
		{new KeyPress("M", 1f), new KeyPress("N", 0.01f)},
		{new KeyPress("n", 1f), new KeyPress("b", 0.01f), new KeyPress("m", 0.01f)},
		{new KeyPress("N", 1f), new KeyPress("B", 0.01f), new KeyPress("M", 0.01f)},
		{new KeyPress("o", 1f), new KeyPress("ô", 1f), new KeyPress("'o", 1f),  new KeyPress("i", 0.01f), new KeyPress("p", 0.01f)},
		{new KeyPress("O", 1f), new KeyPress("I", 0.01f), new KeyPress("P", 0.01f)},
		{new KeyPress("p", 1f), new KeyPress("o", 0.01f)},
		{new KeyPress("P", 1f), new KeyPress("O", 0.01f)},
		{new KeyPress("q", 1f), new KeyPress("w", 0.01f)},
		{new KeyPress("Q", 1f), new KeyPress("W", 0.01f)},
		{new KeyPress("r", 1f), new KeyPress("e", 0.01f), new KeyPress("t", 0.01f)},
		{new KeyPress("R", 1f), new KeyPress("E", 0.01f), new KeyPress("T", 0.01f)},
		{new KeyPress("s", 1f), new KeyPress("a", 0.01f), new KeyPress("d", 0.01f)},
		{new KeyPress("S", 1f), new KeyPress("A", 0.01f), new KeyPress("D", 0.01f)},
		{new KeyPress("t", 1f), new KeyPress("r", 0.01f), new KeyPress("y", 0.01f)},
		{new KeyPress("T", 1f), new KeyPress("R", 0.01f), new KeyPress("Y", 0.01f)},
		{new KeyPress("u", 1f), new KeyPress("ù", 1f), new KeyPress("û", 1f), new KeyPress("ü", 1f), new KeyPress("'u", 1f), new KeyPress("y", 0.01f), new KeyPress("i", 0.01f)},
		{new KeyPress("U", 1f), new KeyPress("Y", 0.01f), new KeyPress("I", 0.01f)},
		{new KeyPress("v", 1f), new KeyPress("c", 0.01f), new KeyPress("b", 0.01f)},
		{new KeyPress("V", 1f), new KeyPress("C", 0.01f), new KeyPress("B", 0.01f)},
		{new KeyPress("w", 1f), new KeyPress("q", 0.01f), new KeyPress("e", 0.01f)},
		{new KeyPress("W", 1f), new KeyPress("Q", 0.01f), new KeyPress("E", 0.01f)},
		{new KeyPress("x", 1f), new KeyPress("z", 0.01f), new KeyPress("c", 0.01f)},
		{new KeyPress("X", 1f), new KeyPress("Z", 0.01f), new KeyPress("C", 0.01f)},
		{new KeyPress("y", 1f), new KeyPress("ÿ", 1f), new KeyPress("t", 0.01f), new KeyPress("u", 0.01f)},
		{new KeyPress("Y", 1f), new KeyPress("T", 0.01f), new KeyPress("U", 0.01f)},
		{new KeyPress("z", 1f), new KeyPress("x", 0.01f)},
		{new KeyPress("Z", 1f), new KeyPress("X", 0.01f)},
	};
	
	/**
	 * Gives CharacterArray the French rows through its protected hook.
	 */
	@Override
	protected KeyPress[][] getArray() {
		// Hands back the shared static array, not a copy. Any change made through it is seen by
		// every instance and by direct readers of ARRAY.
		return ARRAY;
	}

}
