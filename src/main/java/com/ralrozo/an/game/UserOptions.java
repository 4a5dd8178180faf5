package com.ralrozo.an.game;

/**
 * Whether the star ratings are kept per selected language/user, with that text as the key
 * prefix (LevelMap.saveStarRating, loadStarRatings). Off unless set.
 */
public class UserOptions {
	public static boolean prefixByUser;
}
