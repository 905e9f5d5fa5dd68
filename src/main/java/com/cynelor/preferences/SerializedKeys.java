/*
 * An ordered set of keys kept in one preference string, separated by commas ("French,German").
 * When built with a maximum, add refuses a key past it.
 */
package com.cynelor.preferences;

import com.cynelor.exception.MaximumSelectionReachedException;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keys sit in a LinkedHashSet, so serialize writes them in first-added order with duplicates
 * dropped: " French, ,German,French" parses to French and German and serializes as
 * "French,German".
 */
public class SerializedKeys {

	private static final String SEPARATOR = ",";

	private final Set<String> keys = new LinkedHashSet<String>();
	private final int max;

	public SerializedKeys(String serialized) {
		this(serialized, Integer.MAX_VALUE);
	}

	public SerializedKeys(String serialized, int max) {
		this.max = max;
		if (serialized != null) {
			for (String key : serialized.split(SEPARATOR)) {
				// When parsing, blank entries are skipped and keys past the maximum are dropped
				// silently, where add would throw.
				if (key.trim().length() > 0 && keys.size() < max)
					keys.add(key.trim());
			}
		}
	}

	public boolean contains(String key) {
		return keys.contains(key);
	}

	public void remove(String key) {
		keys.remove(key);
	}

	public void add(String key) throws MaximumSelectionReachedException {
		// A key already present passes even when the set is full, since adding it changes nothing:
		// with max 2 holding French and German, German passes and Spanish throws.
		if (!keys.contains(key) && keys.size() >= max)
			throw new MaximumSelectionReachedException("At most " + max + " keys, " + key + " refused");
		keys.add(key);
	}

	public Iterator<String> iterator() {
		return keys.iterator();
	}

	public int size() {
		return keys.size();
	}

	public String serialize() {
		StringBuilder ret = new StringBuilder();
		for (String key : keys) {
			if (ret.length() > 0)
				ret.append(SEPARATOR);
			ret.append(key);
		}
		return ret.toString();
	}
}
