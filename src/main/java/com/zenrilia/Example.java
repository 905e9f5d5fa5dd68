/*
 * Example of the library API: Fluency gives the factories, a static model and a new dynamic model
 * go into one predictor, the dynamic model learns the sentences given after the text, and the
 * predictions for the last, partly typed word of the text are printed, most probable first.
 *     java -Djava.library.path=target/native -cp target/classes com.zenrilia.Example \
 *         stubs/models/uk/small.lm2 "good n" "good night"
 */
package com.zenrilia;

import java.io.File;

class Example {

	public static void main(String[] args) throws Exception {
		Fluency fluency = Fluency.getInstance("");
		Predictor predictor = fluency.predictorFactory().create();
		predictor.add(fluency.languageModelFactory().loadStatic(args[0]));
		predictor.add(fluency.languageModelFactory().createDynamic(File.createTempFile("learned", ".lm2").getPath(), 2));
		for (int i = 2; i < args.length; i++)
			predictor.addSequenceToAll(args[i].split(" "));

		String text = args[1];
		int wordStart = text.lastIndexOf(' ') + 1;
		KeyPress[][] typed = new KeyPress[text.length() - wordStart][];
		for (int i = 0; i < typed.length; i++)
			typed[i] = new KeyPress[] { new KeyPress(text.substring(wordStart + i, wordStart + i + 1), 1f) };
		for (Prediction prediction : predictor.getPredictions(text.substring(0, wordStart), typed, CapitalizationHint.LOWER_CASE, 3))
			System.out.println(prediction.getPrediction() + " " + prediction.getProbability());
	}
}
