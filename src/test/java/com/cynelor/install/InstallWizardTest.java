package com.cynelor.install;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.cynelor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallWizardTest {

	/** Starts the activity an intent names, as Android does from the launcher or startActivity. */
	@SuppressWarnings("unchecked")
	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void launcherStartsWelcomeWithItsTitle() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity welcome = start(launch);

		assertEquals(Welcome.class, welcome.getClass());
		assertEquals(app.getString(R.string.install_welcome_title),
				((TextView) welcome.findViewById(R.id.install_title)).getText().toString());

		welcome.findViewById(R.id.install_button_next).performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(EnableIME.class.getName(), next.getComponent().getClassName());
	}
}
