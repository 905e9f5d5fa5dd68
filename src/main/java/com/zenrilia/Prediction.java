/*
 * One predicted word and its probability, as reported by the native engine.
 */
package com.zenrilia;

public class Prediction {
	private final String prediction;
	private final float probability;

	public Prediction(String prediction, float probability) {
		this.prediction = prediction;
		this.probability = probability;
	}

	public String getPrediction() {
		return prediction;
	}

	public float getProbability() {
		return probability;
	}
}
