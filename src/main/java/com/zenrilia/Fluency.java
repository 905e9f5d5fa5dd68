/*
 * Entry point that owns one native multi-LM handle, created by the first getInstance call and
 * passed to every factory this instance hands out. All models and predictors built from those
 * factories therefore work on the same native object. Only the first call uses the license
 * argument, and later calls return the existing instance. A zero handle from native initialisation
 * is reported as LicenseException.
 */
package com.zenrilia;

import com.tt.fluencyapi.NativeTTMultiLM;

class Fluency {
  private static Fluency instance = null;
  private long nativeTTLM = 0;
  
  public static Fluency getInstance(String license) throws LicenseException {
    // Singleton: use Fluency.getInstance(), for the LanguageModelFactory is found in the instance.
  	if (instance == null) {
      instance = new Fluency(license);
  	}
  	return instance;
  }
  
  private Fluency(String license) throws LicenseException {
    // TODO: check the license!
    nativeTTLM = NativeTTMultiLM.initClass();
    if (nativeTTLM == 0){
      throw new LicenseException();
    }
  }

  public void finalize() throws Throwable {
    // Frees the native multi-LM before the superclass finalizer runs.
    NativeTTMultiLM.deleteClass(nativeTTLM);
    super.finalize();
  }
  
  /** The version of this Fluency library.
   * 
   * @return The version of this Fluency library.
   */
  public static String getVersion() {
    // This is a fixed string, so unlike getExpiry it needs no native call.
    return "0.1";
  }

  /** Gets the expiry time of this version.
   * 
   * @return The expiry time of this version.
   */
  public static long getExpiry() {
    return NativeTTMultiLM.getExpiry();
  }
  
  /** Returns a factory giving access to LanguageModel's.
   * 
   * @return A factory giving access to LanguageModel's.
   */
  public LanguageModelFactory languageModelFactory() {
    // Each call builds a new factory around the same native handle, so models from different
    // factories still share one native object.
    return new LanguageModelFactoryImpl(nativeTTLM);
  }
  
  /** Returns a factory giving access to Predictor's.
   * 
   * @return A factory giving access to Predictor's.
   */
  public PredictorFactory predictorFactory() {
    // Predictors created through this factory also receive the same shared handle.
    return new PredictorFactoryImpl(nativeTTLM);
  }
  
  public void setLoggingListener(LoggingListener listener) {
    // TODO: implement this
  }
}
