/*
 * Wraps an absolute path to a language model file. It treats the file as small when the path
 * contains "small" in any letter case, and as big otherwise. Its grammar number is read from the
 * path's last character.
 */
package com.cynelor.domain;

public class LanguageModelFile {

	/**
	 * Stays 0 until setKey is called.
	 */
	private int key;
	
	private String filePath;

	private static final CharSequence SMALL_TAG = "small";
	
	public LanguageModelFile(String absolutePath) {
		
		filePath = absolutePath;
	}

	public String getFilePath() {
		
		return filePath;
	}
	
	public boolean isSmall() {
		
		return filePath.toLowerCase().contains(SMALL_TAG);
	}

	public boolean isBig() {
		
		// Always the exact complement of isSmall.
		return !filePath.toLowerCase().contains(SMALL_TAG);
	}
	
	public Integer getGrammar() {
		
		// get last character from file name
		return Integer.valueOf(filePath.substring(filePath.length() - 1, filePath.length()));	
	}

	public boolean isTemporary() {
		
		return false;
	}

	public void setKey(int key) {
		
		this.key = key;
	}
	
	public int getKey() {
		
		return this.key;
	}
	
	public String toString() {
		
		StringBuilder ret = new StringBuilder();
	
		ret.append("(");
		
		ret.append( getKey() );
		
		ret.append(") ");
		
		ret.append( getFilePath() );
		
		ret.append(" - [");
		
		// Calls getGrammar, so toString fails the same way for a path that does not end in a
		// digit.
		ret.append( getGrammar() );

		ret.append( (isTemporary() ? "TMP " : "") );
		
		ret.append( (isBig() ? "BIG " : "") );
		
		ret.append( (isSmall() ? "SMALL" : "") );
	
		ret.append("]");		

		return ret.toString();
	}

}
