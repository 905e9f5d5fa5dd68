/*
 * Callback interface through which a listener is told that dictionaries have finished loading.
 */
package com.cynelor.predictor;

/**
 * An interface to handle the dictionaries loaded event.
 */
public interface IListener {
	void  dictionariesLoaded();
}
