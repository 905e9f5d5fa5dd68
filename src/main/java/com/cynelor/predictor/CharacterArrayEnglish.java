/*
 * Supplies an English per-character table of candidate strings, each paired with a float weight,
 * through the getArray hook that CharacterArray declares. The table holds 52 rows that alternate
 * lower and upper case from a to z, so letter k counted from zero sits in row 2k and its capital
 * in row 2k+1: 'c' is row 4 and 'C' is row 5. Each row starts with its own letter at 1f, followed
 * by other keys around it on a QWERTY layout at 0.01f. Some rows add apostrophe or doubled-letter
 * forms. The class holds no instance state, so every instance hands out the same shared table.
 */
package com.cynelor.predictor;

import com.zenrilia.KeyPress;

/**
 * Subclass of CharacterArray that also implements ICharacterMap; it contributes only the data
 * table and reads nothing else, so switching to this language means changing which subclass is
 * created.
 */
public class CharacterArrayEnglish extends CharacterArray implements ICharacterMap{

	/**
	 * Both rows of each letter must stay in place, because a row's meaning comes only from its
	 * position. The own-letter weight of 1f is 100 times each neighbour's 0.01f. Entries with a
	 * leading apostrophe, such as "'d", "'s" and "'t", and some rows' own second entry are also
	 * weighted 1f, so they sit with the letter itself rather than with the neighbours. Doubled
	 * forms such as "ll" and "ss" take the low weight. Rows can differ in length, from 3 entries
	 * for 'M' to 8 for 's', so code that walks a row must use its actual length and not a fixed
	 * width.
	 */
	public static final KeyPress[][] ARRAY = {
		{new KeyPress("a", 1f), new KeyPress("q", 0.01f), new KeyPress("w", 0.01f), new KeyPress("s", 0.01f)},
		{new KeyPress("A", 1f), new KeyPress("Q", 0.01f), new KeyPress("W", 0.01f), new KeyPress("S", 0.01f)},
		{new KeyPress("b", 1f), new KeyPress("h", 0.01f), new KeyPress("v", 0.01f), new KeyPress("n", 0.01f)},
		{new KeyPress("B", 1f), new KeyPress("H", 0.01f), new KeyPress("V", 0.01f), new KeyPress("N", 0.01f)},
		{new KeyPress("c", 1f), new KeyPress("f", 0.01f), new KeyPress("x", 0.01f), new KeyPress("v", 0.01f)},
		{new KeyPress("C", 1f), new KeyPress("F", 0.01f), new KeyPress("X", 0.01f), new KeyPress("V", 0.01f)},
		{new KeyPress("d", 1f), new KeyPress("e", 0.01f), new KeyPress("r", 0.01f), new KeyPress("x", 0.01f), new KeyPress("s", 0.01f), new KeyPress("f", 0.01f), new KeyPress("'d", 1f)},
		{new KeyPress("D", 1f), new KeyPress("E", 0.01f), new KeyPress("R", 0.01f), new KeyPress("X", 0.01f), new KeyPress("S", 0.01f), new KeyPress("F", 0.01f)},
		{new KeyPress("e", 1f), new KeyPress("s", 0.01f), new KeyPress("d", 0.01f), new KeyPress("w", 0.01f), new KeyPress("r", 0.01f), new KeyPress("ee", 0.01f)},
		{new KeyPress("E", 1f), new KeyPress("S", 0.01f), new KeyPress("D", 0.01f), new KeyPress("W", 0.01f), new KeyPress("R", 0.01f)},
		{new KeyPress("f", 1f), new KeyPress("r", 0.01f), new KeyPress("t", 0.01f), new KeyPress("c", 0.01f), new KeyPress("d", 0.01f), new KeyPress("g", 0.01f)},
		{new KeyPress("F", 1f), new KeyPress("R", 0.01f), new KeyPress("T", 0.01f), new KeyPress("C", 0.01f), new KeyPress("D", 0.01f), new KeyPress("G", 0.01f)},
		{new KeyPress("g", 1f), new KeyPress("t", 0.01f), new KeyPress("y", 0.01f), new KeyPress("v", 0.01f), new KeyPress("f", 0.01f), new KeyPress("h", 0.01f)},
		{new KeyPress("G", 1f), new KeyPress("T", 0.01f), new KeyPress("Y", 0.01f), new KeyPress("V", 0.01f), new KeyPress("F", 0.01f), new KeyPress("H", 0.01f)},
		{new KeyPress("h", 1f), new KeyPress("g", 0.01f), new KeyPress("y", 0.01f), new KeyPress("u", 0.01f), new KeyPress("b", 0.01f), new KeyPress("j", 0.01f)},
		{new KeyPress("H", 1f), new KeyPress("Y", 0.01f), new KeyPress("U", 0.01f), new KeyPress("B", 0.01f), new KeyPress("G", 0.01f), new KeyPress("J", 0.01f)},
		{new KeyPress("i", 1f), new KeyPress("I", 1f), new KeyPress("u", 0.01f), new KeyPress("j", 0.01f), new KeyPress("k", 0.01f), new KeyPress("o", 0.01f)},
		{new KeyPress("I", 1f), new KeyPress("U", 0.01f), new KeyPress("J", 0.01f), new KeyPress("K", 0.01f), new KeyPress("O", 0.01f)},
		{new KeyPress("j", 1f), new KeyPress("u", 0.01f), new KeyPress("i", 0.01f), new KeyPress("n", 0.01f), new KeyPress("h", 0.01f), new KeyPress("k", 0.01f)},
		{new KeyPress("J", 1f), new KeyPress("U", 0.01f), new KeyPress("I", 0.01f), new KeyPress("N", 0.01f), new KeyPress("H", 0.01f), new KeyPress("K", 0.01f)},
		{new KeyPress("k", 1f), new KeyPress("i", 0.01f), new KeyPress("o", 0.01f), new KeyPress("m", 0.01f), new KeyPress("j", 0.01f), new KeyPress("l", 0.01f)},
		{new KeyPress("K", 1f), new KeyPress("I", 0.01f), new KeyPress("O", 0.01f), new KeyPress("M", 0.01f), new KeyPress("J", 0.01f), new KeyPress("L", 0.01f)},
		{new KeyPress("l", 1f), new KeyPress("o", 0.01f), new KeyPress("p", 0.01f), new KeyPress("k", 0.01f), new KeyPress("'l", 1f), new KeyPress("ll", 0.01f)},
		{new KeyPress("L", 1f), new KeyPress("O", 0.01f), new KeyPress("P", 0.01f), new KeyPress("K", 0.01f)},
		{new KeyPress("m", 1f), new KeyPress("n", 0.01f), new KeyPress("k", 0.01f), new KeyPress("'m", 1f), new KeyPress("mm", 0.01f)},
		{new KeyPress("M", 1f), new KeyPress("K", 0.01f), new KeyPress("N", 0.01f)},
		{new KeyPress("n", 1f), new KeyPress("j", 0.01f), new KeyPress("b", 0.01f), new KeyPress("m", 0.01f), new KeyPress("nn", 0.01f)},
		{new KeyPress("N", 1f), new KeyPress("J", 0.01f), new KeyPress("B", 0.01f), new KeyPress("M", 0.01f)},
		{new KeyPress("o", 1f), new KeyPress("k", 0.01f), new KeyPress("l", 0.01f), new KeyPress("i", 0.01f), new KeyPress("p", 0.01f)},
		{new KeyPress("O", 1f), new KeyPress("K", 0.01f), new KeyPress("L", 0.01f), new KeyPress("I", 0.01f), new KeyPress("P", 0.01f)},
		{new KeyPress("p", 1f), new KeyPress("l", 0.01f), new KeyPress("o", 0.01f)},
		{new KeyPress("P", 1f), new KeyPress("L", 0.01f), new KeyPress("O", 0.01f)},
		{new KeyPress("q", 1f), new KeyPress("a", 0.01f), new KeyPress("w", 0.01f)},
		{new KeyPress("Q", 1f), new KeyPress("A", 0.01f), new KeyPress("W", 0.01f)},
		{new KeyPress("r", 1f), new KeyPress("d", 0.01f), new KeyPress("f", 0.01f), new KeyPress("e", 0.01f), new KeyPress("t", 0.01f), new KeyPress("'r", 1f)},
		{new KeyPress("R", 1f), new KeyPress("D", 0.01f), new KeyPress("F", 0.01f), new KeyPress("E", 0.01f), new KeyPress("T", 0.01f)},
		{new KeyPress("s", 1f), new KeyPress("w", 0.01f), new KeyPress("e", 0.01f), new KeyPress("z", 0.01f), new KeyPress("a", 0.01f), new KeyPress("d", 0.01f), new KeyPress("'s", 1f), new KeyPress("ss", 0.01f)},
		{new KeyPress("S", 1f), new KeyPress("W", 0.01f), new KeyPress("E", 0.01f), new KeyPress("Z", 0.01f), new KeyPress("A", 0.01f), new KeyPress("D", 0.01f)},
		{new KeyPress("t", 1f), new KeyPress("f", 0.01f), new KeyPress("g", 0.01f), new KeyPress("r", 0.01f), new KeyPress("y", 0.01f), new KeyPress("'t", 1f)},
		{new KeyPress("T", 1f), new KeyPress("F", 0.01f), new KeyPress("G", 0.01f), new KeyPress("R", 0.01f), new KeyPress("Y", 0.01f)},
		{new KeyPress("u", 1f), new KeyPress("h", 0.01f), new KeyPress("g", 0.01f), new KeyPress("y", 0.01f), new KeyPress("i", 0.01f)},
		{new KeyPress("U", 1f), new KeyPress("H", 0.01f), new KeyPress("G", 0.01f), new KeyPress("Y", 0.01f), new KeyPress("I", 0.01f)},
		{new KeyPress("v", 1f), new KeyPress("g", 0.01f), new KeyPress("c", 0.01f), new KeyPress("b", 0.01f), new KeyPress("'v", 1f)},
		{new KeyPress("V", 1f), new KeyPress("G", 0.01f), new KeyPress("C", 0.01f), new KeyPress("B", 0.01f)},
		{new KeyPress("w", 1f), new KeyPress("a", 0.01f), new KeyPress("s", 0.01f), new KeyPress("q", 0.01f), new KeyPress("e", 0.01f)},
		{new KeyPress("W", 1f), new KeyPress("A", 0.01f), new KeyPress("S", 0.01f), new KeyPress("Q", 0.01f), new KeyPress("E", 0.01f)},
		{new KeyPress("x", 1f), new KeyPress("d", 0.01f), new KeyPress("z", 0.01f), new KeyPress("c", 0.01f)},
		{new KeyPress("X", 1f), new KeyPress("D", 0.01f), new KeyPress("Z", 0.01f), new KeyPress("C", 0.01f)},
		{new KeyPress("y", 1f), new KeyPress("g", 0.01f), new KeyPress("h", 0.01f), new KeyPress("t", 0.01f), new KeyPress("u", 0.01f)},
		{new KeyPress("Y", 1f), new KeyPress("G", 0.01f), new KeyPress("H", 0.01f), new KeyPress("T", 0.01f), new KeyPress("U", 0.01f)},
		{new KeyPress("z", 1f), new KeyPress("s", 0.01f), new KeyPress("x", 0.01f)},
		{new KeyPress("Z", 1f), new KeyPress("S", 0.01f), new KeyPress("X", 0.01f)}
	};
	
	/**
	 * Overrides the protected hook in CharacterArray, which is how the superclass gets this
	 * language's rows without knowing which subclass it has.
	 */
	@Override
	protected KeyPress[][] getArray() {
		// Returns the static array itself and not a copy, so every caller shares one table. Final
		// fixes only the reference: its rows and entries can still be replaced through ARRAY or
		// through this return value, and any such change reaches every instance.
		return ARRAY;
	}
	
}
