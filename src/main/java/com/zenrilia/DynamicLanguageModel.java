/*
 * Extends LanguageModel with calls that change a model's contents and write it back to its file.
 * PredictorImpl forwards write, addTerm, removeTerm and addSequence to each model in its set that
 * implements this interface, and static models never receive them.
 */
package com.zenrilia;

import java.io.IOException;

interface DynamicLanguageModel extends LanguageModel {
	/** Saves the language model to disk. */
	void write() throws IOException;
	
	/** Add an N-gram to the language model.
	 * 
	 * @param ngram An array of words corresponding to an N-gram.
	 * @param follows The word that follows the N-gram.
	 */
	void addTerm(String[] ngram, String follows);
	
	/** Remove a word from the language model.
	 *
	 * @param word The word to remove.
	 */
	void removeTerm(String word);
	
	/** Adds a sequence of words to the language model.
	 * 
	 * @param sequence An array of words comprising a word sequence.
	 */
	void addSequence(String[] sequence);
}
