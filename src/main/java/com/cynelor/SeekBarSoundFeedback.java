/*
 * A seek-bar preference that saves the chosen level when the user lets go of the bar and plays a
 * sound as feedback.
 */
package com.cynelor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.cynelor.media.SoundPlayer;
import com.cynelor.util.LogUtil;

public class SeekBarSoundFeedback extends SeekBarPreference {

    public SeekBarSoundFeedback(Context context, AttributeSet attrs){
        super(context, attrs);

    }

    public void onStopTrackingTouch(SeekBar seek) {
        // The value is taken from the bar only when the drag ends, not while it moves.
        mValue = seek.getProgress();
        /* Saves the value if it is to be persisted */
        if(shouldPersist())
            persistInt(mValue);

        /* Plays a sound once the new level is chosen */
        LogUtil.d("Sounds at volume "+mValue);
        // Plays sound 0 on the shared player right after the new level is saved.
        SoundPlayer.getInstance().playSound( 0 );
    }

}
