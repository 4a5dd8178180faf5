package com.ralrozo.an.game;

import com.ralrozo.facebook.FriendEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The leaderboard kept while not logged in to Facebook: the entries, ranked by score, and the
 * local player's own entry among them (none until one is added).
 */
public class FriendList {
	public static List<FriendEntry> entries = new ArrayList<FriendEntry>();
	static FriendEntry localEntry;

	public static FriendEntry getLocalEntry() {
		return localEntry;
	}
}
