/*
 * A dialog preference that shows one radio button for each keyboard layout and stores the chosen
 * layout's integer key. The labels and keys come from two resource arrays that are read by index,
 * so entry i of each array must describe the same layout. The stored key is loaded when the
 * preference is set up and again each time the dialog opens; the radio listener tracks the latest
 * choice in currentKey; closing the dialog with OK writes that value back.
 */
package com.cynelor;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.cynelor.util.LogUtil;

/**
 * This is a single choice list selector that appears at options page (dialogue)
 * of the TouchType. The text value of each of this preferences are obtained
 * from string-array resource. The key value are obtained from integer-array resource.
 *
 */
public class KeyboardLayoutPreference extends DialogPreference{
	// Default values for defaults
	private int defaultKey;
	
	// Fields for temporary storage of selected goodies
	private int currentKey;
	
	// Value/Text mapping
	private int[] layoutKeys;
	private String[] layoutValues;
	
	private Context context;

	public KeyboardLayoutPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		LogUtil.d("Creating Keyboard LayoutPreference");
		this.context = context;
		
		// The labels and keys are matched by position, so both arrays need the same length or the
		// loop that builds the buttons reads past the end of the labels.
		layoutValues = context.getResources().getStringArray(R.array.pref_keyboard_layout_value);
		layoutKeys = context.getResources().getIntArray(R.array.pref_keyboard_layout_key);
		defaultKey = context.getResources().getInteger(R.integer.pref_keyboard_layout_default);
		currentKey = defaultKey;
		
		for(int i = 0; i < layoutValues.length; i++) {
				LogUtil.d("layouts: " + layoutValues[i]);
		}
	}
	
	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		super.onSetInitialValue(restorePersistedValue, defaultValue);
		LogUtil.d("onSetInitialValue");
		if(restorePersistedValue) {
			// Falls back to the default from resources both when persistence is off and when
			// nothing has been stored yet.
			currentKey = shouldPersist() ? getPersistedInt(defaultKey) : defaultKey;
		} else {
			currentKey = defaultKey;
		}
			
	}
	
	/*
     * (non-Javadoc)
     * @see android.preference.DialogPreference#onCreateDialogView()
     */
    @Override
    protected View onCreateDialogView() {
    	LogUtil.d("onCreateDialogView");
    	// Re-reads the stored key each time the dialog opens, so a selection from an earlier
    	// session starts out checked.
    	if (shouldPersist()) {
    		currentKey = getPersistedInt(defaultKey);
    	}
    	
	        /*set up the view*/
    	ScrollView scrollView = new ScrollView(context);
	    LinearLayout layout = new LinearLayout(context);
	    layout.setOrientation(LinearLayout.VERTICAL);
	    layout.setPadding(6, 6, 6, 6);
	    
	    /* Radio button group */
	    RadioGroup radioGroup = new RadioGroup(context);
	    /* Bind radiogroup to listener */ 
        radioGroup.setOnCheckedChangeListener(new KeyboardLayoutButtonListener());

	    RadioButton rButton;

		// Make radio buttons
		for(int i = 0; i < layoutKeys.length; i++) {
			final int key = layoutKeys[i];
			rButton= new RadioButton(context);
			rButton.setText(layoutValues[i]);
			// Bind the ID of the button to the key
			rButton.setId(key);
			// If no key matches the stored value, no button starts out checked.
			if(key == currentKey) {
				rButton.setChecked(true);
			}
	        radioGroup.addView(rButton);
	    }
	    
	    layout.addView(radioGroup);
	    scrollView.addView(layout);
	    return scrollView;
    }
    
    @Override
    protected void onDialogClosed(boolean positiveResult){
        super.onDialogClosed(positiveResult);
        if(positiveResult && shouldPersist()) {
        	// On OK, writes whichever key was last checked, or the loaded value if the user checked
        	// nothing; Cancel writes nothing.
        	persistInt(currentKey);
        	LogUtil.d("Persisting key: " + currentKey);
        }
    }
	
    // Updates the current key when a button gets checked
    private final class KeyboardLayoutButtonListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
        	LogUtil.d("Updating current key to: " + checkedId);
        	// The checked id is the layout key, because each button's id was set to its key.
        	currentKey = checkedId;
        }
    }

}
