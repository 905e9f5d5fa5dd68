/*
 * Shows the keyboard's settings screen, built from a preference XML resource resolved through
 * Custom. When the launch intent names the SMS parser or language selection action, it opens that
 * preference's dialog straight away and skips every setup check. Otherwise it runs the checks in a
 * fixed order, each of which raises its own dialog: missing external storage (only when the build
 * enables it), no enabled input method matching the package name, an empty language selection, and
 * a first-run flag that writes default reporting choices. While the activity is resumed, every
 * shared-preference change is forwarded to TouchTypePreferences.
 */
package com.cynelor;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

import com.cynelor.context.TouchTypeContext;
import com.cynelor.preferences.TouchTypePreferences;
import com.cynelor.util.LogUtil;

public class TouchTypeKeyboardSettings extends PreferenceActivity implements OnSharedPreferenceChangeListener {

	/**
	 * Static, so one instance is shared by every activity; it binds to the looper of the thread
	 * that first loads this class.
	 */
	public static Handler mHandler = new Handler();
	private Custom custom;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
	    // Registers this activity as the process-wide context before anything else runs, because
	    // code such as LanguageModel.getFiles reads it to reach storage.
	    TouchTypeContext.getInstance().setCurrentContext(this);//always the first operation
		
		this.custom = Custom.get(getApplicationContext());
		// The layout is resolved through Custom, so a build variant can supply its own preference
		// screen.
		this.addPreferencesFromResource(custom.getResourceID(R.xml.prefs));

