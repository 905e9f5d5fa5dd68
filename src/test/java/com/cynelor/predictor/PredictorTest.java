package com.cynelor.predictor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.cynelor.TestSupport.predict;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cynelor.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PredictorTest {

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
		for (int i = 0; i < 100 && !loaded; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return predictor;
	}

	@Test
	public void learnedWordsArePredictedAndSurviveWriteAndReload() throws Exception {
		TestSupport.installModel("uk", "English-UK");
		Predictor predictor = startPredictor();
		assertEquals("Hello", predict(predictor, "hel", Predictor.CAPITALIZE).get(0));
		assertFalse(predict(predictor, "good n", Predictor.LOWER_CASE).contains("night"));

		predictor.updateLanguageModel("^ good night", true);
		assertEquals("night", predict(predictor, "good n", Predictor.LOWER_CASE).get(0));
		predictor.writeUserLanguageModel();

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
}
