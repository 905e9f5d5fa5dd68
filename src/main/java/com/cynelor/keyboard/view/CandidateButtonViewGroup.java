/*
 * Shows up to three word-candidate buttons above the keyboard and fills them from the predictor
 * whenever the typed text or shift state changes. invalidateCandidates records the new text and
 * shift state and requests a layout. onMeasure then calls updateCandidates, unless the view is in
 * busy mode, and updateCandidates writes words, colours and font sizes into the middle, right and
 * left buttons. A Handler ticker runs while the window is visible, counts changes per tick and
 * switches between immediate and timer-driven updates. A downward fling over the view is
 * intercepted and closes the keyboard.
 */
package com.cynelor.keyboard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cynelor.Custom;
import com.cynelor.R;
import com.cynelor.keyboard.service.TouchTypeSoftKeyboard;
import com.cynelor.predictor.Predictor;
import com.cynelor.predictor.TouchTypeExtractedText;
import com.cynelor.util.LogUtil;

import java.util.List;

public class CandidateButtonViewGroup extends ViewGroup {

    /**
     * Last text handed to invalidateCandidates. It stays null until the first call, so that call
     * always triggers an update, and updateCandidates checks it for null before reading the
     * current word.
     */
    private TouchTypeExtractedText currentText = null;
    /**
     * Starts null, which updateCandidates maps to lower-case predictions because it matches none
     * of the three shift cases.
     */
    private TouchTypeSoftKeyboard.ShiftStates shiftState;

    // More events than this within one tick switch the view to timer-driven updates
    private static final int EVENTS_PER_TICK_BUSY_THRESHOLD = 2;
    
    // How long (in ms) before predictions appear when the user is typing quickly.
    private static final int PREDICTION_DELAY_MS = 400;

    // Amount of space from each button (same for vertical and horizontal)
    private static final int HORIZONTAL_SPACE = 0;
    private static final int VERTICAL_SPACE = 0;
    /**
     * Passed to setMaxHeight in setDefaultProperties, but the later setHeight call fixes both the
     * minimum and maximum height, so the computed button height is what takes effect.
     */
    private static final int BUTTON_HEIGHT = 20;
    private PredictionButton leftButton;
    private PredictionButton middleButton;
    private PredictionButton rightButton;

    /**
     * Height of the tallest visible child plus its vertical spacing. onMeasure stores it so
     * onLayout can advance rows by the same amount.
     */
    private int line_height;
    private GestureDetector mGestureDetector;
    
    // configures the font size(s) for prediction candidates
    private static final float LEFT_BUTTON_DEFAULT_FONT_SIZE = 18.0f;
    private static final float MIDDLE_BUTTON_DEFAULT_FONT_SIZE = 22.0f;
    private static final float RIGHT_BUTTON_DEFAULT_FONT_SIZE = 18.0f;
    
    /**
     * Static, so every instance shares these backgrounds and each createButtonList run replaces
     * them; the button subclasses read them when the pressed state changes, not at creation.
     */
    private static BitmapDrawable leftButtonImg;
    private static BitmapDrawable leftButtonImgPressed;
    private static BitmapDrawable middleButtonImg;
    private static BitmapDrawable middleButtonImgPressed;
    private static BitmapDrawable rightButtonImg;
    private static BitmapDrawable rightButtonImgPressed;
    
    /**
     * Text colours loaded by getColors: left for the third prediction, recommended for the middle,
     * normal for the right, and other for the typed word shown on the left.
     */
    private int mColorLeft, mColorRecommended, mColorOther, mColorNormal;
        
    /**
     * Display width in pixels, taken when the buttons are created. Above 320 the font-size
     * formulas use a smaller exponent, which gives larger text.
     */
    private int view_width;
     
    /**
     * Per-child gaps read by onMeasure and onLayout, which cast every child's params to this type.
     * All three buttons are added with zero gaps, so they sit edge to edge.
     */
    private static class LayoutParams extends ViewGroup.LayoutParams {
        public final int horizontal_spacing;
        public final int vertical_spacing;
        public LayoutParams(int horizontal_spacing, int vertical_spacing) {
            super(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            this.horizontal_spacing = horizontal_spacing;
            this.vertical_spacing = vertical_spacing;
        }
    }
    
