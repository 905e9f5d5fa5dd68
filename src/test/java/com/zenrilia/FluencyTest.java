/*
 * Each test takes a Fluency instance before it runs, builds a Predictor from its factory, attaches
 * a static or dynamic language model and checks the words that getPredictions returns. Typed text
 * becomes one KeyPress per character, and at most three predictions are read back as plain
 * strings. Dynamic models are written to a temporary folder that the rule provides for each test.
 */
package com.zenrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The library API as a caller uses it: Fluency, its factories, then Predictor.getPredictions. Run in
 * Robolectric's class loader, which loads the native engine for the other tests of this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class FluencyTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Fluency fluency;

	@Before
	public void startEngine() throws LicenseException {
		fluency = Fluency.getInstance("");
	}

	/**
	 * Builds one single-choice row per character with weight 1f, so "hel" gives rows h, e and l.
	 * An empty word gives zero rows, which the learning tests use to ask for next words after the
	 * context alone.
	 */
	private static KeyPress[][] typed(String word) {
		KeyPress[][] keys = new KeyPress[word.length()][];
		for (int i = 0; i < word.length(); i++)
			keys[i] = new KeyPress[] { new KeyPress(word.substring(i, i + 1), 1f) };
		return keys;
	}

	/**
	 * Keeps only the text of up to three predictions, in ranked order, so tests can compare whole
	 * lists or take get(0) as the top word.
	 */
	private static List<String> words(Predictor predictor, String context, String word, CapitalizationHint hint) {
		List<String> words = new ArrayList<String>();
		for (Prediction prediction : predictor.getPredictions(context, typed(word), hint, 3))
			words.add(prediction.getPrediction());
		return words;
	}

	@Test
	public void staticModelRanksTheTypedWordsCompletions() throws IOException {
		Predictor predictor = fluency.predictorFactory().create();
		LanguageModel model = fluency.languageModelFactory().loadStatic("stubs/models/uk/small.lm2");
		predictor.add(model);
		try {
			assertEquals(List.of("hello", "help", "held"), words(predictor, "", "hel", CapitalizationHint.LOWER_CASE));
			// The same prefix with a different hint is expected to change only the casing of the
			// top word.
			assertEquals("Hello", words(predictor, "", "hel", CapitalizationHint.INITIAL_UPPER_CASE).get(0));
			assertEquals("HELLO", words(predictor, "", "hel", CapitalizationHint.UPPER_CASE).get(0));
		} finally {
			// Disposing in finally releases the model even when an assertion fails.
			model.dispose();
		}
	}

	@Test
	public void learnedSequenceIsPredictedAndLoadsAgainAfterWrite() throws IOException {
		String path = new File(folder.getRoot(), "user.lm2").getPath();
		Predictor predictor = fluency.predictorFactory().create();
		DynamicLanguageModel learned = fluency.languageModelFactory().createDynamic(path, 2);
		predictor.add(learned);
		// This checks that "night" is absent before learning, so the later assertion can only pass
		// because of addSequenceToAll.
		assertFalse(words(predictor, "good ", "", CapitalizationHint.LOWER_CASE).contains("night"));

		predictor.addSequenceToAll(new String[] { "good", "night" });
		assertTrue(words(predictor, "good ", "", CapitalizationHint.LOWER_CASE).contains("night"));
		predictor.writeAll();
		learned.dispose();
		// After dispose, the learned word is expected to disappear, which shows the predictor no
		// longer reads the disposed model.
		assertFalse(words(predictor, "good ", "", CapitalizationHint.LOWER_CASE).contains("night"));

		DynamicLanguageModel reloaded = fluency.languageModelFactory().loadDynamic(path);
		// The predictor is not given the reloaded model through add, yet the test expects it to
		// predict from the written file.
		assertTrue(words(predictor, "good ", "", CapitalizationHint.LOWER_CASE).contains("night"));
		reloaded.dispose();
	}

	@Test
	public void addedTermIsPredictedAndRemovedWordIsNot() throws IOException {
		Predictor predictor = fluency.predictorFactory().create();
		DynamicLanguageModel learned = fluency.languageModelFactory().createDynamic(new File(folder.getRoot(), "user.lm2").getPath(), 2);
		predictor.add(learned);
		predictor.addTermToAll(new String[] { "the" }, "cart");
		assertTrue(words(predictor, "the ", "", CapitalizationHint.LOWER_CASE).contains("cart"));

		predictor.addSequenceToAll(new String[] { "she", "runs" });
		predictor.removeTermFromAll("runs");
		// The test expects removal to win even though the prefix "r" matches the learned word.
		assertFalse(words(predictor, "she ", "r", CapitalizationHint.LOWER_CASE).contains("runs"));
		learned.dispose();
	}

	@Test
	public void missingUnnamedOrMalformedModelsAreRefused() throws IOException {
		LanguageModelFactory factory = fluency.languageModelFactory();
		assertThrows(FileNotFoundException.class, () -> factory.loadStatic(folder.getRoot() + "/none.lm2"));
		assertThrows(IOException.class, () -> factory.loadStatic("stubs/models/uk/small"));
		File bad = folder.newFile("bad.lm2");
		Files.writeString(bad.toPath(), "many hello\n");
		assertThrows(IOException.class, () -> factory.loadStatic(bad.getPath()));
		// The write targets a directory that was never created, so write is expected to fail.
		assertThrows(IOException.class, () -> factory.createDynamic(folder.getRoot() + "/gone/user.lm2", 2).write());
	}
}
