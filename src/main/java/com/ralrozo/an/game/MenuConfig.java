/*
 * Plain mutable record for one menu entry: flags, level, icon, scale, colors, texts, score, clear
 * count and its ItemSpec items, with no methods.
 */
package com.ralrozo.an.game;

public class MenuConfig {
	public boolean active;
	public int level;
	public int iconId;
	boolean hidden;
	public float scale;
	public int[] colors;
	public int sortOrder;
	String tag;
	/**
	 * Starts as an empty FloatRect rather than null, so it can be filled in place.
	 */
	com.ralrozo.engine.graphicslibrary.FloatRect bounds = new com.ralrozo.engine.graphicslibrary.FloatRect();
	public ItemSpec[] menuItems;
	public String title;
	public String subtitle;
	public String description;
	public boolean locked;
	public int score;
	public boolean complete;
	public int clearedCount;
	public int width;
	

}
