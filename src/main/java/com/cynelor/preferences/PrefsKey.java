/*
 * Holds constant preference key strings.
 */
package com.cynelor.preferences;

public class PrefsKey {
    
    public static final String SHOW_EXPIRY_AFTER = "show_expiry_after";
    
}
