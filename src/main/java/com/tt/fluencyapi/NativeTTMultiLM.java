/*
 * JNI bridge to the native multi-model library. Every method is a static native call that takes
 * the pointer from initClass, except the Java getPreds overload, which wraps its native
 * counterpart. The library is loaded when the class initialises, so it must be available before
 * any of these methods runs. The model ids returned by the add methods identify a model in later
 * remove, update and write calls.
 */
package com.tt.fluencyapi;

import com.zenrilia.KeyPress;
import com.zenrilia.Prediction;

import java.util.Vector;

public class NativeTTMultiLM {

  /*
   * Initialiser
   */
  static {
    // If the library cannot be found, loadLibrary throws UnsatisfiedLinkError and the class fails
    // to initialise, so every later use of the class fails as well.
    System.loadLibrary("fluencyApi");
  }

  /*
   * Lifecycle methods
   */
  // Allocates a new multi-LM and returns a pointer to it; zero on failure.
  public native static long initClass();

  // Deletes a multi-LM created by initClass().
  public native static long deleteClass(long lm);

  // Gets the expiry time of this version
  public native static long getExpiry();


  /*
   * Model loading methods
   */
  // Adds a static LM to the active model's set of static models. Returns the LMID.
  public native static int addStaticLM(long lm, String fileName, int contextLength, boolean temporary);

  // Adds a dynamic LM to the active model's set of dynamic models. Returns the LMID.
  public native static int addDynamicLM(long lm, String fileName, int contextLength, boolean temporary);

  // Removes a particular LM from the active model's set of models (static or dynamic).
  public native static boolean removeLM(long lm, int lmid);

  // Removes all temporary dynamic models from the model's set of models.
  public native static void clearTempLMs(long lm);


  /*
   * Model updating methods
   */
  // Updates all dynamic models with given sequence.
  public native static boolean updateDynamicLMs(long lm, String sequence);

  // Updates given dynamic model with given sequence.
  public native static boolean updateDynamicLM(long lm, int lmid, String sequence);

  // Writes all dynamic models.
  public native static void writeDynamicLMs(long lm);

  // Exactly as above, but for an individual model.
  public native static boolean writeDynamicLM(long lm, int lmid);

  // Removes given term from all dynamic models.
  public native static boolean removeTerm(long lm, String term);

  // Queries a term in all dynamic models.
  public native static boolean queryTerm(long lm, String term);


  /*
   * Prediction methods
   */
  // Collects the predictions reported by the native code into a Vector.
  public static Vector<Prediction> getPreds(long lm, String sequence, KeyPress[][] hint, int hint_capitalisation_case, int predictionCount) {
    // A fresh builder is used for each call, so results from separate calls never mix.
    PredictionBuilder pb = new PredictionBuilder();
    // KeyPress[][] is accepted where Object[] is expected through array covariance. The builder is
    // handed to native code, which can append results through addPrediction.
    getPreds(lm, sequence, hint, hint_capitalisation_case, predictionCount, pb);
    // The returned Vector is the builder's own list, not a copy.
    return pb.getPredictions();
  }

  public native static void getPreds(long lm, String sequence, Object[] hint, int hint_capitalisation_case, int predictionCount, PredictionBuilder pb);


  /**
   * Collects results in the order addPrediction is called; nothing here sorts or trims the list.
   */
  private static class PredictionBuilder {
    Vector<Prediction> _predictions = new Vector<Prediction>(); 
    public PredictionBuilder() {
      super();
    }
    public Vector<Prediction> getPredictions() {
      return this._predictions;
    }

    /**
     * Each call wraps the text and its log probability into one Prediction and appends it.
     */
    public void addPrediction(String text, float logProb) {
      this._predictions.add(new Prediction(text, logProb));
    }
  }
}
