/*
 * Holds a label with count, rank, weight and ratio values; no behavior.
 */
package com.ralrozo.engine.graphicslibrary;

public class ItemData
{
	public String label;
	public int count;
	public int rank;
	public float weight;
	public float ratio;
}
