package com.ralrozo.engine.graphicslibrary;

/**
 * Plain sprite record: the image id, its place and size in virtual units, and its frame size
 * and moving x for animated sprites.
 */
public class SpriteData {
	public int resId;
	public int x, y, width, height;
	public int left, top;
	public int frameWidth, frameHeight;
	public float currentX;
	public float drawX, drawY;
}
