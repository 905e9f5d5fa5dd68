/*
 * A settings dialog that, when confirmed, clears the user language model held by the running
 * keyboard service.
 */
package com.cynelor;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.cynelor.keyboard.service.TouchTypeSoftKeyboard;
import com.cynelor.util.LogUtil;

/**
 * Handles the dialog to reset at runtime the dynamic language model of TouchType to its original status
 *
 */
public class DeleteDynamicLanguageModelDialog extends DialogPreference{
	
	public DeleteDynamicLanguageModelDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	@Override
    protected void onDialogClosed(boolean positiveResult){
		super.onDialogClosed(positiveResult);
		// Only the positive button resets the model; any other close just logs.
		if(positiveResult) {
			LogUtil.d( "Deleting user dict");
			resetAll();
		} else {
			LogUtil.d( "Cancel removal");
		}
	}
	
	/**
	 * Reset the dynamic language model through Fluency, if the keyboard service is running
	 */
	private void resetAll() {
		TouchTypeSoftKeyboard service = TouchTypeSoftKeyboard.getInstance();
		// If the keyboard service is not running, nothing is reset and no message is shown.
		if(service != null) {
            service.getFluency().resetUserLanguageModel();
        }
	}

}
