package com.cynelor.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Binder;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.window.WindowContextController;
import android.window.WindowProviderService;

import com.cynelor.R;
import com.cynelor.TestSupport;
import com.cynelor.install.Expired;
import com.cynelor.keyboard.view.CandidateButtonViewGroup;
import com.cynelor.swiftkey.trial.KeyboardService;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardServiceTest {

	private KeyboardService service;
	private EditText field;
	private CandidateButtonViewGroup candidates;

	@Before
	public void startKeyboard() throws Exception {
		TestSupport.newProcess();
		TestSupport.installModel("uk", "English-UK");
		service = Robolectric.buildService(KeyboardService.class).create().get();
		field = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
		EditorInfo editorInfo = new EditorInfo();
		InputConnection ic = field.onCreateInputConnection(editorInfo);
		InputMethod ime = (InputMethod) service.onCreateInputMethodInterface();
		// The window manager attaches an input method's window context before handing it a token.
		Field controller = WindowProviderService.class.getDeclaredField("mController");
		controller.setAccessible(true);
		((WindowContextController) controller.get(service)).mAttachedToDisplayArea = 1;
		ime.attachToken(new Binder());
		ime.bindInput(new InputBinding(ic, null, Process.myUid(), Process.myPid()));
		ime.startInput(ic, editorInfo);
		// The system shows the keyboard with a token of its own.
		((InputMethodService.InputMethodImpl) ime).showSoftInputWithToken(0, null, new Binder(), null);
		candidates = (CandidateButtonViewGroup) ((ViewGroup) service.getWindow().findViewById(android.R.id.candidatesArea)).getChildAt(0);
	}

	private void type(String keys) {
		for (char key : keys.toCharArray())
			service.onKey(key, new int[] { key });
	}

	/** Lets the model loader finish and the candidate bar lay out, as the window would. */
	private String middlePrediction() throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			candidates.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
			String word = candidates.getMiddleButton().getText().toString();
			if (word.length() > 0)
				return word;
			Thread.sleep(50);
		}
		return "";
	}

	@Test
	public void typingShowsPredictionsAndTappingOneCommitsIt() throws Exception {
		type("hel");
		assertEquals("hel", field.getText().toString());
		assertEquals("hello", middlePrediction());

		candidates.getMiddleButton().performClick();
		assertEquals("hello ", field.getText().toString());
	}

	@Test
	public void shiftAndCapsLockChangeTheCaseTyped() {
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

		service.onKey(LatinKey.CODE_MODE, null);
		assertEquals('1', view.getKeyboard().getKeys().get(0).codes[0]);
		service.onKey(LatinKey.CODE_SHIFT, null);
		Keyboard shiftedSymbols = view.getKeyboard();
		assertNotEquals('1', shiftedSymbols.getKeys().get(0).codes[0]);
		service.onKey(LatinKey.CODE_MODE, null);
		assertSame(letters, view.getKeyboard());
	}

	@Test
	public void deleteOnAnEmptyFieldLeavesItEmpty() {
		service.onKey(LatinKey.CODE_DEL, null);
		assertEquals("", field.getText().toString());
		type("ab");
		service.onKey(LatinKey.CODE_DEL, null);
		assertEquals("a", field.getText().toString());
	}

	@Test
	public void trialScreenStartsInANewTaskAndShowsExpired() {
		Intent started = shadowOf(service).getNextStartedActivity();
		assertEquals(Expired.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		Expired expired = Robolectric.buildActivity(Expired.class, started).setup().get();
		assertEquals(expired.getString(R.string.app_expired_title), ((TextView) expired.findViewById(R.id.install_title)).getText().toString());
		assertEquals("Later", ((Button) expired.findViewById(R.id.install_button_prev)).getText().toString());
		Button purchase = expired.findViewById(R.id.install_button_next);
		assertEquals("Purchase", purchase.getText().toString());
		purchase.performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(expired).getNextStartedActivity().getAction());
		assertTrue(expired.isFinishing());
	}
}
