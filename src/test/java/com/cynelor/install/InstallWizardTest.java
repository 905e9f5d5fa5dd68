/*
 * Drives the install wizard one activity at a time under Robolectric. Each step's button produces
 * an intent, which the test reads back from the shadow; it then either starts the named activity
 * itself or hands a result back, as the system would. The launcher test checks the first screen
 * and its hand-off to EnableIME. The walk-through test follows EnableIME, SelectIME, DownloadLMs,
 * LearnUserLM and Done in that order, and changes the enabled input method list partway so the
 * wizard can see the keyboard turned on.
 */
package com.cynelor.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.cynelor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallWizardTest {

	/** Starts the activity an intent names, as Android does from the launcher or startActivity. */
	@SuppressWarnings("unchecked")
	static Activity start(Intent intent) throws Exception {
		// Robolectric records started intents without running them, so the class to build is read
		// back from the intent's component; an intent with no component makes getComponent return
		// null and fails here.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start, resume and makes the activity visible, so its views exist and
		// accept clicks once this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void launcherStartsWelcomeWithItsTitle() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher entry, so this also checks which
		// activity is declared there.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity welcome = start(launch);

		assertEquals(Welcome.class, welcome.getClass());
		assertEquals(app.getString(R.string.install_welcome_title),
				((TextView) welcome.findViewById(R.id.install_title)).getText().toString());

		assertEquals(app.getString(R.string.label_next_key),
				((Button) welcome.findViewById(R.id.install_button_next)).getText().toString());
		// The first step has nothing to go back to, so its previous button is hidden but still
		// keeps its place in the layout.
		assertEquals(View.INVISIBLE, welcome.findViewById(R.id.install_button_prev).getVisibility());
		welcome.findViewById(R.id.install_button_next).performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(EnableIME.class.getName(), next.getComponent().getClassName());
	}

	/** Taps an activity's next button and returns what it started, as the system would get it. */
	private static Intent next(Activity activity) {
		activity.findViewById(R.id.install_button_next).performClick();
		// getNextStartedActivity removes the intent it returns from the shadow's queue, so each
		// call sees only what the latest tap started, or null when the tap started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void wizardStepsLeadFromEnablingTheKeyboardToDone() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity enable = start(new Intent().setClassName(app, EnableIME.class.getName()));
		Intent languageSettings = next(enable);
		assertEquals("com.android.settings.LanguageSettings", languageSettings.getComponent().getClassName());

		// Back from the system settings with the keyboard still off: the wizard stays and says so.
		shadowOf(enable).receiveResult(languageSettings, Activity.RESULT_CANCELED, null);
		assertEquals(app.getString(R.string.install_enable_ime_failed), ShadowToast.getTextOfLatestToast());
		// Null here shows the wizard did not move on to the next step.
		assertNull(shadowOf(enable).getNextStartedActivity());

		InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Once the keyboard service is in the enabled list, the same cancelled result counts as
		// success, so the wizard decides from this list and not from the result code.
		shadowOf(imm).setEnabledInputMethodInfoList(List.of(new InputMethodInfo(app.getPackageName(),
				"com.cynelor.swiftkey.trial.KeyboardService", "Keyboard", null)));
		shadowOf(enable).receiveResult(languageSettings, Activity.RESULT_CANCELED, null);
		Activity select = start(shadowOf(enable).getNextStartedActivity());
		assertEquals(SelectIME.class, select.getClass());

		// The first tap opens the system's keyboard picker and turns the button into Next.
		assertNull(next(select));
		// A second tap on the same button is what leaves this step.
		assertEquals(app.getString(R.string.label_next_key), ((Button) select.findViewById(R.id.install_button_next)).getText().toString());
		Activity download = start(next(select));
		assertEquals(DownloadLMs.class, download.getClass());

		// The language step opens the settings activity with a language action, and even a
		// cancelled result moves the wizard on.
		Intent languages = next(download);
		assertEquals("com.cynelor.LanguagePreference", languages.getAction());
		assertEquals("com.cynelor.swiftkey.trial.TouchTypeKeyboardSettings", languages.getComponent().getClassName());
		shadowOf(download).receiveResult(languages, Activity.RESULT_CANCELED, null);
		Activity learn = start(shadowOf(download).getNextStartedActivity());
		assertEquals(LearnUserLM.class, learn.getClass());

		Intent sms = next(learn);
		assertEquals("com.cynelor.SMSparserDialog", sms.getAction());
		// Only an OK answer from the SMS step is checked here.
		shadowOf(learn).receiveResult(sms, Activity.RESULT_OK, null);
		Activity done = start(shadowOf(learn).getNextStartedActivity());
		assertEquals(Done.class, done.getClass());

		// On the last step, previous leads to the keyboard settings, while next starts nothing and
		// finishes the wizard.
		done.findViewById(R.id.install_button_prev).performClick();
		assertEquals("com.cynelor.swiftkey.trial.TouchTypeKeyboardSettings", shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		assertNull(next(done));
		assertTrue(done.isFinishing());
	}
}
