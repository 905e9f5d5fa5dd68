/*
 * Preference dialog that shows typing savings read from TouchTypePreferences' stats. It shows how
 * many characters were saved (entered characters minus key strokes) and the percentage of
 * keystrokes saved.
 */
package com.cynelor;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelor.preferences.TouchTypePreferences;
import com.cynelor.stats.TouchTypeStats;
import com.cynelor.util.LogUtil;

public class UsageStatsDialog extends DialogPreference {

	private Context context;
	
	public UsageStatsDialog(Context context, AttributeSet attrs) {

		super(context, attrs);
		
		this.context = context;
	}
	
	protected View onCreateDialogView() {
		LinearLayout layout = new LinearLayout(this.context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6,6,6,6);

		TextView statsText = new TextView(this.context);
		
		// getting data from preferences
		TouchTypeStats touchTypeStats = TouchTypePreferences.getInstance().getTouchTypeStats();
		
		int enteredChars = touchTypeStats.getEnteredCharacters();
		int keyStrokes = touchTypeStats.getKeyStrokes();

		LogUtil.d("enteredChars: " + enteredChars + " keyStrokes " + keyStrokes);
		// Example: 200 entered and 150 strokes give 50 saved and 100 - 0.75 * 100 = 25 percent.
		// Zero entered characters show 0 percent instead of dividing by zero. If strokes exceed
		// entered characters, both numbers come out negative.
		statsText.setText(String.format(Custom.getString(context, R.string.pref_stats_entered__label_fmt), enteredChars - keyStrokes, enteredChars==0?0:(int) ( 100 - (keyStrokes / (double) enteredChars) * 100)));
		
		layout.addView(statsText);
		return layout;
	}
}
