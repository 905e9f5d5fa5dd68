/*
 * Tells which characters end a word for the predictor: anything that is neither a letter, a digit
 * nor an apostrophe.
 */
package com.cynelor.util;

public class PredictorTextUtils {

	public boolean isWordSeparator(char c) {
		return !Character.isLetterOrDigit(c) && c != '\'';
	}
}
