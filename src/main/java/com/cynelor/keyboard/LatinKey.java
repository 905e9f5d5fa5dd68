/*
 * Extends the platform keyboard key so that each key can carry a bottom and a top label, font
 * sizes scaled to its height, a background drawable and, for function keys, a cached icon
 * position. The constructor does all the setup in a fixed order. The base class first reads the
 * standard attributes, then parseAttributes reads the background. The label is then split and
 * measured, and last the function keys get their rectangles. Callers read the results through the
 * getters. After changing the inherited icon field they must call refreshFunctionKeyIcon again,
 * because the icon rectangle is not recomputed on its own. The UPPERCASE flag is static, so it
 * applies to every key at once.
 */
package com.cynelor.keyboard;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.util.Xml;

import com.cynelor.R;
import com.cynelor.util.LogUtil;
import com.cynelor.util.StringUtil;

/**
 * Representation of a key for the on-screen keyboard.
 * 
 */
public class LatinKey extends Keyboard.Key {
	
	private static final String TAG = "LatinKey";
	
    /**
     * Turns uppercase label support for non-function keys on and off.
     *
     * Default value is false.
     */
    public static boolean UPPERCASE = false;

    /**
     * Key value for the shift key
     * @see android.inputmethodservice.Keyboard.Key#codes
     */
    public static final int CODE_SHIFT = -1;
    /**
     * Key value for the mode change key
     * @see android.inputmethodservice.Keyboard.Key#codes
     */
    public static final int CODE_MODE = -2;
    /**
     * Key value for the delete key
     * @see android.inputmethodservice.Keyboard.Key#codes
     */
    public static final int CODE_DEL = -5;
    /**
     * Key value for the done key
     * @see android.inputmethodservice.Keyboard.Key#codes
     */
    public static final int CODE_DONE = 10;
    /**
     * Key value for the space key
     * @see android.inputmethodservice.Keyboard.Key#codes
     */
    public static final int CODE_SPACE = 32;
    /**
     * Key value for the menu key
     * @see android.inputmethodservice.Keyboard.Key#codes
     */
    public static final int CODE_MENU = -80;	
    
    /**
     * Bounds of the whole key in keyboard coordinates. It is set only for keys detected as
     * function keys, so it stays null for ordinary keys and for every key of the phone layout.
     */
    private Rect functionKeyImageRect;
    /**
     * The icon centred within the key at the icon's minimum size. It stays null until
     * refreshFunctionKeyIcon sees a non-null icon on a function key.
     */
    private Rect keyIconRect;
    
    /** The icon last applied to this function key. It is compared with the
     * current icon in refreshFunctionKeyIcon() to detect a change.
     */
    private Drawable keyIcon;
    
    /** This boolean specifies whether the key is a function key (CR, DEL, SHIFT)
     * and needs to be drawn in a special way.
     */
    private boolean isFunctionKey = false;
    
    /** Boolean flag to state that the shift key is active. */
    private boolean isShiftActive = false;
    
    /** Background resource ID */
    private int backgroundId;
    
    /**
     * Whether to draw image for this button or use the text if necessary
     */
    private boolean drawImage = true;

    /**
     * Key background Drawable
     */
    private Drawable background = null;

    /** Label positions, relative to the key */
    private int bottomTextX;
    private int bottomTextY;
    public int topTextX;
    public int topTextY;

    /** Label texts */
    public String bottomText;
    /**
     * Null unless the label contained "**".
     */
    public String topText;

    /** Label font sizes */
    private int maxFontSize;
    /**
     * Half of maxFontSize, so a key 60 pixels high gets a top label of 15.
     */
    private int topTextFontSize;
    private int bottomTextFontSize;
    
    /** Parse the attributes from the XML file for this key. */
    private void parseAttributes(final Resources res, final XmlResourceParser parser) {
    	// Obtain the attributes from the style and parser.
	    final TypedArray keyParm = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.LatinKey);
	    // Store the background image resource ID for future use.
	    background = keyParm.getDrawable(0);
	    
