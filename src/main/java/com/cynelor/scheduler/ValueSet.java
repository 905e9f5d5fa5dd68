/*
 * Holds a matched field's position alongside the value generated for it.
 */
package com.cynelor.scheduler;

/**
 * Helper to position of matched field and generated value
 *
 */
class ValueSet {
	public int pos;
	public int value;
}
