/*
 * Counts keystrokes and entered characters; the constructor seeds both counters and the mutators
 * only add to them.
 */
package com.cynelor.stats;

/**
 * 
 * Touch Type stats
 * 
 */
public class TouchTypeStats {
	
	private int keyStrokes;
	private int enteredCharacters;

	/**
	 * Note the argument order: entered characters come before keystrokes, the reverse of the field
	 * order.
	 */
	public TouchTypeStats(int enteredCharacters,int keyStrokes) {
		this.enteredCharacters = enteredCharacters;
		this.keyStrokes = keyStrokes;
	}
	
	public int getKeyStrokes() {
		return keyStrokes;
	}

	public int getEnteredCharacters() {
		return enteredCharacters;
	}
	
	public void keyStroked(){
		this.keyStrokes++;
	}
	
	public void characterEntered(){
		this.enteredCharacters++;
	}
	
	public void charactersEntered(int characters){
		this.enteredCharacters+=characters;
	}
}
