/*
 * Shared weights for a typed key, its neighbours and its apostrophe forms.
 */
package com.cynelor.predictor;

public interface ICharacterMap {
	
	// Constant values
	public static final float FOCUS_PROB = 1.0f;
	public static final float MARGIN_PROB = 0.01f;
	public static final float APOS_PROB = 1.0f;
	

}
