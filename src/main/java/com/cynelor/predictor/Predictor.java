/*
 * Turns the text around the cursor into ranked word suggestions. Each character of the current
 * word is looked up in a character map to get its key presses. Those presses, the context string
 * and the capitalization mode go to the Fluency adapter. The returned predictions are sorted by
 * descending probability and recased into strings. The other methods forward language-model
 * updates, queries and removals to the same adapter.
 */
package com.cynelor.predictor;

import android.content.Context;

import com.cynelor.LanguagePreference;
import com.cynelor.domain.LanguageModel;
import com.cynelor.util.LogUtil;
import com.zenrilia.KeyPress;
import com.zenrilia.Prediction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * An interface to the TouchType application for predictions. Use this class to obtain predictions from the predictor.
 */
public class Predictor {
	
	/**
	 * Number of predictions requested from the adapter per call.
	 */
	private static int PREDICTIONS_NUMBER = 3; 
	/**
	 * Capitalization modes accepted by getPredictions; the adapter also receives the chosen value.
	 */
	public static int LOWER_CASE = 0;
	public static int CAPITALIZE = 1;
	public static int UPPER_CASE = 2;
	private FluencyAPIAdapter fluencyAPIAdapter;
	private CharacterMap characterMap;

	
	public Predictor(Context context, IListener dictsLoadedListener){
		//initialize fluency
		this.fluencyAPIAdapter = new FluencyAPIAdapter(context, dictsLoadedListener);
		this.characterMap = new CharacterMap();
		// The map is built from the language models selected at construction time; call
		// updateCharacterMap when the selection changes.
		this.characterMap.initialize(LanguagePreference.getSelectedLMs(context));	
	}

	/**
	 * Get predictions for the current word of the given text
	 * 
	 * @param touchTypeText text holding the current word and its context
	 * @param capitalization one of LOWER_CASE, CAPITALIZE or UPPER_CASE
	 * @return the predictions, most probable first
	 */
	public List<String> getPredictions(TouchTypeExtractedText touchTypeText, int capitalization) {
		String word;
		// A null text gives an empty word and an empty context, so the adapter is still called,
		// with no key presses.
		if(touchTypeText == null) {
			word = "";
		} else {
			word = touchTypeText.getCurrentWord();
		}
		String context;
		if(touchTypeText == null) {
			context = "";
		} else {
			context = touchTypeText.getContext();
		}
		// Creates one row per character of the word, each initially empty; e.g. "hi" gives two
		// rows, and both are replaced below by the mapped key-press arrays.
		KeyPress[][] curWord = new KeyPress[word.length()][0];
		for(int i=0; i<word.length(); i++){
			Character ichar = word.charAt(i);
			curWord[i] = characterMap.getMap().get(ichar);
		}
		
		LogUtil.d("Converted context = -" + context + "-");
		Vector<Prediction> preds = this.fluencyAPIAdapter.getPreds(context, curWord, capitalization, PREDICTIONS_NUMBER);
		Prediction[] sortedPreds = new Prediction[preds.size()];
		sortedPreds = preds.toArray(sortedPreds);
		// Sorting here, rather than relying on the adapter's order, puts the most probable
		// prediction first.
		Arrays.sort(sortedPreds, new PredictionComparator());
		
		List<String> predictions = new ArrayList<String>();
        for(Prediction sortedPred  : sortedPreds) {
        	String pred = sortedPred.getPrediction();
        	// Recasing happens after sorting, so it never changes the order; CAPITALIZE turns
        	// "hello" into "Hello", and UPPER_CASE turns it into "HELLO".
        	if(capitalization == CAPITALIZE){
        		pred = pred.substring(0, 1).toUpperCase() + pred.substring(1);
        	} else if(capitalization == UPPER_CASE){
        		pred = pred.toUpperCase();
        	}
        	predictions.add(pred);
        }
        
        return predictions;       
	}
	
	@SuppressWarnings("unused")
	private void tracePrediction(KeyPress[][] curWord, Prediction[] sortedPreds, String context, int numPred){
		// Builds a debug line listing each character's key presses in brackets, then each
		// prediction with its probability.
		String logword = "";
        for(int i=0; i<curWord.length; i++){
        	logword += "[";
        	for(int j=0; j<curWord[i].length; j++){
        		logword += curWord[i][j].getCharacter();
        	}
        	logword += "] ";
        }
        String logpreds = "";
        for(int i=0; i<sortedPreds.length; i++){
        	logpreds += "[" + sortedPreds[i].getPrediction() + " " + sortedPreds[i].getProbability() + "]";
        }
        LogUtil.d("Context is [" + context + "]  Word is " + logword + " ==> "+sortedPreds.length+"/"+numPred+" Predictions=" + logpreds);
	}

	public void updateCharacterMap(List<LanguageModel> selectedLanguageModels) {
		this.characterMap.initialize(selectedLanguageModels);
	}

	public FluencyAPIAdapter getFluency() {
		return this.fluencyAPIAdapter;
	}

	public void resetTempLanguageModel(){
		this.fluencyAPIAdapter.resetTempLanguageModel();
	}

	public void updateLanguageModel(String word, boolean userLM){
		this.fluencyAPIAdapter.updateLanguageModel(word, userLM);
	}

	public void writeUserLanguageModel(){
		this.fluencyAPIAdapter.writeUserLanguageModel();
	}
	
	public boolean removeTermFromAll(CharSequence word) {
		return this.fluencyAPIAdapter.removeTermFromAll(word.toString());
	}
	
	public boolean queryTerm(CharSequence word) {
		return this.fluencyAPIAdapter.queryTerm(word.toString());
	}
	
}
