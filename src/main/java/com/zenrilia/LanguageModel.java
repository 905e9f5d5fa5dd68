/*
 * Common handle for static and dynamic models; dispose releases the model's native registration.
 */
package com.zenrilia;

/** A trait (abstract interface) for a language model (static or dynamic). 
 * 
 *
 */
interface LanguageModel {
	void dispose();
}
