package com.ralrozo.an.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;
import com.ralrozo.an.animation.Tweener;
import com.ralrozo.facebook.FacebookController;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.NinePatchCache;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.engine.graphicslibrary.SpriteData;
import com.ralrozo.engine.graphicslibrary.TapDetector;
import com.ralrozo.engine.graphicslibrary.Toast2;
import com.ralrozo.engine.graphicslibrary.Transition;
import com.ralrozo.unblockzoo.R;

/*
 * Level map screen: draws the ring, orbit, header and star icons, handles map touches
 * and sets up the gesture and tap detectors.
 */
@SuppressLint( {"DefaultLocale", "SdCardPath" }) public class LevelMap
{
	protected static SharedPreferences			prefs;
	public static Tweener						levelToggleA;
	public static Tweener						bottomAnim;
	protected static SharedPreferences.Editor	prefsEditor;
	public static MenuConfig[]					packs;
	static Scroller								mapScroller;
	public static Scroller						flingScroller;
	public static Scroller						friendsScroller;
	static Rect									friendsRect;
	static ButtonSprite							backgroundSprite;
	static ButtonSprite							ballSprites[];			// basketball icons(selectors)
	public static MapIcon[]						quests;					// level selector icons
	public static int							cursorX;
	public static int							gridFlags;
	public static int							gridOriginY;
	static int									lastTapX;
	static int									lastTapY;
	static int									lastTapIndex;
	static int									selectorY;				// indicates current selected level
	static int									scrollY;
	static int									lives;
	static int									rowSpacing;
	static int									itemSpacing;
	static int									buttonRowY;
	static int									scoreTopY;
	static int									listScrollY;
	static int									animPhase;
	public static int							screenMode;
	public static boolean						canScroll;
	static boolean								toastShown;
	public static boolean						inputLocked;
	public static boolean						animateIcon;
	static boolean								dirty;

	static int									designHeight	= 960;
	static SpriteData							bannerSprite	= new SpriteData();	// level selection highlight

	GestureDetector								gestureDetector;
	TapDetector									tapDetector;
	ButtonSprite								buttonA, buttonB, buttonF, buttonG, buttonH, buttonI, buttonJ;
	int											dragStartY1;
	int											dragStartY2;
	int											listMaxY;
	int											boxTopY;
	int											dialogWidth;
	int											dialogHeight;
	int											rowHeight;
	int											columnX;
	int											dragStartY3;
	int											listMinY;
	long										lastTickB;
	float										bobX, bobY, bobAngle;
	boolean										isOrbiting;
	boolean										iconPaused;

	// sprite variables
	SpriteData									spriteN			= new SpriteData();	// pixel adventurer selector
	SpriteData									spriteO			= new SpriteData();
	SpriteData									spriteQ			= new SpriteData();	// left arrow
	SpriteData									spriteR			= new SpriteData();	// right arrow
	SpriteData									spriteS			= new SpriteData();
	SpriteData									highlightRect	= new SpriteData();

	Rect										clipRectA		= new Rect();
	Rect										clipRectB		= new Rect();
	Rect										clipRectC		= new Rect();
	Rect										clipRectD		= new Rect();
	Rect										clipRectE		= new Rect();

	public boolean								backPressed			= false;
	public boolean								levelDone			= false;
	public boolean								levelFinal			= false;
	public boolean								backPressed2		= false;
	public boolean								foxActive			= false;
	public boolean								introVisible		= true;
	public boolean								hudVisible			= true;
	public boolean								backFlag			= true;
	public boolean								elephantSoundReady	= true;
	public boolean								foxSoundReady		= true;

	Tweener										buttonAnim;
	Tweener										levelToggleE;
	Rect										hitRectA, hitRectB, hitRectC, hitRectD;
	long										lastTickA;
	boolean										firstRun;
	boolean										showHints;
	boolean										showTips;

