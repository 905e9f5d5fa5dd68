/*
 * Produces Predictor instances; PredictorFactoryImpl passes each one the shared native handle.
 */
package com.zenrilia;

interface PredictorFactory {
  /** Creates a new Predictor
   * 
   * @return A predictor with no initial language models
   */
  public Predictor create();
}
