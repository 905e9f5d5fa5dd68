/*
 * Three capitalization choices a caller can request for predictions; PredictorImpl turns each into
 * a native integer code.
 */
package com.zenrilia;

enum CapitalizationHint {
	LOWER_CASE,
	INITIAL_UPPER_CASE,
	UPPER_CASE
}
