/*
 * Lets the user choose, from checkboxes, a set of at most mMax languages, stored as one serialized
 * string. The constructor takes the default set from resources and replaces it with the system
 * locale's entry when the language map has one. Each time the dialog opens, the stored selection
 * is reloaded, selected languages that are not installed are dropped, and one checkbox is built
 * for each available language; the listener adds or removes that name. A positive close saves the
 * selection, offers to download any language not installed, updates the predictor's character map,
 * and loads the models at once only when nothing needed downloading. The static helpers read the
 * stored selection under PREF_KEY from the default shared preferences, so other code can get the
 * selected models or files without a dialog.
 */
package com.cynelor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.cynelor.domain.LanguageModel;
import com.cynelor.domain.LanguageModelFile;
import com.cynelor.download.ModelsStorage;
import com.cynelor.download.StorageFactory;
import com.cynelor.exception.MaximumSelectionReachedException;
import com.cynelor.keyboard.service.TouchTypeSoftKeyboard;
import com.cynelor.preferences.SerializedKeys;
import com.cynelor.util.LogUtil;
import com.cynelor.util.MockedLanguageModelsUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles all the behavior of the multi-checkbox group to enable/disable languages
 * in the SoftKeyboards. Downloads the included LMs on demand if they are SELECTED.
 * When a language is SELECTED, it is loaded by Fluency
 *
 */
public class LanguagePreference extends DialogPreference {
    
    private static final String TAG = "LanguagePreference";
    
    /**
     * The static readers look up the selection under this key in the default shared preferences.
     */
    private static final String PREF_KEY = "pref_language_selection_key";
    
    private Context mContext;
    
    // Values pre-read from R.string, R.integer
    private String defaultLanguages;
    /**
     * Caps the selection in SerializedKeys, sizes the download queue, and is inserted into the
     * max-reached message.
     */
    private int mMax;
    private String msgSelectOneLanguage;
    private String msgReachedMaxSelection;
    
    /**
     * Maps each language name to its model, which the download step uses to find what to fetch.
     */
    private Map<String, LanguageModel> availableLanguages;
    /**
     * Working selection that the dialog edits; it is persisted only when the dialog closes with a
     * positive result.
     */
    private SerializedKeys selectedLanguages;
    
    public LanguagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        
        Custom custom = Custom.get(mContext);
        // The resource default comes first, then the locale may replace it.
        defaultLanguages = custom.getString(R.string.pref_language_selection_default);
        
        /* Find the system locale and set it as default if supported by MockedLanguageUtil*/
        overrideLanguageDefaultFromLocale();
        
        {
        	// This block only logs the ISO3 codes; nothing it reads is kept.
        	String currentLocaleLang = context.getResources().getConfiguration().locale.getISO3Language();
        	String currentLocaleCountry = context.getResources().getConfiguration().locale.getISO3Country();
 
        	LogUtil.d(TAG, "Current locale is: " + currentLocaleLang + " / " + currentLocaleCountry);
        }        
        
        mMax = custom.getInteger(R.integer.max_languages);
        msgSelectOneLanguage = custom.getString(R.string.pref_language_selection_select_one);
        // String.format fills the message template with the mMax value read just above.
        msgReachedMaxSelection = String.format(custom.getString(R.string.pref_language_selection_max_reached), mMax);
        
        // This provisional selection is replaced in onSetInitialValue.
        selectedLanguages = new SerializedKeys(defaultLanguages, mMax);
        
