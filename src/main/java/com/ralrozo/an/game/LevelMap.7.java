package com.ralrozo.an.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;

import com.ralrozo.facebook.FacebookController;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.engine.graphicslibrary.SpriteData;
import com.ralrozo.unblockzoo.R;
import com.talrolin.data.EncodedPrefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({ "DefaultLocale", "SdCardPath" })
public class LevelMap {
	protected static SharedPreferences prefs;
	protected static SharedPreferences.Editor prefsEditor;
	public static MenuConfig[] packs;

	static Rect friendsRect;
	static ButtonSprite backgroundSprite;
	static ButtonSprite[] ballSprites;
	protected static ButtonSprite hudLeft;
	protected static ButtonSprite continueButton;

	public static int cursorX;
	public static int gridFlags;
	public static int gridOriginX;
	public static int currentLevel;
	public static int gridStepX;
	public static SharedPreferences.Editor packLockEditor;
	public static SharedPreferences.Editor gameEditor;

	static SharedPreferences levelPrefs;
	public static SharedPreferences ratePrefs;
	static SharedPreferences packPurchasePrefs;
	public static EncodedPrefs adManager;
	public static HashMap<String, String> categoryNames;
	public static float cursorY;
	public static int screenMode;
	static boolean toastShown;
	public static boolean connected;
	public static boolean levelComplete;
	public static int lastStarCount;
	public static SpriteData backgroundImage = new SpriteData();
	static SpriteData bgSprite = new SpriteData();
	static SpriteData bannerSprite = new SpriteData();
	public static boolean musicOn = true;

	ButtonSprite buttonA;
	ButtonSprite buttonB;
	ButtonSprite buttonD;
	ButtonSprite buttonE;
	ButtonSprite friendsListButton;
	ButtonSprite buttonF;
	ButtonSprite buttonG;
	ButtonSprite buttonH;
	ButtonSprite buttonI;
	ButtonSprite buttonJ;
	ButtonSprite buttonN;
	ButtonSprite buttonK;
	ButtonSprite badgeLeft;
	ButtonSprite loggedOutButton;

	ResultScreen gameState = new ResultScreen();

	SpriteData frameSprite = new SpriteData();
	SpriteData overlaySprite = new SpriteData();
	SpriteData panelSprite = new SpriteData();
	SpriteData labelSprite = new SpriteData();
	SpriteData iconSprite = new SpriteData();
	SpriteData tileSprite = new SpriteData();
	SpriteData markerSprite = new SpriteData();
	SpriteData badgeSprite = new SpriteData();
	public boolean enabled = true;
	SpriteData bannerSpriteB = new SpriteData();
	SpriteData bannerSpriteD = new SpriteData();
	SpriteData bannerSpriteC = new SpriteData();
	SpriteData bannerSpriteE = new SpriteData();
	SpriteData iconSpriteB = new SpriteData();
	SpriteData iconSpriteC = new SpriteData();
	SpriteData iconSpriteE = new SpriteData();
	SpriteData iconSpriteD = new SpriteData();

	// Reads five sprite rows in a fixed order: banner, then B, C, D and E. Each row is
	// "file.ext~x~y~width~height", and blank lines and lines starting with "//" are skipped. The
	// side buttons are built only after all five rows are filled.
	public void loadSpriteRows(BufferedReader in, Context context) {
		String delims = "~";
		String line;
		String[] tokens;
		try {
			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));

