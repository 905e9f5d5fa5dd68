/*
 * Offers a learning step. The learn button opens the settings activity with an SMS parser action,
 * and skip goes straight to Done. When the launched activity returns, the wizard goes to Done
 * whatever the result.
 */
package com.cynelor.install;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.cynelor.R;

public class LearnUserLM extends InstallActivity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_lm_learning);
        findViews();
        title.setText(R.string.install_lm_learning_title);
        prevButton.setVisibility(View.VISIBLE);
        prevButton.setText(R.string.label_skip);
        prevButton.setOnClickListener(new NextListener("Done"));
        
        nextButton.setText(R.string.label_learn);
        nextButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				launchLearning();
			}
        });
    }
	
	private void launchLearning() {
		Intent intent = new Intent();
		// As in DownloadLMs, the same settings class is opened; only the action string differs.
		intent.setAction("com.cynelor.SMSparserDialog");
		intent.setClassName(getPackageName(), getPackageName() + ".TouchTypeKeyboardSettings");
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Request and result codes are not checked, so cancelling the launched screen still advances
	 * to Done.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// return from launched preference activity...
		launchNext("Done");
	}
}
