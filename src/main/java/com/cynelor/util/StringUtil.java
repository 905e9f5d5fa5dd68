/*
 * Loads lowercased smiley, maths and currency character lists from string resources when the class
 * is first loaded, and answers membership checks against them through static methods.
 */
package com.cynelor.util;

import com.cynelor.Custom;
import com.cynelor.R;
import com.cynelor.context.TouchTypeContext;

/**
 * Provides support for translated strings.
 * 
 * 
 */
public class StringUtil {

	private static StringUtil instance = new StringUtil();
	
	private static String smileys;

	private static String mathChars;
	
	private static String currencyChars;

	public static StringUtil getInstance() {
		return instance;
	}

	private StringUtil() {
		
		Custom custom = Custom.get(TouchTypeContext.getInstance().getCurrentContext());
		smileys = custom.getString(R.string.smileys).toLowerCase();
		mathChars = custom.getString(R.string.maths_characters).toLowerCase();
		currencyChars = custom.getString(R.string.currency_characters).toLowerCase();
	}
	
	public static boolean isSmiley(String text) {
		
		// A substring check: any text of two or more characters found anywhere in the smiley
		// string matches, case ignored.
		return text.length() >=2 && smileys.contains(text.toLowerCase());
	}
	
	public static boolean isDotCom(String text) {
		
		return text.length() == 4 && text.equals(".com");
	}
	
	public static boolean isMathChar(String text) {
		// Input is not lowercased; an empty string always matches.
		return mathChars.contains(text);
	}
	
	public static boolean isCurrencyChar(String text) {
		return currencyChars.contains(text);
	}
}
