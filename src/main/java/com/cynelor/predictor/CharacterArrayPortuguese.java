/*
 * Supplies the Portuguese table that the CharacterArray base class reads through getArray. ARRAY
 * holds one row of weighted KeyPress entries per lowercase and capital letter, a to z, in
 * alternating pairs. Weights of 1.0 mark the letter and the forms it may stand for, and 0.01 marks
 * other letters. Unlike the Italian table, most vowel capitals here carry an escaped variant too,
 * while the C row has none. getArray returns the one static table, built when the class loads.
 */
package com.cynelor.predictor;

import com.zenrilia.KeyPress;

/**
 * Portuguese character array.
 */
public class CharacterArrayPortuguese extends CharacterArray implements ICharacterMap {
	
	public final static KeyPress[][] ARRAY = {
	    { new KeyPress("a", 1.0f), new KeyPress("\u00e0", 1.0f), new KeyPress("\u00e1", 1.0f), new KeyPress("\u00e2", 1.0f),
        new KeyPress("\u00e3", 1.0f), new KeyPress("s", 0.01f) }, // a
	    { new KeyPress("A", 1.0f), new KeyPress("\u00c1", 1.0f), new KeyPress("S", 0.01f) }, // A
	    { new KeyPress("b", 1.0f), new KeyPress("v", 0.01f), new KeyPress("n", 0.01f) }, // b
	    { new KeyPress("B", 1.0f), new KeyPress("V", 0.01f), new KeyPress("N", 0.01f) }, // B
	    { new KeyPress("c", 1.0f), new KeyPress("\u00e7", 1.0f), new KeyPress("x", 0.01f), new KeyPress("v", 0.01f) }, // c
	    { new KeyPress("C", 1.0f), new KeyPress("X", 0.01f), new KeyPress("V", 0.01f) }, // C
	    { new KeyPress("d", 1.0f), new KeyPress("s", 0.01f), new KeyPress("f", 0.01f), new KeyPress("'d", 1.0f) }, // d
	    { new KeyPress("D", 1.0f), new KeyPress("S", 0.01f), new KeyPress("F", 0.01f) }, // D
	    { new KeyPress("e", 1.0f), new KeyPress("\u00e9", 1.0f), new KeyPress("\u00ea", 1.0f), new KeyPress("w", 0.01f),
	        new KeyPress("r", 0.01f), new KeyPress("ee", 0.01f) }, // e
	    { new KeyPress("E", 1.0f), new KeyPress("\u00c9", 1.0f), new KeyPress("W", 0.01f), new KeyPress("R", 0.01f) }, // E
	    { new KeyPress("f", 1.0f), new KeyPress("d", 0.01f), new KeyPress("g", 0.01f) }, // f
	    { new KeyPress("F", 1.0f), new KeyPress("D", 0.01f), new KeyPress("G", 0.01f) }, // F
	    { new KeyPress("g", 1.0f), new KeyPress("f", 0.01f), new KeyPress("h", 0.01f) }, // g
	    { new KeyPress("G", 1.0f), new KeyPress("F", 0.01f), new KeyPress("H", 0.01f) }, // G
	    { new KeyPress("h", 1.0f), new KeyPress("g", 0.01f), new KeyPress("j", 0.01f) }, // h
	    { new KeyPress("H", 1.0f), new KeyPress("G", 0.01f), new KeyPress("J", 0.01f) }, // H
	    { new KeyPress("i", 1.0f), new KeyPress("\u00ed", 1.0f), new KeyPress("I", 0.01f), new KeyPress("u", 0.01f),
	        new KeyPress("o", 0.01f) }, // i
	    { new KeyPress("I", 1.0f), new KeyPress("\u00cd", 1.0f), new KeyPress("U", 0.01f), new KeyPress("O", 0.01f) }, // I
	    { new KeyPress("j", 1.0f), new KeyPress("h", 0.01f), new KeyPress("k", 0.01f) }, // j
	    { new KeyPress("J", 1.0f), new KeyPress("H", 0.01f), new KeyPress("K", 0.01f) }, // J
	    { new KeyPress("k", 1.0f), new KeyPress("j", 0.01f), new KeyPress("l", 0.01f) }, // k
	    { new KeyPress("K", 1.0f), new KeyPress("J", 0.01f), new KeyPress("L", 0.01f) }, // K
	    { new KeyPress("l", 1.0f), new KeyPress("k", 0.01f) },// l
	    { new KeyPress("L", 1.0f), new KeyPress("K", 0.01f) },// L
	    { new KeyPress("m", 1.0f), new KeyPress("n", 0.01f) }, // m
	    { new KeyPress("M", 1.0f), new KeyPress("N", 0.01f) }, // M
	    { new KeyPress("n", 1.0f), new KeyPress("\u00f1", 0.01f), new KeyPress("b", 0.01f), new KeyPress("m", 0.01f) }, // n
	    { new KeyPress("N", 1.0f), new KeyPress("B", 0.01f), new KeyPress("\u00d1", 0.01f), new KeyPress("M", 0.01f) }, // N
	    { new KeyPress("o", 1.0f), new KeyPress("\u00f2", 1.0f), new KeyPress("\u00f3", 1.0f), new KeyPress("\u00f4", 1.0f),
	        new KeyPress("\u00f5", 1.0f), new KeyPress("i", 0.01f), new KeyPress("p", 0.01f) }, // o
	    { new KeyPress("O", 1.0f), new KeyPress("\u00d3", 1.0f), new KeyPress("I", 0.01f), new KeyPress("P", 0.01f) }, // O
	    { new KeyPress("p", 1.0f), new KeyPress("o", 0.01f) }, // p
	    { new KeyPress("P", 1.0f), new KeyPress("O", 0.01f) }, // P
	    { new KeyPress("q", 1.0f), new KeyPress("w", 0.01f) }, // q
	    { new KeyPress("Q", 1.0f), new KeyPress("W", 0.01f) }, // Q
	    { new KeyPress("r", 1.0f), new KeyPress("e", 0.01f), new KeyPress("t", 0.01f) }, // r
	    { new KeyPress("R", 1.0f), new KeyPress("E", 0.01f), new KeyPress("T", 0.01f) }, // R
	    { new KeyPress("s", 1.0f), new KeyPress("a", 0.01f), new KeyPress("d", 0.01f) }, // s
	    { new KeyPress("S", 1.0f), new KeyPress("A", 0.01f), new KeyPress("D", 0.01f) }, // S
	    { new KeyPress("t", 1.0f), new KeyPress("r", 0.01f), new KeyPress("y", 0.01f) }, // t
	    { new KeyPress("T", 1.0f), new KeyPress("R", 0.01f), new KeyPress("Y", 0.01f) }, // T
	    { new KeyPress("u", 1.0f), new KeyPress("\u00fa", 1.0f), new KeyPress("y", 0.01f), new KeyPress("i", 0.01f) }, // u
	    { new KeyPress("U", 1.0f), new KeyPress("\u00da", 1.0f), new KeyPress("Y", 0.01f), new KeyPress("I", 0.01f) }, // U
	    { new KeyPress("v", 1.0f), new KeyPress("c", 0.01f), new KeyPress("b", 0.01f) }, // v
	    { new KeyPress("V", 1.0f), new KeyPress("C", 0.01f), new KeyPress("B", 0.01f) }, // V
	    { new KeyPress("w", 1.0f), new KeyPress("q", 0.01f), new KeyPress("e", 0.01f) }, // w
	    { new KeyPress("W", 1.0f), new KeyPress("Q", 0.01f), new KeyPress("E", 0.01f) }, // W
	    { new KeyPress("x", 1.0f), new KeyPress("z", 0.01f), new KeyPress("c", 0.01f) }, // x
	    { new KeyPress("X", 1.0f), new KeyPress("Z", 0.01f), new KeyPress("C", 0.01f) }, // X
	    { new KeyPress("y", 1.0f), new KeyPress("t", 0.01f), new KeyPress("u", 0.01f) }, // y
	    { new KeyPress("Y", 1.0f), new KeyPress("T", 0.01f), new KeyPress("U", 0.01f) }, // Y
	    { new KeyPress("z", 1.0f), new KeyPress("x", 0.01f) }, // z
	    { new KeyPress("Z", 1.0f), new KeyPress("X", 0.01f) }, // Z
	};

	/**
	 * Gives back the static ARRAY object, not a copy, on every call. Any write into one of its
	 * rows therefore reaches all callers and the public ARRAY field alike. Nothing here chooses a
	 * row for a key; the caller indexes the returned table by the pair order above.
	 */
	protected KeyPress[][] getArray() {
		return ARRAY;
	}

}
