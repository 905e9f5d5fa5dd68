/*
 * Runs the keyboard's input method service end to end under Robolectric against a real EditText.
 * The setup binds the service to the field's input connection and shows it. Each test then feeds
 * key codes through onKey and reads back the field, the candidate bar, the key layout or the user
 * model file. Predictions come from a loader that finishes on its own, so tests that need them
 * first call middlePrediction, which polls until the bar shows a word. Settings are changed
 * through the real settings screen with SettingsTest's helpers, and restartOn plays the part of
 * the editor changing focus or type.
 */
package com.cynelor.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.SoundPool;
import android.os.Binder;
import android.os.Looper;
import android.os.Process;
import android.text.InputType;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.window.WindowContextController;
import android.window.WindowProviderService;

import com.cynelor.R;
import com.cynelor.TestSupport;
import com.cynelor.install.Expired;
import com.cynelor.keyboard.view.CandidateButtonViewGroup;
import com.cynelor.media.SoundPlayer;
import com.cynelor.predictor.Predictor;
import com.cynelor.swiftkey.trial.KeyboardService;
import com.cynelor.swiftkey.trial.SettingsTest;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class KeyboardServiceTest {

	private KeyboardService service;
	/**
	 * The service's binder-side interface; attachToken, bindInput, startInput and restartInput are
	 * called through it in the order the system would call them.
	 */
	private InputMethod ime;
	/**
	 * Replaced by restartOn, since each restart builds a fresh connection from a fresh EditorInfo.
	 */
	private InputConnection ic;
	private EditorInfo editorInfo;
	private EditText field;
	/**
	 * The first child of the window's candidates area, looked up once the input view has been
	 * shown.
	 */
	private CandidateButtonViewGroup candidates;

	@Before
	public void startKeyboard() throws Exception {
		// Clears the app singletons first, so the model installed next and the service created
		// after it start from this test's state and not from the previous test's.
		TestSupport.newProcess();
		// Installs and selects the UK model before the service is built, so it is already on disk
		// when the service starts.
		TestSupport.installModel("uk", "English-UK");
		service = Robolectric.buildService(KeyboardService.class).create().get();
		field = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
		editorInfo = new EditorInfo();
		// onCreateInputConnection fills editorInfo from the field's input type and IME options,
		// and startInput later reads those values.
		ic = field.onCreateInputConnection(editorInfo);
		ime = (InputMethod) service.onCreateInputMethodInterface();
		// The window manager attaches an input method's window context before handing it a token.
		Field controller = WindowProviderService.class.getDeclaredField("mController");
		controller.setAccessible(true);
		((WindowContextController) controller.get(service)).mAttachedToDisplayArea = 1;
		// The sequence is token, then binding, then input start, then show, matching the calls the
		// system makes to an input method.
		ime.attachToken(new Binder());
		ime.bindInput(new InputBinding(ic, null, Process.myUid(), Process.myPid()));
		ime.startInput(ic, editorInfo);
		// The system shows the keyboard with a token of its own.
		((InputMethodService.InputMethodImpl) ime).showSoftInputWithToken(0, null, new Binder(), null);
		// The bar is reached through the service's window, so it is the same view a user would
		// tap.
		candidates = (CandidateButtonViewGroup) ((ViewGroup) service.getWindow().findViewById(android.R.id.candidatesArea)).getChildAt(0);
	}

	/**
	 * Each character goes in as its own key code, repeated as the only entry of the codes array,
	 * as a plain key tap reports it.
	 */
	private void type(String keys) {
		for (char key : keys.toCharArray())
			service.onKey(key, new int[] { key });
	}

	/** Lets the model loader finish and the candidate bar lay out, as the window would. */
	private String middlePrediction() throws Exception {
		// Up to 200 rounds of 50 ms, about 10 seconds; after that it returns an empty string, so
		// the caller's assertion fails instead of hanging.
		for (int i = 0; i < 200; i++) {
			// Runs work posted to the main thread, such as the loader's callback and the bar's
			// update.
			shadowOf(Looper.getMainLooper()).idle();
			// No real window lays the bar out under Robolectric, so it is measured here by hand at
			// 480 by 60 pixels before its middle button is read.
			candidates.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
			String word = candidates.getMiddleButton().getText().toString();
			if (word.length() > 0)
				return word;
			// The sleep gives the loader's background thread time to make progress between idles.
			Thread.sleep(50);
		}
		return "";
	}

	@Test
	public void typingShowsPredictionsAndTappingOneCommitsIt() throws Exception {
		type("hel");
		assertEquals("hel", field.getText().toString());
		// With the UK model, "hel" gives "hello" as the top word, and the bar puts that word in
		// its middle button.
		assertEquals("hello", middlePrediction());

		candidates.getMiddleButton().performClick();
		// The tapped word replaces the typed prefix and a space is added after it.
		assertEquals("hello ", field.getText().toString());
	}

	/** Opens a preference of the settings screen as the user taps it; its dialog is the latest one. */
	private static PreferenceActivity openSetting(String key) {
		// ACTION_MAIN opens the plain settings list rather than one of the dialogs that other
		// actions open at start.
		PreferenceActivity settings = (PreferenceActivity) SettingsTest.startSettings(Intent.ACTION_MAIN);
		SettingsTest.openPreference(settings, key);
		return settings;
	}

	/**
	 * Searches the latest dialog's whole view tree, so it finds widgets inside custom dialog
	 * layouts as well as the standard AlertDialog parts.
	 */
	private static <T extends View> T inDialog(Class<T> type, String text) {
		return SettingsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type, text);
	}

	@Test
	public void usageStatsShowWhatPredictionsSaved() throws Exception {
		type("hel");
		middlePrediction();
		candidates.getMiddleButton().performClick();

		openSetting("pref_stats_key");
		// "hello " is 6 characters entered with 4 actions, three keys and one tap. That saves 2,
		// which is 33% of 6.
		assertNotNull(inDialog(TextView.class, "Characters saved: 2\nKey strokes saved: 33%"));
	}

	@Test
	public void layoutChosenInTheSettingsChangesTheKeyboard() {
		// Closing with the negative button discards the choice, so the letters keep "q" as their
		// first key; the positive button saves AZERTY, whose first key is "a".
		assertEquals('q', chooseLayout("AZERTY", AlertDialog.BUTTON_NEGATIVE));
		assertEquals('a', chooseLayout("AZERTY", AlertDialog.BUTTON_POSITIVE));
	}

	/** The first key of the keyboard once a layout is picked and the dialog closed with this button. */
	private int chooseLayout(String layout, int button) {
		openSetting("pref_keyboard_layout_key");
		inDialog(RadioButton.class, layout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Lets the saved preference reach its listeners before the keyboard is restarted.
		shadowOf(Looper.getMainLooper()).idle();

		// The keyboard is read after restartInput, which is when the chosen layout is expected to
		// take effect.
		ime.restartInput(ic, editorInfo);
		KeyboardView view = (KeyboardView) ((ViewGroup) service.getWindow().findViewById(android.R.id.inputArea)).getChildAt(0);
		// codes[0] is the key's primary code; a key may list other codes after it.
		return view.getKeyboard().getKeys().get(0).codes[0];
	}

	@Test
	public void clickVolumeIsSavedAndUsedForKeyClicks() throws Exception {
		PreferenceActivity settings = openSetting("pref_sound_volume_key");
		// A null text matches the first SeekBar in the dialog, whatever it shows.
		SeekBar bar = inDialog(SeekBar.class, null);
		bar.setProgress(80);
		// What the bar does when the finger lets go of it.
		((SeekBar.OnSeekBarChangeListener) settings.findPreference("pref_sound_volume_key")).onStopTrackingTouch(bar);
		// The progress value is stored as it stands: 80 on the bar's scale becomes 80 in the
		// preferences.
		assertEquals(80, PreferenceManager.getDefaultSharedPreferences(service).getInt("pref_sound_volume_key", 0));

		type("a");
		Field pool = SoundPlayer.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		// The pool is private to SoundPlayer, so it is read by reflection from the singleton the
		// service plays through.
		List<ShadowSoundPool.Playback> clicks = shadowOf((SoundPool) pool.get(SoundPlayer.getInstance())).getResourcePlaybacks(R.raw.click);
		// The single key typed is expected to produce two playbacks of the click sound, each
		// checked below.
		assertEquals(2, clicks.size());
		// A stored 80 must play at volume 0.8, within a tolerance of 0.001.
		for (ShadowSoundPool.Playback click : clicks)
			assertEquals(0.8f, click.leftVolume, 0.001f);
	}

	@Test
	public void typedWordsAreLearnedAndWrittenWhenTheEditorCloses() throws Exception {
		// Waits for the models to load first; otherwise the check below could pass only because
		// nothing was loaded yet.
		middlePrediction();
		assertFalse(TestSupport.predict(service.getPredictor(), "good n", Predictor.LOWER_CASE).contains("night"));
		// The trailing space ends "night" as a word, so the word gets learned.
		type("good night ");
		assertEquals("night", TestSupport.predict(service.getPredictor(), "good n", Predictor.LOWER_CASE).get(0));

		// Restarting input on the field is the step that makes the service write dyn.lm into the
		// files directory.
		restartOn(InputType.TYPE_CLASS_TEXT, 0);
		String written = new String(Files.readAllBytes(new File(service.getFilesDir(), "dyn.lm").toPath()));
		assertTrue(written, written.contains("good night"));
	}

	@Test
	public void eachTypedWordIsCountedOnceWithItsContext() throws Exception {
		middlePrediction();
		type("my cat wears tiny hats ");
		restartOn(InputType.TYPE_CLASS_TEXT, 0);
		String written = new String(Files.readAllBytes(new File(service.getFilesDir(), "dyn.lm").toPath()));
		// Each line reads as a count followed by a word sequence. "my" opens the text and appears
		// on its own line, and the three-word run "cat wears tiny" must also be counted once.
		assertTrue(written, written.contains("\n1 my\n") && written.contains("\n1 cat wears tiny\n"));
		// A count of 2 for "my" would mean the word had been learned more than once.
		assertFalse(written, written.contains("2 my"));
	}

	@Test
	public void passwordFieldsShowNoPredictionsAndLearnNothing() throws Exception {
		middlePrediction();
		// Both the plain and the web password variations are combined with the text class.
		for (int variation : new int[] { InputType.TYPE_TEXT_VARIATION_PASSWORD, InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD }) {
			restartOn(InputType.TYPE_CLASS_TEXT | variation, 0);
			// Anything other than VISIBLE counts, so the bar may be either hidden or gone.
			assertTrue(service.getWindow().findViewById(android.R.id.candidatesArea).getVisibility() != View.VISIBLE);
			// A word no model offers, so any later prediction of it could only come from learning
			// done in a password field.
			type("zqxwv! ");
		}
		restartOn(InputType.TYPE_CLASS_TEXT, 0);
		// The plain-text restart triggers the write of whatever was learned, and "zq" must still
		// produce no predictions.
		assertTrue(TestSupport.predict(service.getPredictor(), "zq", Predictor.LOWER_CASE).isEmpty());
	}

	@Test
	public void wordsOfAnEarlierEditorAreNotOfferedOnceDeletedFromTheUserModel() throws Exception {
		middlePrediction();
		type("lighthouse ");
		openSetting("pref_delete_lm_key");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The restart begins a new editor; the word deleted from the earlier one must not return.
		restartOn(InputType.TYPE_CLASS_TEXT, 0);
		assertFalse(TestSupport.predict(service.getPredictor(), "lig", Predictor.LOWER_CASE).contains("lighthouse"));
		// Learning must still work after the user model has been deleted.
		type("lantern ");
		assertTrue(TestSupport.predict(service.getPredictor(), "lan", Predictor.LOWER_CASE).contains("lantern"));
	}

	@Test
	public void shiftAndCapsLockChangeTheCaseTyped() {
		// One shift capitalizes only the next letter, and two in a row lock caps until a third
		// shift. So "ab" gives "Ab", "cd" gives "CD", and "e" stays lower case.
		service.onKey(LatinKey.CODE_SHIFT, null);
		type("ab");
		service.onKey(LatinKey.CODE_SHIFT, null);
		service.onKey(LatinKey.CODE_SHIFT, null);
		type("cd");
		service.onKey(LatinKey.CODE_SHIFT, null);
		type("e");
		assertEquals("AbCDe", field.getText().toString());
	}

	@Test
	public void symbolsKeySwitchesLayouts() {
		KeyboardView view = (KeyboardView) ((ViewGroup) service.getWindow().findViewById(android.R.id.inputArea)).getChildAt(0);
		Keyboard letters = view.getKeyboard();
		assertEquals('q', letters.getKeys().get(0).codes[0]);

		// MODE moves to symbols starting with "1", shift there shows the second symbols page
		// starting with "~", and MODE again brings back the very same letters keyboard object.
		service.onKey(LatinKey.CODE_MODE, null);
		assertEquals('1', view.getKeyboard().getKeys().get(0).codes[0]);
		service.onKey(LatinKey.CODE_SHIFT, null);
		assertEquals('~', view.getKeyboard().getKeys().get(0).codes[0]);
		service.onKey(LatinKey.CODE_MODE, null);
		assertSame(letters, view.getKeyboard());

		// Phone editors get the dial pad, whose symbols key swaps it with its own symbols.
		view = restartOn(InputType.TYPE_CLASS_PHONE, 0);
		// The dial pad's first key is "1".
		assertEquals('1', view.getKeyboard().getKeys().get(0).codes[0]);
		service.onKey(LatinKey.CODE_MODE, null);
		// The phone symbols page starts with "(".
		assertEquals('(', view.getKeyboard().getKeys().get(0).codes[0]);
	}

	/** Starts the keyboard on the field anew, as the system does when another editor takes the focus. */
	private KeyboardView restartOn(int inputType, int imeOptions) {
		field.setInputType(inputType);
		field.setImeOptions(imeOptions);
		field.setSelection(field.length());
		// A fresh EditorInfo for each restart, filled by onCreateInputConnection from the new
		// input type and options.
		editorInfo = new EditorInfo();
		ic = field.onCreateInputConnection(editorInfo);
		ime.startInput(ic, editorInfo);
		// The input area's first child is the keyboard view, whose current keyboard callers check.
		return (KeyboardView) ((ViewGroup) service.getWindow().findViewById(android.R.id.inputArea)).getChildAt(0);
	}

	/**
	 * Returns null when no key on the current keyboard has CODE_DONE as its primary code.
	 */
	private static Keyboard.Key enterKey(KeyboardView view) {
		for (Keyboard.Key key : view.getKeyboard().getKeys())
			if (key.codes[0] == LatinKey.CODE_DONE)
				return key;
		return null;
	}

	@Test
	public void enterKeyFollowsTheEditorsAction() {
		type("hi");
		service.onKey(LatinKey.CODE_DONE, null);
		// With no IME action set, the enter key types a newline.
		assertEquals("hi\n", field.getText().toString());

		final int[] action = { 0 };
		// The listener records the action id and claims the event whenever that id is nonzero.
		field.setOnEditorActionListener((v, id, event) -> (action[0] = id) != 0);
		restartOn(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEARCH);
		service.onKey(LatinKey.CODE_DONE, null);
		assertEquals(EditorInfo.IME_ACTION_SEARCH, action[0]);
		// The text is unchanged, so the search action took the place of a newline.
		assertEquals("hi\n", field.getText().toString());

		// Messaging editors get a smiley key in its place, with more smileys on its popup.
		Keyboard.Key smiley = enterKey(restartOn(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE, 0));
		// The popup resource is what lists the extra smileys for a long press.
		assertEquals(R.xml.popup_smileys, smiley.popupResId);
		// onText commits the key's text, which arrives in the field with a trailing space.
		service.onText(smiley.text);
		assertEquals("hi\n:-) ", field.getText().toString());
	}

	@Test
	public void deleteOnAnEmptyFieldLeavesItEmpty() {
		// Delete on an empty field must leave the field empty and not throw.
		service.onKey(LatinKey.CODE_DEL, null);
		assertEquals("", field.getText().toString());
		type("ab");
		service.onKey(LatinKey.CODE_DEL, null);
		assertEquals("a", field.getText().toString());
	}

	@Test
	public void trialScreenStartsInANewTaskAndShowsExpired() {
		// By the time setup is done the service has started the trial screen; a service has no
		// task of its own, so the intent needs FLAG_ACTIVITY_NEW_TASK.
		Intent started = shadowOf(service).getNextStartedActivity();
		assertEquals(Expired.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		Expired expired = Robolectric.buildActivity(Expired.class, started).setup().get();
		assertEquals(expired.getString(R.string.app_expired_title), ((TextView) expired.findViewById(R.id.install_title)).getText().toString());
		// The previous and next buttons of the shared install layout are relabelled for this
		// screen.
		assertEquals("Later", ((Button) expired.findViewById(R.id.install_button_prev)).getText().toString());
		Button purchase = expired.findViewById(R.id.install_button_next);
		assertEquals("Purchase", purchase.getText().toString());
		purchase.performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(expired).getNextStartedActivity().getAction());
		assertTrue(expired.isFinishing());
	}
}
