/*
 * Wraps one SharedPreferences entry, taken from the default preferences of the current context.
 * storeValue writes the value according to its runtime type, commits, then caches it. Each typed
 * getter reads from storage only while the cache is empty, falling back to the default. setDirty
 * empties the cache, so the next getter call reads from storage again.
 */
package com.cynelor.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cynelor.context.TouchTypeContext;

/**
 * The StoredValue class allows storing values in SharedPreferences.
 * It is initialised with a key and a default value, and picks
 * the Android storage method to use based on the type of the
 * value being stored.
 * 
 * The value is read lazily and cached until setDirty is called.
 */
class StoredValue {

	private SharedPreferences sharedPreferences;
	private Context context;
	private String key;
	/**
	 * Null means not yet read; a cached value stays in use until setDirty or storeValue is called.
	 */
	private Object value = null;
	private Object defaultValue;

	public StoredValue(String aKey, Object aDefaultValue) {
		this.key = aKey;
		this.defaultValue = aDefaultValue;
		this.context = TouchTypeContext.getInstance().getCurrentContext();
		this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void storeValue(Object newValue) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		synchronized(editor) {
			// Values of other types are not written, but the editor still commits and the value
			// still becomes the cached one.
			if (newValue instanceof Boolean)
				editor.putBoolean(this.key, (Boolean)newValue);
			if (newValue instanceof String)
				editor.putString(this.key, (String)newValue);
			if (newValue instanceof Integer)
				editor.putInt(this.key, (Integer)newValue);
			if (newValue instanceof Long)
				editor.putLong(this.key, (Long)newValue);
			if (newValue instanceof Float)
				editor.putFloat(this.key, (Float)newValue);

			editor.commit();
			value = newValue;
		}
	}

	public String getString() {
		if(value == null){
			// The default is cast to the getter's type, so it must match the getter used.
			value = sharedPreferences.getString(key, (String)defaultValue);
		}
		return (String)value;
	}

	public Long getLong() {
		if(value == null){
			value = sharedPreferences.getLong(key, (Long)defaultValue);
		}
		return (Long)value;
	}

	public Integer getInt() {
		if(value == null){
			value = sharedPreferences.getInt(key, (Integer)defaultValue);
		}
		return (Integer)value;
	}

	public boolean getBoolean() {
		if(value == null){
			value = sharedPreferences.getBoolean(key, (Boolean)defaultValue);
		}
		return (Boolean)value;
	}
	
	public void setDirty(){
		this.value = null;
	}
}
