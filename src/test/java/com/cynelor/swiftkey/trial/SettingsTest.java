/*
 * Exercises the keyboard's settings activity and the dialogs it opens, starting it by component
 * with different actions. The tests cover the first-run prompts, the language picker with its
 * download flow against a local HTTP server, and SMS import fed from an in-memory SQL table
 * registered as the sms provider. They also cover deleting the user model. The static helpers
 * startSettings, find and openPreference are shared with KeyboardServiceTest. Tests that wait on
 * background work poll with short sleeps and idle the main looper each round, because results
 * reach the UI through posted messages.
 */
package com.cynelor.swiftkey.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.cynelor.Custom;
import com.cynelor.R;
import com.cynelor.SMSparserDialog;
import com.cynelor.TestSupport;
import com.cynelor.predictor.Predictor;
import com.cynelor.stubs.ModelServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		// Each test starts from cleared singletons, so no first-run state or dialogs carry over
		// between tests.
		app = TestSupport.newProcess();
	}

	/** Starts the settings activity by its component, as the system's input method settings do. */
	public static Activity startSettings(String action) {
		// The action decides what the activity shows on start: ACTION_MAIN gives the settings
		// list, and the language and SMS actions open their dialogs straight away.
		Intent intent = new Intent(action).setComponent(new ComponentName("com.cynelor.swiftkey.trial",
				TouchTypeKeyboardSettings.class.getName()));
		return Robolectric.buildActivity(TouchTypeKeyboardSettings.class, intent).setup().get();
	}

	private List<String> shownDialogTitles() {
		List<String> titles = new ArrayList<String>();
		// Collects the titles of every dialog shown during the test.
		for (Dialog dialog : ShadowAlertDialog.getShownDialogs())
			titles.add(shadowOf(dialog).getTitle().toString());
		return titles;
	}

	@Test
	public void firstStartAsksForKeyboardAndLanguageAndStoresDefaults() {
		startSettings(Intent.ACTION_MAIN);

		// With no keyboard enabled and no model installed, the first start shows two prompts:
		// enable the keyboard, then pick a language.
		assertEquals(List.of(app.getString(R.string.change_settings_title), app.getString(R.string.no_language_module_title)),
				shownDialogTitles());
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
		// The first-run flag is cleared, and both send options are stored as on by default.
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
	public void keyboardPromptOpensInputMethodSettingsWhereLanguageSettingsAreMissing() {
		// With checkActivities on, startActivity fails for any intent that resolves to nothing, so
		// the language settings the prompt tries first count as missing.
		shadowOf(app).checkActivities(true);
		ResolveInfo imeSettings = new ResolveInfo();
		imeSettings.activityInfo = new ActivityInfo();
		imeSettings.activityInfo.packageName = "com.android.settings";
		imeSettings.activityInfo.name = "InputMethodSettings";
		// Only the input method settings intent resolves, so the prompt must fall back to it.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), imeSettings);
		Activity settings = startSettings(Intent.ACTION_MAIN);

		((AlertDialog) ShadowAlertDialog.getShownDialogs().get(0)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The fallback is started with the system's input method settings action.
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
	}

	@Test
	public void resourcesAreReadWhereThePackageHasNoCustomClass() {
		// This context reports another package name, so Custom must take the string from the app's
		// own resources.
		Context other = new ContextWrapper(app) {
			public String getPackageName() {
				return "com.example.other";
			}
		};
		assertEquals(app.getString(R.string.change_settings_title), Custom.getString(other, R.string.change_settings_title));
	}

	@Test
	public void enabledKeyboardWithLanguageShowsNoDialogAndKeepsChoices() throws Exception {
		InputMethodManager imm = (InputMethodManager) app.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// The keyboard is enabled, a model is installed and first run is already done, so there is
		// nothing left to ask.
		shadowOf(imm).setEnabledInputMethodInfoList(List.of(new InputMethodInfo("com.cynelor.swiftkey.trial",
				KeyboardService.class.getName(), "Keyboard", null)));
		TestSupport.installModel("uk", "English-UK");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_run_key", false)
				.putBoolean("send_errors_key", false).commit();

		startSettings(Intent.ACTION_MAIN);

		assertTrue(shownDialogTitles().isEmpty());
		// A stored false for send_errors_key is kept and not overwritten by the first-run default.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("send_errors_key", true));
	}

	/** The first view under root of this type, and with this text when text is given. */
	public static <T extends View> T find(View root, Class<T> type, String text) {
		// A non-null text is compared against getText, so it suits only TextView types such as
		// CheckBox or RadioButton; a null text matches the first view of the type.
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString())))
			return type.cast(root);
		// Depth first, children in index order, so the first match in that walk wins.
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void languagesUpToTheMaximumAreDownloadedAndLoaded() throws Exception {
		// Serves the stub model archives over HTTP on the port the download code uses.
		HttpServer server = ModelServer.start(ModelServer.PORT, new File("stubs/models"));
		try {
			// A running service gives the downloaded models a predictor to load into.
			KeyboardService service = Robolectric.buildService(KeyboardService.class).create().get();
			startSettings("com.cynelor.LanguagePreference");
			AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
			View list = languages.getWindow().getDecorView();
			find(list, CheckBox.class, "English-UK").setChecked(true);
			find(list, CheckBox.class, "French").setChecked(true);
			CheckBox german = find(list, CheckBox.class, "German");
			// A third language is refused: the box stays unchecked and a toast names the limit of
			// 2.
			german.setChecked(true);
			assertFalse(german.isChecked());
			assertEquals("You can select at most 2 languages.", ShadowToast.getTextOfLatestToast());

			languages.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(R.string.download_title), shadowOf(download).getTitle().toString());
			// Confirms the download prompt that follows the language choice.
			download.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

			List<String> predicted = List.of();
			// Up to 400 rounds of 50 ms, about 20 seconds, until the French word "bonjour" is
			// offered for "bon".
			for (int i = 0; i < 400 && !predicted.contains("bonjour"); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				predicted = TestSupport.predict(service.getPredictor(), "bon", Predictor.LOWER_CASE);
			}
			assertTrue(predicted.contains("bonjour"));
			// The English archive ends up unpacked under models/English-UK.
			assertTrue(new File(app.getFilesDir(), "models/English-UK/small.lm2").isFile());
			// The selection is stored as one comma-separated string.
			assertEquals("English-UK,French", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_language_selection_key", ""));
		} finally {
			// Stopped in finally so that a failed run still frees the port for later tests.
			server.stop(0);
		}
	}

	@Test
	public void downloadWithoutTheServerSaysItFailed() throws Exception {
		// No server is listening, so the download fails and must leave no German folder.
		downloadGermanAndAwaitFailure();
		assertFalse(new File(app.getFilesDir(), "models/German").exists());
	}

	@Test
	public void truncatedArchiveSaysItFailedAndClosesTheUnpackingDialog() throws Exception {
		ByteArrayOutputStream archive = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(archive)) {
			// Random bytes with a fixed seed hardly compress, so the archive stays well over the
			// 1000 bytes kept below.
			byte[] model = new byte[20000];
			new Random(1).nextBytes(model);
			zip.putNextEntry(new ZipEntry("small.lm2"));
			zip.write(model);
		}
		// Cutting the archive at 1000 bytes drops the rest of the entry and the zip's closing
		// records.
		final byte[] truncated = Arrays.copyOf(archive.toByteArray(), 1000);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", ModelServer.PORT), 0);
		server.createContext("/", exchange -> {
			// The declared length matches the bytes sent, so the transfer itself completes and
			// only unpacking fails.
			exchange.sendResponseHeaders(200, truncated.length);
			exchange.getResponseBody().write(truncated);
			exchange.close();
		});
		server.start();
		try {
			downloadGermanAndAwaitFailure();
		} finally {
			server.stop(0);
		}
		// Any unpacking progress dialog that was shown must be closed by the time the failure
		// toast appears.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog && app.getString(R.string.unpacking_msg).equals(shadowOf((ProgressDialog) dialog).getMessage().toString()))
				assertFalse(dialog.isShowing());
	}

	private void downloadGermanAndAwaitFailure() throws Exception {
		startSettings("com.cynelor.LanguagePreference");
		AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
		// German has no stub model, so its download can only end in failure in both callers.
		find(languages.getWindow().getDecorView(), CheckBox.class, "German").setChecked(true);
		languages.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// The failure toast is the language name, a space and the error text.
		String failed = "German " + app.getString(R.string.download_finished_error);
		// Up to 500 rounds of 20 ms, about 10 seconds.
		for (int i = 0; i < 500 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(failed, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void confirmingNoLanguageIsRefusedAndAsksAgain() throws Exception {
		TestSupport.installModel("uk", "English-UK");
		startSettings("com.cynelor.LanguagePreference");
		AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
		// Unchecking the only installed language leaves nothing selected.
		find(languages.getWindow().getDecorView(), CheckBox.class, "English-UK").setChecked(false);
		languages.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(app.getString(R.string.pref_language_selection_select_one), ShadowToast.getTextOfLatestToast());
		Dialog again = ShadowDialog.getLatestDialog();
		// A new language dialog opens rather than the old one being kept.
		assertTrue(again != languages && again.isShowing());
		assertEquals(app.getString(R.string.pref_language_selection_title), shadowOf(again).getTitle().toString());
		// The earlier choice is shown again and remains the stored one.
		assertTrue(find(again.getWindow().getDecorView(), CheckBox.class, "English-UK").isChecked());
		assertEquals("English-UK", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_language_selection_key", ""));
	}

	@Test
	public void installedUsEnglishIsTheDefaultSelectionInAUsLocale() throws Exception {
		// Robolectric's locale is en_US.
		TestSupport.installModel("us", "English-US");
		// With the key removed, only the locale is left to choose the default from.
		PreferenceManager.getDefaultSharedPreferences(app).edit().remove("pref_language_selection_key").commit();
		startSettings("com.cynelor.LanguagePreference");
		assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CheckBox.class, "English-US").isChecked());
	}

	/** While set, the SMS import pauses after the first message until it is interrupted. */
	private static CountDownLatch firstMessageRead, closed;

	/** Sent and received messages, answered by an SQL table as the system's SMS provider keeps them. */
	private static void smsProvider(final String[][] bodyAndPerson) {
		// A null path gives an in-memory database that lives as long as this provider holds it.
		final SQLiteDatabase db = SQLiteDatabase.create(null);
		// One table holds every message; the person column is set on some rows and null on others.
		db.execSQL("CREATE TABLE sent (body TEXT, person TEXT)");
		for (String[] row : bodyAndPerson)
			db.execSQL("INSERT INTO sent VALUES (?, ?)", row);
		ShadowContentResolver.registerProviderInternal("sms", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// The uri is ignored: every query reads the one table with the caller's
				// projection, selection and order.
				Cursor rows = db.query("sent", projection, selection, args, null, null, order);
				// With no latch set, the plain cursor is returned and nothing pauses.
				return firstMessageRead == null ? rows : new CursorWrapper(rows) {
					public boolean moveToNext() {
						// Position 0 means the first row has been read and the import is asking
						// for the second. The latch opens and the thread sleeps up to 10 seconds,
						// giving the cancel time to interrupt it.
						if (getPosition() == 0) {
							firstMessageRead.countDown();
							try {
								Thread.sleep(10000);
							} catch (InterruptedException e) {
							}
						}
						// Whether the sleep ran out or was interrupted, the move goes ahead.
						return super.moveToNext();
					}

					public void close() {
						super.close();
						// Counted down after the real close, so the test can see that the import
						// released the cursor.
						closed.countDown();
					}
				};
			}
			// The import only reads, so the remaining operations answer with nothing.
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
	}

	/** Opens the SMS learning dialog as the wizard's LearnUserLM does and confirms it. */
	private static void learnFromSms() {
		// The SMS action opens the learning dialog as soon as the activity starts.
		startSettings("com.cynelor.SMSparserDialog");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sentMessagesAreLearnedIntoTheUserModel() throws Exception {
		TestSupport.installModel("uk", "English-UK");
		// Import needs a running keyboard service, as the no-keyboard case further down shows.
		KeyboardService service = Robolectric.buildService(KeyboardService.class).create().get();
		smsProvider(new String[][] { { "good night", null }, { "see you at noon", "Ann" } });

		learnFromSms();
		// Up to 500 rounds of 20 ms, until the toast reports a finished import.
		for (int i = 0; i < 500 && !app.getString(R.string.pref_sms_parser_parsed_ok).equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("night", TestSupport.predict(service.getPredictor(), "good n", Predictor.LOWER_CASE).get(0));
		String written = new String(Files.readAllBytes(new File(app.getFilesDir(), "dyn.lm").toPath()));
		assertTrue(written.contains("night"));
		// Only the message with no person, "good night", is learned; "see you at noon" has a
		// person set and is left out.
		assertFalse(written.contains("noon"));
		// The flag records that an import has run.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(SMSparserDialog.PREFERENCES_SMS_LEARNED, false));
	}

	@Test
	public void backingOutOfTheSmsImportStopsItAndWritesNothing() throws Exception {
		TestSupport.installModel("uk", "English-UK");
		KeyboardService service = Robolectric.buildService(KeyboardService.class).create().get();
		// Waits until "hel" gives predictions, which shows that the models have loaded.
		for (int i = 0; i < 500 && TestSupport.predict(service.getPredictor(), "hel", Predictor.LOWER_CASE).isEmpty(); i++)
			Thread.sleep(20);
		// Setting both latches switches on the pausing cursor for this test only.
		firstMessageRead = new CountDownLatch(1);
		closed = new CountDownLatch(1);
		try {
			smsProvider(new String[][] { { "good night", null }, { "see you at noon", null }, { "big red lorry", null } });
			learnFromSms();
			// Once the first message has been read, the import is stuck inside the paused move.
			assertTrue(firstMessageRead.await(10, TimeUnit.SECONDS));
			// Cancelling the dialog is the user backing out; within 20 seconds it must interrupt
			// the import and close the cursor.
			ShadowDialog.getLatestDialog().cancel();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(closed.await(20, TimeUnit.SECONDS));
		} finally {
			// Cleared even when the test fails, so later tests get the plain cursor.
			firstMessageRead = null;
		}
		// "noon" is in the second message, which the cancelled import never reached.
		assertFalse(TestSupport.predict(service.getPredictor(), "see you at n", Predictor.LOWER_CASE).contains("noon"));
		// Nothing was written, so the user model file does not exist.
		assertFalse(new File(app.getFilesDir(), "dyn.lm").exists());
	}

	@Test
	public void smsLearningWithoutKeyboardOrMessagesSaysWhy() throws Exception {
		// The only message has a person set, which matters once the keyboard service exists below.
		smsProvider(new String[][] { { "see you at noon", "Ann" } });
		learnFromSms();
		// Without a running keyboard service, the import refuses before reading anything.
		assertEquals(app.getString(R.string.pref_sms_parser_no_keyboard), ShadowToast.getTextOfLatestToast());

		Robolectric.buildService(KeyboardService.class).create();
		learnFromSms();
		// With the service running, no message qualifies, so the import says there is no SMS.
		assertEquals(app.getString(R.string.pref_sms_parser_no_sms), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletingTheUserModelForgetsWhatWasLearned() throws Exception {
		TestSupport.installModel("uk", "English-UK");
		KeyboardService service = Robolectric.buildService(KeyboardService.class).create().get();
		// Polls until the models have loaded, as in the SMS cancel test.
		for (int i = 0; i < 500 && TestSupport.predict(service.getPredictor(), "hel", Predictor.LOWER_CASE).isEmpty(); i++)
			Thread.sleep(20);
		// Learns into the user model and writes it, so both the live prediction and dyn.lm contain
		// the word.
		service.getPredictor().updateLanguageModel("^ good night", true);
		service.getPredictor().writeUserLanguageModel();
		assertEquals("night", TestSupport.predict(service.getPredictor(), "good n", Predictor.LOWER_CASE).get(0));

		PreferenceActivity settings = (PreferenceActivity) startSettings(Intent.ACTION_MAIN);
		// The delete preference asks for confirmation, and the next line accepts it.
		openPreference(settings, "pref_delete_lm_key");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Both the live prediction and the written file must be gone.
		assertFalse(TestSupport.predict(service.getPredictor(), "good n", Predictor.LOWER_CASE).contains("night"));
		assertFalse(new File(app.getFilesDir(), "dyn.lm").exists());
	}

	/** Taps the preference of this key in the settings list, as the user does. */
	public static void openPreference(PreferenceActivity settings, String key) {
		// Idles first so the list adapter holds the screen's preferences.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = settings.getListView();
		// Items are matched by identity with the preference of that key and clicked by position,
		// as a tap would be.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == settings.findPreference(key))
				list.performItemClick(null, i, 0);
	}
}
