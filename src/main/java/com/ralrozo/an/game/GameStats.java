package com.ralrozo.an.game;

/**
 * Whether friends' scores were read after a new best score was posted (the scores themselves are
 * kept in GameScreen.friendScores).
 */
public class GameStats {
	public static boolean hasFriendScores;
}
