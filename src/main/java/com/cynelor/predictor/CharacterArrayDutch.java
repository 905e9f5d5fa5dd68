/*
 * Dutch is typed on the same QWERTY layout as English, so it shares the English key-press table.
 */
package com.cynelor.predictor;

import com.zenrilia.KeyPress;

public class CharacterArrayDutch extends CharacterArray implements ICharacterMap {

	@Override
	protected KeyPress[][] getArray() {
		return CharacterArrayEnglish.ARRAY;
	}
}