	public void drawStars(Canvas g, int index)
	{
		float closestX = ballSprites[index].posX;
		float closestY = ballSprites[index].posY;
		// Stars are drawn up and to the left of the icon, offset by one fifth of its width and
		// height.
		float newX = closestX - ballSprites[index].width / 5.0F;
		float newY = closestY - ballSprites[index].height / 5.0F;
		// draw empty star slots (locked and unlocked levels use the same region)
		if (packs[getPackIndex()].menuItems[index].locked)
		{
			BitmapCache.drawImageRegion(g, R.drawable.star_hd, newX, newY, 30, 10, 0, .5f, 1.0f, 1.0f, false);
		}
		else
		{
			BitmapCache.drawImageRegion(g, R.drawable.star_hd, newX, newY, 30, 10, 0, .5f, 1.0f, 1.0f, false);
		}

		// draw earned stars
		if (packs[0].menuItems[index].stars == 1)
		{
			// draw one yellow star
			BitmapCache.drawImageRegion(g, R.drawable.star_hd, newX, newY, 10, 10, 0, .0f, 1f / 3f, .5f, false);
		}
		else if (packs[0].menuItems[index].stars == 2)
		{
			// draw two yellow stars
			BitmapCache.drawImageRegion(g, R.drawable.star_hd, newX, newY, 20, 10, 0, .0f, 2f / 3f, .5f, false);
		}
		else if (packs[0].menuItems[index].stars == 3)
		{
			// draw all 3 yellow stars
			BitmapCache.drawImageRegion(g, R.drawable.star_hd, newX, newY, 30, 10, 0, .0f, 1f, .5f, false);
		}

	}

	public void drawRing(Canvas g)
	{

		final int	STEP					= 3;
		final int	STEP_TIME_OLD_MODE		= 5000;
		final int	INACTIVE_TIME_OLD_MODE	= 6000;

		float animOffset = 0;

		// run animation if its time to do it
		if (System.currentTimeMillis() - lastTickA > STEP_TIME_OLD_MODE)
		{
			if (toastShown == false)
			{
				levelToggleA.reset(true);
			}
			lastTickA = System.currentTimeMillis();
		}
		// run animation if its time to do it
		if (System.currentTimeMillis() - lastTickB > INACTIVE_TIME_OLD_MODE)
		{
			levelToggleE.reset(true);
			lastTickB = System.currentTimeMillis();
		}

		// The slide offset is used only when the direction matches animPhase (1 slides in, 2
		// slides out); other combinations leave the arrow at its rest position.
		if (levelToggleA.getReversed() == false && animPhase == 1)
		{
			animOffset = levelToggleA.stepEaseB(0, 52, STEP);
		}
		else if (levelToggleA.getReversed() == true && animPhase == 2)
		{
			animOffset = levelToggleA.stepEaseA(52, 0, STEP);

		}

		// advance the second animation
		if (levelToggleE.getReversed() == false)
		{
			levelToggleE.stepEaseB(0, 52, 3);
		}
		else if (levelToggleE.getReversed() == true)
		{
			levelToggleE.stepEaseA(52, 0, 3);
		}

		// The arrow moves right and up by the same offset, between 0 and 52 virtual units, and is
		// drawn 52 units square.
		BitmapCache.drawImageScaled(g, spriteR.imageId, BitmapCache.virtualToPixelX(270 + animOffset), BitmapCache.virtualToPixelY(0 - animOffset), BitmapCache.virtualToPixelX(52), BitmapCache.virtualToPixelX(52), true);

	}

