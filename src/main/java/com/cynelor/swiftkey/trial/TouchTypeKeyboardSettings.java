package com.cynelor.swiftkey.trial;

/**
 * Presents a GUI for the user to change the preferences
 * for SwiftKey.
 */
public class TouchTypeKeyboardSettings extends com.cynelor.TouchTypeKeyboardSettings {
}
