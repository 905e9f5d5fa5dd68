/*
 * Builds each model around the native handle it was given, so every model it returns is registered
 * in that one shared native object. It keeps no record of the models it has made.
 */
package com.zenrilia;

import java.io.IOException;

class LanguageModelFactoryImpl implements LanguageModelFactory {

	long nativeTTLM;
	
	LanguageModelFactoryImpl(long JNI_TTLM) {
		nativeTTLM = JNI_TTLM;
	}
	
	public LanguageModel loadStatic(String filename) throws IOException {
		return new LanguageModelImpl(nativeTTLM, filename);
	}
	
	public DynamicLanguageModel loadDynamic(String filename) throws IOException {
		return new DynamicLanguageModelImpl(nativeTTLM, filename);
	}
	
	public DynamicLanguageModel createDynamic(String filename, int order) throws IOException {
		return new DynamicLanguageModelImpl(nativeTTLM, filename, order);
	}
}
