/*
 * Shows the first install screen, whose next button starts the EnableIME step.
 */
package com.cynelor.install;

import android.os.Bundle;

import com.cynelor.R;

public class Welcome extends InstallActivity {
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_welcome);
        findViews();
        title.setText(R.string.install_welcome_title);
        nextButton.setOnClickListener(new NextListener("EnableIME"));
    }
}