		// If launched with action "com.cynelor.SMSparserDialog"
		// go straight to SMS parser tool
		if ("com.cynelor.SMSparserDialog".equals(getIntent().getAction())) {
			// The screen must hold a preference of this key and type, or the cast or the show call
			// fails.
			SMSparserDialog smsParserDialog = (SMSparserDialog) this.getPreferenceScreen().findPreference(
					"pref_sms_parser_key");

			smsParserDialog.show();
		} else if ("com.cynelor.LanguagePreference".equals(getIntent().getAction())) {
			LanguagePreference lp = (LanguagePreference) this.getPreferenceScreen().findPreference(
					"pref_language_selection_key");

			lp.show();
		} else {

			// any reason why settings should be shown are solved by opening dialogs
			// currently the list is:
			// 0. external storage availability is checked
			// 1. touchtypeime is turned on and used
			// 2. any languagemodule is installed so that touchtypeime works at all
			// 3. first run defaults are stored

			boolean externalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

			// native version (trial and paid ones)
			if (custom.getBoolean(R.bool.storage_external_enabled) && !externalStorageAvailable) {
				// Both calls run together: the dialog explains the problem, and language selection
				// is disabled because downloading needs storage.
				NoExternalStorage();
				hideDownloadPref();
			}

			// check if touchtype is selected and prompt for opening language and input 
			// methd submenu in android settings
			if (!isTouchTypeOn())
				changeSettings();
	
			// Dialogs stack here, so a user can face the storage, input method and language
			// dialogs one after another.
			if ( LanguagePreference.isSelectionEmpty(this) )
				this.noLanguageModule();
	
			// first run check
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			// A stored value always wins; the resource default applies only until firstRun writes
			// false under this key.
			boolean firstRun = sp.getBoolean("first_run_key", custom.getBoolean(R.bool.first_run));
	
			if (firstRun) {
				// firstRun clears the flag, so the defaults are written once per data set.
				firstRun();
			}
		}		
	}

	protected void onResume() {
	    super.onResume();
	    // Registered only while visible; onPause removes the same listener, so the two calls must
	    // stay paired.
	    getPreferenceScreen().getSharedPreferences()
	        .registerOnSharedPreferenceChangeListener(this);
	}

	protected void onPause() {
	    super.onPause();
	    getPreferenceScreen().getSharedPreferences()
        	.unregisterOnSharedPreferenceChangeListener(this);
	}		
	
	/**
	 * Checks if at least one TouchType style input method is enabled
	 * @return true if touchtype is enabled
	 */	
	private boolean isTouchTypeOn() {
		// Stays false for an empty list, and also when no enabled method's description contains a
		// listed package name.
		boolean touchTypeOn = false;

		InputMethodManager im = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

		List<InputMethodInfo> methodList = im.getEnabledInputMethodList();

		// check only if there is something enabled
		for (InputMethodInfo inputMethod : methodList) {
			LogUtil.d("Input Method activated: " + inputMethod.toString());
			// Matching is done on the toString text of InputMethodInfo, not on a package field, so
			// any description containing "com.cynelor" counts.
			if ((inputMethod.toString().contains("com.cynelor")) || (inputMethod.toString().contains("com.cynelor.inqkeyboard")) || (inputMethod.toString().contains("com.cynelor.swiftkey")) || (inputMethod.toString().contains("com.cynelor.swiftkey.trial"))) {
				touchTypeOn = true;
				break;
			}
		}
		return touchTypeOn;
	}	
	
	/**
	 * Disables the language selection preference and explains
	 * that no storage is available.
	 */
	private void hideDownloadPref() {
		LogUtil.d("Hidding Language selection button.");
		Preference pref = findPreference("pref_language_selection_key");
		// The preference stays on screen but cannot be tapped; its summary is replaced with the
		// no-storage text.
		pref.setEnabled(false);
		pref.setSummary(custom.getString(R.string.pref_language_selection_no_storage));
	}	
	
	/**
	 * Called on first run, sets values of send_errors, send_update and disables first_run
	 */
	private void firstRun() {
		
		// Goes through setBooleanProperty so that checkboxes already on screen reflect the new
		// defaults.
		setBooleanProperty("send_errors_key", custom.getBoolean(R.bool.send_errors_default));
		setBooleanProperty("send_updates_key", custom.getBoolean(R.bool.send_updates_default));

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = sp.edit();
		// Cleared last, after both defaults are saved, and committed synchronously before onCreate
		// returns.
		editor.putBoolean("first_run_key", false);
		editor.commit();
	}

	/**
	 * Persists a boolean synchronously and mirrors it into the matching checkbox. The UI is
	 * touched only when commit reports success. A key with no preference on screen is saved
	 * without any UI update. A preference that is not a CheckBoxPreference fails the cast.
	 */
	private void setBooleanProperty(String key, boolean bool) {
		
		LogUtil.d("Setting " + key + " to " + bool);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = sp.edit();

		editor.putBoolean(key, bool);

		// persist to xml and update ui
		if ( editor.commit() ) {
			Preference pref = findPreference(key);
			if (pref != null) {
				((CheckBoxPreference) pref).setChecked(bool);
			}
		}
	}	
	
	/**
	 * Offers only an OK button, which opens the language selection dialog so that the user can
	 * install a module.
	 */
	private void noLanguageModule() {
		new AlertDialog.Builder(this).setIcon(custom.getDrawable(R.drawable.icon)).
				setTitle(custom.getString(R.string.no_language_module_title)).
				setMessage(custom.getString(R.string.no_language_module_msg)).
				setPositiveButton(custom.getString(R.string.no_language_module_ok),
						new DialogInterface.OnClickListener() {
					// called when ok is pressed
					public void onClick(DialogInterface dialog, int which) {
						LogUtil.i("Opening LanguagePreference");
						// The outer instance is named explicitly because this code runs inside the
						// anonymous listener.
						LanguagePreference dp = (LanguagePreference) TouchTypeKeyboardSettings.this.getPreferenceScreen().findPreference(
								"pref_language_selection_key");
						dp.show();	
					}
				}).show();
	}		
	
	/**
	 * Asks the user whether errors may be sent.
	 */
	private void sendErrors() {		
		// Each button saves its own answer through setBooleanProperty, so the matching checkbox
		// updates too.
		new AlertDialog.Builder(this).setIcon(custom.getDrawable(R.drawable.icon)).
		setTitle(custom.getString(R.string.send_errors_title)).
		setMessage(custom.getString(R.string.send_errors_msg)).
		setNegativeButton(custom.getString(R.string.send_errors_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setBooleanProperty("send_errors_key", false);
					}
				}).
		setPositiveButton(custom.getString(R.string.send_errors_ok), 
				new DialogInterface.OnClickListener() {
					// called when ok is pressed
					public void onClick(DialogInterface dialog, int which) {
						setBooleanProperty("send_errors_key", true);
					}
				}).show();
	}

	/**
	 * Asks the user whether update notices may be sent.
	 */
	private void sendUpdates() {
		// Same pattern as sendErrors, applied to the update notice key.
		new AlertDialog.Builder(this).setIcon(custom.getDrawable(R.drawable.icon)).
		setTitle(custom.getString(R.string.send_updates_title)).
		setMessage(custom.getString(R.string.send_updates_msg)).
		setNegativeButton(custom.getString(R.string.send_updates_cancel), 
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) {
						setBooleanProperty("send_updates_key", false);
					}
				}).
				setPositiveButton(custom.getString(R.string.send_updates_ok), 
						new DialogInterface.OnClickListener()
						{
							// called when ok is pressed
							public void onClick(DialogInterface dialog, int which) {
								setBooleanProperty("send_updates_key", true);
							}
						}).show();
	}	
	
	/**
	 * Opens the system language and input settings so that
	 * the default keyboard can be changed.
	 */
	private void changeSettings() {
		new AlertDialog.Builder(this).setIcon(custom.getDrawable(R.drawable.icon)).
				setTitle(custom.getString(R.string.change_settings_title)).
				setMessage(custom.getString(R.string.change_settings_msg)).
				setPositiveButton(custom.getString(R.string.change_settings_ok),
						new DialogInterface.OnClickListener() {
					// called when ok is pressed
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_MAIN);						
						// Targets the system language settings activity by explicit component; if
						// no such activity exists, the system's input method settings open instead.
						ComponentName component = new ComponentName("com.android.settings","com.android.settings.LanguageSettings");
						intent.setComponent(component);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
						}
					}
				}).show();
			}		
	
	/**
	 * Tells the user that no external storage is available.
	 */
	private void NoExternalStorage() {
		new AlertDialog.Builder(this).setIcon(custom.getDrawable(R.drawable.icon)).
				setTitle(custom.getString(R.string.no_storage_title)).
				setMessage(custom.getString(R.string.no_storage_msg)).
				setNeutralButton("Dismiss", 
						new DialogInterface.OnClickListener()
						{
							// Empty on purpose: pressing the neutral button closes the dialog.
							public void onClick(DialogInterface dialog, int which) {
								}
						}).show();
	}		
	
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	     // Only the key is passed on, and only while the activity is between onResume and onPause.
	     TouchTypePreferences.getInstance().notifyChangesInPreference(key);
	}	
}
