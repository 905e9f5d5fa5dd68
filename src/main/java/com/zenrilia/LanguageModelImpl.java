/*
 * Static model whose native registration is made in the constructor and held as an integer id.
 * dispose, called directly or from the finalizer, removes the registration and resets the id to 0,
 * so later dispose calls do nothing. The one-argument constructor leaves the id at 0 for
 * subclasses to fill in.
 */
package com.zenrilia;

import com.tt.fluencyapi.NativeTTMultiLM;

import java.io.FileNotFoundException;
import java.io.IOException;

class LanguageModelImpl implements LanguageModel {

	long nativeTTLM;
	int lmid;

	LanguageModelImpl(long JNI_TTLM, String path) throws IOException {
		nativeTTLM = JNI_TTLM;
		lmid = NativeTTMultiLM.addStaticLM(nativeTTLM, path, guessOrder(path), false);
		checkLMID(lmid, path);
	}

	protected void checkLMID(int lmid, String path) throws IOException {
		// Only ids 1 and 2 are treated as errors; any other value, including 0, is accepted.
		if (lmid == 1) {
			throw new FileNotFoundException("couldn't find " + path);
		}
		if (lmid == 2) {
			throw new IOException("couldn't read" + path);
		}
	}

	LanguageModelImpl(long JNI_TTLM) {
		nativeTTLM = JNI_TTLM;
		lmid = 0;
	}

	public void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	public void dispose() {
		if (lmid != 0) {
			NativeTTMultiLM.removeLM(nativeTTLM, lmid);
			lmid = 0;
		}
	}

	protected boolean isStatic() {
		return true;
	}

	// The order is the number following the last ".lm" in the file name
	protected int guessOrder(String filename) throws IOException {
		// For "en.lm3", lastIndexOf gives 2, and 2+3=5 is below the length 6, so "3" parses to
		// order 3. "en.lm" fails the length check and "en.lmx" fails parsing, and both cases
		// become IOException.
		int i = filename.lastIndexOf(".lm");
		if (i == -1 || i + 3 >= filename.length())
			throw new IOException("can't guess order of " + filename);
		try {
			return Integer.parseInt(filename.substring(i + 3));
		} catch (NumberFormatException e) {
			throw new IOException("can't guess order of " + filename);
		}
	}
}