	    // A Drawable has empty bounds until they are set, so it is given its intrinsic size
	    // anchored at 0,0.
	    if (background != null) {
	    	 background.setBounds(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
	    }
	    
	    // Holds -1 when the attribute is missing or is not a resource reference.
	    backgroundId = keyParm.getResourceId(0, -1);
	    LogUtil.d(TAG, "got background image with id " + backgroundId);
	    keyParm.recycle();
	}

	/**
	 * The mode argument is only compared with the phone layout here. Any other value leaves image
	 * drawing on.
	 */
	public LatinKey(final Resources res, final Keyboard.Row parent, final int x, final int y, 
            final XmlResourceParser parser, final int mode) {
		// The base constructor fills codes, label, icon, width and height from the parser, and
		// everything computed below depends on those values.
		super(res, parent, x, y, parser);

		// The parser is still positioned on this key's element, so the custom attributes are read
		// from the same tag.
		parseAttributes(res, parser);

		if (label != null) {
			LogUtil.d(TAG, "Processing key: " + label);
		}

		// In the phone layout, do not draw images for keys
		if (mode == KeyboardSwitcher.KEYBOARD_LAYOUT_PHONE) {
			drawImage = false;
		}

		// For a key 60 pixels high, bottomTextY = 30 + 9 = 39 and topTextY = 15 + 9 = 24. Both
		// labels are centred horizontally.
		bottomTextX = width / 2;
		bottomTextY = (height / 2) + (int)(height * 0.15);
		topTextX = width / 2;
		topTextY = (height / 4) + (int)(height * 0.15);

		if (label != null) {
			String tempString = label.toString();
			// If there are 2 special characters in the label then we know we have a key with
			// both top and bottom text
			if (tempString.contains("**")) {
				// Only the first two characters are kept. The first becomes the bottom label and
				// the second the top label, and the rest of the string, the marker included, is
				// dropped.
				bottomText = tempString.substring(0,1);
				topText = tempString.substring(1,2);
				// This moves the bottom label further down to make room for the top label. With a
				// height of 60 it becomes 45 + 3 = 48.
				bottomTextY = (height * 3 / 4) + (int)(height * 0.05);
			} else {
				bottomText = tempString;
				topText = null;
			}

			// Set the main label to bottomText
			label = bottomText; 
		}

		// Calculate all of the various text sizes we need for labels
		maxFontSize = (height / 2);
		topTextFontSize = (int)(maxFontSize * 0.5);
		if (label != null) {
			// bottomTextFontSize stays 0 for keys without a label, such as keys that only have an
			// icon.
			bottomTextFontSize = getButtonTextFontSize(label.toString());
		}

		keyIcon = null;

		if (drawImage) {
			// Only these six codes mark a key as a function key. Any other code leaves
			// isFunctionKey false and both rectangles null.
			switch (codes[0]) {     
			case CODE_DONE:
			case CODE_SHIFT:
			case CODE_DEL:
			case CODE_SPACE: 
			case CODE_MODE:
			case CODE_MENU:
				isFunctionKey = true;

				// Set the Rect for use when drawing the function key images.
				functionKeyImageRect = new Rect(
						this.x, 
						this.y, 
						this.x + this.width, 
						this.y + this.height);

				// keyIcon was just cleared to null, so this call always records the icon that the
				// base class loaded from XML.
				refreshFunctionKeyIcon();

				break;
			}

		}
	}

	/**
	 * The checks run in order and the first match wins. With maxFontSize 30, the "abc", "#~{}" and
	 * smiley labels get 18, the .com label gets 15 and any other label gets 24.
	 */
	private int getButtonTextFontSize(String buttonText) {
		int temp;

		// Force font size for particular labels
		if (buttonText.contains("abc")) {
			temp = (int)(maxFontSize * 0.6);
		}
		else if (buttonText.contains("#~{}"))
		{
			temp = (int)(maxFontSize * 0.6);
		}
		else if (StringUtil.isSmiley(buttonText))
		{
			temp = (int)(maxFontSize * 0.6);
		}

		else if (StringUtil.isDotCom(buttonText)) {
			temp = (int)(maxFontSize * 0.5);
		}

		// Everything else we default to 80% of the layout-defined maxFontSize
		else {
			temp = (int)(maxFontSize * 0.8);
		}

		return temp;		
	}

