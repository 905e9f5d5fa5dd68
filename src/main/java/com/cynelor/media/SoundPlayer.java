/*
 * Plays the keyboard's short sounds at the key click volume set in the preferences (0 to 100).
 * Sound 0 is the key click. The sounds are loaded once, when the player is first asked for.
 */
package com.cynelor.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.cynelor.R;
import com.cynelor.context.TouchTypeContext;
import com.cynelor.preferences.TouchTypePreferences;

public class SoundPlayer {

	private static final int[] SOUNDS = { R.raw.click };

	private static SoundPlayer instance;

	private final SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
	private final int[] soundIds = new int[SOUNDS.length];

	private SoundPlayer(Context context) {
		for (int i = 0; i < SOUNDS.length; i++)
			soundIds[i] = soundPool.load(context, SOUNDS[i], 1);
	}

	public static synchronized SoundPlayer getInstance() {
		if (instance == null)
			instance = new SoundPlayer(TouchTypeContext.getInstance().getCurrentContext().getApplicationContext());
		return instance;
	}

	public void playSound(int sound) {
		float volume = TouchTypePreferences.getInstance().getSoundVolume() / 100f;
		if (volume > 0)
			soundPool.play(soundIds[sound], volume, volume, 1, 0, 1f);
	}
}
