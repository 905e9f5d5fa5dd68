/*
 * Eagerly created singleton holding one process-wide Context, so code without its own Context can
 * reach whichever context was set most recently.
 */
package com.cynelor.context;

import android.app.Activity;
import android.content.Context;

public class TouchTypeContext {
	private static TouchTypeContext instance = new TouchTypeContext();
	private Context currentContext;
	private TouchTypeContext(){}
	public static TouchTypeContext getInstance(){
		return instance;
	}
	
	public Activity getCurrentActivity() {
		// Returns null if nothing was set, and fails the cast if the stored context is not an
		// Activity.
		return (Activity)getCurrentContext();
	}
	public Context getCurrentContext() {
		return currentContext;
	}
	public void setCurrentContext(Context context) {
		currentContext = context;
	}	
}
