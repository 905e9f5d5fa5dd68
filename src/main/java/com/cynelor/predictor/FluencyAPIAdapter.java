/*
 * Runs all language model loading on one background thread and routes edits, saves and prediction
 * queries to a single TTMultiLM. The constructor and SD card mount events both go through
 * setHasStorage, which starts a load when storage is present. A load reloads the user dynamic
 * model, removes the static models recorded by the last load, then adds small models before large
 * ones. If anything loaded, it notifies the listener on the handler's thread. Model IDs returned
 * by TTMultiLM are kept for later removal, and an ID of 0 is treated as no model.
 */
package com.cynelor.predictor;

import android.content.Context;
import android.os.Handler;

import com.cynelor.LanguagePreference;
import com.cynelor.broadcasts.SDCardBroadcastReceiver;
import com.cynelor.broadcasts.SDCardListener;
import com.cynelor.domain.LanguageModelFile;
import com.cynelor.download.StorageFactory;
import com.cynelor.util.LogUtil;
import com.zenrilia.KeyPress;
import com.zenrilia.Prediction;
import com.tt.fluencyapi.TTMultiLM;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Wraps the fluency multi language model API and manages loading of the static and dynamic language models.
 */
public class FluencyAPIAdapter {

	private static final boolean PERMANENT = false;
	private static final boolean TEMPORARY = true;
	private static final long UNLIMITED = 0;
	private static final String IN_MEMORY_LM = "";
	private static final int UNINITIALISED_LM = -1;
	
	/**
	 * Document model ID, which stays -1 until resetTempLanguageModel first runs; that is why that
	 * method only removes a model when it is not -1.
	 */
	private int currentDynamicLM = UNINITIALISED_LM;
	/**
	 * Starts at 0, meaning no user model, so the first loadUserDynamicLM skips the removal step.
	 */
	private int userDynamicLM = UNINITIALISED_LM + 1;
	
	/**
	 * Static models added by the last load, each carrying its TTMultiLM key; the next load removes
	 * exactly these before adding new ones.
	 */
	private List<LanguageModelFile> loadedLanguageModelFiles = new ArrayList<LanguageModelFile>();
	
	/**
	 * Created on the constructing thread and bound to its Looper. The adapter must therefore be
	 * built on a thread with a Looper, such as the UI thread, and the loaded callback runs there.
	 */
	private Handler handler = new Handler();
	private TTMultiLM multiLM;
	private IListener mDictsLoadedListener;
	private boolean mHasStorage;
	private Context mContext;
	
	private Thread heavyLoader;
		
	public FluencyAPIAdapter(Context context, IListener dictsLoadedListener) {
		mContext = context;
		mDictsLoadedListener = dictsLoadedListener;
		multiLM = new TTMultiLM();
		// cardListener is set by a field initializer, which Java runs before this body even though
		// it is declared below, so it is non-null here.
		SDCardBroadcastReceiver.registerListener(cardListener);
		// Must come after multiLM is created, since an available storage folder starts loading
		// straight away.
		setHasStorage(StorageFactory.getStorage(context).isMainFolderAvailable());
	}
	
	@Override
	protected void finalize() throws Throwable {
		SDCardBroadcastReceiver.unRegisterListener(cardListener);
		if (heavyLoader != null && heavyLoader.isAlive()) {
			heavyLoader.interrupt();
		}
		super.finalize();
	}
	
	private synchronized void setHasStorage(boolean hasStorage) {
		mHasStorage = hasStorage;
		if(mHasStorage)
			loadLanguageModels();
	}
	
	public synchronized boolean hasStorage() {
		return mHasStorage;
	}
	
