/*
 * The input method service. It joins the keyboard view (layouts chosen by KeyboardSwitcher), the
 * candidate buttons and the predictor: each key goes into the editor through the input
 * connection, the text before the cursor is handed to the candidate view, which asks the
 * predictor, and a tapped candidate replaces the word being typed. Finished and picked words are
 * learned by the user's language model. Key strokes and entered characters are counted in the
 * usage stats, and each key plays the click sound. A limited (trial) engine opens the trial
 * screen when the service is created.
 */
package com.cynelor.keyboard.service;

import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.cynelor.R;
import com.cynelor.context.TouchTypeContext;
import com.cynelor.install.Expired;
import com.cynelor.keyboard.KeyboardSwitcher;
import com.cynelor.keyboard.LatinKey;
import com.cynelor.keyboard.view.CandidateButtonViewGroup;
import com.cynelor.keyboard.view.PredictionButton;
import com.cynelor.keyboard.view.TouchTypeKeyboardView;
import com.cynelor.media.SoundPlayer;
import com.cynelor.predictor.FluencyAPIAdapter;
import com.cynelor.predictor.IListener;
import com.cynelor.predictor.Predictor;
import com.cynelor.predictor.TouchTypeExtractedText;
import com.cynelor.preferences.TouchTypePreferences;
import com.cynelor.scheduler.CronScheduler;
import com.cynelor.stats.TouchTypeStats;
import com.cynelor.stats.TouchTypeStatsSenderJob;
import com.cynelor.util.LogUtil;
import com.cynelor.util.PredictorTextUtils;

/**
 * Keeps one static instance for other classes to reach, set in onCreate and cleared in onDestroy
 * only while it still points here. onStartInputView reads the editor's input type, which decides
 * the keyboard mode and predictionOn, and predictionOn then gates both candidate updates and
 * learning. Every text change goes through commit or pickSuggestion, which read the text before
 * the cursor first so the word being finished is learned with its context, and each key path ends
 * by refreshing the candidates. The shift state lives here and reaches the view only while the
 * alphabet keyboard is showing.
 */
