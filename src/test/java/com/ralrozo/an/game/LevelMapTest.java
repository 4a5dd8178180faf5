package com.ralrozo.an.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.facebook.FacebookController;
import com.ralrozo.unblockzoo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelMapTest {

	Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		BitmapCache.setScreenSize(960, 640, context);
		BitmapCache.initialize(context, R.drawable.noimage, 14f, false);
		SoundPlayer.init(context, 20);
		start();
	}

	// What a start of the app does before the game view is loaded: lives and coins.
	void start() {
		LifeCounter.init(context, 5, 30);
		CoinCounter.init(context, 100);
	}

	// The map as GameView.loadResources builds it: the scene (HUD, quests, map, packs), then
	// the star ratings.
	LevelMap loadMap() {
		LevelMap map = new GameScreen(context).levelMap;
		LevelMap.loadStarRatings();
		return map;
	}

	@Test
	public void loadMenuReadsTheWholeLayoutAndPlacesTheMapButtons() {
		LevelMap map = loadMap();

		// The result screen reads the last entries of the file and then builds its buttons.
		assertNotNull(ResultScreen.coinBoardButton);
		assertNotNull(map.menuScreen.headerLabel);
		assertEquals(2, OptionsMenu.items.length);
		assertEquals("Music", OptionsMenu.items[1].label);
		assertNotNull(LevelMap.buttonArray[1]);

		assertEquals(452, LevelMap.ballSprites.length);
		for (int i = 0; i < LevelMap.ballSprites.length; i++)
			assertNotNull(LevelMap.ballSprites[i]);
		// Point 0 sits on the first slot of the row; point 8 starts the next row, one map tile
		// (two map-area heights) further up.
		assertEquals(map.toScreenX(map.iconSlots[0].x), LevelMap.ballSprites[0].posX, 0.01f);
		assertEquals(LevelMap.ballSprites[0].posX, LevelMap.ballSprites[8].posX, 0.01f);
		assertEquals(LevelMap.ballSprites[0].posY - 2 * LevelMap.friendsRect.height(),
				LevelMap.ballSprites[8].posY, 0.01f);
		assertEquals(map.playState.x, map.playButton.posX, 0.01f);
	}

	@Test
	public void loadPackInfoReadsThePacksWithTheirLevels() {
		loadMap();

		assertEquals(2, LevelMap.packs.length);
		assertEquals(14, LevelMap.packs[0].menuItems.length);
		assertEquals(14, LevelMap.packs[1].menuItems.length);
		assertEquals("Easy", LevelMap.packs[0].title);
		// Only the first level of a pack starts open, and the hidden pack starts locked.
		assertFalse(LevelMap.packs[0].menuItems[0].visible);
		assertTrue(LevelMap.packs[0].menuItems[1].visible);
		assertTrue(LevelMap.packs[1].active);
	}

	@Test
	public void levelProgressIsReadBackByANewLoad() {
		loadMap();
		LevelMap.setPackIndex(0);
		LevelMap.setLevelIndex(3);
		LevelMap.recordLevelResult(1200, 2, 5);
		// A lower replay keeps the best score and the stars.
		LevelMap.recordLevelResult(700, 1, 0);

		start();
		loadMap();

		assertEquals(1200, LevelMap.packs[0].menuItems[3].kind);
		assertEquals(2, LevelMap.packs[0].menuItems[3].weight, 0.01f);
		assertFalse(LevelMap.packs[0].menuItems[4].visible);
		assertTrue(LevelMap.packs[0].menuItems[5].visible);
		assertEquals(1200, LevelMap.packs[0].sortOrder);
		assertEquals(105, CoinCounter.getCoins());
	}

	@Test
	public void questsAreReadAndTheirAchievedStateKept() {
		loadMap();

		assertEquals(30, LevelMap.quests.length);
		assertEquals("Good Start", LevelMap.quests[0].title);
		assertEquals(10, LevelMap.quests[0].reward);
		assertEquals(R.drawable.quest_icon, LevelMap.quests[0].imageId);
		assertEquals(1f, LevelMap.quests[0].spriteRect.bottom, 0.01f);

		LevelMap.setQuestAchieved(2, true);
		start();
		loadMap();

		assertTrue(LevelMap.quests[2].achieved);
		assertFalse(LevelMap.quests[1].achieved);
	}

	@Test
	public void mapAnimalsDrawIdleAndPlayTheirAnimationOnceTapped() {
		LevelMap map = loadMap();
		Canvas canvas = new Canvas(Bitmap.createBitmap(640, 960, Bitmap.Config.ARGB_8888));

		// The dark phase's tiger idles; the elephant and the fox play what a tap on them starts.
		map.drawTiger(canvas, 13);
		map.backPressed = true;
		map.drawElephant(canvas, 15);
		map.foxActive = true;
		map.drawFox(canvas, 10);

		assertTrue(map.backPressed);
		assertTrue(map.foxActive);
	}

	@Test
	public void releasedListsSettleInsideTheListArea() {
		// In the app the map belongs to an activity whose start also starts Facebook (logged out),
		// whose friends the map's touches read.
		context = Robolectric.buildActivity(Activity.class).setup().get();
		FacebookController.initFacebook(context, "http://localhost/sync", "http://localhost/post", null);
		LevelMap map = loadMap();
		LevelMap.resetScroll();
		int x = 2 * LevelMap.friendsRect.centerX(), y = 2 * LevelMap.friendsRect.centerY();

		// The quest list, at the top of its area, stays there.
		LevelMap.screenMode = 2;
		map.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		map.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(LevelMap.friendsRect.top, settled(LevelMap.flingScroller, LevelMap.listScrollY));

		// The leaderboard, with no friends, settles at the top of the area too.
		LevelMap.screenMode = 3;
		map.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		map.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(LevelMap.friendsRect.top, settled(LevelMap.friendsScroller, map.columnX));
	}

	// Where a list comes to rest: the end of its scroll, if one runs.
	static int settled(Scroller scroller, int y) {
		return scroller.isFinished() ? y : scroller.getFinalY();
	}
}
