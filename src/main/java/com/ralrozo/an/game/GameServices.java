package com.ralrozo.an.game;

/**
 * Google Play Games achievements and leaderboards, opened from the map's buttons. No Play Games
 * account can be signed in to here, so neither screen is shown.
 */
public class GameServices {
	static GameServices instance = new GameServices();

	public static GameServices getInstance() {
		return instance;
	}

	public void showAchievements() {
	}

	public void showLeaderboards() {
	}
}
