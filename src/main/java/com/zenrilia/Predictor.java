/*
 * Combines a set of language models. Models are added to and removed from the set one at a time.
 * The write and update calls are forwarded only to the dynamic models in the set, so static models
 * are left unchanged. getPredictions takes a context string, the key-press alternatives typed so
 * far and a capitalization hint, and returns at most maxPredictions results.
 */
package com.zenrilia;

import java.io.IOException;
import java.util.Vector;

interface Predictor {
	/** Add a language model.
	 * 
	 * @param languageModel LanguageModel to added
	 */
	void add(LanguageModel languageModel);
	
	/** Remove a language model.
	 * 
	 * @param languageModel LanguageModel to removed
	 */
	void remove(LanguageModel languageModel);

  /** Persists all dynamic language models to disk. */
	void writeAll() throws IOException;
	
	/** Add a term into all dynamic language models. 
	 * 
	 * @see DynamicLanguageModel#addTerm
	 * @param ngram 
	 * @param follows 
	 */
	void addTermToAll(String[] ngram, String follows);
	
	/** Remove a term from all dynamic language models.
	 * 
	 * @see DynamicLanguageModel#removeTerm
	 * @param word 
	 */
	void removeTermFromAll(String word);
	
	/** Add a sequence to all dynamic language models.
	 * 
	 * @see DynamicLanguageModel#addSequence
	 */
	void addSequenceToAll(String[] sequence);
	
	/** Get predictions from all language models.
	 * 
	 * @param sequence A sequence of terms to predict from
	 * @param inputKeyPresses The key presses typed so far
	 * @param capitalizationHint The capitalization to apply to the predictions
	 * @param maxPredictions Maximum number of predictions to return
	 * @return A Vector of predictions (possibly empty, but not null)
	 */
	Vector<Prediction> getPredictions(String sequence,
	    KeyPress[][] inputKeyPresses,
	    CapitalizationHint capitalizationHint,
	    int maxPredictions); 
}
