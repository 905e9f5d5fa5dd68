/*
 * Handles choosing the active input method in two stages. The first tap opens the system input
 * method picker, turns the next button into a plain advance to DownloadLMs, and shows the previous
 * button. That button still reopens the picker.
 */
package com.cynelor.install;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

import com.cynelor.R;

public class SelectIME extends InstallActivity {

	private static final String TAG = "SelectIME";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_select_ime);
        findViews();

        // Both listeners are final locals so that the anonymous select listener can capture
        // nextListener and swap it onto the next button.
        final OnClickListener nextListener = new NextListener("DownloadLMs"); 
        final OnClickListener selectListener = new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		InputMethodManager im = 
        			(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        		im.showInputMethodPicker();
        		nextButton.setText(R.string.label_next_key);
        		nextButton.setOnClickListener(nextListener);
        		prevButton.setVisibility(View.VISIBLE);
        	}
        };
        title.setText(R.string.install_select_ime_title);
        
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(selectListener);
        nextButton.setText(R.string.label_select);
        
        // The button starts hidden but is already wired to the picker, so it becomes a way to pick
        // again once it is shown.
        prevButton.setVisibility(View.INVISIBLE);
        prevButton.setText(R.string.label_select);
        prevButton.setOnClickListener(selectListener);
    }
}
