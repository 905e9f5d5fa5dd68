/*
 * Supplies a German table of candidate strings and float weights through CharacterArray's getArray
 * hook. It uses 52 rows, with lower case at even rows and the matching capital at the next odd
 * row. Each row starts with its own letter at 1f, followed by any extra characters at 1f, such as
 * umlauts, "ß" in the 's' row and a few accented letters. The letters to the left and right in the
 * same QWERTY row follow at 0.01f.
 */
package com.cynelor.predictor;

import com.zenrilia.KeyPress;

/**
 * Contributes only the data table; lookups are done by the inherited CharacterArray code.
 */
public class CharacterArrayGerman extends CharacterArray implements ICharacterMap{

	/**
	 * Row order is the only link between a letter and its row, so inserting or removing a row
	 * shifts every later letter. Here, 'y' lists "t" and "u" as neighbours and 'z' lists only "x",
	 * which follows QWERTY row positions. The trailing comma after the last row adds no extra row.
	 */
	public static final KeyPress[][] ARRAY = {
		{new KeyPress("a", 1f), new KeyPress("ä", 1f), new KeyPress("s", 0.01f)},
		{new KeyPress("A", 1f), new KeyPress("Ä", 1f), new KeyPress("S", 0.01f)},
		{new KeyPress("b", 1f), new KeyPress("v", 0.01f), new KeyPress("n", 0.01f)},
		{new KeyPress("B", 1f), new KeyPress("V", 0.01f), new KeyPress("N", 0.01f)},
		{new KeyPress("c", 1f), new KeyPress("x", 0.01f), new KeyPress("v", 0.01f)},
		{new KeyPress("C", 1f), new KeyPress("Ç", 1f), new KeyPress("X", 0.01f), new KeyPress("V", 0.01f)},
		{new KeyPress("d", 1f), new KeyPress("s", 0.01f), new KeyPress("f", 0.01f)},
		{new KeyPress("D", 1f), new KeyPress("S", 0.01f), new KeyPress("F", 0.01f)},
		{new KeyPress("e", 1f), new KeyPress("é", 1f), new KeyPress("r", 0.01f)},
		{new KeyPress("E", 1f), new KeyPress("W", 0.01f), new KeyPress("R", 0.01f)},
		{new KeyPress("f", 1f), new KeyPress("d", 0.01f), new KeyPress("g", 0.01f)},
		{new KeyPress("F", 1f), new KeyPress("D", 0.01f), new KeyPress("G", 0.01f)},
		{new KeyPress("g", 1f), new KeyPress("f", 0.01f), new KeyPress("h", 0.01f)},
		{new KeyPress("G", 1f), new KeyPress("F", 0.01f), new KeyPress("H", 0.01f)},
		{new KeyPress("h", 1f), new KeyPress("g", 0.01f), new KeyPress("j", 0.01f)},
		{new KeyPress("H", 1f), new KeyPress("G", 0.01f), new KeyPress("J", 0.01f)},
		{new KeyPress("i", 1f), new KeyPress("î", 1f), new KeyPress("u", 0.01f), new KeyPress("o", 0.01f)},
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
		{new KeyPress("o", 1f), new KeyPress("ö", 1f), new KeyPress("i", 0.01f), new KeyPress("p", 0.01f)},
		{new KeyPress("O", 1f), new KeyPress("Ö", 1f), new KeyPress("I", 0.01f), new KeyPress("P", 0.01f)},
		{new KeyPress("p", 1f), new KeyPress("o", 0.01f)},
		{new KeyPress("P", 1f), new KeyPress("O", 0.01f)},
		{new KeyPress("q", 1f), new KeyPress("w", 0.01f)},
		{new KeyPress("Q", 1f), new KeyPress("W", 0.01f)},
		{new KeyPress("r", 1f), new KeyPress("e", 0.01f), new KeyPress("t", 0.01f)},
		{new KeyPress("R", 1f), new KeyPress("E", 0.01f), new KeyPress("T", 0.01f)},
		{new KeyPress("s", 1f), new KeyPress("ß", 1f), new KeyPress("a", 0.01f), new KeyPress("d", 0.01f)},
		{new KeyPress("S", 1f), new KeyPress("A", 0.01f), new KeyPress("D", 0.01f)},
		{new KeyPress("t", 1f), new KeyPress("r", 0.01f), new KeyPress("y", 0.01f)},
		{new KeyPress("T", 1f), new KeyPress("R", 0.01f), new KeyPress("Y", 0.01f)},
		{new KeyPress("u", 1f), new KeyPress("ü", 1f), new KeyPress("y", 0.01f), new KeyPress("i", 0.01f)},
		{new KeyPress("U", 1f), new KeyPress("Ü", 1f), new KeyPress("Y", 0.01f), new KeyPress("I", 0.01f)},
		{new KeyPress("v", 1f), new KeyPress("c", 0.01f), new KeyPress("b", 0.01f)},
		{new KeyPress("V", 1f), new KeyPress("C", 0.01f), new KeyPress("B", 0.01f)},
		{new KeyPress("w", 1f), new KeyPress("q", 0.01f), new KeyPress("e", 0.01f)},
		{new KeyPress("W", 1f), new KeyPress("Q", 0.01f), new KeyPress("E", 0.01f)},
		{new KeyPress("x", 1f), new KeyPress("z", 0.01f), new KeyPress("c", 0.01f)},
		{new KeyPress("X", 1f), new KeyPress("Z", 0.01f), new KeyPress("C", 0.01f)},
		{new KeyPress("y", 1f), new KeyPress("t", 0.01f), new KeyPress("u", 0.01f)},
		{new KeyPress("Y", 1f), new KeyPress("T", 0.01f), new KeyPress("U", 0.01f)},
		{new KeyPress("z", 1f), new KeyPress("x", 0.01f)},
		{new KeyPress("Z", 1f), new KeyPress("X", 0.01f)},
		};
	
	/**
	 * Supplies the German rows to CharacterArray through the protected hook it overrides.
	 */
	@Override
	protected KeyPress[][] getArray() {
		// Returns the single static array shared by all instances. Editing it at runtime changes
		// the table for every user.
		return ARRAY;
	}

}
