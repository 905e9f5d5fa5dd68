/*
 * Offers a download step. The next button opens the settings activity with a language-preference
 * action, and skip goes straight to LearnUserLM. When the launched activity returns, the wizard
 * moves on to LearnUserLM whatever the result.
 */
package com.cynelor.install;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.cynelor.R;

public class DownloadLMs extends InstallActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_lm_download);
        findViews();
        title.setText(R.string.install_lm_download_title);
        
        prevButton.setVisibility(View.VISIBLE);
        prevButton.setText(R.string.label_skip);
        prevButton.setOnClickListener(new NextListener("LearnUserLM"));
        
        nextButton.setText(R.string.label_download);
        nextButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// launch language preference activity ...
				launchDownload();
			}
        });
    }
	
	private void launchDownload() {
		Intent intent = new Intent();
		// The action string goes with the explicit class name, so the settings activity gets it in
		// its launch intent.
		intent.setAction("com.cynelor.LanguagePreference");
		intent.setClassName(getPackageName(), getPackageName() + ".TouchTypeKeyboardSettings");
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Request and result codes are ignored, so backing out of the launched screen still advances
	 * the wizard.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// return from launched preference activity...
		launchNext("LearnUserLM");
	}
}
