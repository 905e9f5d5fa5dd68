/*
 * Tests the predictor outside the keyboard service. startPredictor builds one on a fresh process,
 * resets its document model and waits for its load callback, and predict feeds it text the way the
 * candidate bar does. The tests cover words learned into the user model and written to dyn.lm,
 * words kept only in the document model, writing that is allowed only while storage is mounted,
 * and the key map that merges alternatives from several languages.
 */
package com.cynelor.predictor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.cynelor.TestSupport.predict;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cynelor.TestSupport;
import com.cynelor.domain.LanguageModel;
import com.zenrilia.KeyPress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PredictorTest {

	/**
	 * Set by the listener when loading finishes and polled by startPredictor; it is reset first so
	 * each start waits for its own load.
	 */
	private boolean loaded;

	/** A predictor as the keyboard service makes it, once its models have loaded. */
	private Predictor startPredictor() throws Exception {
		loaded = false;
		Predictor predictor = new Predictor(TestSupport.newProcess(), new IListener() {
			public void dictionariesLoaded() {
				loaded = true;
			}
		});
		predictor.resetTempLanguageModel();
		// Up to 500 rounds of 20 ms, about 10 seconds; the callback arrives through the main
		// looper, so the looper is idled each round.
		for (int i = 0; i < 500 && !loaded; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return predictor;
	}

	@Test
	public void learnedWordsArePredictedAndSurviveWriteAndReload() throws Exception {
		TestSupport.installModel("uk", "English-UK");
		Predictor predictor = startPredictor();
		// CAPITALIZE turns the top word "hello" into "Hello".
		assertEquals("Hello", predict(predictor, "hel", Predictor.CAPITALIZE).get(0));
		assertFalse(predict(predictor, "good n", Predictor.LOWER_CASE).contains("night"));

		// The second argument is true here and false in the next test; true sends the words to the
		// user model, false only to the document model.
		predictor.updateLanguageModel("^ good night", true);
		assertEquals("night", predict(predictor, "good n", Predictor.LOWER_CASE).get(0));
		predictor.writeUserLanguageModel();

		// The second predictor comes from a fresh process, so it can only know "night" from the
		// file written above.
		assertEquals("night", predict(startPredictor(), "good n", Predictor.LOWER_CASE).get(0));
	}

	@Test
	public void documentWordsAreForgottenWhenTheDocumentModelResets() throws Exception {
		TestSupport.installModel("uk", "English-UK");
		Predictor predictor = startPredictor();
		predictor.updateLanguageModel("^ good night", false);
		assertEquals("night", predict(predictor, "good n", Predictor.LOWER_CASE).get(0));

		predictor.resetTempLanguageModel();
		assertFalse(predict(predictor, "good n", Predictor.LOWER_CASE).contains("night"));
	}

	@Test
	public void userModelIsWrittenOnlyWhileStorageIsMounted() throws Exception {
		TestSupport.installModel("uk", "English-UK");
		Predictor predictor = startPredictor();
		File userModel = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dyn.lm");
		// Without the card's file: URI that the system adds: Robolectric registers manifest filters without their data.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED));
		shadowOf(Looper.getMainLooper()).idle();
		// hasStorage follows the broadcasts: unmounted turns it off, and mounted turns it back on
		// below.
		assertFalse(predictor.getFluency().hasStorage());
		predictor.updateLanguageModel("^ good night", true);
		predictor.writeUserLanguageModel();
		// Writing while storage is off creates no file.
		assertFalse(userModel.exists());

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(predictor.getFluency().hasStorage());
		predictor.writeUserLanguageModel();
		assertTrue(userModel.exists());
	}

	private static List<String> row(CharacterMap map, char typed) {
		List<String> row = new ArrayList<String>();
		// getMap gives each typed character the key presses it may stand for, with the typed
		// character first.
		for (KeyPress keyPress : map.getMap().get(typed))
			row.add(keyPress.getCharacter());
		return row;
	}

	@Test
	public void mergedLanguagesAddEveryAlternativeToTheTypedKeysOwnRow() throws Exception {
		TestSupport.newProcess();
		CharacterMap merged = new CharacterMap();
		merged.initialize(List.of(new LanguageModel("English-UK"), new LanguageModel("French")));
		// With French merged in, "a" keeps its English neighbours q, w and s and adds à, â and the
		// two-character apostrophe-a.
		assertEquals(List.of("a", "q", "w", "s", "\u00e0", "\u00e2", "'a"), row(merged, 'a'));
		// Upper-case rows get upper-case alternatives, so "C" gains Ç.
		assertEquals(List.of("C", "F", "X", "V", "\u00c7"), row(merged, 'C'));
		// "b" has no French alternatives, so only its neighbours appear.
		assertEquals(List.of("b", "h", "v", "n"), row(merged, 'b'));

		CharacterMap english = new CharacterMap();
		english.initialize(List.of(new LanguageModel("English-UK")));
		// English alone gives only the neighbours, so the accented entries above come from French.
		assertEquals(List.of("a", "q", "w", "s"), row(english, 'a'));
	}
}
