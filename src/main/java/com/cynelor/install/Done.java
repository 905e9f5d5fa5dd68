/*
 * Shows the last install screen. The next button closes the wizard, and the previous button is
 * made visible, relabelled and used to open this package's keyboard settings activity.
 */
package com.cynelor.install;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.cynelor.R;

public class Done extends InstallActivity {

	private Button settingsButton;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_finished);
        findViews();
        title.setText(R.string.install_finished_title);
        nextButton.setText(R.string.label_finish);
        nextButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
        });
        prevButton.setVisibility(View.VISIBLE);
        prevButton.setText(R.string.label_settings);
        prevButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				launchSettings();
			}
        });
    }
	
	private void launchSettings() {
		Intent intent = new Intent();
		// The target class name is built from the running package name, so the settings activity
		// must sit at that package's root; nothing here reads the request code 0 back.
		intent.setClassName(getPackageName(), getPackageName() + ".TouchTypeKeyboardSettings");
		startActivityForResult(intent, 0);
	}
}