	public void drawOrbit(Canvas g)
	{
		final int SPEED = 1200;

		float animOffset = 0;

		// advance the slide animation
		if (bottomAnim.getReversed() == false && animPhase == 1)
		{
			animOffset = bottomAnim.stepEaseA(spriteQ.width, 0, 3);
		}
		else if (bottomAnim.getReversed() == true && animPhase == 2)
		{
			animOffset = bottomAnim.stepEaseB(0, spriteQ.width, 3);
		}
		if (bottomAnim.getReversed() == false && animPhase == 1)
		{
			BitmapCache.drawImage(g, spriteQ.imageId, spriteQ.x + animOffset, 0 - animOffset, spriteQ.width, spriteQ.height, true);
			// Buttons and the orbiting icon appear only after the panel has finished sliding in.
			if (bottomAnim.getFinished() == true)
			{
				buttonA.draw(g);
				backgroundSprite.draw(g);
				buttonB.draw(g);

				if (isOrbiting)
				{
					if (!iconPaused)
					{
						// The angle is wrapped before use, and abs(sin) keeps the bob scale
						// pulsing between the sprite size and the sprite size plus the dialog
						// size.
						bobAngle %= 360;

						bobX = (float) (spriteN.width + Math.abs(Math.sin(Math.toRadians(bobAngle))) * dialogWidth);
						bobY = (float) (spriteN.height + Math.abs(Math.sin(Math.toRadians(bobAngle))) * dialogHeight);
						BitmapCache.drawImageCentered(g, spriteN.imageId, spriteN.x, spriteN.y, bobX, bobY, true);
					}
				}

				// The angle advances by 180 degrees per 1200 frame-delta units, whether or not the
				// icon is paused.
				bobAngle += (180f * Transition.getFrameDelta()) / (float) SPEED;
			}
		}

	}

	//draws the header banner and its buttons
	public void drawHeader(Canvas g)
	{
		NinePatchCache.drawNinePatch(g, bannerSprite.imageId, bannerSprite.x, bannerSprite.y, bannerSprite.width, bannerSprite.height);
		buttonG.draw(g);
		buttonH.draw(g);
		buttonI.draw(g);
		buttonF.draw(g);
		buttonJ.draw(g);
	}

