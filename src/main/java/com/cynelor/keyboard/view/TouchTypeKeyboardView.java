/*
 * The keyboard's input view. It knows the phone keyboard, so that a long press on its "0" key
 * types "+", as phone keypads do.
 */
package com.cynelor.keyboard.view;

import android.content.Context;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.cynelor.keyboard.TouchTypeKeyboard;

public class TouchTypeKeyboardView extends KeyboardView {

	private TouchTypeKeyboard mPhoneKeyboard;

	public TouchTypeKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPhoneKeyboard(TouchTypeKeyboard phoneKeyboard) {
		mPhoneKeyboard = phoneKeyboard;
	}

	@Override
	protected boolean onLongPress(Key key) {
		if (key.codes[0] == '0' && getKeyboard() == mPhoneKeyboard) {
			getOnKeyboardActionListener().onKey('+', null);
			return true;
		}
		return super.onLongPress(key);
	}
}
