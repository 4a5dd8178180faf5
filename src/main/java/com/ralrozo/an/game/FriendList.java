package com.ralrozo.an.game;

import com.ralrozo.facebook.FriendEntry;

/**
 * The local player's own entry in the leaderboard kept while not logged in to Facebook
 * (GameScreen.friendEntries); none until GameScreen builds that list.
 */
public class FriendList {
	static FriendEntry localEntry;

	public static FriendEntry getLocalEntry() {
		return localEntry;
	}
}