	public synchronized void loadLanguageModels() {

		final String dynamicModelFile = StorageFactory.getStorage(mContext).getDynamicModelFile().getAbsolutePath();

		final List<LanguageModelFile> modelFiles = LanguagePreference.getLanguageModelFilesToLoad(mContext);
		
		// Only one loader runs at a time. A call made while a load is still running waits for it
		// on another thread and then loads again, so the newest file list is loaded.
		if (heavyLoader == null || !heavyLoader.isAlive()) {
			heavyLoader = new Thread(new Runnable() {
				public void run() {
					LogUtil.d( "QuickInit begins" );
					boolean loaded = false;
					loaded |= reloadUserDynamicModel();
					// Old static models are removed before new ones are added, so a language that
					// was switched off does not stay loaded.
					deleteLoadedStaticModels();
					loaded |= loadSmallModels(modelFiles);
					loaded |= loadLargeModels(modelFiles); //long
					// The listener is told only if at least one model, dynamic or static, loaded.
					if (loaded) {
						handler.post(new Runnable() { //force UI thread to process when it can
							public void run() {
								if (mDictsLoadedListener != null) {
									mDictsLoadedListener.dictionariesLoaded();
								}
							}
						});
						LogUtil.d("LMs loaded correctly.");
					}
					else {
						LogUtil.d( "LMs didn't load correctly." );
					}
	            }

				private boolean reloadUserDynamicModel() {
					boolean loaded;
					LogUtil.d("Reloading User Dynamic Model");
					loaded = loadUserDynamicLM(dynamicModelFile);
					if (!loaded) {
						LogUtil.d("user LM didn't load correctly: " + dynamicModelFile);
					}
					else {
						LogUtil.d("user LM loaded correctly from " + dynamicModelFile);
					}
					return loaded;
				}

				private void deleteLoadedStaticModels() {
					for (LanguageModelFile loadedLanguageModelFile : loadedLanguageModelFiles) {
						multiLM.removeLM(loadedLanguageModelFile.getKey());
					}
					loadedLanguageModelFiles.clear();
				}

				private boolean loadSmallModels(List<LanguageModelFile> modelFiles) {
					boolean loaded = false;
					for (LanguageModelFile languageModelFile : modelFiles) {
						if (languageModelFile.isSmall()) {
							loaded |= loadLanguageModel(languageModelFile);
						}
					}
					LogUtil.d( "QuickInit ends" );
					return loaded;
				}
				
				private boolean loadLargeModels(List<LanguageModelFile> modelFiles) {
					boolean loaded = false;
					LogUtil.d( "LongInit begins" );					
					for (LanguageModelFile languageModelFile : modelFiles) {
						if (languageModelFile.isBig()) {
							loaded |= loadLanguageModel(languageModelFile);
						}
					}
					LogUtil.d( "LongInit ends" );
					return loaded;
				}

				private boolean loadLanguageModel(LanguageModelFile languageModelFile) {
					boolean loaded;
					// Checked for each file, so an unmount during a long load stops any further
					// static models from being added.
					if (!hasStorage()) {
						LogUtil.d("Storage not available for loading LM: " + languageModelFile.getFilePath());
						loaded = false;
					}
					else {
						int retVal = multiLM.addStaticLM(languageModelFile.getFilePath(), languageModelFile.getGrammar(), languageModelFile.isTemporary());
				
						// A return of 0 is failure; any other value is the key that removeLM needs
						// later.
						if (retVal == 0) {
							LogUtil.d( "LM didn't load correctly: " + languageModelFile.getFilePath() );
							loaded = false;
						} else {
							//remember the loaded model so it can be removed on the next reload
							languageModelFile.setKey(retVal);
							loadedLanguageModelFiles.add(languageModelFile);
							loaded = true;
						}
					}
					return loaded;
				}
			});
			heavyLoader.start();
		} else {
			final Thread runningLoader = heavyLoader;
			new Thread(new Runnable() {
				public void run() {
					try {
						runningLoader.join();
					} catch (InterruptedException e) {
						return;
					}
					loadLanguageModels();
				}
			}).start();
		}

	}

	private synchronized int getUserDynamicLM() {return userDynamicLM;}

