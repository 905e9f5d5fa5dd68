/*
 * A dialog preference holding one integer, chosen on a seek bar from 0 to 100. The value is read
 * from the preferences when the preference is set up and when the dialog opens; subclasses decide
 * what happens when the user lets go of the bar.
 */
package com.cynelor;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	private static final int MAX = 100;

	protected int mValue;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Object onGetDefaultValue(android.content.res.TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		mValue = restorePersistedValue ? getPersistedInt(mValue) : (Integer) defaultValue;
	}

	@Override
	protected View onCreateDialogView() {
		mValue = getPersistedInt(mValue);
		SeekBar seekBar = new SeekBar(getContext());
		seekBar.setMax(MAX);
		seekBar.setProgress(mValue);
		seekBar.setPadding(12, 12, 12, 12);
		seekBar.setOnSeekBarChangeListener(this);
		return seekBar;
	}

	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
	}

	public void onStartTrackingTouch(SeekBar seek) {
	}

	public void onStopTrackingTouch(SeekBar seek) {
		mValue = seek.getProgress();
		if (shouldPersist())
			persistInt(mValue);
	}
}