			// The drawable name is the first token up to its first '.', so "banner.png" looks up
			// "banner". getIdentifier returns 0 when no drawable has that name.
			tokens = line.split(delims);
			bannerSprite.resId = context.getResources().getIdentifier(
					tokens[0].substring(0, tokens[0].indexOf('.')), "drawable",
					context.getPackageName());
			bannerSprite.x = Integer.parseInt(tokens[1]);
			bannerSprite.y = Integer.parseInt(tokens[2]);
			bannerSprite.width = Integer.parseInt(tokens[3]);
			bannerSprite.height = Integer.parseInt(tokens[4]);

			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));

			tokens = line.split(delims);
			bannerSpriteB.resId = context.getResources().getIdentifier(
					tokens[0].substring(0, tokens[0].indexOf('.')), "drawable",
					context.getPackageName());
			bannerSpriteB.x = Integer.parseInt(tokens[1]);
			bannerSpriteB.y = Integer.parseInt(tokens[2]);
			bannerSpriteB.width = Integer.parseInt(tokens[3]);
			bannerSpriteB.height = Integer.parseInt(tokens[4]);

			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));

			tokens = line.split(delims);
			bannerSpriteC.resId = context.getResources().getIdentifier(
					tokens[0].substring(0, tokens[0].indexOf('.')), "drawable",
					context.getPackageName());
			bannerSpriteC.x = Integer.parseInt(tokens[1]);
			bannerSpriteC.y = Integer.parseInt(tokens[2]);
			bannerSpriteC.width = Integer.parseInt(tokens[3]);
			bannerSpriteC.height = Integer.parseInt(tokens[4]);
			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));

			tokens = line.split(delims);
			bannerSpriteD.resId = context.getResources().getIdentifier(
					tokens[0].substring(0, tokens[0].indexOf('.')), "drawable",
					context.getPackageName());
			bannerSpriteD.x = Integer.parseInt(tokens[1]);
			bannerSpriteD.y = Integer.parseInt(tokens[2]);
			bannerSpriteD.width = Integer.parseInt(tokens[3]);
			bannerSpriteD.height = Integer.parseInt(tokens[4]);

			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));

			tokens = line.split(delims);
			bannerSpriteE.resId = context.getResources().getIdentifier(
					tokens[0].substring(0, tokens[0].indexOf('.')), "drawable",
					context.getPackageName());
			bannerSpriteE.x = Integer.parseInt(tokens[1]);
			bannerSpriteE.y = Integer.parseInt(tokens[2]);
			bannerSpriteE.width = Integer.parseInt(tokens[3]);
			bannerSpriteE.height = Integer.parseInt(tokens[4]);

			createSideButtons(context);
		} catch (IOException e) {
		}
	}

	// Rows are read in a fixed order into gridFlags, ButtonSprite.soundId, gridOriginX,
	// currentLevel and gridStepX. loadSounds runs last because it loads the ids stored by these
	// rows.
	public void loadRawIds(BufferedReader in, Context context) {

		String delims = "~";
		String line;
		String[] tokens;
		try {
			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));

			tokens = line.split(delims);
			// RAW ID
			gridFlags = context.getResources().getIdentifier(
					tokens[0].substring(0, tokens[0].indexOf('.')), "raw",
					context.getPackageName());

			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));

			tokens = line.split(delims);
			// RAW ID
			ButtonSprite.soundId = context.getResources().getIdentifier(
					tokens[0].substring(0, tokens[0].indexOf('.')), "raw",
					context.getPackageName());

			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));

			tokens = line.split(delims);
			// RAW ID
			gridOriginX = context.getResources().getIdentifier(
					tokens[0].substring(0, tokens[0].indexOf('.')), "raw",
					context.getPackageName());

			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));

			tokens = line.split(delims);
			// RAW ID
			currentLevel = context.getResources().getIdentifier(
					tokens[0].substring(0, tokens[0].indexOf('.')), "raw",
					context.getPackageName());

			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));

			tokens = line.split(delims);
			// RAW ID
			gridStepX = context.getResources().getIdentifier(
					tokens[0].substring(0, tokens[0].indexOf('.')), "raw",
					context.getPackageName());

			loadSounds(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Same row format as loadSpriteRows, filling bgSprite and then icon sprites B to E.
	// createButtons runs only after all five rows are read.
	public void loadSecondSpriteRows(BufferedReader in, Context context) {

		String delims = "~";
		String line;
		String[] tokens;
		try {
			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));

			tokens = line.split(delims);

			// SPRITE ID
			bgSprite.resId = context.getResources().getIdentifier(
					tokens[0].substring(0, tokens[0].indexOf('.')), "drawable",
					context.getPackageName());
			bgSprite.x = Integer.parseInt(tokens[1]);
			bgSprite.y = Integer.parseInt(tokens[2]);
			bgSprite.width = Integer.parseInt(tokens[3]);
			bgSprite.height = Integer.parseInt(tokens[4]);

			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));

			tokens = line.split(delims);
			// SPRITE ID
			iconSpriteB.resId = context.getResources().getIdentifier(
					tokens[0].substring(0, tokens[0].indexOf('.')), "drawable",
					context.getPackageName());
			iconSpriteB.x = Integer.parseInt(tokens[1]);
			iconSpriteB.y = Integer.parseInt(tokens[2]);
			iconSpriteB.width = Integer.parseInt(tokens[3]);
			iconSpriteB.height = Integer.parseInt(tokens[4]);

			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));

			tokens = line.split(delims);
			// SPRITE ID
			iconSpriteC.resId = context.getResources().getIdentifier(
					tokens[0].substring(0, tokens[0].indexOf('.')), "drawable",
					context.getPackageName());
			iconSpriteC.x = Integer.parseInt(tokens[1]);
			iconSpriteC.y = Integer.parseInt(tokens[2]);
			iconSpriteC.width = Integer.parseInt(tokens[3]);
			iconSpriteC.height = Integer.parseInt(tokens[4]);

			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));

			tokens = line.split(delims);
			// SPRITE ID
			iconSpriteD.resId = context.getResources().getIdentifier(
					tokens[0].substring(0, tokens[0].indexOf('.')), "drawable",
					context.getPackageName());
			iconSpriteD.x = Integer.parseInt(tokens[1]);
			iconSpriteD.y = Integer.parseInt(tokens[2]);
			iconSpriteD.width = Integer.parseInt(tokens[3]);
			iconSpriteD.height = Integer.parseInt(tokens[4]);

			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));

			tokens = line.split(delims);
			// SPRITE ID
			iconSpriteE.resId = context.getResources().getIdentifier(
					tokens[0].substring(0, tokens[0].indexOf('.')), "drawable",
					context.getPackageName());
			iconSpriteE.x = Integer.parseInt(tokens[1]);
			iconSpriteE.y = Integer.parseInt(tokens[2]);
			iconSpriteE.width = Integer.parseInt(tokens[3]);
			iconSpriteE.height = Integer.parseInt(tokens[4]);

			createButtons(context);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void loadSounds(Context context) {
		SoundPlayer.loadSound(gridFlags, context);
		SoundPlayer.loadSound(R.raw.water_splash_end, context);
		SoundPlayer.loadSound(R.raw.green_fling, context);
		SoundPlayer.loadSound(R.raw.elephant_trumpet, context);
		SoundPlayer.loadSound(R.raw.tiger_touch, context);
		SoundPlayer.loadSound(R.raw.wolf_howl, context);
		SoundPlayer.loadSound(R.raw.bear_sound_map, context);
		SoundPlayer.loadSound(R.raw.fox_map_sound, context);
		SoundPlayer.loadSound(R.raw.jump, context);
		SoundPlayer.loadSound(R.raw.sound_reward_coin, context);
		SoundPlayer.loadSound(ButtonSprite.soundId, context);
		SoundPlayer.loadSound(gridOriginX, context);
		SoundPlayer.loadSound(currentLevel, context);
	}

	// Each block below runs only in its own screen state, so a touch reaches just the buttons of
	// the current screen. Several blocks can still match the same touch.
	public void handleTouch(int mx, int my, int action) {
		if (!toastShown)
			if (FacebookController.hasAccessTokenNow()) {
				if (connected && !levelComplete) {
					buttonK.handleTouch(mx, my, action);
					badgeLeft.handleTouch(mx, my, action);
				}
			}

		if (GameScreen.getState() == 1 && !levelComplete) {
			hudLeft.handleTouch(mx, my, action);
			continueButton.handleTouch(mx, my, action);
			buttonN.handleTouch(mx, my, action);
		}
		if (toastShown && GameScreen.getState() == 5) {
			buttonA.handleTouch(mx, my, action);
			buttonB.handleTouch(mx, my, action);
			backgroundSprite.handleTouch(mx, my, action);
		}
		if (screenMode == 3 && GameScreen.getState() == 1) {
			if (FacebookController.hasAccessTokenNow() == false) {
				buttonD.handleTouch(mx, my, action);
				buttonE.handleTouch(mx, my, action);
				loggedOutButton.handleTouch(mx, my, action);
			} else {
				// The friends list takes touches only when it has entries and the touch lies
				// between virtual y 145 and 395.
				if (FacebookController.getSortedFriends().size() > 0
						&& (my > BitmapCache.virtualToPixelY(145.0F) && my < BitmapCache
								.virtualToPixelY(395.0F))) {
					friendsListButton.handleTouch(mx, my, action);
				}
			}
		}
		if (GameScreen.getState() == 6) {

			buttonF.handleTouch(mx, my, action);

			if (musicOn) {
				buttonG.handleTouch(mx, my, action);
			}

			buttonH.handleTouch(mx, my, action);
			buttonI.handleTouch(mx, my, action);
			buttonJ.handleTouch(mx, my, action);

		}

		if (screenMode == 1 && GameScreen.getState() == 1) {
			// The touch is mapped to virtual coordinates before the rectangle test. The balls are
			// tested by their own positions inside the same rectangle.
			if (friendsRect.contains(
					(int) BitmapCache.screenToVirtualX((float) mx),
					(int) BitmapCache.screenToVirtualY((float) my))) {
				boolean hitCheck = false;
				for (int i = 0; i < ballSprites.length; i++) {
					if (friendsRect.contains((int) ballSprites[i].posX,
							(int) ballSprites[i].posY)) {
						hitCheck = ballSprites[i].handleTouchConsumed(mx, my,
								action);
					}
					// Stops at the first ball that consumes the touch, so overlapping balls never
					// both react.
					if (hitCheck)
						break;
				}
			}
		}

	}

	// Does nothing on the last level of the pack. Otherwise it clears the lock of the next level,
	// under a key such as "<user>lockpack0level5" for level index 4.
	public static void unlockNextLevel() {
		if (getLevelIndex() < packs[0].iconId) {// if not last level in pack
			packLockEditor.putBoolean(OptionsMenu.getSelectedText() + "lockpack"
					+ getPackIndex() + "level" + (getLevelIndex() + 1), false);

			// "Level to be Played" only moves forward, and never past the second-to-last index.
			if (getLevelIndex() < packs[0].iconId - 1)
				if (levelPrefs.getInt("Level to be Played", 0) < getLevelIndex() + 1)
					packLockEditor.putInt("Level to be Played",
							getLevelIndex() + 1);

			// The stored star total only grows; a lower result leaves the saved value in place.
			if (levelPrefs.getInt(
					"Pack no " + 0 + " Level " + getLevelIndex() + "Total stars",
					0) < getLevelStars(0, getLevelIndex()))
				packLockEditor.putInt(
						"Pack no 0 Level " + getLevelIndex() + "Total stars",
						getLevelStars(0, getLevelIndex()));

			// All the edits above are written in a single commit.
			packLockEditor.commit();

			if (getLevelIndex() < packs[0].iconId - 1)
				packs[getPackIndex()].menuItems[getLevelIndex() + 1].visible = false;
		}
	}

	// The pack file is read from assets. packs is set in finally, so it is never null afterwards:
	// on a read failure it holds the packs parsed so far, or none.
	public static void loadPackInfo(Context context) {

		ArrayList<MenuConfig> result = new ArrayList<MenuConfig>();
		BufferedReader br;
		try {
			InputStream is = context.getAssets().open(
					"packinfofiles/packinfo.txt");

			InputStreamReader isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			parsePackInfo(br, result);
			br.close();

		} catch (IOException e) {
		} finally {
			packs = new MenuConfig[result.size()];
			result.toArray(packs);
		}
		// loadLevelFailCounts must run first because it creates the menuItems arrays that the
		// later loaders read.
		loadLevelFailCounts();
		loadLevelProgress();
		computeTotals();
		loadLockStates();
		loadPurchasedFlags();

	}

	public static void loadLevelFailCounts() {
		for (int packIndex = 0; packIndex < packs.length; packIndex++) {
			// Each pack gets iconId item slots, so iconId from the pack file is the level count.
			packs[packIndex].menuItems = new ItemSpec[packs[packIndex].iconId];
			for (int levelIndex = 0; levelIndex < packs[packIndex].menuItems.length; levelIndex++) {
				packs[packIndex].menuItems[levelIndex] = new ItemSpec();
				packs[packIndex].menuItems[levelIndex].offsetX = ratePrefs
						.getInt("LEVEL_FAILED_COUNT" + packIndex + levelIndex,
								0);
			}
		}
	}

	// Each row reads "packN~description~levelCount~width~subtitle~color0~color1~hidden[~tag]". For
	// "pack3~...", level is 3. The tag is read only when hidden is true. A bad number stops
	// parsing and keeps the packs added before it.
	private static void parsePackInfo(BufferedReader br,
			ArrayList<MenuConfig> result) {
		String delims = "~";
		int tagIndex = 0;
		try {
			String line;

			do {
				line = br.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));
			while (line != null) {
				String[] tokens = line.split(delims);
				MenuConfig pack = new MenuConfig();

				pack.level = Integer.parseInt(tokens[0].replace("pack", ""));
				pack.description = tokens[1];
				// The title is looked up by description, and it is null when categoryNames has no
				// entry for it.
				pack.title = categoryNames.get(pack.description);
				pack.iconId = Integer.parseInt(tokens[2]);
				pack.width = Integer.parseInt(tokens[3]);
				pack.subtitle = new String(tokens[4]);

				pack.colors = new int[2];
				int i = 0;
				tagIndex = 5;
				while (i < pack.colors.length)
					pack.colors[i++] = Integer.parseInt(tokens[tagIndex++]);

				pack.hidden = Boolean.parseBoolean(tokens[tagIndex++]);
				if (pack.hidden)
					pack.tag = tokens[tagIndex];

				result.add(pack);

				do {
					line = br.readLine();
				} while (line != null
						&& (line.trim().length() == 0 || line.startsWith("//")));

			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void loadLevelProgress() {

		// Indexed flag 108 marks a one-time copy of scores from ratePrefs into adManager. Within a
		// pack the copy stops at the first level whose score is 0.
		if (!adManager.getIndexedBoolean(108, false, true)) {
			for (int packIndex = 0; packIndex < packs.length; packIndex++) {
				for (int levelIndex = 0; levelIndex < packs[packIndex].menuItems.length; levelIndex++) {
					int score = ratePrefs.getInt(OptionsMenu.getSelectedText()
							+ "pack" + packIndex + "level" + levelIndex, 0);
					if (score == 0)
						break;
					else
						adManager.getInt(OptionsMenu.getSelectedText() + "pack"
								+ packIndex + "level" + levelIndex, score,
								false);
				}

			}
		}
		// The flag is set after the copy, so the copy runs at most once per install as long as the
		// commit succeeds.
		if (!adManager.getIndexedBoolean(108, false, true)) {
			adManager.putIndexedBoolean(108, true, false);
			adManager.commit();
		}
		for (int packIndex = 0; packIndex < packs.length; packIndex++) {
			for (int levelIndex = 0; levelIndex < packs[packIndex].menuItems.length; levelIndex++) {
				packs[packIndex].menuItems[levelIndex].kind = adManager
						.getInt(OptionsMenu.getSelectedText() + "pack"
								+ packIndex + "level" + levelIndex, 0, false);
			}
			// sortOrder holds the sum of the kind values, which is not a count of levels.
			packs[packIndex].sortOrder = countCompletedLevels(packs[packIndex].menuItems);
			if (!ResultScreen.hasBonus)
				computePackStars(packIndex);
		}
		// The inner loop walks levels only while they are not visible. The pack is locked only if
		// that walk reaches the last level and the last level has kind > 0.
		for (int packIndex = 0; packIndex < packs.length; packIndex++) {
			for (int levelIndex = 0; levelIndex < packs[packIndex].menuItems.length
					&& !packs[packIndex].menuItems[levelIndex].visible; levelIndex++) {
				if (levelIndex == packs[packIndex].menuItems.length - 1
						&& packs[packIndex].menuItems[levelIndex].kind > 0)
					packs[packIndex].locked = true;
			}
		}
	}

	// Stars are saved before the score so that lastStarCount is already set when recordLevelScore
	// runs.
	public static void recordLevelResult(int completedLines, int starsAchieved,
			int levelTime) {
		saveStarRating(getPackIndex(), getLevelIndex(), starsAchieved);
		recordLevelScore(completedLines, levelTime);
	}

	private static void saveStarRating(int packIndex, int levelIndex,
			int starCount) {
		lastStarCount = starCount;

		// The key gets the selected user's text as a prefix only when UserOptions.prefixByUser is
		// on.
		String prefix = UserOptions.prefixByUser ? OptionsMenu.getSelectedText() : "";
		// Only a star count higher than the stored one updates the item and the preferences.
		if (starCount > ratePrefs.getInt("star_pack" + packIndex
				+ "level" + levelIndex, 0)) {
			packs[packIndex].menuItems[levelIndex].weight = starCount;
			gameEditor.putInt(prefix + "star_pack" + packIndex + "level"
					+ levelIndex, starCount);
			gameEditor.commit();
		}
	}

	public static void loadStarRatings() {

		String prefix = UserOptions.prefixByUser ? OptionsMenu.getSelectedText() : "";

		for (int packIndex = 0; packIndex < packs.length; packIndex++) {
			for (int levelIndex = 0; levelIndex < packs[packIndex].menuItems.length; levelIndex++) {
				packs[packIndex].menuItems[levelIndex].weight = ratePrefs
						.getInt(prefix + "star_pack" + packIndex + "level"
								+ levelIndex, 0);
			}
		}
		computeAverageStars();
	}

	// The average covers only the leading run of levels with kind > 0, and it stops at the first
	// 0. Stars 3 and 2 followed by an unplayed level give 2.5. With no played level, scale keeps
	// its previous value.
	public static void computeAverageStars() {
		int itemTotal;
		float scaleTotal;
		for (int packIndex = 0; packIndex < packs.length; packIndex++) {
			itemTotal = 0;
			scaleTotal = 0;
			for (int levelIndex = 0; levelIndex < packs[packIndex].menuItems.length; levelIndex++) {
				if (packs[packIndex].menuItems[levelIndex].kind > 0) {
					scaleTotal += packs[packIndex].menuItems[levelIndex].weight;
					itemTotal++;
				} else
					break;
			}
			if (itemTotal != 0)
				packs[packIndex].scale = scaleTotal / itemTotal;
		}
	}

	// The purchase key contains the selected user's text, so each user has separate purchase
	// flags.
	public static void loadPurchasedFlags() {
		for (int i = 0; i < packs.length; i++) {
			packs[i].complete = packPurchasePrefs.getBoolean(
					"SINGLE_PACK_PURCHASED_" + OptionsMenu.getSelectedText()
							+ "pack" + i, false);
		}
	}

	public static int countCompletedLevels(ItemSpec[] items) {
		int count = 0;

		for (int i = 0; i < items.length; i++)
			count += items[i].kind;

		return count;

	}

	// Uses a long for the sum across every level of every pack.
	protected static long countAllCompletions() {
		long count = 0;

		for (int p = 0; p < packs.length; p++)
			for (int i = 0; i < packs[p].menuItems.length; i++)
				count += packs[p].menuItems[i].kind;

		return count;
	}

	// Unlike computeAverageStars, this counts every level with kind > 0, even after gaps. It also
	// rewrites each level's weight from its kind and the pack's two colors values.
	private static void computePackStars(int packIndex) {
		int itemTotal = 0;
		float scaleTotal = 0;
		for (int levelIndex = 0; levelIndex < packs[packIndex].menuItems.length; levelIndex++) {
			packs[packIndex].menuItems[levelIndex].weight = starsForScore(
					packs[packIndex].menuItems[levelIndex].kind,
					packs[packIndex].colors);
			if (packs[packIndex].menuItems[levelIndex].kind > 0) {
				scaleTotal += packs[packIndex].menuItems[levelIndex].weight;
				itemTotal++;
			}
		}
		if (itemTotal != 0) {
			packs[packIndex].scale = scaleTotal / itemTotal;
		}
	}

}
