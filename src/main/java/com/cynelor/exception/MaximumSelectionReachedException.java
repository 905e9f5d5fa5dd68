/*
 * Thrown by SerializedKeys.add when the set already holds its maximum number of keys.
 */
package com.cynelor.exception;

public class MaximumSelectionReachedException extends Exception {

	private static final long serialVersionUID = 1L;

	public MaximumSelectionReachedException(String message) {
		super(message);
	}
}
