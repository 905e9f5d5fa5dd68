/*
 * Orders predictions by descending probability, for sorting.
 */
package com.cynelor.predictor;

import com.zenrilia.Prediction;

import java.util.Comparator;

public class PredictionComparator implements Comparator<Prediction>{       
    public int compare(Prediction p1, Prediction p2){ 
       // A higher probability returns -1 so it sorts first; e.g. 0.7 comes before 0.2.
       return p1.getProbability() > p2.getProbability() ? -1 : p1.getProbability() == p2.getProbability() ? 0 : 1; 
    }
}
