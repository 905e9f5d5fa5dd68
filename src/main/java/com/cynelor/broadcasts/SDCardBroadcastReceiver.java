/*
 * Receives the media mounted and unmounted broadcasts and passes them on to every registered
 * SDCardListener.
 */
package com.cynelor.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes each media broadcast to the listeners in one static list shared by every receiver
 * instance; registering, unregistering and the snapshot taken in onReceive all lock on the class.
 */
public class SDCardBroadcastReceiver extends BroadcastReceiver {

	private static final List<SDCardListener> listeners = new ArrayList<SDCardListener>();

	public static synchronized void registerListener(SDCardListener listener) {
		listeners.add(listener);
	}

	public static synchronized void unRegisterListener(SDCardListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any action other than media mounted, not only media unmounted, is reported as unmounted.
		boolean mounted = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
		List<SDCardListener> current;
		synchronized (SDCardBroadcastReceiver.class) {
			// Copying under the lock lets a listener register or unregister during its callback
			// without disturbing this loop; the change shows from the next broadcast.
			current = new ArrayList<SDCardListener>(listeners);
		}
		for (SDCardListener listener : current) {
			if (mounted)
				listener.mounted();
			else
				listener.unmounted();
		}
	}
}
