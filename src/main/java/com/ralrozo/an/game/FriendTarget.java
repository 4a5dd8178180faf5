package com.ralrozo.an.game;

/**
 * A language the game can be played in; its code names the localized category list that
 * LevelMap.loadCategoryNames reads ("Categories/L" + code + "_catInfo.txt"). The table is
 * indexed by the choice selected in the options menu's language row, and holds the languages
 * of the shipped data.
 */
public class FriendTarget {
	public String code;
	public static FriendTarget[] languages = new FriendTarget[0];
}
