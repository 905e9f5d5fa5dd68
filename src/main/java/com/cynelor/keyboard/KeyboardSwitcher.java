/*
 * Chooses which keyboard the input view shows. Keyboards are built lazily per mode by loadKeyboard
 * and cached in fields until releaseKeyboards clears them. selectKeyboard puts one on the view
 * with its preview and IME-option settings. setMainMode records the editor's mode. The toggles
 * compare the view's current keyboard by identity with the cached ones. Switching does nothing
 * until setInputView supplies a view.
 */
package com.cynelor.keyboard;

import android.inputmethodservice.Keyboard;

import com.cynelor.Custom;
import com.cynelor.R;
import com.cynelor.keyboard.service.TouchTypeSoftKeyboard;
import com.cynelor.keyboard.view.TouchTypeKeyboardView;
import com.cynelor.preferences.TouchTypePreferences;
import com.cynelor.util.LogUtil;

public class KeyboardSwitcher {

	/* keyboard layout modes */
	public static final int KEYBOARD_LAYOUT_NOT_SELECTED = -1;
	public static final int KEYBOARD_LAYOUT_TEXT = 1;
	public static final int KEYBOARD_LAYOUT_PHONE = 3;
	public static final int KEYBOARD_LAYOUT_URL = 4;
	public static final int KEYBOARD_LAYOUT_EMAIL = 5;
	public static final int KEYBOARD_LAYOUT_IM = 6;
	
	public static final int KEYBOARD_LAYOUT_PHONE_SYMBOLS = 7;
	public static final int KEYBOARD_LAYOUT_SYMBOLS = 8;
	public static final int KEYBOARD_LAYOUT_SHIFTED_SYMBOLS = 9;
	
	/* internal keyboard layouts */
	public static final int LAYOUT_KEY_QWERTY = 1;
	public static final int LAYOUT_KEY_AZERTY = 2;
	public static final int LAYOUT_KEY_QZERTY = 3;
	public static final int LAYOUT_KEY_QWERTZ = 4;
	
	private static final String TAG = "KeyboardSwitcher";
	
	private final TouchTypeSoftKeyboard mContext;
    private final TouchTypePreferences touchTypePreferences;
	/**
	 * Null until setInputView is called; each method that touches the view checks it first.
	 */
	TouchTypeKeyboardView mInputView;
	/**
	 * These cached keyboards are the instances the toggles and isAlphabetMode compare against.
	 */
	private TouchTypeKeyboard mTextKeyboard;
	private TouchTypeKeyboard mPhoneKeyboard;
	private TouchTypeKeyboard mPhoneSymbolsKeyboard;
	private TouchTypeKeyboard mSymbolsKeyboard;
	private TouchTypeKeyboard mSymbolsShiftedKeyboard;
	private TouchTypeKeyboard mUrlKeyboard;
	private TouchTypeKeyboard mEmailKeyboard;
	private TouchTypeKeyboard mIMKeyboard;
	
	/* current keyboard mode */
	private int mMainMode;
	private int mImeOptions;
	private final boolean popupsInPredictionMode;
	
	private boolean predictionsEnabled;
	
	public KeyboardSwitcher(TouchTypeSoftKeyboard context) {
        mContext = context;
        touchTypePreferences = TouchTypePreferences.getInstance();
		mInputView = null;	
		popupsInPredictionMode = Custom.getBoolean(mContext, R.bool.key_short_popup_in_prediction_mode);
	}
	
	public void setInputView(TouchTypeKeyboardView inputView) {
		mInputView = inputView;
	}
	
