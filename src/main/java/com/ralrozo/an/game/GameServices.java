package com.ralrozo.an.game;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.ralrozo.an.gamehelper.GameHelper;

/**
 * Google Play Games achievements and leaderboards, opened from the map's and the result
 * screen's buttons through the activity's GameHelper (AppBase.getAds()): a tap signs in first
 * when needed, and the helper opens the screen once the account is there.
 */
public class GameServices implements GameHelper.ShareListener, GameHelper.InviteListener {
	static GameServices instance = new GameServices();
	/** Request code of the Play Games screens; their result is not used. */
	static final int RC_UNUSED = 5001;
	Activity activity;

	public static GameServices getInstance() {
		return instance;
	}

	/** Joins the activity's GameHelper to these screens; called once, when the activity is created. */
	public void init(Activity activity) {
		this.activity = activity;
		AppBase.getAds().setup2(this);
		AppBase.getAds().setCallbacks(this);
	}

	public void showAchievements() {
		AppBase.getAds().beginSignIn();
	}

	public void showLeaderboards() {
		AppBase.getAds().requestSignInWithCallback();
	}

	/** Signed in after showAchievements: the achievements screen. */
	public void onAlreadySignedIn() {
		activity.startActivityForResult(Games.a(activity, GoogleSignIn.getLastSignedInAccount(activity)).getAchievementsIntent(), RC_UNUSED);
	}

	/** Signed in after showLeaderboards: the leaderboards screen. */
	public void onSignInNeeded() {
		activity.startActivityForResult(Games.b(activity, GoogleSignIn.getLastSignedInAccount(activity)).getAllLeaderboardsIntent(), RC_UNUSED);
	}

	/** The player left the sign-in screen: nothing opens, and what is queued waits for a later sign-in. */
	public void onSignOut() {
		Log.d("GameServices", "sign-in cancelled");
	}

	public void onSignInSucceeded() {
		Log.d("GameServices", "signed in");
	}

	public void onSignInFailed() {
		Log.d("GameServices", "sign-in failed");
	}
}
