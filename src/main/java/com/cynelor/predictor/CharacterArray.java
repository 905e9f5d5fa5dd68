/*
 * Base of the per-language key-press tables. A subclass hands its rows over through getArray:
 * rows 0..51 hold a, A, b, B ... z, Z; get maps a character to its row, or null when it has none.
 */
package com.cynelor.predictor;

import com.zenrilia.KeyPress;

public abstract class CharacterArray {

	protected abstract KeyPress[][] getArray();

	public KeyPress[] get(Character c) {
		KeyPress[][] array = getArray();
		int row = -1;
		if (c >= 'a' && c <= 'z')
			row = 2 * (c - 'a');
		else if (c >= 'A' && c <= 'Z')
			row = 2 * (c - 'A') + 1;
		if (row < 0 || row >= array.length)
			return null;
		return array[row];
	}
}
