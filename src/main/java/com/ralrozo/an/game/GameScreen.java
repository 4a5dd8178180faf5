package com.ralrozo.an.game;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.engine.graphicslibrary.Toast2;
import com.ralrozo.facebook.FacebookController;
import com.ralrozo.facebook.FriendEntry;
import com.ralrozo.unblockzoo.GameView;
import com.ralrozo.unblockzoo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The map scene: the level map with the menus, panels and result screen drawn over it. Its
 * state says which of them is up (1 map, 2 options, 3 a level is starting, 4 result, 5 side
 * panel, 6 header menu, 7 scroll panel, 8 scroll header, 12 friends, 13 invitable friends, 14
 * gift and ask); a change of state is queued and applied at the end of the frame. screenMode
 * tells GameView which scene to show next.
 */
public class GameScreen extends AppBase {

	private static int state = 1;
	/** Scene for GameView to switch to: 1 this map scene, 2 the board, 3 none pending. */
	public static int screenMode;

	/** The coin shop and the life shop of ShopOverlay: shown, and opening (restarts its slide-in). */
	public static boolean coinShopVisible, coinShopOpening, lifeShopVisible, lifeShopOpening;
	/** The gift panel (InviteFriendsView) is shown. */
	public static boolean giftOpen;
	public static boolean musicEnabled, soundChanged;

	/** The friends list without Facebook (FriendEntry), as ResultScreen shows it. */
	public static List friendEntries = new ArrayList();
	public static List friendScores = new ArrayList();
	public static List invitableEntries = new ArrayList();
	/** The friends picked on the gift and ask screen (state 14). */
	public static List askSelectedList = new ArrayList();
	public static ButtonSprite friendsTabButton, inviteTabButton, loadingSpinner;
	static boolean askVisible;

	public static Integer latestVersionCode;
	public static int avatarPlaceholderId = R.drawable.icon;
	public static Bitmap placeholderBitmap;

	static LifeCounter hud;
	LevelMap levelMap;

	public GameScreen(Context context) {
		state = 1;
		GameView.pendingState = -1;
		// The map's layout writes the HUD fonts, so the HUD comes first.
		hud = new LifeCounter(context);
		// The map's buttons restore the quests' state, and the level list comes after the map.
		LevelMap.loadQuests(context);
		levelMap = new LevelMap(context);
		LevelMap.loadCategoryNames(context);
		LevelMap.loadPackInfo(context);
		buildFriendList(context);

		friendsTabButton = new ButtonSprite(context, R.drawable.btn_friends, 0);
		friendsTabButton.placeAt(60, 100, 100, 36);
		friendsTabButton.setTapListener(new ButtonSprite.OnTapListener() {
			public void onTap(ButtonSprite me) {
				changeState(12);
				friendsTabButton.setEnabled(false);
				inviteTabButton.setEnabled(true);
			}
		});
		inviteTabButton = new ButtonSprite(context, R.drawable.btn_invite, 0);
		inviteTabButton.placeAt(160, 100, 100, 36);
		inviteTabButton.setEnabled(true);
		inviteTabButton.setTapListener(new ButtonSprite.OnTapListener() {
			public void onTap(ButtonSprite me) {
				changeState(13);
				inviteTabButton.setEnabled(false);
				friendsTabButton.setEnabled(true);
			}
		});
		loadingSpinner = new ButtonSprite(context, R.drawable.loading_spinner, 0);
		loadingSpinner.placeAt(144, 260, 32, 32);
	}

	public static int getState() {
		return state;
	}

	/** Queues the state; GameView applies it with applyStateChange once the frame is drawn. */
	public static void changeState(int newState) {
		GameView.pendingState = newState;
	}

	public static void applyStateChange() {
		if (GameView.pendingState != -1) {
			state = GameView.pendingState;
			GameView.pendingState = -1;
		}
	}

	public static void setScreenMode(int mode) {
		screenMode = mode;
	}

	/** The HUD: lives count and timer, and the fonts of the lives and coin counters. */
	public static LifeCounter getAdManager() {
		return hud;
	}

	@Override
	public void onUpdate() {
		levelMap.loadSprites();
		levelMap.gameState.releaseBitmaps();
		levelMap.scrollPanel.recycle();
	}

	/** The map comes up scrolled to the level to play. */
	@Override
	public void onLoad(Context context) {
		buildFriendList(context);
		// scrollToCurrentQuest scrolls by an amount: each time from the offset and points the map starts with.
		// The map lays the points out again at its first offset other than the one they have now.
		LevelMap.scrollY = 0;
		levelMap.layoutPoints(145);
		LevelMap.lastScrollY = 145;
		LevelMap.scrollToCurrentQuest();
	}

