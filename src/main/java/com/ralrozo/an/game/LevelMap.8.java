package com.ralrozo.an.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.widget.Scroller;

import com.ralrozo.facebook.FacebookController;
import com.ralrozo.facebook.FriendEntry;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.FloatRect;
import com.ralrozo.engine.graphicslibrary.SpriteData;
import com.ralrozo.unblockzoo.R;
import com.ralrozo.an.widget.PanelView;
import com.talrolin.data.EncodedPrefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;

@SuppressLint({ "DefaultLocale", "SdCardPath" })
public class LevelMap {

	protected static SharedPreferences prefs;
	protected static SharedPreferences.Editor prefsEditor;

	public static MenuConfig[] packs;

	static Scroller scroller;

	public static MapIcon[] quests;

	static SharedPreferences levelPrefs;

	public static EncodedPrefs adManager;

	static Context appContext;

	public static HashMap<String, String> categoryNames;

	static int unlockedPackTotal;
	static int clearedLevelRating;
	static int clearedLevelCount;
	static int playDays;

	public static int categoryCount;

	public static boolean forceScroll;
	public static boolean alwaysScroll;

	public static SpriteData backgroundImage = new SpriteData();
	public static SpriteData cloudSprite = new SpriteData();
	public static SpriteData blueBird = new SpriteData();
	public static SpriteData flyingSprite = new SpriteData();

	protected static SpriteData continueState = new SpriteData();

	static SpriteData bgSprite = new SpriteData();
	static SpriteData frameSprite = new SpriteData();

	static FloatRect frameRectA = new FloatRect();
	static FloatRect frameRectB = new FloatRect();

	int gridWidth;
	int gridHeight;

	SpriteData headerSprite = new SpriteData(), footerSprite = new SpriteData(), packButton = new SpriteData();
	SpriteData levelButton = new SpriteData(), levelFrameSprite = new SpriteData(), levelBadgeSprite = new SpriteData();
	SpriteData pathSprite = new SpriteData(), iconRabbit = new SpriteData(), cloudBottom = new SpriteData();
	SpriteData cloudTop = new SpriteData(), iconFox = new SpriteData(), iconBear = new SpriteData();
	SpriteData highlightRect = new SpriteData();
	SpriteData[] iconSprites = new SpriteData[8];
	SpriteData iconTiger = new SpriteData(), greenTile = new SpriteData(), dayTile = new SpriteData();
	public boolean backFlag = true;
	SpriteData iconAdd = new SpriteData(), fgPanelRect = new SpriteData(), iconLike = new SpriteData();
	SpriteData bottomPanelRect = new SpriteData(), iconMapPoint = new SpriteData(), mapMarkerSprite = new SpriteData();
	SpriteData mapDecorSprite = new SpriteData(), mapDetailSprite = new SpriteData(), mapEdgeSprite = new SpriteData();
	SpriteData mapCornerSprite = new SpriteData(), topBarSprite = new SpriteData(), bottomBarSprite = new SpriteData();
	SpriteData sideBarSprite = new SpriteData();

	PanelView panel;

	/**
	 * For producing ratios in the star rating formula: If a player scores at
	 * least the second number, they get 3 stars. If a player scores at least
	 * the first number, they get 2 stars. If a player gets more than 0, they
	 * get 1 star.
	 */
	public static float starsForScore(int score, int[] pars) {
		// pars[1] is tested before pars[0], so it must be the higher bar and the array needs at
		// least two entries. With pars {100, 200}, a score of 250 gives 3, 150 gives 2, 50 gives 1
		// and 0 gives 0.
		if (score >= pars[1]) {
			return 3;
		} else {
			if (score >= pars[0]) {
				return 2;
			} else {
				if (score > 0) {
					return 1;
				} else {
					return 0;
				}
			}
		}

	}

	// totals over all packs: score of the unlocked packs, rating and count of cleared levels
	public static void updateTotals() {
		int packTotal = 0;
		int ratingTotal = 0;
		int clearedTotal = 0;

		for (int p = 0; p < packs.length; p++) {
			if (!packs[p].active) {
				packTotal += packs[p].packScore;
			}

			int cleared = 0;
			// The loop stops at the first level whose score is 1 or less. Only the leading run of
			// cleared levels is counted, so a pack with scores {5, 0, 7} counts 1 cleared level
			// and adds only the first rating.
			for (int l = 0; l < packs[p].menuItems.length && packs[p].menuItems[l].score > 1; l++) {
				clearedTotal++;
				cleared++;
				ratingTotal += (int) packs[p].menuItems[l].rating;
			}
			packs[p].clearedCount = cleared;
		}

		unlockedPackTotal = packTotal;
		clearedLevelRating = ratingTotal;
		clearedLevelCount = clearedTotal;
	}

