/*
 * Immutable pair of a candidate character and its probability. Predictors receive these as a
 * two-dimensional array that describes the key presses typed so far. Neither value is checked, so
 * a null character or a probability outside 0 to 1 is stored as given.
 */
package com.zenrilia;

/** Represents a key press, specifically a character and a probability.
 * 
 */
public class KeyPress {
  private String character;
  private float probability;
  
  /** Constructor, supplying a character and a probability
   * 
   * @param character The character
   * @param probability The probability
   */
  public KeyPress(String character, float probability) {
    this.character = character;
    this.probability = probability;
  }
  
  /** Gets the character of the key press.
   * 
   * @return The character of the key press.
   */
  public String getCharacter() {
    return character;
  }
  
  /** Get the probability of the key press.
   * 
   * @return The probability of the key press.
   */
  public float getProbability() {
    return probability;
  }
}