	@Override
	public void onPause() {
		levelMap.unloadMapSprites();
	}

	@Override
	public void onDraw(Canvas canvas) {
		FacebookController.processPendingUpdates();
		// The map's sound button asks for the sound to be switched.
		if (soundChanged) {
			soundChanged = false;
			OptionsMenu.setSoundEnabled(!SoundPlayer.isEnabled());
		}
		if (state == 4)
			levelMap.gameState.draw(canvas);
		else if (state == 8)
			levelMap.scrollPanel.drawHeader(canvas);
		else {
			// The background goes under the map: it shows in the top band, which is clipped out of the
			// map, and wherever the map's rows stop short.
			BitmapCache.drawImage(canvas, LevelMap.backgroundImage.resId, LevelMap.backgroundImage.x, LevelMap.backgroundImage.y,
					LevelMap.backgroundImage.width, LevelMap.backgroundImage.height, true);
			levelMap.drawScreen(canvas);
		}

		switch (state) {
		case 2:
			levelMap.menuScreen.draw(canvas);
			break;
		case 5:
			levelMap.drawOrbit(canvas);
			break;
		case 6:
			levelMap.drawHeader(canvas);
			break;
		case 7:
			levelMap.scrollPanel.draw(canvas);
			break;
		case 12:
		case 13:
		case 14:
			if (state != 14 || askVisible)
				levelMap.drawFriendsList(canvas);
			friendsTabButton.draw(canvas);
			inviteTabButton.draw(canvas);
			// The spinner turns until the friends have been loaded.
			if (FacebookController.isSessionReady())
				loadingSpinner.setEnabled(false);
			if (loadingSpinner.isEnabled())
				loadingSpinner.draw(canvas);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// The buttons take 6 for a press and 5 for a release.
		int action = event.getAction() == MotionEvent.ACTION_DOWN ? 6
				: event.getAction() == MotionEvent.ACTION_UP ? 5 : 0;
		switch (state) {
		case 1:
			levelMap.handleTouch(event);
			levelMap.handleTouch(x, y, action);
			break;
		case 2:
			levelMap.menuScreen.onTouch(x, y, action);
			break;
		case 4:
			levelMap.gameState.handleTouch(event);
			levelMap.gameState.handleClick(x, y, action);
			break;
		case 5:
			levelMap.handleTouch(x, y, action);
			// A tap beside the side panel closes it.
			if (action == 5 && BitmapCache.screenToVirtualX(x) < levelMap.spriteQ.x) {
				LevelMap.resetScroll();
				changeState(1);
			}
			break;
		case 6:
			levelMap.handleTouch(x, y, action);
			break;
		case 7:
			levelMap.scrollPanel.forwardTouch(action, x, y);
			// fall through: the panel's list and header are dragged in both states
		case 8:
			levelMap.scrollPanel.onTouch(event);
			break;
		case 12:
		case 13:
		case 14:
			friendsTabButton.handleTouch(x, y, action);
			inviteTabButton.handleTouch(x, y, action);
			break;
		default:
			break;
		}
	}

	public static List getFriends() {
		return friendEntries;
	}

	public static void setAskVisible(boolean visible) {
		askVisible = visible;
	}

	/** The friends list without Facebook: the player alone, with the total score. */
	public static void buildFriendList(Context context) {
		placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), avatarPlaceholderId);
		friendEntries.clear();
		FriendEntry player = new FriendEntry();
		player.name = "You";
		player.photo = placeholderBitmap;
		player.timestamp = LevelMap.packs != null ? LevelMap.countAllCompletions() : 0;
		friendEntries.add(player);
		FriendList.localEntry = player;
	}

	/** Asks Facebook for the friends list permission that invites need. */
	public static void requestFriendsPermission() {
		FacebookController.requestPermission("user_friends", 1, new FacebookController.LoginResultListener() {
			public void onLoginSuccess() {
			}

			public void onLoginError() {
			}

			public void onLoginCancel() {
			}
		});
	}

	/** Tells the player when the store has a newer version than this one. */
	public static void compareVersions() {
		Context context = BitmapCache.getContext();
		try {
			int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			if (latestVersionCode != null && latestVersionCode > installed)
				Toast2.show("A new version of UnBlock Zoo is available", 3000);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	/** Share captions: a new best score, a level milestone, an achievement, a challenge. */
	public static String getCaptionA() {
		return "New high score in UnBlock Zoo!";
	}

	public static String getCaptionB() {
		return "I reached a new level in UnBlock Zoo!";
	}

	public static String getCaptionD() {
		return "I unlocked an achievement in UnBlock Zoo!";
	}

	public static String getShareText() {
		return "Can you beat my score in UnBlock Zoo?";
	}
}