	public static void loadLockStates() {
		for (int p = 0; p < packs.length; p++) {

			// When nothing is stored, a pack's active flag takes its hidden value. The key starts
			// with the language prefix, so each language keeps its own lock state.
			packs[p].active = levelPrefs.getBoolean(FriendTarget.getKeyPrefix() + "packLock" + p, packs[p].hidden);

			for (int l = 0; l < packs[p].menuItems.length; l++) {

				// Level 0 defaults to false and every later level to true, so in a fresh pack only
				// the first button starts in the other state.
				if (l == 0) {
					// initially cleared playable button
					packs[p].menuItems[l].visible = levelPrefs.getBoolean(FriendTarget.getKeyPrefix() + "lockpack" + p + "level"
							+ l, false);
				} else {
					packs[p].menuItems[l].visible = levelPrefs.getBoolean(FriendTarget.getKeyPrefix() + "lockpack" + p + "level"
							+ l, true);
				}

				// This key has no language prefix and always names pack 0, so every pack reads the
				// same stored value for a given level index.
				packs[p].menuItems[l].offsetY = levelPrefs.getInt(
						"Pack no 0 Level " + l + "Total stars", 0);
			}

		}
		// This runs after all packs are loaded, so the level it selects already has its lock
		// state. It falls back to 0 when nothing is stored.
		setLevelToPlay(levelPrefs.getInt("Level to be Played", 0));
	}