        availableLanguages = MockedLanguageModelsUtil.getAvaiableLanguages();
        LogUtil.d(TAG, "Creating LanguagePreference with mDefault: " + defaultLanguages + " mMax: " + mMax + " mAvaiableLangs: " + availableLanguages);
    }
    
    /**
     * If the system locale (or just its language) is supported by TouchType,
     * its languages become the default selection
     */
    private void overrideLanguageDefaultFromLocale() {
    	String currentLocaleLang = mContext.getResources().getConfiguration().locale.getLanguage(); //en
    	String currentLocaleCountry = mContext.getResources().getConfiguration().locale.getCountry(); // GB
 
    	// For the language en and the country GB this gives en_GB, which is tried first, then en
    	// alone; if neither is in the map, the resource default stays.
    	String currentLocale = currentLocaleLang + "_" + currentLocaleCountry;
    	
    	LogUtil.d("Setting default to " + currentLocale);
    	
    	if(MockedLanguageModelsUtil.LANG_MAP.containsKey(currentLocale)) {
    		defaultLanguages = MockedLanguageModelsUtil.LANG_MAP.get(currentLocale);
    	} else if(MockedLanguageModelsUtil.LANG_MAP.containsKey(currentLocaleLang)) {
    		defaultLanguages = MockedLanguageModelsUtil.LANG_MAP.get(currentLocaleLang);
    	} 
    	
    	LogUtil.d( "Default locale is set to " + defaultLanguages);
    }    
    
    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        super.onSetInitialValue(restorePersistedValue, defaultValue);
        LogUtil.d(TAG, "onSetInitialValue");
        
        if(restorePersistedValue) {
        	LogUtil.d( TAG, "Loading persisted language keys");
        	// Obtain the defaults from the last saved values selected by the user
        	selectedLanguages = new SerializedKeys(getPersistedString(defaultLanguages), mMax);
        } else {
        	LogUtil.d( TAG, "Loading default language keys");
        	// In case none of the languages has been selected yet
            selectedLanguages =  new SerializedKeys(defaultLanguages, mMax);
            // Writes the default out so that a value exists in storage even before the user opens
            // the dialog.
            if(shouldPersist()) {
            	LogUtil.d( TAG, "persisting default languages: " + defaultLanguages);
            	persistString(defaultLanguages);
	        }
        }
    }
    
    @Override
    protected View onCreateDialogView() {
        LogUtil.d(TAG, "onCreateDialogView");
        // Each opening rebuilds the selection from storage, so changes from a dialog that was
        // dismissed without saving are thrown away; the "" argument is ignored because the default
        // comes from defaultLanguages.
        onSetInitialValue(true,"");
        ScrollView ret = new ScrollView(mContext);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(6, 6, 6, 6);
        
        LanguageButtonListener checkBoxListener = new LanguageButtonListener();
        ModelsStorage storage = StorageFactory.getStorage( mContext );
        
        // The checkbox label is the model name, and the listener stores that same text, so labels
        // must match the names used as selection keys.
        for(LanguageModel languageModel : MockedLanguageModelsUtil.getOrderedAvaiableLanguages())
        {
        	CheckBox checkbox = new CheckBox(mContext);
        	String language = languageModel.getName();
        	checkbox.setText(language);
        	
        	// A selected language that is not installed is taken out of the working selection and
        	// its box stays unchecked, so a positive close saves it without that language.
        	if(selectedLanguages.contains(language)) {
        		if(storage.isInstalled(language)) {
        			// Language was selected, so show as checked
        			LogUtil.d( TAG, "Checking language " + language);
					checkbox.setChecked(true);
            	} else {
            		// Language was selected, but not yet installed
            		LogUtil.d( TAG, "Removing language " + language + " because it's not installed");
            		selectedLanguages.remove(language);
            	}
        	}
        	// The listener is attached after the initial setChecked, so restoring a checked state
        	// does not call add again.
        	checkbox.setOnCheckedChangeListener(checkBoxListener);
        	layout.addView( checkbox );
        }

        ret.addView(layout);
        return ret;
    }
    
    /*
     * (non-Javadoc)
     * @see android.preference.DialogPreference
     * #onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        // BUTTON1 is the positive button; an empty selection shows a toast, and onDialogClosed
        // reopens the dialog once it has closed.
        if (which == DialogInterface.BUTTON1) {
            if (selectedLanguages.size() < 1) {
                Toast.makeText(mContext, msgSelectOneLanguage, Toast.LENGTH_LONG).show();
            }
        }
    }
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        LogUtil.d(TAG, "Closing dialog, the result was: " + positiveResult);
        
        if(positiveResult && selectedLanguages.size() < 1) {
            show();
        } else if(positiveResult) {
            // Saving happens before the download check, so languages still waiting for download
            // are already stored as selected.
            if(shouldPersist()) {
                LogUtil.d(TAG, "Persisting language keys: " + selectedLanguages);
                persistString(selectedLanguages.serialize());
            }
            
            // handleDownload returns true if all the files were already OK (files
            // already there, or no download needed). False otherwise.
            boolean alreadyDone = handleDownload();
            
            // The predictor and models are updated only if the keyboard service is running; the
            // saved preference is the only change otherwise.
            TouchTypeSoftKeyboard service = TouchTypeSoftKeyboard.getInstance();
            if(service != null) {
                // For now, it updates even if there's no change in the languge list.
                service.getPredictor().updateCharacterMap(getSelectedLMs(selectedLanguages));
                // Promote the language models as soon as they are persisted
                if(alreadyDone) {
                    // Models are loaded now only when nothing had to be downloaded; otherwise they
                    // are left to the download step.
                    service.getFluency().loadLanguageModels();
                }
            }
        }
    }
    
    /** 
     * Provides the LanguageModel objects (that the Dictionaries as well)
     * that are needed to be included in the character map
     */
    private static List<LanguageModel> getSelectedLMs(SerializedKeys languages) {
        ArrayList<LanguageModel> dictionaries = new ArrayList<LanguageModel>();
        // Builds one new LanguageModel for each name, in the order the keys iterate.
        for(Iterator<String> iter = languages.iterator();iter.hasNext();) {
            dictionaries.add(new LanguageModel(iter.next()));
        }
        return dictionaries;
    }
    
    /**
     * Gets the list of language models selected by the user, so the have
     * to be resident. This call does NOT make sure they are downloaded/installed.
     */
    public static List<LanguageModel> getSelectedLMs(Context context){
    	// The resource default applies only when nothing has been stored under PREF_KEY; the
    	// locale override is not applied here.
    	String defaultKeys = Custom.getString(context, R.string.pref_language_selection_default);
    	
    	/*Use PreferenceManager to get the keys */
        String pKeys = PreferenceManager.getDefaultSharedPreferences(context)
        .getString(PREF_KEY, defaultKeys); 
        
        // Built without a maximum, unlike the instance selection.
        SerializedKeys languageKeys = new SerializedKeys(pKeys);
        
        return getSelectedLMs(languageKeys);
    }
    
    /** 
     * Provides all the LanguageModelFiles that are required to be 
     * loaded right now (i.e., selected currently)
     */
    public static List<LanguageModelFile> getLanguageModelFilesToLoad(Context context){
        List<LanguageModel> dictsToLoad = getSelectedLMs(context);
        
        List<LanguageModelFile> languageModelFiles = new ArrayList<LanguageModelFile>();
        
        for(LanguageModel dictionary: dictsToLoad)
            if(dictionary.getFiles()!=null) {
                languageModelFiles.addAll(dictionary.getFiles());
            }
        
        return languageModelFiles;
    }
    
    /* Return true if no languages are selected */
    public static boolean isSelectionEmpty(Context context) {
    	// True when the stored selection, or the default when nothing is stored, yields no
    	// languages.
    	return getSelectedLMs(context).isEmpty();
    }

    /*
     * If needed, queues the missing languages for download, and returns false,
     * signaling requiring lazy download.
     * Returns true if all was already there, and no
     * additional communication was needed with the downloader. 
     */
    private boolean handleDownload() {
        // Collect the list of Dictionaries that need be downloaded
        Iterator<String> iter = selectedLanguages.iterator();
        // mMax is only an initial capacity, since the selection cannot exceed it.
        ArrayList<LanguageModel> downloadQueue = new ArrayList<LanguageModel>(mMax);
        while(iter.hasNext()) {
            String dictName = iter.next();
            // Checks installation one name at a time; every selected name that is not installed is
            // queued.
            if(!StorageFactory.getStorage( mContext ).isInstalled(dictName)) {
                LanguageModel dict = availableLanguages.get(dictName);
                LogUtil.d(TAG,"Adding to the download queue: " + dictName +" from: "+dict.getUrl());
                downloadQueue.add(dict);
            }
        }
        
        boolean ready = true;
        // Any pending download gives false, even though the download only starts if the user
        // confirms.
        if(!downloadQueue.isEmpty()) {
            showDownloadWindow(downloadQueue);	
            ready = false;
        }
        return(ready);
    }
    
    public void show() {
        // Reopens this preference's dialog through DialogPreference.onClick().
        onClick();
    }
    
    /**
     * Shows a model window with the chances to download or not the files
     * for the required languages.
     * Lazy downloading in this version.
     */
    private void showDownloadWindow(final ArrayList<LanguageModel> downloadQueue) {
        Custom custom = Custom.get(mContext);
        
        new AlertDialog.Builder( mContext )
        .setIcon(custom.getDrawable(R.drawable.icon))
        .setTitle(custom.getString(R.string.download_title))
        .setMessage(custom.getString(R.string.download_msg))
        .setNegativeButton(custom.getString(R.string.download_cancel), new DialogInterface.OnClickListener()
        {
            // Declining leaves the languages saved but not installed; the next time the dialog
            // opens they are dropped from the selection.
            public void onClick( DialogInterface Dialog, int which){}
        })
        .setPositiveButton(custom.getString(R.string.download_ok), new DialogInterface.OnClickListener()
        {
            public void onClick( DialogInterface Dialog, int which)
            {
                // Hands the whole queue to the storage to download.
                StorageFactory.getStorage( mContext ).downloadLanguageModels(mContext,downloadQueue);
            }
        }).show();
    }
     
    // Updates vars if the buttons get checked
    private final class LanguageButtonListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                LogUtil.d(TAG, "Enabling language: " + buttonView.getText());
                try {
                    // The checkbox text is used as the language key; add throws when the selection
                    // already holds mMax entries.
                    selectedLanguages.add((String) buttonView.getText());
                } catch(MaximumSelectionReachedException e) {
                    LogUtil.d(TAG, "Maximum selection reached");
                    // Unchecking the box fires this listener again with isChecked false, which
                    // calls remove for a name that was never added.
                    buttonView.setChecked(false);
                    Toast.makeText(mContext, msgReachedMaxSelection,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                LogUtil.d(TAG, "Disabling language: " + buttonView.getText());
                // Removing keeps the working selection in step with the unchecked box.
                selectedLanguages.remove((String) buttonView.getText());
            }
        }
    }
}
