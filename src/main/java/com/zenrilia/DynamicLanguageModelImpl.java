/*
 * Dynamic model backed by the shared native handle. Each constructor first runs the superclass
 * constructor, which only stores the handle and sets lmid to 0, then registers the file natively
 * and keeps the returned id. Every operation is skipped while lmid is 0, which is also the state
 * after dispose().
 */
package com.zenrilia;

import com.tt.fluencyapi.NativeTTMultiLM;

import java.io.File;
import java.io.IOException;

class DynamicLanguageModelImpl extends LanguageModelImpl implements
		DynamicLanguageModel {
	
	/* Loads a dynamic LM from a file  */
	DynamicLanguageModelImpl(long fluency, String path) throws IOException {
		super(fluency);
		// The order comes from the file name and is worked out before the native call, so a name
		// without a number after its last ".lm" fails with IOException and nothing is registered.
		lmid = NativeTTMultiLM.addDynamicLM(nativeTTLM, path, guessOrder(path), false);
		// A returned id of 1 becomes FileNotFoundException and 2 becomes IOException, so the
		// constructor throws and no object reaches the caller.
		checkLMID(lmid, path);
	}
	
	/* Create a new dynamic LM with the given path and order */
  DynamicLanguageModelImpl(long fluency, String path, int order) throws IOException {
    super(fluency);
    new File(path).delete(); // any existing file at the path is discarded
    // Unlike the loading constructor, the caller supplies the order here, so the path does not
    // need to end in ".lm" followed by a number.
    lmid = NativeTTMultiLM.addDynamicLM(nativeTTLM, path, order, false);
    checkLMID(lmid, path);
  }

  public void write() throws IOException {
		// A false result from writeDynamicLM, such as a file that cannot be opened, is reported to
		// the caller as IOException.
		if (lmid != 0 && !NativeTTMultiLM.writeDynamicLM(nativeTTLM, lmid))
			throw new IOException("couldn't write dynamic model " + lmid);
	}

	public void addTerm(String[] ngram, String follows) {
		if (lmid != 0)
			NativeTTMultiLM.updateDynamicLM(nativeTTLM, lmid, String.join(" ", ngram) + " " + follows);
	}

	public void removeTerm(String word) {
		if (lmid != 0)
			NativeTTMultiLM.removeTerm(nativeTTLM, word);
	}

	public void addSequence(String[] sequence) {
		if (lmid != 0) 
			NativeTTMultiLM.updateDynamicLM(nativeTTLM, lmid, String.join(" ", sequence));
	}

	protected boolean isStatic() {
		return false;
	}
}
