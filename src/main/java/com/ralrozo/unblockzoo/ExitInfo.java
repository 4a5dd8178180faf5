/*
 * Holds one exit's index, draw position, grid cell, image name, hit rectangle and state, read from
 * a Bundle.
 */
package com.ralrozo.unblockzoo;

import android.graphics.Rect;
import android.os.Bundle;

public class ExitInfo
{
	
	public int exitIndex;
	
	public float exitDrawX;
	
	public float exitDrawY;
	
	public int exitRow;
	
	public int exitCol;
	
	public String imageName; 
	
	public Rect hitBounds = new Rect();

	/** 1 hides the exit slot drawn beside the exit. */
	public int state;

	public ExitInfo(Bundle bundle)
	{
		// Missing numeric keys fall back to 1, and a missing imageName is left null.
		exitIndex = bundle.getInt("nExitIndex", 1);
		exitDrawX = bundle.getFloat("nExitDrawX", 1);
		exitDrawY = bundle.getFloat("nExitDrawY", 1);
		exitRow = bundle.getInt("nExitRow", 1);
		exitCol = bundle.getInt("nExitCol", 1);
		imageName = bundle.getString("imageName");
	}
	
	
}