    /**
     * Number of changes counted by invalidateCandidates since the last tick. onTick compares it
     * with EVENTS_PER_TICK_BUSY_THRESHOLD and then resets it to zero.
     */
    private int eventsHappened;
    /**
     * True while updates are timer-driven. In that mode onMeasure skips updateCandidates and only
     * onTick refreshes the buttons.
     */
    private boolean isBusy;
    
    /**
     * Reprogram the suggestion region so that when the user starts typing rapidly, the view
     * is temporarily changed to one with a delayed ticker update.  This makes the stream of suggestions
     * move more slowly.
     * The delay is set to PREDICTION_DELAY_MS.
     * @param context
     */
    
    public CandidateButtonViewGroup( Context context ) {
        super(context);
       
        // The buttons are built first because their sizes depend on the display metrics, and they
        // must exist before any measure pass calls updateCandidates.
        createButtonList(context);    
        setBackgroundDrawable(Custom.getDrawable(context, R.drawable.main_bg_top));
        
        initGestureDetector();
        
        mHandler = new Handler();
        // Self-reposting runnable: each run handles one tick and schedules the next, so it keeps
        // firing every PREDICTION_DELAY_MS until removeCallbacks stops it.
        ticker = new Runnable() {
            public void run() {
                onTick();
                mHandler.postDelayed( this, PREDICTION_DELAY_MS );
            }
        };
        
    }

    private Handler mHandler;
    private final Runnable ticker;
    
    @Override
    protected void onWindowVisibilityChanged( final int visibility ) {
        
        // Removing any pending tick first keeps a single ticker chain alive; otherwise repeated
        // visibility changes would stack several chains.
        mHandler.removeCallbacks( ticker );
        // Each time the window becomes visible, the view starts in immediate-update mode with a
        // fresh count. While it is hidden no tick is re-posted, so the ticker stops.
        if( visibility == VISIBLE ) {
            isBusy = false;
            eventsHappened = 0;
            mHandler.postDelayed( ticker, PREDICTION_DELAY_MS );
        }

    }        
    
