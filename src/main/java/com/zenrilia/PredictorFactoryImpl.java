/*
 * Passes every predictor it creates the native handle received from Fluency.
 */
package com.zenrilia;

class PredictorFactoryImpl implements PredictorFactory {

	long nativeTTLM;
	
	PredictorFactoryImpl(long fluency) {
		nativeTTLM = fluency;
	}

  @Override
  public Predictor create() {
    return new PredictorImpl(nativeTTLM);
  }

}