	private synchronized boolean loadUserDynamicLM(String dynamicModelFile) {
		
	    // The current user model is removed before a new one is added, so a reload replaces it
	    // rather than adding a second one.
	    if (userDynamicLM != 0) {
			LogUtil.d("Removing User Dynamic Model with ID: " + userDynamicLM);
	    	multiLM.removeLM(userDynamicLM);
	    }
		if (hasStorage()) {
			LogUtil.d("Adding User Dynamic LM from file: " + dynamicModelFile);
			userDynamicLM = multiLM.addDynamicLM(dynamicModelFile, 4, PERMANENT);
			LogUtil.d("Added new User Dynamic Model with ID: " + userDynamicLM);
		}
		else {
			LogUtil.d("No storage for User Dynamic LM: " + dynamicModelFile);
			userDynamicLM = 0;
		}
		return userDynamicLM != 0;
	}

	public void resetUserLanguageModel() {
		File dynamicModel = StorageFactory.getStorage(mContext).getDynamicModelFile();
		// Deleting the file first means the reloaded user model starts without the words learned
		// so far.
		dynamicModel.delete();
		loadUserDynamicLM(dynamicModel.getAbsolutePath()); //create a blank one
	}

	public void resetTempLanguageModel(){
		//Remove dynamic model that is currently loaded.
		if(currentDynamicLM != UNINITIALISED_LM){
			boolean rc = multiLM.removeLM(currentDynamicLM);
			if (!rc) {
				LogUtil.d( "Unable to unload current temporary language model!" );
			}
		}

		currentDynamicLM = multiLM.addDynamicLM(IN_MEMORY_LM, 1, TEMPORARY);
	}

	/**
	 * @param pSeq - the word/sequence to add to the selected dynamic model
	 */
	public void updateLanguageModel(String pSeq, boolean doingUserLM) {

		LogUtil.d("Adding " + pSeq + " to " + (doingUserLM ? "user dynamic LM" : "current document LM"));

		int modelID = doingUserLM ? getUserDynamicLM() : currentDynamicLM;
		
		// 0 means no model, and -1 a document model not made yet; the update is then skipped
		// without notice, for example when storage was missing at the last user model load.
		if (modelID != 0 && modelID != UNINITIALISED_LM){
				multiLM.updateDynamicLM(modelID, pSeq);
		}
	}

	public void writeUserLanguageModel() {
		int lmID = getUserDynamicLM();
		if (lmID != 0 && hasStorage()) {
			LogUtil.d("Writing User dynamic model");
	        boolean rc = multiLM.writeDynamicLM(lmID);
			LogUtil.d( "The result of call to multiLM was " + rc );
		}
		else {
			LogUtil.d("No storage for writing user dynamic model");
		}
	}

	public Vector<Prediction> getPreds(
						String context, KeyPress[][] prefixKps,
						int capsMode, int dst) {
		
		return multiLM.getPreds(context, prefixKps, capsMode, dst);
	}

	public boolean removeTermFromAll(String corrected) {
		LogUtil.d( "Removing term " + corrected );
		return multiLM.removeTerm(corrected);
	}

	public boolean queryTerm(String newString) {
		LogUtil.d( "--- Querying term '" + newString + "' existence in dynamic models." );
		return multiLM.queryTerm(newString);
	}
    
	public static long getExpiry(){ return TTMultiLM.getExpiry(); }
	public static boolean isLimited(){ return getExpiry() > UNLIMITED; } 	/* 0 means no expiry */
	public static boolean isExpired(){ 
		long rightnow = (new Date()).getTime();
		long expiry = getExpiry();
		// An expiry of 0 never expires. Any other value is compared with the current time in
		// milliseconds, so an expiry of 1000 has passed once the clock reads 1001 or more.
		if (UNLIMITED == expiry) {
			return false;
		}
		LogUtil.d("Checking Expiry " + expiry + " vs current time " + rightnow);
		return rightnow > expiry;
	}	
	
	private SDCardListener cardListener = new SDCardListener() {
		@Override
		public void mounted() {
			setHasStorage(true);
		}
	
		@Override
		public void unmounted() {
			// Only clears the flag. Models already in multiLM stay loaded, but later loads, writes
			// and user model reloads see no storage.
			setHasStorage(false);
		}
	};

}
