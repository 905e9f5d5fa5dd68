/*
 * Keeps its own set of language models and walks it to forward write and update calls to the
 * dynamic ones. Predictions are requested straight from the native handle, and the set is never
 * read for them. Models are already registered natively by their constructors, so adding or
 * removing one here only changes which models the forwarding loops reach.
 */
package com.zenrilia;

import com.tt.fluencyapi.NativeTTMultiLM;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

class PredictorImpl implements Predictor {
	/**
	 * LanguageModelImpl does not override equals, so its instances are kept by identity: adding
	 * the same object twice keeps one entry, and the iteration order is unspecified.
	 */
	Set<LanguageModel> models = new HashSet<LanguageModel>();
	
	long nativeTTLM;
	
	PredictorImpl(long fluency) {
		nativeTTLM = fluency;
	}
	
	public void add(LanguageModel languageModel) {
		models.add(languageModel);
	}
	
	public void remove(LanguageModel languageModel) {
		models.remove(languageModel);
	}

	public void writeAll() throws IOException {
		Iterator<LanguageModel> it = models.iterator();
		while (it.hasNext()) {
			LanguageModel lm = it.next();
			// write can throw IOException, which ends the loop at once and leaves models not yet
			// visited unwritten.
			if (lm instanceof DynamicLanguageModel) 
				((DynamicLanguageModel) lm).write();
		}		
	}
	
	public void addTermToAll(String[] ngram, String follows) {
		Iterator<LanguageModel> it = models.iterator();
		while (it.hasNext()) {
			LanguageModel lm = it.next();
			if (lm instanceof DynamicLanguageModel) 
				((DynamicLanguageModel) lm).addTerm(ngram, follows);
		}
	}

	public void removeTermFromAll(String word) {
		Iterator<LanguageModel> it = models.iterator();
		while (it.hasNext()) {
			LanguageModel lm = it.next();
			if (lm instanceof DynamicLanguageModel) 
				((DynamicLanguageModel) lm).removeTerm(word);
		}	
	}
	
	public void addSequenceToAll(String[] sequence) {
		Iterator<LanguageModel> it = models.iterator();
		while (it.hasNext()) {
			LanguageModel lm = it.next();
			if (lm instanceof DynamicLanguageModel) 
				((DynamicLanguageModel) lm).addSequence(sequence);
		}	
	}	
	
	/**
	 * Any hint other than INITIAL_UPPER_CASE or UPPER_CASE, including null, gives 0. The second
	 * assignment only changes the value for UPPER_CASE.
	 */
	public Vector<Prediction> getPredictions(String sequence, KeyPress[][] inputKeyPresses, CapitalizationHint capitalizationHint, int maxPredictions) {
		// Capitalisation case passed to native code: 0 lower, 1 initial upper, 2 upper
		int caseTyping = 
				(capitalizationHint == CapitalizationHint.INITIAL_UPPER_CASE) ? 1 : 0;
		caseTyping =
				(capitalizationHint == CapitalizationHint.UPPER_CASE) ? 2 : caseTyping;
		// The key presses and maxPredictions are passed through unchanged, and no model from the
		// set is named in the call.
		return NativeTTMultiLM.getPreds(nativeTTLM, sequence, inputKeyPresses, caseTyping, maxPredictions);
	}

}
