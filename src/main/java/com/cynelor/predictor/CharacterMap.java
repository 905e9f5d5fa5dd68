/*
 * Builds the single key-alternative table the predictor uses by combining the tables of every
 * configured language. A name-to-class registry picks a CharacterArray subclass for each language
 * model, and initialize creates each one by reflection. Each new table is folded into qwerty
 * through mergeQwerty, and getMap returns the result.
 */
package com.cynelor.predictor;

import com.cynelor.domain.LanguageModel;
import com.cynelor.util.LogUtil;
import com.zenrilia.KeyPress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CharacterMap {

	private static final Class<? extends CharacterArray> DEFAULT_LANGUAGE = CharacterArrayEnglish.class;
	
	/**
	 * Keys must match LanguageModel.getName() exactly; any other name falls back to
	 * DEFAULT_LANGUAGE.
	 */
	private Map<String, Class<? extends CharacterArray>> mapCharacterMaps;
	private CharacterArray qwerty;

	public CharacterMap() {
		// Gives getMap a non-null table before initialize is first called.
		qwerty = new CharacterArrayEmpty();
		initializeMapCharacterMaps();
	}
	
	private void initializeMapCharacterMaps(){
		
		mapCharacterMaps = new HashMap<String, Class<? extends CharacterArray>>();
		mapCharacterMaps.put("English-UK", CharacterArrayEnglish.class);
		mapCharacterMaps.put("German", CharacterArrayGerman.class);
		mapCharacterMaps.put("French", CharacterArrayFrench.class);	
		mapCharacterMaps.put("Italian", CharacterArrayItalian.class);	
		mapCharacterMaps.put("Spanish", CharacterArraySpanish.class);
		mapCharacterMaps.put("Portuguese", CharacterArrayPortuguese.class);
		mapCharacterMaps.put("Swedish", CharacterArraySwedish.class);	
		mapCharacterMaps.put("Dutch",CharacterArrayDutch.class);
	}

	/**
	 * modelConfigs must be non-null. An empty list yields the English table alone; otherwise the
	 * table is rebuilt from an empty one with one merge per config.
	 */
	public void initialize(List<LanguageModel> modelConfigs){
	
		try {
			if (modelConfigs.isEmpty()){
				qwerty = DEFAULT_LANGUAGE.newInstance();
			}
			else {
				qwerty = new CharacterArrayEmpty();
				for (LanguageModel config : modelConfigs) {

					LogUtil.d("config: " + config.getName());
					
					Class<? extends CharacterArray> characterMap;
					
					if(mapCharacterMaps.get(config.getName()) != null)
						characterMap = mapCharacterMaps.get(config.getName());				
					else
						characterMap = DEFAULT_LANGUAGE;
					
					CharacterArray newQwerty = characterMap.newInstance();
					mergeQwerty( newQwerty );			
				}
			}
		} catch (IllegalAccessException e) {
			// A reflection failure is only printed, and qwerty keeps whatever was merged before
			// it.
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
	}
	
	public CharacterArray getMap(){
		return qwerty;
	}
	
	/**
	 * The first real table is adopted as a copy of its rows, so merges never change the language's
	 * shared table, and later ones only add entries. For each row index a character is derived:
	 * i=0 gives 'a' (code 97), i=25 gives 'z', and from i=26 the code is i+39, 'A' to 'Z'. Each
	 * alternative of the incoming table for that character whose string is not already in the
	 * existing row is appended to its end. The row is replaced by a new array one entry longer.
	 * Existing entries and weights are never changed.
	 */
	private void mergeQwerty(CharacterArray qwerty){
		if(this.qwerty == null || this.qwerty instanceof CharacterArrayEmpty) {
			final KeyPress[][] rows = qwerty.getArray().clone();
			this.qwerty = new CharacterArray() {
				protected KeyPress[][] getArray() {
					return rows;
				}
			};
		}
		else {
			for(int i = 0; i < this.qwerty.getArray().length; i++){
				Character key;
				if(i < 26)
					key = new Character((char) (i + 97));
				else
					key = new Character((char) (i + 39));
				if(qwerty.get(key) != null){
					KeyPress[] existingKeyPresses = this.qwerty.get(key);
					KeyPress[] newKeyPresses = qwerty.get(key);
					for(KeyPress newKeyPress : newKeyPresses){
						boolean exists = false;
						for(KeyPress existingKeyPress : existingKeyPresses)
							if(exists || newKeyPress.getCharacter().equals(existingKeyPress.getCharacter()))
								exists = true;
						
						if(!exists){
							List<KeyPress> immutableKeyPressList = Arrays.asList(existingKeyPresses);
							List<KeyPress> keyPressList = new ArrayList<KeyPress>();
		
							for (Iterator<KeyPress> immutableKeyPressListIterator = immutableKeyPressList.iterator(); immutableKeyPressListIterator.hasNext();) 
								keyPressList.add(immutableKeyPressListIterator.next());
	
							keyPressList.add(newKeyPress);
							existingKeyPresses = keyPressList.toArray(new KeyPress[keyPressList.size()]);
							this.qwerty.getArray()[Arrays.asList(this.qwerty.getArray()).indexOf(this.qwerty.get(key))] = existingKeyPresses;
						}
					}
				}
			}
		}
	}
}
