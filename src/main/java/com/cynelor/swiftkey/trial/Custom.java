/*
 * Trial customisation that maps every core resource ID to itself.
 */
package com.cynelor.swiftkey.trial;

/**
 * 
 * Custom strings , colors etc
 *
 */
public class Custom extends com.cynelor.Custom {

	/**
	 * Gets resource ID
	 * 
	 * @param coreID
	 *            resource id
	 */
	@Override
	public int getResourceID(int coreID) {
		return coreID;
	}
}
