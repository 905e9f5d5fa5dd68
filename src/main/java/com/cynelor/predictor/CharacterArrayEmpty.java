/*
 * Table with no rows, used before any language is merged into the character map.
 */
package com.cynelor.predictor;

import com.zenrilia.KeyPress;

public class CharacterArrayEmpty extends CharacterArray {

	private static final KeyPress[][] ARRAY = new KeyPress[0][];

	@Override
	protected KeyPress[][] getArray() {
		return ARRAY;
	}
}
