/*
 * Told by SDCardBroadcastReceiver when the external storage is mounted or unmounted.
 */
package com.cynelor.broadcasts;

public interface SDCardListener {
	void mounted();

	void unmounted();
}
