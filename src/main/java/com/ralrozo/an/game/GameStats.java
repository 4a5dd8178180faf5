package com.ralrozo.an.game;

import java.util.List;

/**
 * The friends' scores as last read after a new best score was posted, and whether there were
 * any.
 */
public class GameStats {
	public static List friendScores;
	public static boolean hasFriendScores;
}