    private void createButtonList( final Context context ) {
                   
        // Get screen width and height to set button sizes
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    
        int width = display.getWidth();
        int heigth  = display.getHeight();
        
        int sbSize;
        int pbSize;
        int bHeigth;
        
        int sbSizeLand;
        int pbSizeLand;
        int bHeigthLand;
        
        view_width=width;
        float density = getContext().getResources().getDisplayMetrics().density;
        
        // Density 0.75 uses fixed dp sizes converted to pixels with rounding; for example, a side
        // button gives 69 * 0.75 + 0.5 = 52.25, so 52 px. Landscape (width greater than height)
        // switches to the wider set.
        if(density == 0.75f){
           sbSize = 69;
           pbSize = 101;
           bHeigth = 29;
           
           sbSizeLand = 97;
           pbSizeLand = 125;
           bHeigthLand = 29;           
           
           if(width > heigth) {
              sbSize = sbSizeLand;
              pbSize = pbSizeLand;
              bHeigth = bHeigthLand;
           }
        
           sbSize = (int) (sbSize * density + 0.5f);
           pbSize = (int) (pbSize * density + 0.5f);
           bHeigth = (int) (bHeigth * density + 0.5f);
           
        }else{       
        
           // Other densities scale from the screen: side buttons get 29% and the middle 42% of the
           // width, so width 480 gives 139 and 201 px (479 in total, one row). Height is 8% of
           // screen height, times 1.65 in landscape or 1.25 in portrait; for example, 800 gives
           // 64, then 80 px.
           sbSize = width * 29/100;
           pbSize = width * 42/100;
           bHeigth = (int)(heigth * 0.4 / 5);
           
           if(width > heigth) {
              bHeigth = (int)(bHeigth * 1.65);
           }else{
              bHeigth = (int)(bHeigth * 1.25);
           }
        }
        
        Custom cu = Custom.get( context );
        
        // Background images for normal and pressed states of predictions
        Bitmap mainButtonBitmap = BitmapFactory.decodeResource(cu.getResources(),
                                                               cu.getResourceID( R.drawable.candidate_button ) );
        Bitmap mainButtonBitmapPressed = BitmapFactory.decodeResource(cu.getResources(),
                                                                      cu.getResourceID( R.drawable.candidate_button_pressed ) );
        
        Bitmap leftButtonBitmap = BitmapFactory.decodeResource(cu.getResources(),
                                                               cu.getResourceID( R.drawable.left_candidate_button ) );
        Bitmap leftButtonBitmapPressed = BitmapFactory.decodeResource(cu.getResources(),
                                                                      cu.getResourceID( R.drawable.left_candidate_button_pressed ) );
        
        // Each bitmap is scaled without filtering to the exact pixel size given to its button
        // below, so the background matches the button width.
        leftButtonImg = new BitmapDrawable(Bitmap.createScaledBitmap( leftButtonBitmap, sbSize, bHeigth, false ) );
        leftButtonImgPressed = new BitmapDrawable(Bitmap.createScaledBitmap( leftButtonBitmapPressed, sbSize, bHeigth, false ) );
        middleButtonImg = new BitmapDrawable(Bitmap.createScaledBitmap( mainButtonBitmap, pbSize, bHeigth, false ) );
        middleButtonImgPressed = new BitmapDrawable(Bitmap.createScaledBitmap( mainButtonBitmapPressed, pbSize, bHeigth, false ) );
        // The right button reuses the middle button's bitmaps, scaled to the side-button width,
        // while the left button has its own artwork.
        rightButtonImg = new BitmapDrawable(Bitmap.createScaledBitmap( mainButtonBitmap, sbSize, bHeigth, false ) );
        rightButtonImgPressed = new BitmapDrawable(Bitmap.createScaledBitmap( mainButtonBitmapPressed, sbSize, bHeigth, false ) );
                
        // Swaps in the pressed image while pressed. On release it restores the normal image only
        // if the pressed image is still the background, leaving any other background untouched.
        leftButton = new PredictionButton( context ) {
            @Override
            protected void drawableStateChanged() {
                if( isPressed() ) {
                    setBackgroundDrawable( leftButtonImgPressed );
                } else if( getBackground() == leftButtonImgPressed ) {
                    setBackgroundDrawable( leftButtonImg );
                }
                super.drawableStateChanged();
            }
        };
        
        middleButton = new PredictionButton( context ) {
            @Override
            protected void drawableStateChanged() {
                if( isPressed() ) {
                    setBackgroundDrawable( middleButtonImgPressed );
                } else if( getBackground() == middleButtonImgPressed ) {
                    setBackgroundDrawable( middleButtonImg );
                }
                super.drawableStateChanged();
            }
        };
        
        rightButton = new PredictionButton( context ) {
            @Override
            protected void drawableStateChanged() {
                if( isPressed() ) {
                    setBackgroundDrawable( rightButtonImgPressed );
                } else if( getBackground() == rightButtonImgPressed ) {
                    setBackgroundDrawable( rightButtonImg );
                }
                super.drawableStateChanged();
            }
        };
        
        // Colours must be loaded before the text colours below are assigned.
        getColors();
        
        setDefaultProperties(leftButton, bHeigth);
        leftButton.setTextColor(mColorLeft);
        leftButton.setTextSize( LEFT_BUTTON_DEFAULT_FONT_SIZE );
        leftButton.setBackgroundDrawable(leftButtonImg);
        leftButton.setWidth(sbSize);
        // Children are added left, middle, right, and onMeasure and onLayout place them across the
        // row in this order.
        addView( leftButton , new LayoutParams( 0, 0 ) );    
        
        setDefaultProperties(middleButton, bHeigth);
        middleButton.setTextColor(mColorRecommended);
        middleButton.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
        middleButton.setTextSize( MIDDLE_BUTTON_DEFAULT_FONT_SIZE );
        middleButton.setBackgroundDrawable(middleButtonImg);
        middleButton.setWidth(pbSize);
        addView( middleButton , new LayoutParams( 0, 0 ) );
         
        setDefaultProperties(rightButton, bHeigth);
        rightButton.setTextColor(mColorNormal);
        rightButton.setTextSize( RIGHT_BUTTON_DEFAULT_FONT_SIZE );
        rightButton.setBackgroundDrawable(rightButtonImg);
        rightButton.setWidth(sbSize);
        addView( rightButton , new LayoutParams( 0, 0 ) );
    
    }
    
