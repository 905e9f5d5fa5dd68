/*
 * Guides the user to enable this keyboard as an input method. The enable button opens the system
 * language settings. When that screen returns, the code looks for this package in the enabled
 * input method list. If it is there the wizard moves to SelectIME; if not, a long toast is shown
 * and the user stays here to try again.
 */
package com.cynelor.install;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.cynelor.R;

import java.util.List;

public class EnableIME extends InstallActivity {

	private static final String TAG = "EnableIME";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_enable_ime);
        findViews();
        title.setText(R.string.install_enable_ime_title);
        
        nextButton.setText(R.string.label_enable);
        nextButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				launchLanguageSettings();
			}
        });
    }
	
	private void launchLanguageSettings() {
		// launch language settings so user can enable IME
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		// The system settings screen is addressed by explicit package and class names; a device
		// whose settings app lacks that component opens its input method settings instead.
		ComponentName compName = new ComponentName("com.android.settings", "com.android.settings.LanguageSettings");
		intent.setComponent(compName);
		try {
			startActivityForResult(intent, 0);
		} catch (ActivityNotFoundException e) {
			startActivityForResult(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), 0);
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Context ctx = getApplicationContext();
		// The outcome comes from the enabled input method list, not from the result code, so
		// enabling the keyboard and then backing out still counts as success.
		boolean success = isTouchtypeInputMethodEnabled();
		if(success) {
			launchNext("SelectIME");
		} else {
			Toast.makeText(ctx, R.string.install_enable_ime_failed, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Returns true at the first enabled input method whose package equals this app's package. An
	 * empty list returns false.
	 */
	private boolean isTouchtypeInputMethodEnabled() {
		InputMethodManager im = (InputMethodManager) 
			getSystemService(INPUT_METHOD_SERVICE);
		List<InputMethodInfo> list = im.getEnabledInputMethodList();
		for(InputMethodInfo imi : list) {
			if(imi.getPackageName().equals(getPackageName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Writes one debug line per enabled input method, giving its id and package under the
	 * EnableIME tag.
	 */
	private void dumpEnabledIMEs() {
		InputMethodManager im = (InputMethodManager) 
			getSystemService(INPUT_METHOD_SERVICE);
		List<InputMethodInfo> list = im.getEnabledInputMethodList();
		for(InputMethodInfo imi : list) {
			Log.d(TAG, "Enabled input method: " + imi.getId() 
						+ " - " + imi.getPackageName());
		}
	}
}