	/**
	 * Text, URL, email and IM use the preferred letter layout with different mode ids. Phone and
	 * symbols use fixed XML. Any unlisted mode, including KEYBOARD_LAYOUT_NOT_SELECTED, gives the
	 * text keyboard.
	 */
	protected TouchTypeKeyboard loadKeyboard(int layout) {
		TouchTypeKeyboard keyboard;
		switch(layout) {
			case KEYBOARD_LAYOUT_TEXT:
		    	if (mTextKeyboard == null) {
			    	mTextKeyboard = new TouchTypeKeyboard(mContext, getPreferredLayout(), R.id.mode_normal, KEYBOARD_LAYOUT_TEXT);
		    	}
		    	keyboard = mTextKeyboard;
		    	break;
			case KEYBOARD_LAYOUT_PHONE:
				if (mPhoneKeyboard == null) {
					mPhoneKeyboard = new TouchTypeKeyboard(mContext, R.xml.keyboard_layout_phone, KEYBOARD_LAYOUT_PHONE);
					// The view receives the phone keyboard only when it is built and a view
					// already exists.
					if(mInputView != null) {
						mInputView.setPhoneKeyboard(mPhoneKeyboard);
					}
				}
				keyboard = mPhoneKeyboard;
				break;
			case KEYBOARD_LAYOUT_PHONE_SYMBOLS:
				if (mPhoneSymbolsKeyboard == null) {
					mPhoneSymbolsKeyboard = new TouchTypeKeyboard(mContext, R.xml.keyboard_layout_phone_symbols, KEYBOARD_LAYOUT_PHONE_SYMBOLS);
				}
				keyboard = mPhoneSymbolsKeyboard;
				break;
			case KEYBOARD_LAYOUT_SYMBOLS:
				if (mSymbolsKeyboard == null) {
					mSymbolsKeyboard = new TouchTypeKeyboard(mContext, R.xml.keyboard_layout_symbols, KEYBOARD_LAYOUT_SYMBOLS);
				}
				keyboard = mSymbolsKeyboard;
				break;
			case KEYBOARD_LAYOUT_SHIFTED_SYMBOLS:
				if (mSymbolsShiftedKeyboard == null) {
					mSymbolsShiftedKeyboard = new TouchTypeKeyboard(mContext, R.xml.keyboard_layout_symbols_shift, KEYBOARD_LAYOUT_SHIFTED_SYMBOLS);
				}
				keyboard = mSymbolsShiftedKeyboard;
				break;
			case KEYBOARD_LAYOUT_URL:
				if(mUrlKeyboard == null) {
					mUrlKeyboard = new TouchTypeKeyboard(mContext, getPreferredLayout(), R.id.mode_url, KEYBOARD_LAYOUT_URL);
				}
				keyboard = mUrlKeyboard;
				break;
				
			case KEYBOARD_LAYOUT_EMAIL:
				if(mEmailKeyboard == null) {
					mEmailKeyboard = new TouchTypeKeyboard(mContext, getPreferredLayout(), R.id.mode_email, KEYBOARD_LAYOUT_EMAIL);
				}
				keyboard = mEmailKeyboard;
				break;
				
			case KEYBOARD_LAYOUT_IM:
				if(mIMKeyboard == null) {
					mIMKeyboard = new TouchTypeKeyboard(mContext, getPreferredLayout(), R.id.mode_im, KEYBOARD_LAYOUT_IM);
				}
				keyboard = mIMKeyboard;
				break;
			default: 
				if (mTextKeyboard == null) {
					mTextKeyboard = new TouchTypeKeyboard(mContext, getPreferredLayout(), R.id.mode_normal, KEYBOARD_LAYOUT_TEXT);
		    	}
		    	keyboard = mTextKeyboard;
		    	break;
		}
		return keyboard;
	}
	
	/**
	 * The mode is stored before selecting, because selectKeyboard passes mMainMode to
	 * setImeOptions. Afterwards a symbols request is recorded as text, so toggling back from
	 * symbols lands on the text keyboard.
	 */
	public void setMainMode(int mode, int imeOptions, boolean predictionOn) {
        LogUtil.d(TAG, "setting to Main mode");
		mMainMode = mode;
		mImeOptions = imeOptions;
		predictionsEnabled = predictionOn;
		selectKeyboard(mode, imeOptions); 
		if(mode == KEYBOARD_LAYOUT_SYMBOLS) {
			mMainMode = KEYBOARD_LAYOUT_TEXT;
		}
	}
	
	/**
	 * Previews are on unless predictions are enabled; then the Custom flag decides. For example,
	 * predictions on with the flag false means no previews.
	 */
	protected void selectKeyboard(int mode, int imeOptions) {
		if(mInputView != null) {
			boolean showPreviews = true;
			if (predictionsEnabled) {
				// in prediction mode, previews follow the Custom setting
				showPreviews = popupsInPredictionMode;
			}
			LogUtil.d(TAG, "show short popup previews: " + showPreviews);
			TouchTypeKeyboard keyboard = loadKeyboard(mode);
			mInputView.setKeyboard(keyboard);
			mInputView.setPreviewEnabled(showPreviews);
	        keyboard.setImeOptions(mContext.getResources(), mMainMode, imeOptions);
		}
	}
	
