/*
 * Wraps Android logging behind a resource flag: each call reads the debug_enabled resource and
 * logs only when it parses as true. The tag comes from a string resource that is read again on
 * every call. The context for both lookups is fetched once from the shared context singleton and
 * cached.
 */
package com.cynelor.util;

import android.content.Context;
import android.util.Log;

import com.cynelor.Custom;
import com.cynelor.R;
import com.cynelor.context.TouchTypeContext;

import java.util.Date;

/**
 * Helper to output log messages
 * 
 * 
 */
public class LogUtil {

	private static Context CONTEXT;

	/**
	 * Output debug message using default tag
	 * 
	 * @param msg
	 *            debug text to display
	 */
	public static void d(String msg) {
		// Debug lines are prefixed with the current time in epoch milliseconds and a space.
		if (debugEnabled())
			Log.d(getDefaultTag(), (new Date()).getTime()+" " + msg);
	}

	/**
	 * Output debug message using given tag.
	 * 
	 * @param msg
	 *            debug text to display
	 * @param tag
	 *            message tag
	 */
	public static void d(String tag, String msg) {
		if (debugEnabled())
			Log.d(getDefaultTag(tag), (new Date()).getTime()+" " + msg);
	}

	/**
	 * Output verbose message using default tag
	 * 
	 * @param msg
	 *            debug text to display
	 */
	public static void v(String msg) {
		if (debugEnabled())
			Log.v(getDefaultTag(), msg);
	}

	/**
	 * Output info message using default tag
	 * 
	 * @param msg
	 *            debug text to display
	 */
	public static void i(String msg) {
		if (debugEnabled())
			Log.i(getDefaultTag(), msg);
	}

	/**
	 * Output error message using default tag
	 * 
	 * @param msg
	 *            debug text to display
	 */
	public static void e(String msg) {
		if (debugEnabled())
			Log.e(getDefaultTag(), msg);
	}

	private static Context getContext() {

		// Cached after the first non-null lookup, so later context changes are not seen.
		if (CONTEXT == null)
			CONTEXT = TouchTypeContext.getInstance().getCurrentContext();

		return CONTEXT;
	}
	

	
	private static String getDefaultTag() {

		return Custom.getString(getContext(), R.string.debug_tag_default) + " ";
	}

	private static String getDefaultTag(String tag) {

		// With tag net the result is the default tag followed by " / net ".
		return getDefaultTag() + "/ " + tag + " ";
	}

	private static boolean debugEnabled() {

		// Boolean.valueOf gives true only for "true" in any letter case; any other text, including
		// null, gives false.
		return Boolean.valueOf(Custom.getString(getContext(), R.bool.debug_enabled));
	}
}
