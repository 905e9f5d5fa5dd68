package com.cynelor.swiftkey.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.cynelor.R;
import com.cynelor.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = TestSupport.newProcess();
	}

	/** Starts the settings activity by its component, as the system's input method settings do. */
	static Activity startSettings(String action) {
		Intent intent = new Intent(action).setComponent(new ComponentName("com.cynelor.swiftkey.trial",
				TouchTypeKeyboardSettings.class.getName()));
		return Robolectric.buildActivity(TouchTypeKeyboardSettings.class, intent).setup().get();
	}

	private List<String> shownDialogTitles() {
		List<String> titles = new ArrayList<String>();
		for (Dialog dialog : ShadowAlertDialog.getShownDialogs())
			titles.add(shadowOf(dialog).getTitle().toString());
		return titles;
	}

	@Test
	public void firstStartAsksForKeyboardAndLanguageAndStoresDefaults() {
		startSettings(Intent.ACTION_MAIN);

		assertEquals(List.of(app.getString(R.string.change_settings_title), app.getString(R.string.no_language_module_title)),
				shownDialogTitles());
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
		assertFalse(sp.getBoolean("first_run_key", true));
		assertTrue(sp.getBoolean("send_errors_key", false));
		assertTrue(sp.getBoolean("send_updates_key", false));

		// OK on the no-language dialog opens the language selection.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.pref_language_selection_title),
				shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	@Test
	public void enabledKeyboardWithLanguageShowsNoDialogAndKeepsChoices() throws Exception {
		InputMethodManager imm = (InputMethodManager) app.getSystemService(Activity.INPUT_METHOD_SERVICE);
		shadowOf(imm).setEnabledInputMethodInfoList(List.of(new InputMethodInfo("com.cynelor.swiftkey.trial",
				KeyboardService.class.getName(), "Keyboard", null)));
		TestSupport.installModel("uk", "English-UK");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_run_key", false)
				.putBoolean("send_errors_key", false).commit();

		startSettings(Intent.ACTION_MAIN);

		assertTrue(shownDialogTitles().isEmpty());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("send_errors_key", true));
	}
}
