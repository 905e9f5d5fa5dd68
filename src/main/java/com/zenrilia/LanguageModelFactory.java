/*
 * Creates language models from files. Static and dynamic models can be loaded from existing files,
 * or a new dynamic model can be created. In LanguageModelFactoryImpl, loading takes the model
 * order from the file name, while creating takes the order as an argument and discards any
 * existing file at that path.
 */
package com.zenrilia;

import java.io.IOException;

interface LanguageModelFactory {
	/** Loads a Static Language Model.
	 * 
	 * @param filename the name of this Language model
	 * @return the language model
	 * @throws IOException if the language model could not be loaded
	 */
	LanguageModel loadStatic(String filename) throws IOException;
	
	/** Loads a Dynamic Language Model from a file.
	 * 
	 * @param filename the name of this Language model
	 * @return the language model
	 * @throws IOException if the language model could not be loaded
	 */
	DynamicLanguageModel loadDynamic(String filename) throws IOException;
	
	/** Create a new Dynamic Language Model.
	 * 
	 * @param filename the name of this Language model
	 * @param order the order of this Dynamic Language Model (e.g., a trigram 
	 * dynamic language model would have order 3).
	 * @return the new language model
	 * @throws IOException if the language model could not be created
	 */
	DynamicLanguageModel createDynamic(String filename, int order) throws IOException;
}
