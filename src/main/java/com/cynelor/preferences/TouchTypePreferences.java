/*
 * The keyboard's own settings and counters, each held in a StoredValue of the default shared
 * preferences. Created on first use from the process-wide TouchTypeContext. When the settings
 * screen changes a preference, notifyChangesInPreference marks its value dirty so that the next
 * read sees the new value.
 */
package com.cynelor.preferences;

import android.content.Context;

import com.cynelor.Custom;
import com.cynelor.R;
import com.cynelor.context.TouchTypeContext;
import com.cynelor.stats.TouchTypeStats;

import java.util.HashMap;
import java.util.Map;

/**
 * Each getter reads the StoredValue registered under its key in the constructor, whose default
 * comes from a Custom resource, or is 0 for the two counters. The stats object is built from the
 * stored counters on first use, storeTouchTypeStats writes its counts back, and a change to either
 * counter key drops it, so the next getTouchTypeStats builds it again from the stored values.
 */
public class TouchTypePreferences {

	public static final String KEYBOARD_LAYOUT_KEY = "pref_keyboard_layout_key";
	public static final String SEND_STATS_KEY = "pref_send_stats_key";
	public static final String SOUND_VOLUME_KEY = "pref_sound_volume_key";
	public static final String ENTERED_CHARACTERS_KEY = "stats_entered_characters";
	public static final String KEY_STROKES_KEY = "stats_key_strokes";

	private static TouchTypePreferences instance;

	private final Map<String, StoredValue> values = new HashMap<String, StoredValue>();
	private TouchTypeStats touchTypeStats;

	private TouchTypePreferences() {
		Context context = TouchTypeContext.getInstance().getCurrentContext();
		values.put(KEYBOARD_LAYOUT_KEY, new StoredValue(KEYBOARD_LAYOUT_KEY, Custom.getInteger(context, R.integer.pref_keyboard_layout_default)));
		values.put(SEND_STATS_KEY, new StoredValue(SEND_STATS_KEY, Custom.getBoolean(context, R.bool.send_stats_default)));
		values.put(SOUND_VOLUME_KEY, new StoredValue(SOUND_VOLUME_KEY, Custom.getInteger(context, R.integer.sound_volume_default)));
		values.put(ENTERED_CHARACTERS_KEY, new StoredValue(ENTERED_CHARACTERS_KEY, 0));
		values.put(KEY_STROKES_KEY, new StoredValue(KEY_STROKES_KEY, 0));
	}

	public static synchronized TouchTypePreferences getInstance() {
		if (instance == null)
			instance = new TouchTypePreferences();
		return instance;
	}

	public void notifyChangesInPreference(String key) {
		StoredValue value = values.get(key);
		// A key not registered in the constructor is ignored here.
		if (value != null)
			value.setDirty();
		// Dropping the stats object throws away counts that storeTouchTypeStats hasn't yet written
		// back.
		if (ENTERED_CHARACTERS_KEY.equals(key) || KEY_STROKES_KEY.equals(key))
			touchTypeStats = null;
	}

	public int getKeyboardLayout() {
		return values.get(KEYBOARD_LAYOUT_KEY).getInt();
	}

	public boolean isSendStatsEnabled() {
		return values.get(SEND_STATS_KEY).getBoolean();
	}

	public int getSoundVolume() {
		return values.get(SOUND_VOLUME_KEY).getInt();
	}

	public synchronized TouchTypeStats getTouchTypeStats() {
		// The same object is returned until notifyChangesInPreference drops it.
		if (touchTypeStats == null)
			touchTypeStats = new TouchTypeStats(values.get(ENTERED_CHARACTERS_KEY).getInt(), values.get(KEY_STROKES_KEY).getInt());
		return touchTypeStats;
	}

	/** Saves the counters of getTouchTypeStats. */
	public synchronized void storeTouchTypeStats() {
		// If no stats object exists yet, one is built from the stored counters first, and those
		// same counts are written back.
		TouchTypeStats stats = getTouchTypeStats();
		values.get(ENTERED_CHARACTERS_KEY).storeValue(stats.getEnteredCharacters());
		values.get(KEY_STROKES_KEY).storeValue(stats.getKeyStrokes());
	}
}
