package com.cynelor.swiftkey.trial;

import com.cynelor.keyboard.service.TouchTypeSoftKeyboard;

/** Service integrating TouchType into the Android IME framework */
public class KeyboardService extends TouchTypeSoftKeyboard {
}