	public void handleTouch(MotionEvent event)
	{

		if (inputLocked)
		{
			return;
		}

		int touchX = (int) BitmapCache.screenToVirtualX(event.getX());
		int touchY = (int) BitmapCache.screenToVirtualY(event.getY());

		if (getPackIndex() < packs.length)
		{
			// calculate a valid selector position based on pack settings on screen
			selectorY = BitmapCache.getVirtualHeight() - 85 - (packs[getPackIndex()].iconId + 1 + cursorX) * rowSpacing;
		}

		lastTapIndex = friendsRect.top + friendsRect.height() * 126;
		lastTapY = BitmapCache.getVirtualHeight() - 85 - quests.length * itemSpacing;
		listMinY = BitmapCache.getVirtualHeight() - 85 - FacebookController.getSortedFriends().size() * rowHeight;
		// With four or more friends the lower limit drops one more highlightRect height, so the
		// last row can scroll fully into view.
		if (FacebookController.getSortedFriends().size() >= 4)
		{
			listMinY = BitmapCache.getVirtualHeight() - 85 - (FacebookController.getSortedFriends().size() * rowHeight + highlightRect.height);
		}

		// Both detectors are created on first touch, using the context of buttonF.
		if (gestureDetector == null)
		{
			initGestureDetector(buttonF.context);
		}
		if (tapDetector == null)
		{
			initTapDetector(buttonF.context);
		}
		// Both detectors see every event, even while a toast is up; only the manual handling below
		// is skipped then.
		tapDetector.handleTouch(event);
		gestureDetector.onTouchEvent(event);

		// While a toast is open the map ignores direct drag and tab handling.
		if (toastShown)
		{
			return;
		}

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:

				// The tab rectangles are checked one after another, not as else-if, so a press
				// inside overlapping rectangles applies each matching change.
				if (hitRectA.contains(touchX, touchY))
				{
					if (Toast2.isVisible())
					{
						Toast2.hide();
					}
					if (showHints)
					{
						// The click sound plays only when the mode really changes, so pressing the
						// active tab is silent.
						if (screenMode != 1)
						{
							SoundPlayer.playSound(ButtonSprite.soundId, 2);
						}
						screenMode = 1;
						showHints = false;
					}
					showTips = true;
					firstRun = true;
				}
				if (hitRectB.contains(touchX, touchY))
				{
					if (Toast2.isVisible())
					{
						Toast2.hide();
					}
					if (screenMode != 3)
					{
						SoundPlayer.playSound(ButtonSprite.soundId, 2);
					}
					screenMode = 3;
					showHints = true;
				}
				if (hitRectC.contains(touchX, touchY))
				{
					if (Toast2.isVisible())
					{
						Toast2.hide();
					}

					buttonAnim.reset(false);
					if (screenMode != 2)
					{
						SoundPlayer.playSound(ButtonSprite.soundId, 2);
					}
					screenMode = 2;
					showHints = true;
					showTips = true;
				}

				// Each mode keeps its own drag anchor so that switching tabs does not jump the
				// other lists.
				if (screenMode == 1)
				{
					if (canScroll)
					{
						// start drag process
						dragStartY1 = touchY;
					}
				}

				if (screenMode == 2)
				{
					dragStartY2 = touchY;
				}
				if (screenMode == 3)
				{
					dragStartY3 = touchY;
				}
				break;
			case MotionEvent.ACTION_UP:
				canScroll = true;

				if (screenMode == 1)
				{
					// On release an offset past either limit is animated back over 500 ms instead
					// of being snapped.
					if (scrollY < lastTapX)
					{
						mapScroller.startScroll(0, scrollY, 0, lastTapX - scrollY, 500);
					}
					if (scrollY > lastTapIndex)
					{
						mapScroller.startScroll(0, scrollY, 0, lastTapIndex - scrollY, 500);
					}
					// Each of these flags is set only once; the checks against false keep a
					// repeated tap in the same area from setting it again.
					if (friendsRect.contains(touchX, touchY))
					{
						if (clipRectA.contains(touchX, touchY) && backPressed == false)
						{
							backPressed = true;
							introVisible = true;
						}
						else if (clipRectB.contains(touchX, touchY) && levelDone == false)
						{
							levelDone = true;
							hudVisible = true;
						}
						else if (clipRectE.contains(touchX, touchY) && levelFinal == false)
						{
							levelFinal = true;
							backFlag = true;
						}
						else if (clipRectC.contains(touchX, touchY) && backPressed2 == false)
						{
							backPressed2 = true;
							elephantSoundReady = true;
						}
						else if (clipRectD.contains(touchX, touchY) && foxActive == false)
						{
							foxActive = true;
							foxSoundReady = true;
						}
					}

				}
				if (screenMode == 2)
				{
					int	LevelScrollY	= friendsRect.bottom - itemSpacing * quests.length;
					if (listScrollY > boxTopY)
					{
						flingScroller.startScroll(0, listScrollY, 0, boxTopY - listScrollY, 500);
					}
					if (listScrollY < lastTapY)
					{
						// When the whole list is shorter than the view, it is pinned to
						// friendsRect.top rather than the lower limit.
						if (LevelScrollY > friendsRect.top)
						{
							flingScroller.startScroll(0, listScrollY, 0, friendsRect.top - listScrollY, 500);
						}
						else
						{
							flingScroller.startScroll(0, listScrollY, 0, lastTapY - listScrollY, 500);
						}
					}
				}
				if (screenMode == 3)
				{
					int LevelScrollY = friendsRect.bottom - FacebookController.getSortedFriends().size() * rowHeight;

					// Set new leaderboard location
					if (FacebookController.getSortedFriends().size() >= 4)
					{
						LevelScrollY -= (highlightRect.height);

					}
					if (columnX > listMaxY)
					{
						friendsScroller.startScroll(0, columnX, 0, listMaxY - columnX, 500);
					}

					if (columnX < listMinY)
					{
						// A leaderboard shorter than the view snaps back to listMaxY rather than
						// listMinY.
						if (LevelScrollY > listMaxY)
						{
							friendsScroller.startScroll(0, columnX, 0, listMaxY - columnX, 500);
						}
						else
						{
							friendsScroller.startScroll(0, columnX, 0, listMinY - columnX, 500);
						}

					}

				}

				break;

			case MotionEvent.ACTION_MOVE:
				if (screenMode == 1)
				{
					// if touch is in list area
					if (friendsRect.contains(touchX, touchY))
					{
						if (canScroll)
						{

							int delta = touchY - dragStartY1;
							scrollY += delta;
							// The anchor moves to the current touch after each move, so each event
							// adds only its own delta.
							dragStartY1 = touchY;

							if (scrollY < friendsRect.top)
							{
								scrollY = friendsRect.top;
							}
							else if (scrollY > friendsRect.height() * 2 * 69)
							{
								scrollY = friendsRect.height() * 2 * 69;

							}
						}
					}
				}
				if (screenMode == 2)
				{
					if (friendsRect.contains(touchX, touchY))
					{
						int delta = touchY - dragStartY2;
						listScrollY += delta;
						dragStartY2 = touchY;
					}
				}

				if (screenMode == 3)
				{
					if (friendsRect.contains(touchX, touchY))
					{
						int delta = touchY - dragStartY3;
						columnX += delta;
						dragStartY3 = touchY;
					}
				}
				break;
			default:
				break;
		}
	}

	public static void syncScores()
	{
		// Selection goes back to the first pack and level before names, pack info and scroll
		// positions are reloaded.
		LevelMap.setPackIndex(0);
		LevelMap.setLevelIndex(0);

		GameScreen.setScreenMode(1);

		GameScreen.changeState(1);

		screenMode = 1;

		// load name string ids
		LevelMap.loadCategoryNames(LevelMap.backgroundSprite.context);

		LevelMap.loadPackInfo(LevelMap.backgroundSprite.context);

		if (ResultScreen.hasBonus)
		{
			LevelMap.loadStarRatings();
		}

		LevelMap.showScoreSummary();

		LevelMap.buildScoreText();

		LevelMap.resetScroll();
		// Without a token or a current user, local data is refreshed but no score is submitted.
		if (!FacebookController.hasAccessTokenNow() || FacebookController.getCurrentUser() == null)
		{
			return;
		}
		// The stored totals only ever go up, so a lower local count never overwrites a higher
		// remote one.
		if (FacebookController.getCurrentUser().completions < LevelMap.countAllCompletions())
		{
			FacebookController.getCurrentUser().completions = LevelMap.countAllCompletions();
		}
		if (FacebookController.getCurrentUser().unlockedPacks < LevelMap.getUnlockedPacks())
		{
			FacebookController.getCurrentUser().unlockedPacks = LevelMap.getUnlockedPacks();
		}

		// When language mode is off, the score is submitted with "English".
		if (Language.isEnabled())
		{
			FacebookController.submitScore(FacebookController.getCurrentUser().completions, FriendTarget.getLanguageName(),
					FacebookController.getCurrentUser().unlockedPacks);
		}
		else
		{
			FacebookController.submitScore(FacebookController.getCurrentUser().completions, "English",
					FacebookController.getCurrentUser().unlockedPacks);
		}

	}

	public static void resetScroll()
	{
		if (packs == null)
		{
			return;
		}
		if (getPackIndex() < packs.length)
		{
			// calculate a valid selector position based on pack settings on screen
			selectorY = BitmapCache.getVirtualHeight() - 95 - packs[getPackIndex()].iconId * rowSpacing;
		}

		// resetScroll uses a 95 margin and a factor of 30, where handleTouch uses 85 and 126, so
		// the limits change after the next touch.
		lastTapIndex = friendsRect.top + friendsRect.height() * 30;
		lastTapY = BitmapCache.getVirtualHeight() - 95 - quests.length * itemSpacing;
		animPhase = 2;
		levelToggleA.reset(true);
		toastShown = false;
		// Any running map scroll is stopped so it cannot overwrite the offsets reset below.
		if (!mapScroller.isFinished())
		{
			mapScroller.forceFinished(true);
		}
		// All list offsets go back to the top of the list area.
		buttonRowY = friendsRect.top;
		scrollY = friendsRect.top;
		scoreTopY = friendsRect.top;
		listScrollY = friendsRect.top;
	}

	private void initGestureDetector(Context context)
	{
		// Set up simple gesture detector for fling and scroll
		gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener()
		{

			@Override
			public boolean onDown(MotionEvent e)
			{
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				// ignore slow vertical flings
				if (velocityY > 0)
				{
					if (velocityY < 500)
					{
						return true;
					}
				}
				else if (velocityY < 0)
				{
					if (velocityY > -500)
					{
						return true;
					}
				}

				// make sure events are passed
				if (e1 == null || e2 == null)
				{
					return true;
				}

				int touchX = (int) BitmapCache.screenToVirtualX(e1.getX());
				int touchY = (int) BitmapCache.screenToVirtualY(e1.getY());

				if (toastShown)
				{
					return true;
				}

				// stop existing scroller
				if (mapScroller.isFinished() == false)
				{
					mapScroller.forceFinished(true);
				}

				// scroll territory main rect
				if (screenMode == 1)
				{
					if (friendsRect.contains(touchX, touchY))
					{
						if (canScroll)
						{
							SoundPlayer.playSound(gridOriginY, 1);
							// The fling is bounded vertically to lastTapX..lastTapIndex and
							// horizontally to zero, so the map only scrolls up and down.
							mapScroller.fling(0, scrollY, (int) velocityX, (int) velocityY, 0, 0, lastTapX, lastTapIndex);
						}
					}
				}

				if (screenMode == 3)
				{
					if (friendsScroller.isFinished())
					{
						friendsScroller.forceFinished(true);
					}
					if (friendsRect.contains(touchX, touchY))
					{
						if (FacebookController.hasAccessTokenNow())
						{
							SoundPlayer.playSound(gridFlags, 1);
						}
						// The leaderboard fling is bounded to listMinY..listMaxY, the same limits
						// the ACTION_UP snap-back uses.
						friendsScroller.fling(0, columnX, (int) velocityX, (int) velocityY, 0, 0, listMinY, listMaxY);
					}
				}

				if (flingScroller.isFinished() == false)
				{
					flingScroller.forceFinished(true);
				}

				if (screenMode == 2)
				{
					if (friendsRect.contains(touchX, touchY))
					{
						SoundPlayer.playSound(gridFlags, 1);
						// The quest list fling is bounded to lastTapY..boxTopY, matching the
						// snap-back range on ACTION_UP.
						flingScroller.fling(0, listScrollY, (int) velocityX, (int) velocityY, 0, 0, lastTapY, boxTopY);
					}
				}

				return true;
			}

			@Override
			public void onLongPress(MotionEvent e)
			{

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				if (screenMode == 1)
				{

					for (int i = 0; i < ballSprites.length; i++)
					{
						ballSprites[i].reset();
					}
					//create lock at top of screen to prevent item cycling
					if (scrollY < friendsRect.top)
					{
						scrollY = friendsRect.top;

					}
					else if (scrollY > friendsRect.height() * 2 * 69)
					{
						scrollY = friendsRect.height() * 2 * 69;

					}
				}
				else if (screenMode == 2)
				{
					//create lock at top of screen to prevent item cycling
					if (listScrollY > friendsRect.top)
					{
						listScrollY = friendsRect.top;

					}
					else if (listScrollY < lastTapY)
					{
						listScrollY = lastTapY;

					}
				}
				else if (screenMode == 3)
				{
					//create lock at top of screen to prevent item cycling
					if (FacebookController.getSortedFriends().size() > 5)
					{
						if (columnX > friendsRect.top)
						{
							columnX = friendsRect.top;

						}
						else if (columnX < listMinY)
						{
							columnX = listMinY;

						}
					}
				}
				return true;
			}

			@Override
			public void onShowPress(MotionEvent e)
			{

			}

			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				return true;
			}

		});
	}

	private void initTapDetector(final Context context)
	{
		tapDetector = new TapDetector(context, new TapDetector.TapListener()
		{
			@Override
			public void onTap(MotionEvent e)
			{
				// get touch position
				int touchX = (int) BitmapCache.screenToVirtualX(e.getX());
				int touchY = (int) BitmapCache.screenToVirtualY(e.getY());

				if (dirty)
				{
					return;
				}
				if (toastShown == true)
				{
					return;
				}

				if (hitRectD.contains(touchX, touchY))
				{
					// Opening the dialog sets toastShown, which blocks further taps and drags
					// until it is cleared, as resetScroll does.
					toastShown = true;
					isOrbiting = true;
					animateIcon = false;
					animPhase = 1;

					levelToggleA.reset(false);
					bottomAnim.reset(false);

					GameScreen.changeState(5);
					SoundPlayer.playSound(ButtonSprite.soundId, 2);
					return;
				}
				else if (hitRectB.contains(touchX, touchY))
				{
					firstRun = true;
					if (showTips)
					{

						scrollListToFocus();

						showTips = false;
					}

				}
				if (hitRectC.contains(touchX, touchY))
				{
					screenMode = 2;
					// The first visit to the quest tab scrolls the list in from one full list
					// length above over 1.5 seconds; firstRun stops it from repeating.
					if (firstRun)
					{
						int tempListScrollY = scoreTopY - quests.length * itemSpacing;
						flingScroller.startScroll(0, tempListScrollY, 0, scoreTopY - tempListScrollY, 1500);

						firstRun = false;

					}

				}

				// Check quests screen
				if (screenMode == 2)
				{
					if (friendsRect.contains(touchX, touchY))
					{

						// Returning on an empty list keeps the quests[i] lookup below from
						// indexing an empty array.
						if (quests.length == 0)
						{
							return;

						}
						// Row index comes from the offset of the tap below the list top, e.g.
						// touchY 400, listScrollY 250, itemSpacing 50 gives row 3; rows past
						// either end are ignored by the checks below.
						int i = (touchY - listScrollY) / itemSpacing;

						if (i > quests.length - 1)
						{
							return;

						}
						else if (i < 0)
						{
							return;

						}
						if (quests[i].completed)
						{
							Toast2.show(quests[i].completedText, 2500);
						}
						else
						{
							Toast2.show(quests[i].description, 2500);
						}

					}
				}

			}

		});
	}

	private static boolean tryUnlockLevel(int index)
	{
		if (packs[getPackIndex()].menuItems.length == 0)
		{
			return false;
		}

		// An index from iconId up to iconId + cursorX - 1 gets the unlock hint toast; any index at
		// or past iconId is refused, with or without a toast.
		if (index > packs[getPackIndex()].iconId - 1 && index < packs[getPackIndex()].iconId + cursorX)
		{

			Toast2.show("Complete the previous level to unlock this level", 2500);
			return false;
		}

		if (index > packs[getPackIndex()].iconId - 1)
		{
			return false;
		}

		// Negative indexes are refused here, before menuItems[index] would be read.
		if (index < 0)
		{
			return false;
		}

		// Only an in-range, unlocked item becomes the current level; the caller gets true only in
		// that case.
		if (packs[getPackIndex()].menuItems[index].locked)
		{
			Toast2.show("Complete the previous level to unlock this level", 2500);
			return false;
		}

		setLevelIndex(index);
		return true;
	}
}