public class TouchTypeSoftKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

	public enum ShiftStates { UNSHIFTED, SHIFTED, CAPSLOCKED }

	private static TouchTypeSoftKeyboard instance;

	private final PredictorTextUtils textUtils = new PredictorTextUtils();
	private Predictor predictor;
	private KeyboardSwitcher keyboardSwitcher;
	private TouchTypeKeyboardView inputView;
	private CandidateButtonViewGroup candidateView;
	private ShiftStates shiftState = ShiftStates.UNSHIFTED;
	private boolean predictionOn;
	private int keyboardLayout;

	public static TouchTypeSoftKeyboard getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The context is set before the preferences and the sound player are first asked for,
		// since TouchTypePreferences and SoundPlayer build themselves from it on first use.
		TouchTypeContext.getInstance().setCurrentContext(this);
		predictor = new Predictor(this, new IListener() {
			public void dictionariesLoaded() {
				updateCandidates(false);
				if (candidateView != null)
					candidateView.requestLayout(); // predicts again for unchanged text
			}
		});
		predictor.resetTempLanguageModel();
		keyboardSwitcher = new KeyboardSwitcher(this);
		// Remembered so that onStartInputView can tell when the layout preference has changed.
		keyboardLayout = TouchTypePreferences.getInstance().getKeyboardLayout();
		// Called only to build the player now, loading its sounds before the first key press.
		SoundPlayer.getInstance();
		// The scheduler class is looked up by name under this package's name; if it can't be
		// loaded or built, the service runs on without stats scheduling and only logs it.
		try {
			((CronScheduler) Class.forName(getPackageName() + ".scheduler.CronScheduler").newInstance())
					.schedule(this, TouchTypeStatsSenderJob.CRON_EXPRESSION, TouchTypeStatsSenderJob.INTENT);
		} catch (Exception e) {
			LogUtil.e("No stats scheduler: " + e);
		}
		if (FluencyAPIAdapter.isLimited()) {
			Intent intent = new Intent(this, Expired.class);
			// A service has no task of its own, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		// Left alone if a newer service instance has already replaced it.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	@Override
	public View onCreateInputView() {
		inputView = (TouchTypeKeyboardView) getLayoutInflater().inflate(R.layout.input, null);
		inputView.setOnKeyboardActionListener(this);
		keyboardSwitcher.setInputView(inputView);
		// Starts on the text layout with no editor options; onStartInputView sets the real mode
		// for each field.
		keyboardSwitcher.setMainMode(KeyboardSwitcher.KEYBOARD_LAYOUT_TEXT, 0, predictionOn);
		return inputView;
	}

	@Override
	public View onCreateCandidatesView() {
		candidateView = new CandidateButtonViewGroup(this);
		// The same kind of listener goes on all three buttons, and each picks whatever text its
		// own button shows when tapped; an empty button does nothing in pickSuggestion.
		for (final PredictionButton button : new PredictionButton[] { candidateView.getLeftButton(),
				candidateView.getMiddleButton(), candidateView.getRightButton() }) {
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pickSuggestion(button.getText().toString());
				}
			});
		}
		return candidateView;
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);
		// Only a fresh input resets the temporary model, not a restart in the same editor.
		if (!restarting)
			predictor.resetTempLanguageModel();
	}

	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		super.onStartInputView(attribute, restarting);
		int mode = KeyboardSwitcher.KEYBOARD_LAYOUT_TEXT;
		// Class and variation are separate bit fields of inputType; an email field has class TEXT
		// and variation EMAIL_ADDRESS, which gives the email layout.
		int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
		switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
		case InputType.TYPE_CLASS_NUMBER:
		case InputType.TYPE_CLASS_DATETIME:
		case InputType.TYPE_CLASS_PHONE:
			mode = KeyboardSwitcher.KEYBOARD_LAYOUT_PHONE;
			break;
		case InputType.TYPE_CLASS_TEXT:
			if (variation == InputType.TYPE_TEXT_VARIATION_URI)
				mode = KeyboardSwitcher.KEYBOARD_LAYOUT_URL;
			else if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
				mode = KeyboardSwitcher.KEYBOARD_LAYOUT_EMAIL;
			else if (variation == InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE)
				mode = KeyboardSwitcher.KEYBOARD_LAYOUT_IM;
			break;
		}
		// Prediction runs only in text fields that aren't one of the three password variations;
		// number, date and phone fields get no candidates.
		predictionOn = (attribute.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
				&& variation != InputType.TYPE_TEXT_VARIATION_PASSWORD
				&& variation != InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
				&& variation != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
		int layout = TouchTypePreferences.getInstance().getKeyboardLayout();
		if (layout != keyboardLayout) {
			keyboardLayout = layout;
			// Keyboards built for the old layout are released before setMainMode below picks one.
			keyboardSwitcher.releaseKeyboards();
		}
		keyboardSwitcher.setMainMode(mode, attribute.imeOptions, predictionOn);
		// Each new field starts unshifted, and the candidate row is shown only when prediction is
		// on.
		setShiftState(ShiftStates.UNSHIFTED);
		setCandidatesViewShown(predictionOn);
		updateCandidates(false);
	}

	@Override
	public void onFinishInput() {
		super.onFinishInput();
		// The counters and the user language model are saved each time an input ends.
		TouchTypePreferences.getInstance().storeTouchTypeStats();
		predictor.writeUserLanguageModel();
	}

	public Predictor getPredictor() {
		return predictor;
	}

	public FluencyAPIAdapter getFluency() {
		return predictor.getFluency();
	}

	public void handleClose() {
		requestHideSelf(0);
		if (inputView != null)
			inputView.closing();
	}

	public void onKey(int primaryCode, int[] keyCodes) {
		// Every key counts as a stroke and plays click sound 0, shift, delete and mode keys
		// included.
		TouchTypePreferences.getInstance().getTouchTypeStats().keyStroked();
		SoundPlayer.getInstance().playSound(0);
		InputConnection ic = getCurrentInputConnection();
		switch (primaryCode) {
		case LatinKey.CODE_DEL:
			if (ic != null)
				ic.deleteSurroundingText(1, 0);
			break;
		case LatinKey.CODE_SHIFT:
			// On letters shift cycles unshifted, shifted, caps lock and back to unshifted; on
			// symbol keyboards it switches the symbol page instead.
			if (keyboardSwitcher.isAlphabetMode())
				setShiftState(shiftState == ShiftStates.UNSHIFTED ? ShiftStates.SHIFTED
						: shiftState == ShiftStates.SHIFTED ? ShiftStates.CAPSLOCKED : ShiftStates.UNSHIFTED);
			else
				keyboardSwitcher.toggleSymbolShift();
			break;
		case LatinKey.CODE_MODE:
			keyboardSwitcher.toggleSymbols();
			// Reapplies the current shift state, because setShiftState only reaches the view while
			// letters are showing, so coming back to letters shows the right shift.
			setShiftState(shiftState);
			break;
		case Keyboard.KEYCODE_CANCEL:
			handleClose();
			break;
		case LatinKey.CODE_DONE:
			// The editor's own action is run when it has one and doesn't set
			// IME_FLAG_NO_ENTER_ACTION; otherwise a newline is typed.
			int action = getCurrentInputEditorInfo().imeOptions & EditorInfo.IME_MASK_ACTION;
			if (ic != null && action > EditorInfo.IME_ACTION_NONE
					&& (getCurrentInputEditorInfo().imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0)
				ic.performEditorAction(action);
			else
				commit("\n");
			break;
		default:
			// Any other code is typed as its character, upper-cased unless unshifted; a single
			// shift is used up by this one character while caps lock stays.
			String text = String.valueOf((char) primaryCode);
			commit(shiftState == ShiftStates.UNSHIFTED ? text : text.toUpperCase());
			if (shiftState == ShiftStates.SHIFTED)
				setShiftState(ShiftStates.UNSHIFTED);
		}
		// canRepeat is true for every key except space.
		updateCandidates(primaryCode != LatinKey.CODE_SPACE);
	}

	public void onText(CharSequence text) {
		TouchTypePreferences.getInstance().getTouchTypeStats().keyStroked();
		commit(text.toString());
		updateCandidates(false);
	}

	/** Puts text into the editor; a word that the text ends is learned first. */
	private void commit(String text) {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null)
			return;
		TouchTypeExtractedText typed = getExtractedText();
		// A word is learned only when the new text starts with a separator and a word sits before
		// the cursor: a space after "hello" learns "hello" with the words before it as context.
		// This runs before commitText, while the extracted text still ends with that word.
		if (typed.getCurrentWord().length() > 0 && textUtils.isWordSeparator(text.charAt(0)))
			learn(typed.getContext(), typed.getCurrentWord());
		ic.commitText(text, 1);
		TouchTypePreferences.getInstance().getTouchTypeStats().charactersEntered(text.length());
	}

	/** Replaces the word being typed with the picked one, followed by a space. */
	private void pickSuggestion(String word) {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null || word.length() == 0)
			return;
		TouchTypeExtractedText typed = getExtractedText();
		String current = typed.getCurrentWord();
		TouchTypeStats stats = TouchTypePreferences.getInstance().getTouchTypeStats();
		stats.keyStroked();
		// Counts only the characters the pick adds: picking "night" over a typed "ni" adds 5 + 1 -
		// 2 = 4, the space included.
		stats.charactersEntered(word.length() + 1 - current.length());
		// The picked word is learned, not the partial one typed, with the same context.
		learn(typed.getContext(), word);
		// The partial word before the cursor is deleted, then the picked word and a space take its
		// place.
		ic.deleteSurroundingText(current.length(), 0);
		ic.commitText(word + " ", 1);
		if (shiftState == ShiftStates.SHIFTED)
			setShiftState(ShiftStates.UNSHIFTED);
		updateCandidates(false);
	}

	/** The words before the tab are the word's context; the engine counts only the word's n-grams. */
	private void learn(String context, String word) {
		if (!predictionOn)
			return;
		predictor.updateLanguageModel(context + "\t" + word, true);
		predictor.updateLanguageModel(context + "\t" + word, false);
	}

	private void setShiftState(ShiftStates state) {
		shiftState = state;
		// Before the input view exists, or on a symbol keyboard, only the field changes; the view
		// catches up the next time this is called with letters showing.
		if (inputView != null && keyboardSwitcher.isAlphabetMode()) {
			inputView.setShifted(state != ShiftStates.UNSHIFTED);
			keyboardSwitcher.setCapsLock(state == ShiftStates.CAPSLOCKED);
		}
	}

	private TouchTypeExtractedText getExtractedText() {
		InputConnection ic = getCurrentInputConnection();
		// With no input connection, TouchTypeExtractedText is given a null extracted text rather
		// than being skipped.
		return new TouchTypeExtractedText(ic == null ? null : ic.getExtractedText(new ExtractedTextRequest(), 0), textUtils);
	}

	private void updateCandidates(boolean canRepeat) {
		// Nothing is predicted before the candidate view exists or while prediction is off, as in
		// password fields.
		if (candidateView != null && predictionOn)
			candidateView.invalidateCandidates(getExtractedText(), shiftState, canRepeat);
	}

	public void onPress(int primaryCode) {
	}

	public void onRelease(int primaryCode) {
	}

	public void swipeLeft() {
	}

	public void swipeRight() {
	}

	public void swipeDown() {
		// A downward swipe closes the keyboard as the cancel key does.
		handleClose();
	}

	public void swipeUp() {
	}
}