	public static void loadCategoryNames(Context context) {
		String[] tmp;
		String key, label;
		AssetManager manager;
		// Both the count line and each entry are split on "~". Everything after the first "~" on
		// the count line is ignored.
		String catStr =  new String("~");
		try {

			manager = appContext.getAssets();
			InputStream open; 
			
			// read the localized category names list when a language is selected
			String sp = "Categories/catinfo.txt";
			// With a language selected, code X reads "Categories/LX_catInfo.txt" instead of the
			// default list.
			if (Language.isLocalized()) {
				sp = "Categories/" + "L" + FriendTarget.languages[Language.index].code + "_catInfo.txt";
			}
			open = manager.open(sp);
			InputStreamReader isr = new InputStreamReader(open,"utf-8");
		
			BufferedReader br = new BufferedReader(isr);

			/* the first line that is neither empty nor a comment holds the
			 * category count, each following one a key and a label */

			String line;
			do {
				line = br.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			categoryCount = Integer.parseInt(line.split(catStr)[0]);

			// Old names are cleared only after the count parses. A read failure before this point
			// leaves the previous map in place.
			categoryNames.clear();

			for (int c = 0; c < categoryCount; c++) {
				do {
					line = br.readLine();
				} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

				// Each entry must be "key~label". A repeated key keeps the last label seen.
				tmp = line.split(catStr);
				key = tmp[0];
				label = tmp[1];
				categoryNames.put(key, label);
			}

		} catch (IOException e) {

		}
	}

	// stores a new best score of the current level and scrolls the map on when due
	public static void submitScore(int score, int moves) {
		// The result is recorded on every call, even when it is not a new best.
		GameStats.recordResult(score, moves);
		// Only a score strictly above the stored best for this pack and level changes anything. A
		// score equal to the best, or a first score of 0, is not saved.
		if (score > adManager.getInt(FriendTarget.getKeyPrefix() + "pack" + getPackIndex() + "level" + getLevelIndex(), 0,
				false)) {
			packs[getPackIndex()].menuItems[getLevelIndex()].score = score;
			// The pack score is summed again from all its levels after the level entry changes, so
			// it stays the sum of the stored scores.
			packs[getPackIndex()].packScore = sumLevelScores(packs[getPackIndex()].menuItems);
			if (FacebookController.isLoggedIn()) {
				if (FacebookController.getCurrentUser() != null) {
					// The user's total and highest level only ever go up here. Posting always
					// sends these maximums, not the raw values just computed.
					if (FacebookController.getCurrentUser().totalScore < getTotalScore()) {
						FacebookController.getCurrentUser().totalScore = getTotalScore();
					}
					if (FacebookController.getCurrentUser().highestLevel < getHighestLevel()) {
						FacebookController.getCurrentUser().highestLevel = getHighestLevel();
					}
					if (Language.isLocalized()) {
						// Localized players post under their language key prefix, and all others
						// post under "English".
						FacebookController.postScore(FacebookController.getCurrentUser().totalScore,
								FriendTarget.getKeyPrefix(), FacebookController.getCurrentUser().highestLevel);
					} else {
						FacebookController.postScore(FacebookController.getCurrentUser().totalScore, "English",
								FacebookController.getCurrentUser().highestLevel);
					}
				}
				if (FacebookController.getCurrentUser() != null) {
					// A null result marks friend scores as unavailable, so later code can check
					// the flag instead of the list.
					GameStats.friendScores = FacebookController.getFriendScores();
					if (GameStats.friendScores != null) {
						GameStats.hasFriendScores = true;
					} else {
						GameStats.hasFriendScores = false;
					}
					FacebookController.setScoresChanged(true);
				}
			} else {
				// When not logged in, the local list entry takes the new total and the list is
				// sorted again to keep ranking order.
				FriendEntry localEntry = FriendList.getLocalEntry();
				if (localEntry != null) {
					localEntry.score = getTotalScore();
				}
				Collections.sort(FriendList.entries, new EntryComparator());
			}
			// The stored best is written only after the in-memory state and scores are updated.
			adManager.putInt(FriendTarget.getKeyPrefix() + "pack" + getPackIndex() + "level" + getLevelIndex(), score,
					true);
		}
		// Order matters: locks are refreshed from the saved progress before the totals count
		// cleared levels, and the map state is built from those totals.
		saveLevelProgress();
		updateLocks();
		updateTotals();
		updateMapState();
		// The automatic scroll happens only in the first 7 play days, unless alwaysScroll is set.
		if ((playDays < 7 || alwaysScroll) && shouldScrollToNext()) {
			forceScroll = true;
			// The scroll starts at x 320 and ends at bgSprite.x over 800 ms. With bgSprite.x at
			// 500, dx is 180.
			int dx = bgSprite.x - 320;
			scroller.startScroll(320, bgSprite.y, dx, 0, 800);
		}
	}

	public void loadSprites() {
		BitmapCache.loadImage(backgroundImage.resId, backgroundImage.width, backgroundImage.height, false);
		BitmapCache.loadImage(bottomPanelRect.resId, bottomPanelRect.width, bottomPanelRect.height, false);
		BitmapCache.loadImage(iconTiger.resId, iconTiger.width, iconTiger.height, false, true);
		BitmapCache.loadImage(greenTile.resId, greenTile.width, greenTile.height, false, true);
		BitmapCache.loadImage(dayTile.resId, dayTile.width, dayTile.height, false, true);
		BitmapCache.loadImage(iconAdd.resId, iconAdd.width, iconAdd.height, false);
		BitmapCache.loadImage(fgPanelRect.resId, fgPanelRect.width, fgPanelRect.height, false);
		BitmapCache.loadImage(iconLike.resId, iconLike.width, iconLike.height, false);
		BitmapCache.loadImage(pathSprite.resId, pathSprite.width, pathSprite.height, false);
		BitmapCache.loadImage(levelButton.resId, levelButton.width, levelButton.height, false);
		BitmapCache.loadImage(packButton.resId, packButton.width, packButton.height, false);
		BitmapCache.loadImage(R.drawable.lock, 50.0F, 50.0F, false);
		BitmapCache.loadImage(cloudBottom.resId, cloudBottom.width, cloudBottom.height, false);
		BitmapCache.loadImage(cloudTop.resId, cloudTop.width, cloudTop.height, false);
		BitmapCache.loadImage(iconMapPoint.resId, iconMapPoint.width, iconMapPoint.height, false);
		BitmapCache.loadImage(mapMarkerSprite.resId, mapMarkerSprite.width, mapMarkerSprite.height, false);
		BitmapCache.loadImage(mapDecorSprite.resId, mapDecorSprite.width, mapDecorSprite.height, false);
		BitmapCache.loadImage(mapDetailSprite.resId, mapDetailSprite.width, mapDetailSprite.height, false);
		BitmapCache.loadImage(mapEdgeSprite.resId, mapEdgeSprite.width, mapEdgeSprite.height, false);
		BitmapCache.loadImage(mapCornerSprite.resId, mapCornerSprite.width, mapCornerSprite.height, false);
		BitmapCache.loadImage(continueState.resId, continueState.width, continueState.height, false);
		// sprite sheets: columns, rows, frame width, frame height
		BitmapCache.loadImage(cloudSprite.resId, 8, 1, 64, 64, false);
		BitmapCache.loadImage(blueBird.resId, 8, 1, 64, 64, false);
		BitmapCache.loadImage(flyingSprite.resId, 8, 1, 64, 64, false);
		BitmapCache.loadImage(R.drawable.star_hd, 3, 2, 75, 50, false);
		BitmapCache.loadImage(R.drawable.mappoint_withrabbit, 8, 2, 64, 64, false);
		BitmapCache.loadImage(R.drawable.fox_idle_map, 8, 2, 64, 64, false);
		BitmapCache.loadImage(R.drawable.bear_idle_map, 8, 2, 64, 64, false);
		BitmapCache.loadImage(R.drawable.elephant_idle_map, 8, 2, 72, 72, false);
		BitmapCache.loadImage(R.drawable.tiger_map_idle, 8, 2, 64, 64, false);
		BitmapCache.loadImage(R.drawable.wolf_map_idle, 8, 2, 64, 64, false);
		BitmapCache.loadImage(R.drawable.rabbit_rotation, 8, 1, 64, 64, false);
		BitmapCache.loadImage(R.drawable.dragonfly, 8, 1, 64, 64, false);
		BitmapCache.loadImage(R.drawable.shop_life_bg, 640.0F, 720.0F, false);
		BitmapCache.loadImage(R.drawable.shop_coin_bg, 640.0F, 720.0F, false);
		BitmapCache.loadImage(R.drawable.btn_purch_coin, 120.0F, 60.0F, false);
		BitmapCache.loadImage(R.drawable.btn_blank, 120.0F, 60.0F, false);
		BitmapCache.loadImage(R.drawable.head_shop, 135.0F, 60.0F, false);
		BitmapCache.loadImage(R.drawable.btn_add, 32.0F, 32.0F, false);
		BitmapCache.loadImage(R.drawable.map_cloud, 320.0F, 256.0F, false);
		BitmapCache.loadImage(R.drawable.like_game, 64.0F, 64.0F, false);
		BitmapCache.loadImage(R.drawable.like_igold, 64.0F, 64.0F, false);
		BitmapCache.loadImage(R.drawable.map_green_water, 320.0F, 128.0F, false);
		BitmapCache.loadImage(R.drawable.map_water_night, 320.0F, 128.0F, false);
		BitmapCache.loadImage(R.drawable.map_night_green, 320.0F, 128.0F, false);
		BitmapCache.loadImage(iconRabbit.resId, iconRabbit.width, iconRabbit.height, false);
		BitmapCache.loadImage(headerSprite.resId, headerSprite.width, headerSprite.height, false);
		BitmapCache.loadImage(footerSprite.resId, footerSprite.width, footerSprite.height, false);
		BitmapCache.loadImage(bgSprite.resId, bgSprite.width, bgSprite.height, false);
		BitmapCache.loadImage(topBarSprite.resId, topBarSprite.width, topBarSprite.height, false);
		BitmapCache.loadImage(bottomBarSprite.resId, bottomBarSprite.width, bottomBarSprite.height, false);
		BitmapCache.loadImage(statusIconSprite.resId, statusIconSprite.width, statusIconSprite.height, false);
		BitmapCache.loadImage(sideBarSprite.resId, sideBarSprite.width, sideBarSprite.height, false);
		BitmapCache.loadImage(statusBarSprite.resId, statusBarSprite.width, statusBarSprite.height, false);
		BitmapCache.loadImage(statusFrameSprite.resId, statusFrameSprite.width, statusFrameSprite.height, false);
		BitmapCache.loadImage(iconFox.resId, iconFox.width, iconFox.height, false);
		BitmapCache.loadImage(iconFox.resId, iconFox.width, iconFox.height, false);
		// images cut from a region of a larger bitmap
		BitmapCache.loadImage(frameSprite.resId, frameSprite.width, frameSprite.height, frameRectA.left, frameRectA.top,
				frameRectA.right, frameRectA.bottom, false);
		BitmapCache.loadImage(frameSprite.resId, frameSprite.width, frameSprite.height, frameRectB.left, frameRectB.top,
				frameRectB.right, frameRectB.bottom, false);
		BitmapCache.loadImage(iconBear.resId, iconBear.width, iconBear.height, iconBearRect.left, iconBearRect.top,
				iconBearRect.right, iconBearRect.bottom, false);
		for (int q = 0; q < quests.length; q++) {
			// Each quest loads a normal and a selected icon, both scaled to the grid cell size of
			// this map.
			BitmapCache.loadImage(quests[q].iconRes, gridWidth, gridHeight, quests[q].iconRect.left,
					quests[q].iconRect.top, quests[q].iconRect.right, quests[q].iconRect.bottom, false);
			BitmapCache.loadImage(quests[q].selectedIconRes, gridWidth, gridHeight, quests[q].selectedIconRect.left,
					quests[q].selectedIconRect.top, quests[q].selectedIconRect.right,
					quests[q].selectedIconRect.bottom, false);
		}
		// Only the first entry of iconSprites is loaded here.
		if (iconSprites.length > 0) {
			BitmapCache.loadImage(iconSprites[0].resId, iconSprites[0].width, iconSprites[0].height, false);
		}
		BitmapCache.loadImage(R.drawable.coin, 50.0F, 50.0F, false);
		BitmapCache.loadImage(R.drawable.qcoin1, 64.0F, 64.0F, false);
		BitmapCache.loadImage(R.drawable.qcoin2, 64.0F, 64.0F, false);
		BitmapCache.loadImage(R.drawable.qcoin3, 64.0F, 64.0F, false);
	}

}
