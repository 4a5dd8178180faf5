package com.ralrozo.an.game;

import com.ralrozo.engine.graphicslibrary.FloatRect;

/**
 * One quest of the map, read from quest.txt by LevelMap.loadQuests: its texts, the coins it
 * rewards, its icon (the image and the region of it, as fractions) and whether it is achieved.
 */
public class MapIcon {
	public String name;
	public String title;
	public String description;
	public String message;
	public int reward;
	public int imageId;
	public FloatRect spriteRect = new FloatRect();
	public boolean achieved;
}
