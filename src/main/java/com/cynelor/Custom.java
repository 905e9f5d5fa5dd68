/*
 * Resolves resource identifiers through one shared instance, loaded by reflection as a class named
 * Custom inside the application's package, and caches that context's Resources beside it. The base
 * getResourceID returns its argument unchanged, and every typed getter (string, integer, boolean,
 * drawable) sends the identifier through getResourceID before reading the cached Resources, so a
 * subclass that overrides it redirects every lookup. Each static overload calls get(context)
 * first, so the first successful call fixes both the instance and the Resources for the rest of
 * the process.
 */
package com.cynelor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Class to use custom resources specified in the Manifest. If the 
 * package name of the application is
 *      com.example.app
 * then the class
 *      com.example.app.Custom
 * is loaded if present.
 * 
 * The current default just returns the core value.
 */

public class Custom {	
	/** Current class */
	static private Custom instance = null;
	
	/** Pointer to custom resources, if any */
	static private Resources resources = null;
	
	/** Protected constructor */
	protected Custom( ) {
	}

	/** Singleton factory */
	public static Custom get(Context context) {
		// Only the first successful call builds the instance; later calls return it whatever
		// Context they pass.
		if (instance == null) {
			try {
				// The package name of the custom class (TouchType)
				instance = (Custom) Class.forName(context.getPackageName() + ".Custom" ).newInstance();
				// Resources is set only after the instance is created, so it is non-null exactly
				// when an instance exists.
				resources = context.getResources();
			} catch ( Exception e ) {
				// Any failure (class absent, wrong type, no accessible constructor) falls back to
				// this default, which returns the core identifiers.
				instance = new Custom();
				resources = context.getResources();
			}
		}
		
		return instance;
	}
	
	/** Default resource finder just returns the core identifier */
	public int getResourceID(int coreID) {
		return(coreID);
	}

	/** Static default resouce finder just returns the core identifier */
	public static int getResourceID(Context context, int coreID) {
		return(Custom.get(context).getResourceID(coreID));
	}
	
	/** Resources */
	public Resources getResources( ) {
		return (resources);
	}
	
	/** String resource */
	public String getString(int coreID) {
		// The identifier is mapped first, so an override of getResourceID changes which string is
		// read.
		return(resources.getString(getResourceID(coreID)));
	}

	/** String resource */
	public static String getString(Context context, int coreID) {
		return(Custom.get(context).getString(coreID));
	}
	
	/** Integer resource */
	public int getInteger(int coreID) {
		return(resources.getInteger(getResourceID(coreID)));
	}

	/** Integer resource */
	public static int getInteger(Context context, int coreID) {
		return(Custom.get(context).getInteger(coreID));
	}
	
	/** Boolean resource */
	public boolean getBoolean(int coreID) {
		return(resources.getBoolean(getResourceID(coreID)));
	}

	/** Boolean resource */
	public static boolean getBoolean(Context context, int coreID) {
		return(Custom.get(context).getBoolean(coreID));
	}
	
	/** Drawable resource */
	public Drawable getDrawable(int coreID) {
		return(resources.getDrawable(getResourceID(coreID)));
	}

	/** Drawable resource */
	public static Drawable getDrawable(Context context, int coreID) {
		return(Custom.get(context).getDrawable(coreID));
	}
}
