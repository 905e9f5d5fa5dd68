/*
 * Builds the list of downloadable language models from a resource array of enabled locale codes.
 * Each recognised code is paired with a display name and a zip URL under a base download URL. Both
 * the base URL and the enabled codes are read once, when the class loads, from the current context
 * of the shared context singleton, so that context must exist before this class is first touched.
 * The two public methods walk the same array with the same nine code checks; one returns a
 * name-keyed map, the other an ordered list.
 */
package com.cynelor.util;

import com.cynelor.Custom;
import com.cynelor.R;
import com.cynelor.context.TouchTypeContext;
import com.cynelor.domain.LanguageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mocked Util for returning phrases libraries urls
 *
 */
public class MockedLanguageModelsUtil {
	
	public static final String ENGLISH_US_KEY = "English-US";
	public static final String ENGLISH_UK_KEY = "English-UK";
	public static final String FRENCH_KEY = "French";
	public static final String ITALIAN_KEY = "Italian";
	public static final String GERMAN_KEY = "German";
	public static final String SPANISH_KEY = "Spanish";
	public static final String PORTUGUESE_KEY = "Portuguese";
	public static final String SWEDISH_KEY = "Swedish";
	public static final String DUTCH_KEY = "Dutch";

	
	/**
	 * Static initialisers run in declaration order, so the base URL and enabled codes are fixed
	 * for the life of the class.
	 */
	private static final String MAIN_URL=Custom.getString(TouchTypeContext.getInstance().getCurrentContext(), R.string.download_url);
	private static final String[] ENABLED_LMs=TouchTypeContext.getInstance().getCurrentContext().getResources().getStringArray(R.array.lm_enabled_languages);
	/**
	 * Maps locale codes to the language-name keys, filled by the static block below.
	 */
	public static final HashMap<String, String> LANG_MAP=new HashMap<String, String>();
	static{		
		LANG_MAP.put("en_US", ENGLISH_US_KEY);
		LANG_MAP.put("en_GB", ENGLISH_UK_KEY);
		LANG_MAP.put("fr", FRENCH_KEY);
		LANG_MAP.put("it", ITALIAN_KEY);
		LANG_MAP.put("de", GERMAN_KEY);
		LANG_MAP.put("es", SPANISH_KEY);
		LANG_MAP.put("pt", PORTUGUESE_KEY);
		LANG_MAP.put("sv", SWEDISH_KEY);
		LANG_MAP.put("nl", DUTCH_KEY);
	}
	/**
	 * Gets map language name- url dictionary
	 * 
	 * @return map language name - url dictionary
	 */
	public static Map<String, LanguageModel> getAvaiableLanguages() {
		Map<String, LanguageModel> dicts = new HashMap<String, LanguageModel>(8);
		// Codes outside the nine checked here are skipped. A repeated code rebuilds the same entry
		// and replaces it, so each name appears at most once. For example, codes fr, fr, xx yield
		// one entry: French, with the base URL plus french.zip.
		for(String lang:ENABLED_LMs){
			if(lang.equals("en_US")){
				dicts.put(ENGLISH_US_KEY,
						new LanguageModel(ENGLISH_US_KEY,
								MAIN_URL + "us.zip"));
			}
			if(lang.equals("en_GB")){
				dicts.put(ENGLISH_UK_KEY,
						new LanguageModel(ENGLISH_UK_KEY,
								MAIN_URL + "uk.zip"));
			}
			if(lang.equals("fr")){
				dicts.put(FRENCH_KEY,
						new LanguageModel(FRENCH_KEY,
								MAIN_URL + "french.zip"));
			}
			if(lang.equals("it")){
				dicts.put(ITALIAN_KEY,
						new LanguageModel(ITALIAN_KEY,
								MAIN_URL + "italian.zip"));
			}
			if(lang.equals("de")){
				dicts.put(GERMAN_KEY,
						new LanguageModel(GERMAN_KEY,
								MAIN_URL + "german.zip"));
			}
			if(lang.equals("es")){
				dicts.put(SPANISH_KEY,
						new LanguageModel(SPANISH_KEY,
								MAIN_URL + "spanish.zip"));
			}
			if(lang.equals("pt")){
				dicts.put(PORTUGUESE_KEY,
						new LanguageModel(PORTUGUESE_KEY,
								MAIN_URL + "portuguese.zip"));
			}
			if(lang.equals("sv")){
				dicts.put(SWEDISH_KEY,
						new LanguageModel(SWEDISH_KEY,
								MAIN_URL + "swedish.zip"));
			}
			if(lang.equals("nl")){
				dicts.put(DUTCH_KEY,
						new LanguageModel(DUTCH_KEY,
								MAIN_URL + "dutch.zip"));
			}
		}
				
		return dicts;
	}
	/**
	 * Gets list of ordered available languages and urls
	 * 
	 * @return list ordered list of Language models
	 */
	public static List<LanguageModel> getOrderedAvaiableLanguages() {
		List<LanguageModel> ret=new ArrayList<LanguageModel>(8);
		// Unlike the map, the list keeps the order of the resource array and keeps repeats: codes
		// de, fr, de give German, French, German.
		for(String lang:ENABLED_LMs){
			if(lang.equals("en_US")){
				ret.add(new LanguageModel(ENGLISH_US_KEY,
					MAIN_URL + "us.zip"));
			}
			if(lang.equals("en_GB")){
				ret.add(new LanguageModel(ENGLISH_UK_KEY,
					MAIN_URL + "uk.zip"));
			}
			if(lang.equals("fr")){
				ret.add(new LanguageModel(FRENCH_KEY,
					MAIN_URL + "french.zip"));
			}
			if(lang.equals("it")){
				ret.add(new LanguageModel(ITALIAN_KEY,
					MAIN_URL + "italian.zip"));
			}
			if(lang.equals("de")){
				ret.add(new LanguageModel(GERMAN_KEY,
					MAIN_URL + "german.zip"));
			}
			if(lang.equals("es")){
				ret.add(new LanguageModel(SPANISH_KEY,
					MAIN_URL + "spanish.zip"));
			}
			if(lang.equals("pt")){
				ret.add(new LanguageModel(PORTUGUESE_KEY,
					MAIN_URL + "portuguese.zip"));
			}
			if(lang.equals("sv")){
				ret.add(new LanguageModel(SWEDISH_KEY,
					MAIN_URL + "swedish.zip"));
			}
			if(lang.equals("nl")){
				ret.add(new LanguageModel(DUTCH_KEY,
					MAIN_URL + "dutch.zip"));
			}

		}
		return ret;
	}

}