    /**
     * Refresh the icon for the function key.
     */
	public void refreshFunctionKeyIcon() {
		// Only refresh the icon for a function key!
		if (isFunctionKey && icon != keyIcon) {
		    // Keep track of the previous icon set.
		    keyIcon = icon;
		    
			// The rectangle centres the icon at its minimum size. For example, a key at x 0 that
			// is 100 wide, holding an icon 40 wide, gives left 30 and right 70.
			if (icon != null) {
				final int imageLeft = x + (width - (keyIcon.getMinimumWidth()))/2;
				final int imageTop = y + (height - (keyIcon.getMinimumHeight()))/2;
				final int imageRight = imageLeft + keyIcon.getMinimumWidth();
				final int imageBottom = imageTop + keyIcon.getMinimumHeight();
	
				keyIconRect = new Rect(imageLeft, imageTop, imageRight, imageBottom);	
			}
		}
		
	}

    /** Checks if a touch falls within this key.
     * @param x The x coordinate of the touch.
     * @param y The y coordinate of the touch.
     * @return True if the touch is inside this key, false otherwise.
     */
    @Override
    public boolean isInside(int x, int y) {
    	// Cancel keys have their hit area shifted down by 10 pixels
    	return super.isInside(x, codes[0] == Keyboard.KEYCODE_CANCEL ? y - 10 : y);
    }
    
    /**
     * @return a boolean of if the this key is a function key (shift, cr, del).
     */
    public boolean isFunctionKey() {
    	return isFunctionKey;
    }
    
    /**
     * @return a String containing the bottom label text
     */
    public String getBottomText() {
    	String str;
    	// Uppercasing only happens while the static UPPERCASE flag is set. Even then, .com labels,
    	// smileys and the Done key keep their case.
    	if (UPPERCASE && !StringUtil.isDotCom(bottomText) && !StringUtil.isSmiley(bottomText) && codes[0] != LatinKey.CODE_DONE) {
	    	// Do not uppercase .com button or smileys or the Done key
	    	str = bottomText.toUpperCase();	    	
    	} else {
    		str = bottomText;
    	}
    	
    	return str;
    }
    
    /**
     * @return a String containing the top label text
     */
    public String getTopText() {
    	return topText;
    }
    
    /**
     * @return a Drawable of the icon for this key (if any)
     */
    public Drawable getKeyIcon() {
    	return keyIcon;
    }
    
    /**
     * @return an integer of the top label font size
     */
    public int getTopTextFontSize() {
    	return topTextFontSize;
    }
    
    /**
     * @return an integer of the bottom label font size
     */
    public int getBottomTextFontSize() {
    	return bottomTextFontSize;
    }
    
    /**
     * @return a Rect describing the position of the key icon (if any)
     */
    public Rect getKeyIconRect() {
    	return keyIconRect;
    }
    
    /**
     * @return a Rect describing the position and size of the function key image
     */
    public Rect getFunctionKeyImageRect() {
    	return functionKeyImageRect;
    }
    
    /**
     * @return an integer of the top label X coordinate position
     */
    public int getTopTextX() {
    	return topTextX;
    }
    
    /**
     * @return an integer of the top label Y coordinate position
     */
    public int getTopTextY() {
    	return topTextY;
    }
        
    /**
     * @return an integer of the bottom label X coordinate position
     */
    public int getBottomTextX() {
    	return bottomTextX;
    }
    
    /**
     * @return an integer of the bottom label Y coordinate position
     */
    public int getBottomTextY() {
    	return bottomTextY;
    }
    
    /**
     * Determines whether the shift key is active.
     * @return true if the shift is active, or false.
     */
    public boolean isShiftActive() {
    	return isShiftActive;
    }
   
    /**
     * Sets the shift key's active state.
     * @param shiftActive a boolean of whether the shift is active or not.
     */
    public void setShiftActive(boolean shiftActive) {
    	// Only do this when the key is a shift key
    	if (codes[0] == CODE_SHIFT) {
    		// Calls on any key other than shift are ignored, so callers can pass any key.
    		isShiftActive = shiftActive;
    	}
    }

    /**
     * @return the Drawable for the background of the key
     */
    public Drawable getBackground() {
    	return background;
    }
}
