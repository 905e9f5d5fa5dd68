/*
 * Base for the install wizard screens. It hides the window title and binds the shared title,
 * previous and next button fields from the current layout. It moves between steps by starting
 * another screen by class name and finishing itself. Subclasses call setContentView before
 * findViews, because the views are looked up in the layout already set.
 */
package com.cynelor.install;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cynelor.R;

public class InstallActivity extends Activity {
	
	protected static final String INSTALL_PACKAGE = "com.cynelor.install";
	
	protected TextView title;
	protected Button prevButton;
	protected Button nextButton;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set. That holds because each
        // subclass calls super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
	
	protected void enableFullScreen() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
       	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}
	
	protected void findViews() {
		title = (TextView)findViewById(R.id.install_title);
        prevButton = (Button)findViewById(R.id.install_button_prev);
        nextButton = (Button)findViewById(R.id.install_button_next);
	}
	
	/**
	 * The class name uses the fixed install package, so "DownloadLMs" becomes
	 * com.cynelor.install.DownloadLMs, while the component package is the running app. Finishing
	 * means back does not return to the earlier step.
	 */
	protected void launchNext(String launchClass) {
		Intent intent = new Intent();
		intent.setClassName(getPackageName(), INSTALL_PACKAGE + "." + launchClass);
		startActivity(intent);
		finish();
	}
	
	/**
	 * As an inner class, this listener calls launchNext on the enclosing activity with the step
	 * name given at construction.
	 */
	protected class NextListener implements OnClickListener {
		
		private final String launchClass;
		public NextListener(String launchClass) {
			this.launchClass = launchClass;
		}

		@Override
		public void onClick(View v) {
			launchNext(launchClass);
		}
		
	}
}
