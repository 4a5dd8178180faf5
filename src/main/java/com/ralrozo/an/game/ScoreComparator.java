package com.ralrozo.an.game;

import java.util.Comparator;

/**
 * Raw Comparator; the casts throw ClassCastException if the objects are not WeightedEntry.
 */
class ScoreComparator implements Comparator {

	@Override
	public int compare(Object a, Object b) {

		return compareByValue((WeightedEntry) a, (WeightedEntry) b);
	}

	// Compares the values of the entries, highest first
	//
	// @param entry1 Object a from the compare() function
	// @param entry2 Object b from the compare() function
	public int compareByValue(WeightedEntry entry1, WeightedEntry entry2) {
		Float e1Score = entry1.weight;

		// If the same, return 0
		// If entry1 > entry2, return negative value
		// If entry1 < entry2, return positive value
		return Float.valueOf(entry2.weight).compareTo(e1Score);

	}
}
