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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.cynelor.R;
import com.cynelor.TestSupport;
import com.cynelor.predictor.Predictor;
import com.cynelor.predictor.TouchTypeExtractedText;
import com.cynelor.stubs.ModelServer;
import com.cynelor.util.PredictorTextUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.widget.CheckBox;

import java.io.File;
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

	/** The first view under root that is a check box with this text. */
	static CheckBox checkBox(View root, String text) {
		if (root instanceof CheckBox && text.equals(((CheckBox) root).getText().toString()))
			return (CheckBox) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				CheckBox found = checkBox(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void languagesUpToTheMaximumAreDownloadedAndLoaded() throws Exception {
		HttpServer server = ModelServer.start(ModelServer.PORT, new File("stubs/models"));
		try {
			KeyboardService service = Robolectric.buildService(KeyboardService.class).create().get();
			startSettings("com.cynelor.LanguagePreference");
			AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
			View list = languages.getWindow().getDecorView();
			checkBox(list, "English-UK").setChecked(true);
			checkBox(list, "French").setChecked(true);
			CheckBox german = checkBox(list, "German");
			german.setChecked(true);
			assertFalse(german.isChecked());
			assertEquals("You can select at most 2 languages.", ShadowToast.getTextOfLatestToast());

			languages.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(R.string.download_title), shadowOf(download).getTitle().toString());
			download.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

			List<String> predicted = List.of();
			for (int i = 0; i < 200 && !predicted.contains("bonjour"); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				ExtractedText typed = new ExtractedText();
				typed.text = "bon";
				typed.selectionStart = typed.selectionEnd = 3;
				predicted = service.getPredictor().getPredictions(new TouchTypeExtractedText(typed, new PredictorTextUtils()), Predictor.LOWER_CASE);
			}
			assertTrue(predicted.contains("bonjour"));
			assertTrue(new File(app.getFilesDir(), "models/English-UK/small.lm2").isFile());
			assertEquals("English-UK,French", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_language_selection_key", ""));
		} finally {
			server.stop(0);
		}
	}
}
