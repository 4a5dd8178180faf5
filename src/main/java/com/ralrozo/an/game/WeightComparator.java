/*
 * Orders FriendEntry objects by descending timestamp for the raw Comparator interface.
 */
package com.ralrozo.an.game;

import com.ralrozo.facebook.FriendEntry;

import java.util.Comparator;

public class WeightComparator implements Comparator{
	
	public int compare(Object p1, Object p2) {

		return compareWeights((FriendEntry)p1, (FriendEntry)p2);
	}	
	
	public int compareWeights(FriendEntry p1, FriendEntry p2) {
		Float f1 = (float) p1.timestamp;
		// Comparing p2 to p1 reverses the order, so timestamp 200 sorts before 100.
		return Float.valueOf(p2.timestamp).compareTo(f1);
	}
}
