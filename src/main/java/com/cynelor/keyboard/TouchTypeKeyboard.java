/*
 * Builds keyboards from layout resources whose IDs are resolved through Custom, and creates each
 * key parsed from XML as a LatinKey. As the keys are created, it remembers the shift key, the
 * mode-change key and the done key. setImeOptions later swaps the done key's icon, label, output
 * text and popup to match the editor's action, then refreshes the key's cached icon rectangle.
 * setCapsLock passes the caps state to the shift key and does nothing when the layout has no shift
 * key.
 */
package com.cynelor.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import com.cynelor.Custom;
import com.cynelor.R;
import com.cynelor.util.LogUtil;

public class TouchTypeKeyboard extends Keyboard {

	/*
	 * Key code for a long press on the mode change key
	 */
	public static final int KEYCODE_MODE_LONGPRESS = -101;

	/** The shift key */
	private Key mShiftKey;
	/** The enter/action completion key */
	private Key mEnterKey;
	private Key mModeKey;
	
	private final Context context;

	/**
	 * The current keyboard layout
	 */
	private int keyboardLayout;

	/**
	 * Uses 0 as the keyboard layout.
	 */
	public TouchTypeKeyboard(Context context, int xmlLayoutResId)
	{
		this(context, xmlLayoutResId, 0);
	}

	public TouchTypeKeyboard(Context context, int xmlLayoutResId, int keyboardLayout)
	{
		super(context, Custom.getResourceID(context, xmlLayoutResId));
		this.keyboardLayout = keyboardLayout;
		this.context = context;
	}

	public TouchTypeKeyboard(Context context, int xmlLayoutResId, int modeId, int keyboardLayout)
	{
		super(context, Custom.get(context).getResourceID(xmlLayoutResId), Custom.get(context).getResourceID(modeId));
		this.keyboardLayout = keyboardLayout;
		this.context = context;
		
	}

	/**
	 * This constructor uses the base class's constructor that builds keys from a character
	 * sequence in the given number of columns. keyboardLayout keeps its default of 0 here.
	 */
	public TouchTypeKeyboard(Context context, int layoutTemplateResId,
			CharSequence characters, int columns, int horizontalPadding) {
		super(context, Custom.get(context).getResourceID(layoutTemplateResId), characters, columns, horizontalPadding);
		LogUtil.d("Creating keyboard with: "+characters);
		this.context = context;
	}

	@Override
	protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
			XmlResourceParser parser) {
		// The switch keeps the last key seen with each code, so a layout with two shift keys
		// tracks only the later one.
		Key key = new LatinKey(res, parent, x, y, parser, keyboardLayout);
		switch (key.codes[0]) {
		case Keyboard.KEYCODE_SHIFT:
			mShiftKey = key;
			break;
		case Keyboard.KEYCODE_MODE_CHANGE:
			mModeKey = key;
			break;
		case LatinKey.CODE_DONE:
			mEnterKey = key;
			break;
		default:
			break;
		}
		return key;

	}

	/**
	 * Does nothing when the layout has no key with the done code. The IM layout takes the smiley
	 * branch when the action matches none of the named cases.
	 */
	public void setImeOptions(Resources res, int kbdLayoutId, int action) {
		if (mEnterKey == null) {
			return;
		}

		// The text and popup fields are cleared first, so values from an earlier call, such as the
		// smiley branch's text and popup, do not stay on a key that now shows a different action.
		mEnterKey.text = null;
		mEnterKey.popupResId = 0;
		mEnterKey.popupCharacters = null;
		// IME_FLAG_NO_ENTER_ACTION is included in the mask. When the flag is set, the value
		// matches none of the action cases and falls through to the default branch.
		switch (action & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
		case EditorInfo.IME_ACTION_GO:
			mEnterKey.icon = null;
			// bottomText is set along with label because LatinKey reads its bottom label from that
			// field and not from label.
			mEnterKey.label = ((LatinKey) mEnterKey).bottomText = Custom.getString(context, R.string.label_go_key);
			break;
		case EditorInfo.IME_ACTION_NEXT:
			mEnterKey.icon = Custom.getDrawable(context, R.drawable.next_icon);
			mEnterKey.label = ((LatinKey) mEnterKey).bottomText = null;
			break;
		case EditorInfo.IME_ACTION_SEARCH:
			mEnterKey.icon = Custom.getDrawable(context, R.drawable.sym_keyboard_search);
			mEnterKey.label = ((LatinKey) mEnterKey).bottomText = null;
			break;
		case EditorInfo.IME_ACTION_SEND:
			mEnterKey.icon = null;
			mEnterKey.label = ((LatinKey) mEnterKey).bottomText = Custom.getString(context, R.string.label_send_key);
			break;
		default:
			// done icon from drawable
			if( kbdLayoutId == KeyboardSwitcher.KEYBOARD_LAYOUT_IM )
			{
				mEnterKey.icon = Custom.getDrawable(context, R.drawable.smiley_icon);
				mEnterKey.iconPreview = null;
				mEnterKey.label = ((LatinKey) mEnterKey).bottomText = null;
				// When this text is set, the key outputs the smiley string, and the popup gives
				// further smileys.
				mEnterKey.text =  ":-) ";
				mEnterKey.popupResId = Custom.getResourceID(context, R.xml.popup_smileys);
			}
			else
			{
				mEnterKey.icon = Custom.getDrawable(context, R.drawable.done_icon);
				mEnterKey.label = ((LatinKey) mEnterKey).bottomText = null;
			}
			break;
		}
		((LatinKey) mEnterKey).refreshFunctionKeyIcon();
	}

	/**
	 * True sets the shift key's active flag and false clears it.
	 */
	public void setCapsLock(boolean capsLock) {
		if (mShiftKey != null) {

			((LatinKey) mShiftKey).setShiftActive(capsLock);
		}

	}

}
