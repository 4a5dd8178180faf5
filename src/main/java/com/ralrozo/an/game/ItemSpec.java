/*
 * Plain record of a visibility flag, weight, x/y offset and kind code, with no behavior.
 */
package com.ralrozo.an.game;

public class ItemSpec {
	
	public boolean visible;
	public float weight;
	int offsetX;
	int offsetY;
	public int kind;

}