    private void getColors() {
        mColorLeft = getResources().getColor(R.color.candidate_left);
        mColorNormal = getResources().getColor(R.color.candidate_normal);
        mColorRecommended = getResources().getColor(R.color.candidate_recommended);
        mColorOther = getResources().getColor(R.color.candidate_other);
    }
    
    private void setDefaultProperties(PredictionButton button, int bHeigth) {
        button.setLines(1);
        // One line with horizontal scrolling and a fading edge keeps a long word on a single line,
        // fading out at the button edge instead of wrapping.
        button.setHorizontallyScrolling(true);
        button.setHorizontalFadingEdgeEnabled(true);
        button.setMaxHeight(BUTTON_HEIGHT);
        button.setHeight(bHeigth);
        button.setPadding( 0, 0, 0, 0 );
    }
    
    @Override
    protected void onMeasure( final int widthMeasureSpec, final int heightMeasureSpec ) {

        // Measure is where candidates get refreshed after invalidateCandidates calls
        // requestLayout. In busy mode this step is skipped and onTick drives updates instead.
        if( !isBusy ) {
            updateCandidates();
        }

        assert View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED;
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        // This local shadows the field and is copied into it after the loop.
        int line_height = 0;
        
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();
        
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Flow layout: each visible child is measured at most the view's size. When the next
            // child would pass the width, it starts a new row below the tallest child seen so far.
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                              View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                int childw = child.getMeasuredWidth();
                line_height = Math.max(line_height, child.getMeasuredHeight() + lp.vertical_spacing);
                if (xpos + childw > width) {
                    xpos = getPaddingLeft();
                    ypos += line_height;
                }
                xpos += childw + lp.horizontal_spacing;
            }
        }
        this.line_height = line_height;

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = ypos + line_height;
        }
        // The reported height is a single row, line_height, whatever height was offered.
        setMeasuredDimension( width, line_height );
        
    }
    
    @Override
    protected void onLayout( final boolean changed, final int l, final int t, final int r, final int b ) {
        
        // Repeats onMeasure's placement rules so each child lands where it was measured. It relies
        // on the line_height field stored by the last measure pass.
        int count = getChildCount();
        int width = r - l;
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childw = child.getMeasuredWidth();
                int childh = child.getMeasuredHeight();
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (xpos + childw > width) {
                    xpos = getPaddingLeft();
                    ypos += line_height;
                }
                child.layout(xpos, ypos, xpos + childw, ypos + childh);
                xpos += childw + lp.horizontal_spacing;
            }
        }
        
    }
    
    public PredictionButton getLeftButton() {
        return leftButton;
    }
    
    public PredictionButton getMiddleButton() {
        return middleButton;
    }
    
    public PredictionButton getRightButton() {
        return rightButton;
    }

    public void invalidateCandidates( final TouchTypeExtractedText newText,
                                      final TouchTypeSoftKeyboard.ShiftStates newShift,
                                      final boolean canRepeat ) {
        // Only a real change (first call, unequal text, or another shift state) schedules a
        // re-layout and counts as an event. Repeatable events raise the busy count; any other
        // change resets it to zero, so the next tick leaves busy mode unless more events arrive
        // first.
        if (currentText == null || !currentText.equals(newText) || shiftState != newShift) {
            currentText = newText;
            shiftState = newShift;
            requestLayout();
            
            // Only repeatable events count towards the busy threshold.
            if( canRepeat ) {
                eventsHappened++;
            } else {
                eventsHappened = 0;
            }
        }
    }
    
    /**
     * Runs every PREDICTION_DELAY_MS. With the threshold of 2, three repeatable changes within one
     * tick enter busy mode. While busy, each tick blanks the buttons; once a tick sees two or
     * fewer changes, it shows fresh candidates and returns to immediate updates.
     */
    private void onTick() {
        
        if (isBusy) {
            clearSuggestions();
            // If few events happened in the last tick then resume immediate display. 
            if(eventsHappened <= EVENTS_PER_TICK_BUSY_THRESHOLD) {
                LogUtil.d("CandidateButtonViewGroup: not busy - restoring normal updates.");
                updateCandidates();
                isBusy = false;                
            }
        } else if(eventsHappened > EVENTS_PER_TICK_BUSY_THRESHOLD) {
            LogUtil.d("CandidateButtonViewGroup: busy - switching to updates on timer.");
            isBusy = true;
        }
        eventsHappened = 0;
        
    }

    private void updateCandidates() {

        LogUtil.d("CandidateButtonViewGroup: Entering updateCandidates");
        
        // Unshifted text whose current word starts upper-case asks for capitalized words, and
        // SHIFTED also capitalizes. CAPSLOCKED asks for all upper case, and anything else,
        // including a null shift state or null text, stays lower case.
        int capitalizationState = Predictor.LOWER_CASE;
        if( shiftState == TouchTypeSoftKeyboard.ShiftStates.UNSHIFTED
            && currentText != null ) {
            final String currentWordBeforeCursor = currentText.getCurrentWord();
            if( currentWordBeforeCursor.length()>0 && Character.isUpperCase( currentWordBeforeCursor.charAt(0) ) ) {
                capitalizationState = Predictor.CAPITALIZE;
            }
        } else if( shiftState == TouchTypeSoftKeyboard.ShiftStates.SHIFTED ) {
            capitalizationState = Predictor.CAPITALIZE;
        } else if( shiftState == TouchTypeSoftKeyboard.ShiftStates.CAPSLOCKED ) {
            capitalizationState = Predictor.UPPER_CASE;
        }
       
        // First, clear the existing completions
        clearSuggestions();
        
        Predictor predictor = TouchTypeSoftKeyboard.getInstance().getPredictor();
        final List<String> predictions = predictor.getPredictions(currentText, capitalizationState);
        // With predictions, the typed word, if any, replaces the third prediction on the left
        // button; with none, it is shown alone in the middle. An empty current word leaves those
        // buttons blank.
        if(predictions.size() > 0 ) {
            setSuggestions( predictions, true, true );
            if( currentText != null && currentText.getCurrentWord().length() > 0 ) {
                setLeftButtonSuggestion( currentText.getCurrentWord() );
            }
        } else {
            if( currentText != null && currentText.getCurrentWord().length() > 0 ) {
                setMiddleButtonSuggestion( currentText.getCurrentWord() );
            }
        }
        
    }
    
    /**
     * Fills buttons in rank order middle, right, left, stopping when the list runs out. Font size
     * is 50 / length^k, capped at the button default: a 12-letter middle word on a wide display
     * gives 50 / 12^0.4 ≈ 18.5, while 5 letters gives about 26.3, capped to 22. An empty string
     * divides by zero, giving infinity, so it also gets the default.
     */
    private void setSuggestions(final List<String> predictions,
                                final boolean doCompletions,
                                final boolean currentWordExactMatch) {
        
        int currentButton = 0;
        if(predictions.size() > currentButton) {
            middleButton.setText(predictions.get(currentButton));            // most likely
            if (view_width>320){
               middleButton.setTextSize((float) Math.min(50 / Math.pow(predictions.get(currentButton).length(),0.4), MIDDLE_BUTTON_DEFAULT_FONT_SIZE));
            }else{
               middleButton.setTextSize((float) Math.min(50 / Math.pow(predictions.get(currentButton).length(),0.5), MIDDLE_BUTTON_DEFAULT_FONT_SIZE));
            }
            middleButton.setTextColor( mColorRecommended );
            middleButton.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
            // Marks the button as holding a predictor word. The two single-word setters below mark
            // the user's typed word with false instead.
            middleButton.setIsPredictionButton(true);
            currentButton++;
        }
        if(predictions.size() > currentButton) {
            rightButton.setText(predictions.get(currentButton));         // second most likely
            if (view_width>320){
               rightButton.setTextSize((float) Math.min(50 / Math.pow(predictions.get(currentButton).length(),0.45), RIGHT_BUTTON_DEFAULT_FONT_SIZE));
            }else{
               rightButton.setTextSize((float) Math.min(50 / Math.pow(predictions.get(currentButton).length(),0.55), RIGHT_BUTTON_DEFAULT_FONT_SIZE));
            }
            rightButton.setTextColor( mColorNormal );
            rightButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            rightButton.setIsPredictionButton(true);
            currentButton++;
        }
        if(predictions.size() > currentButton) {
            leftButton.setText(predictions.get(currentButton));         // third most likely
            if (view_width>320){
               leftButton.setTextSize((float) Math.min(50 / Math.pow(predictions.get(currentButton).length(),0.45), LEFT_BUTTON_DEFAULT_FONT_SIZE));
            }else{
               leftButton.setTextSize((float) Math.min(50 / Math.pow(predictions.get(currentButton).length(),0.55), LEFT_BUTTON_DEFAULT_FONT_SIZE));
            }
            leftButton.setTextColor( mColorLeft );
            leftButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            leftButton.setIsPredictionButton(true);
        }
        
    }
    
    /**
     * Shows the user's own word on the left in italics with the other colour. The steeper exponent
     * shrinks it faster than a prediction: 8 letters on a wide display give 50 / 8^0.55 ≈ 15.9,
     * where a left prediction would reach 19.6 and be capped at 18.
     */
    private void setLeftButtonSuggestion(final String word) {
        leftButton.setText(word);
        leftButton.setTextColor( mColorOther );
        leftButton.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
        if( view_width>320 ){
           leftButton.setTextSize((float) Math.min(50 / Math.pow(word.length(),0.55), LEFT_BUTTON_DEFAULT_FONT_SIZE));
        }else{
           leftButton.setTextSize((float) Math.min(50 / Math.pow(word.length(),0.63), LEFT_BUTTON_DEFAULT_FONT_SIZE));
        }
        leftButton.setIsPredictionButton(false);
    }
    
    /**
     * Used only when there are no predictions: the typed word takes the middle slot in italics. On
     * wide displays the gentle exponent 0.35 keeps short words at full size; 8 letters give about
     * 24.1, capped to 22.
     */
    private void setMiddleButtonSuggestion(final String word) {
        middleButton.setText(word);
        middleButton.setTextColor( mColorRecommended );
        middleButton.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
        if( view_width>320 ){
           middleButton.setTextSize((float) Math.min(50 / Math.pow(word.length(),0.35), MIDDLE_BUTTON_DEFAULT_FONT_SIZE));
        }else{
           middleButton.setTextSize((float) Math.min(50 / Math.pow(word.length(),0.5), MIDDLE_BUTTON_DEFAULT_FONT_SIZE));
        }
        middleButton.setIsPredictionButton(false);
    }
    
    /**
     * Empties the text only; colours, typefaces, sizes and prediction flags stay until the next
     * fill.
     */
    private void clearSuggestions() {
        leftButton.setText("");
        rightButton.setText("");
        middleButton.setText("");
    }
    
    /**
     * create the gesture detector and register listeners for gesture events.
     */
    private void initGestureDetector() {
        
         
        mGestureDetector = new GestureDetector( getContext(), new GestureDetector.SimpleOnGestureListener() {
                
                @Override
                public boolean onFling(final MotionEvent me1,
                                       final MotionEvent me2,
                                       final float velocityX,
                                       final float velocityY) {
                    
                    boolean result = false;
                    // Counts only a mostly downward fling: vertical velocity above 500 px/s
                    // (positive is down) with horizontal speed under 200. For example, velocityY
                    // 800 with velocityX -150 closes the keyboard, but velocityX 250 does not.
                    if( velocityY > 500 && Math.abs(velocityX) < 200 ) {
                        // This is a fling.
                        
                        // Close the keyboard if the user swipes down.
                        TouchTypeSoftKeyboard.getInstance().handleClose();
                        
                        // Consume the gesture.
                        result = true;
                    }
                    return result;
                    
                }
                
              } );
        
        // With long press disabled, holding a finger still before flinging does not stop the
        // detector from reporting the fling.
        mGestureDetector.setIsLongpressEnabled(false);
        
    }
    @Override
    public boolean onInterceptTouchEvent( final MotionEvent ev ) {
        
        // Every event over the view, including those on the buttons, goes to the detector first.
        // Returning true after a closing fling takes the gesture away from the child button, which
        // receives a cancel.
        if( mGestureDetector.onTouchEvent(ev) ) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
        
    }
    
}
