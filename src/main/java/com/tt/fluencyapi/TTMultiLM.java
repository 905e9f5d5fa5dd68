/*
 * Object wrapper that owns its own native multi-LM, separate from the one held by Fluency, and
 * passes each call to the matching static method together with that pointer. The pointer is
 * created in the constructor and freed by the finalizer only when it is non-zero. Other methods
 * pass the pointer on without checking it, so a zero from initClass reaches native code as is.
 */
package com.tt.fluencyapi;

import com.zenrilia.KeyPress;
import com.zenrilia.Prediction;

import java.util.Vector;

public class TTMultiLM {

  // The pointer to the native multi-LM
  private long _nativeTTMultiLM;

  public TTMultiLM() {
    // Each construction calls initClass, so each instance holds its own pointer.
    _nativeTTMultiLM = NativeTTMultiLM.initClass();
  }

  protected void finalize() throws Throwable {
    if (_nativeTTMultiLM != 0)
      NativeTTMultiLM.deleteClass(_nativeTTMultiLM);
    super.finalize();
  }

  public static long getExpiry() {
    return NativeTTMultiLM.getExpiry();
  }

  /**
   * Returns the native model id that removeLM, updateDynamicLM and writeDynamicLM later take;
   * a temporary model is one that clearTempLMs removes.
   */
  public int addStaticLM(String fileName, int contextLength, boolean temporary) {
    return NativeTTMultiLM.addStaticLM(_nativeTTMultiLM, fileName, contextLength, temporary);
  }

  public int addDynamicLM(String fileName, int contextLength, boolean temporary) {
    return NativeTTMultiLM.addDynamicLM(_nativeTTMultiLM, fileName, contextLength, temporary);
  }

  public boolean removeLM(int lmid) {
    return NativeTTMultiLM.removeLM(_nativeTTMultiLM, lmid);
  }

  public void clearTempLMs() {
    NativeTTMultiLM.clearTempLMs(_nativeTTMultiLM);
  }

  /**
   * Unlike updateDynamicLM, this method drops the native boolean result.
   */
  public void updateDynamicLMs(String sequence) {
    NativeTTMultiLM.updateDynamicLMs(_nativeTTMultiLM, sequence);
  }

  public boolean updateDynamicLM(int lmid, String sequence) {
    return NativeTTMultiLM.updateDynamicLM(_nativeTTMultiLM, lmid, sequence);
  }

  public void writeDynamicLMs() {
    NativeTTMultiLM.writeDynamicLMs(_nativeTTMultiLM);
  }

  public boolean writeDynamicLM(int lmid) {
    return NativeTTMultiLM.writeDynamicLM(_nativeTTMultiLM, lmid);
  }

  /**
   * The argument is named sequence but is passed as the term the native call removes from all
   * dynamic models.
   */
  public boolean removeTerm(String sequence) {
    return NativeTTMultiLM.removeTerm(_nativeTTMultiLM, sequence);
  }

  public boolean queryTerm(String sequence) {
    return NativeTTMultiLM.queryTerm(_nativeTTMultiLM, sequence);
  }

  public Vector<Prediction> getPreds(String sequence, KeyPress[][] hint, int hint_capitalisation_case,    int predictionCount) {
    // Goes through the Java getPreds wrapper in NativeTTMultiLM, so each call returns a newly
    // built Vector.
    return NativeTTMultiLM.getPreds(_nativeTTMultiLM, sequence, hint, hint_capitalisation_case, predictionCount);
  }

}
