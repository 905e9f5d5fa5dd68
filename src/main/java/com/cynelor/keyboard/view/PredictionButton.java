/*
 * Button carrying one flag that tells whether its text is a predictor suggestion or the user's own
 * typed word.
 */
package com.cynelor.keyboard.view;

import android.content.Context;
import android.widget.Button;

public class PredictionButton extends Button {

    private boolean isPredictionButton = true;
    
    public PredictionButton( Context context ) {
        super(context);
    }
    
    public boolean isPredictionButton() {
        return isPredictionButton;
    }
    
    public void setIsPredictionButton( final boolean isPredictionButton ) {
        this.isPredictionButton = isPredictionButton;
    }
}