	public void releaseKeyboards() {
		mPhoneKeyboard = null;
		mPhoneSymbolsKeyboard = null;
		mTextKeyboard = null;
		mUrlKeyboard = null;
		mEmailKeyboard = null;
		mIMKeyboard = null;
		mSymbolsKeyboard = null;
		mSymbolsShiftedKeyboard = null;
	}
	
	/**
	 * Phone and phone symbols swap with each other. Either symbols page returns to the main mode,
	 * and anything else goes to symbols. setShifted comes after selectKeyboard because loading
	 * creates mSymbolsKeyboard.
	 */
	public void toggleSymbols() {
        LogUtil.d(TAG, "toggling symbols");
		if(mInputView != null) {
			Keyboard current = mInputView.getKeyboard();
			if (current == mPhoneKeyboard) {
				selectKeyboard(KEYBOARD_LAYOUT_PHONE_SYMBOLS, mImeOptions);
			} else if (current == mPhoneSymbolsKeyboard) {
				selectKeyboard(KEYBOARD_LAYOUT_PHONE, mImeOptions);
			} else if (current == mSymbolsKeyboard || current == mSymbolsShiftedKeyboard) {
				selectKeyboard(mMainMode, mImeOptions);
			} else {
				selectKeyboard(KEYBOARD_LAYOUT_SYMBOLS, mImeOptions);
				mSymbolsKeyboard.setShifted(false);
			}
		}
	}
	
	/**
	 * Unknown preference values fall back to QWERTY; for example, 3 gives QZERTY.
	 */
	private int getPreferredLayout() {
      	int layout;
      	switch(touchTypePreferences.getKeyboardLayout()) {
      		case LAYOUT_KEY_QZERTY:
    	        layout = R.xml.keyboard_layout_standard_qzerty;
    	        break;
    	    case LAYOUT_KEY_AZERTY:
    	        layout = R.xml.keyboard_layout_standard_azerty;
    	        break;
    	    case LAYOUT_KEY_QWERTZ:
    	        layout = R.xml.keyboard_layout_standard_qwertz;
    	        break;
    	    default: 
    	        layout = R.xml.keyboard_layout_standard_qwerty;
    	        break;
    	}
      	return layout;
	}
	
	/**
	 * Returns false when there is no view or when a phone or symbols keyboard is showing.
	 */
	public boolean isAlphabetMode() {
		boolean alphabet = false;
		if(mInputView == null) alphabet = false;
		else {
			Keyboard current = mInputView.getKeyboard();
			if(current == mTextKeyboard || 
			   current == mUrlKeyboard ||
			   current == mIMKeyboard ||
			   current == mEmailKeyboard) {
				alphabet = true;
			}
		}
		return alphabet;
	}
	
	/**
	 * Acts only on the two symbol pages and does nothing on any other keyboard.
	 */
	public void toggleSymbolShift() {
        LogUtil.d(TAG, "toggling shifted symbol");
		if(mInputView != null) {
			Keyboard current = mInputView.getKeyboard();
			if(current == mSymbolsKeyboard) {
				selectKeyboard(KEYBOARD_LAYOUT_SHIFTED_SYMBOLS, mImeOptions);
				mSymbolsShiftedKeyboard.setShifted(true);
			} else if(current == mSymbolsShiftedKeyboard){
				selectKeyboard(KEYBOARD_LAYOUT_SYMBOLS, mImeOptions);
				mSymbolsKeyboard.setShifted(false);
			}
		}
	}
	
    /**
     * The cast works because every keyboard this class sets on the view is a TouchTypeKeyboard.
     * The invalidate call redraws the view with the new caps state.
     */
    public void setCapsLock(boolean caps) {
    	if(mInputView != null) {
    		TouchTypeKeyboard current = (TouchTypeKeyboard)mInputView.getKeyboard();
    		if(current != null) {
    			current.setCapsLock(caps);
    			mInputView.invalidate();
    		}
    	}
    }
}
