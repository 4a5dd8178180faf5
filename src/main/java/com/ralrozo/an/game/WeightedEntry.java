/*
 * Plain pair of a float weight and a text label.
 */
package com.ralrozo.an.game;

public class WeightedEntry {
	public float weight;
	public String label;
	
}
