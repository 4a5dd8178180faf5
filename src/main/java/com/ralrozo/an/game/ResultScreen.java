/*
 * Runs the results screen shown after a level ends. It counts the score up, then plays a coin wave
 * on the reward board and lets the player watch a rewarded video for more coins. It also shows an
 * achievement panel whose collect button counts the coin total up, paper blasts for up to three
 * stars, a sideways-scrolling strip of friends or entries, a skip-level dialog and a completion
 * panel. The calls must come in this order: the constructor allocates the blast arrays, loadLayout
 * reads the layout file and ends by calling setup to build the buttons, and only then may
 * startCoinReward and setScreenState run. Each frame, draw advances every animation from the frame
 * delta and decides what is visible, while handleClick routes taps by the same flags and
 * handleTouch moves the strip. Much of the state is static and shared with GameScreen, LevelMap
 * and CoinCounter.
 */
package com.ralrozo.an.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;
import com.ralrozo.an.animation.FrameAnimator;
import com.ralrozo.an.animation.SlideTransition;
import com.ralrozo.an.animation.Tweener;
import com.ralrozo.facebook.FacebookController;
import com.ralrozo.facebook.FriendEntry;
import com.ralrozo.facebook.RequestItem;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.FloatRect;
import com.ralrozo.engine.graphicslibrary.ItemData;
import com.ralrozo.engine.graphicslibrary.NinePatchCache;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.engine.graphicslibrary.SpriteData;
import com.ralrozo.engine.graphicslibrary.TextPainter;
import com.ralrozo.engine.graphicslibrary.Toast2;
import com.ralrozo.engine.graphicslibrary.Transition;
import com.ralrozo.an.level.GameBoard2;
import com.ralrozo.an.share.ShareHelper;
import com.ralrozo.unblockzoo.R;
import com.ralrozo.unblockzoo.RateItDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Static fields are reached by the static methods startCoinReward, resetState and setScreenState
 * and by other screens. Instance fields hold the layout read by loadLayout and the per-frame
 * scroll state.
 */
public class ResultScreen {

	// Alternative button positions used after a game over
	static int scoreY;
	/**
	 * In screen state 2, setScreenState places the left button at scoreX/scoreY, the center button
	 * at rewardX/rewardY and the right button at helpX/helpY. loadLayout reads all six values from
	 * a single layout line.
	 */
	static int helpX;
	static int helpY;
	static int rewardX;
	static int rewardY;
	/**
	 * The target of the score count-up. startCoinReward sets it, and drawCoinCounter clamps
	 * countedScore to it.
	 */
	static int totalScore;
	/**
	 * Raised each frame by drawCoinCounter until it equals totalScore. That equality starts the
	 * coin wave and, once the wave ends, re-enables the main buttons.
	 */
	static int countedScore;
	/**
	 * Set every frame by drawAchievements to startCoins plus the achievement points. The collect
	 * count-up stops when displayedCoins reaches it.
	 */
	public static int collectTargetCoins;
	/**
	 * Sum of the rewards of the quests shown, recomputed on each achievement frame. dismissOverlay
	 * credits this amount to CoinCounter.
	 */
	public static int achievementCoins;
	/**
	 * The coin total drawn in the top bar. clampCoins walks it toward a target a step at a time,
	 * so it can lag the real CoinCounter balance.
	 */
	public static int displayedCoins;
	/**
	 * The balance captured before reward coins are added. The achievement count-up measures its
	 * target from here.
	 */
	public static int startCoins;
	/**
	 * The constructor sets this back to 180 each time a ResultScreen is created.
	 */
	public static float defaultAngle = 180.0F;
	/**
	 * Cap on how many achieved quests countLines measures and drawAchievements draws.
	 */
	public static int maxAchievements = 5;
	/**
	 * The three main buttons are static so that startCoinReward and setScreenState can disable and
	 * move them. setup creates them, so neither static method may run before setup.
	 */
	static ButtonSprite leftButton;
	static ButtonSprite centerButton;
	static ButtonSprite rightButton;
	static float pendingScrollX;
	static float pendingScrollY;
	/**
	 * Makes the reward-coin sound play once per wave. startCoinReward and the constructor arm it,
	 * and draw clears it after playing.
	 */
	public static boolean coinSoundPending;
	/**
	 * True while the coin wave plays on the reward board. In state 1 it keeps the main buttons
	 * disabled, and while it is true displayedCoins does not catch up with CoinCounter.
	 */
	public static boolean coinAnimActive;
	/**
	 * Virtual y of the coin board. drawRewardCoin and the hand-tap hint are offset from it.
	 */
	static int coinBoardY = 245;
	public static boolean rewardBoardVisible;
	/**
	 * Replaced with an empty list each time setup runs.
	 */
	protected static List<RequestItem> leaderboardEntries;
	/**
	 * The coin wave for the level reward, rebuilt by startCoinReward; its drawWave result keeps
	 * coinAnimActive true until it finishes.
	 */
	public static WaveAnimation coinRewardAnim;
	/**
	 * The coin wave started by the collect button on the achievement panel.
	 */
	public static WaveAnimation bonusCoinAnim;
	/**
	 * Set when collect is tapped so repeated taps do not start a second wave; dismissOverlay and
	 * resetState clear it.
	 */
	public static boolean bonusCoinActive;
	/**
	 * The user shown by drawBeatenUser and posted to by the share button. When it is null the
	 * placeholder avatar and a fixed name are shown, and the share button does nothing.
	 */
	protected static RequestItem currentUser;
	// Animation paper blast
	static SlideTransition[] paperBlasts;
	/**
	 * One flag per paper blast; true means that blast's sound has not played yet. startCoinReward
	 * sets all three.
	 */
	static boolean[] paperBlastPlayed;
	private static int defaultVisibleCount = 5;
	private static int defaultVisibleCountAlt = 5;
	/**
	 * The "gameOverPref" store, which keeps whether the hand-tap hint on the coin board is still
	 * shown.
	 */
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor prefsEditor;
	/**
	 * shareTitle and shareMessage wait here until shareRequested is set. The next draw then hands
	 * them to FacebookController.setPendingPost once.
	 */
	private static String shareTitle;
	/**
	 * The coin count printed on the reward board. When coinsEarnedTarget is larger and the video
	 * offer is gone, draw counts this up toward it.
	 */
	public static int coinsEarned;
	public static int coinsEarnedTarget;
	/**
	 * True while the watch-video offer is on the coin board. It also decides whether
	 * coinBoardButton receives taps, and it shifts the coin and count left.
	 */
	public static boolean showRewardCoin;
	/**
	 * Set when the reward video is shown. While it is true, handleClick stops passing taps to the
	 * left, center and right buttons.
	 */
	public static boolean rewardVideoWatched;
	/**
	 * Created in setup, yet startCoinReward enables or disables it, so setup must run first.
	 */
	public static ButtonSprite coinBoardButton;
	/**
	 * Set when the bonus wave ends. drawAchievements then counts displayedCoins toward
	 * collectTargetCoins and clears the flag when it arrives.
	 */
	public static boolean countingCoins;
	private static String shareMessage;
	private static boolean shareRequested;
	private static boolean skipMode;
	/**
	 * resetState opens the panel. drawAchievements closes it at once when no quest is achieved,
	 * and dismissOverlay closes it after collecting.
	 */
	public static boolean achievementPanelOpen;
	public static boolean levelCleared;
	/**
	 * Parsed from the first entry of the layout file.
	 */
	public static boolean hasBonus;
	/**
	 * When true with a session, state 1 draws the beaten-user panel and handleClick sends taps
	 * only to its two buttons.
	 */
	public static boolean facebookPanelOpen;
	/**
	 * 1 is the beaten-level layout and 2 the game-over layout, as the cases in draw mark; other
	 * values draw no main buttons.
	 */
	public static int screenState;
	static int scoreX;
	/**
	 * Layout rectangles for the three main buttons, filled by loadLayout and static so
	 * setScreenState can read them.
	 */
	static SpriteData centerRect = new SpriteData();
	static SpriteData leftRect = new SpriteData();
	static SpriteData rightRect = new SpriteData();
	/**
	 * Positions of the three paper blasts; loadLayout fills each from the blast line.
	 */
	static SpriteData[] coinRects = new SpriteData[3];

	/**
	 * The x at which the last drag step started, so each ACTION_MOVE adds only the new movement.
	 */
	int touchDownX;
	/**
	 * Drag offset added to the automatic strip position. While flingerX is scrolling it is
	 * overwritten with flingerX's current x.
	 */
	int scrollOffsetX;
	/**
	 * setup loads and decodes this resource id into iconBitmap.
	 */
	int bitmapResId;
	float pointsX;
	float pointsY;
	float coinTextX;
	float coinTextY;
	float starX;
	float starY;
	float skipTitleX;
	float skipTitleY;
	float skipTextX;
	float skipTextY;
	/**
	 * Width to which the skip dialog's multi-line text is wrapped.
	 */
	public float skipTextWidth;

	/**
	 * Top-bar buttons: the close button opens the life shop and the coin button opens the coin
	 * shop.
	 */
	ButtonSprite closeButton, coinButton;

	// Paints
	TextPainter entryCountPaint, titlePaint, bodyPaint, subtitlePaint, outlinePaint, rankPaint, loadingPaint,
			facebookPaint, skipTitlePaint, skipTextPaint;

	/**
	 * Slides the achievement panel in; its scrollDone flag holds back the header, text, coins and
	 * collect button until the slide ends.
	 */
	Tweener achievementPanel;
	Bitmap iconBitmap;
	/**
	 * While flingerX is running, drawLevelList and drawFriendList copy its x into scrollOffsetX.
	 */
	Scroller flingerY;
	Scroller flingerX;
	/**
	 * Created on the first touch by initGestureDetector.
	 */
	GestureDetector gestureDetector;
	/**
	 * Whether the hand-tap hint over the coin board is drawn, loaded from prefs in setup and
	 * turned off for good by the first tap on the board.
	 */
	private boolean handTapAnim;

	/**
	 * Everything except the three main buttons, created in setup; handleClick chooses which of
	 * them receive taps.
	 */
	ButtonSprite completeButton, tutorialButton, collectButton, facebookButtonA, facebookButtonB, shareButton,
			shareFriendsButton, menuButton, restartButton, facebookConnectButton, inviteButton, skipButton;
	public static ButtonSprite placeholder_unused_never;
	ButtonSprite skipNoButton, skipYesButton;

	TextPainter headerPaint, coinCountPaint, buttonPaint, bannerPaint, wordPaint, pointCountPaint, nameTextPaint;

	/**
	 * touchingScroll allows horizontal drags of the strip, draggingList allows vertical drags
	 * inside listBounds.
	 */
	private boolean touchingScroll;
	private boolean draggingList;
	/**
	 * Set when the current level index reaches the pack limit. draw then shows the completion
	 * panel and stops, and handleClick sends taps only to completeButton.
	 */
	private boolean levelsComplete;
	/**
	 * Automatic strip position in virtual units. It moves each frame by frame delta times speed
	 * times scrollDirection and turns round at the ends.
	 */
	private float scrollPosition;
	private int titleY;
	private int unusedY;
	private int countY;
	private int rowHeight;
	private int iconY;
	private int rowSpacing;
	private int panelY;
	/**
	 * Set to the virtual width in setup, and used as the right edge of the sideways strip.
	 */
	private int visibleHeight;
	private int listBottom;
	private int listTop;
	private String appName;

	/**
	 * Plays the four-frame hand-tap hint on the coin board.
	 */
	FrameAnimator tutorialHelper;
	int textStartX;
	int lineSpacing;
	int lineHeight;
	int lineCount;
	int scrollMin;
	int scrollMax;
	int rankTextSize;
	int facebookX;
	int facebookY;
	int bitmapWidth;
	int bitmapHeight;
	int rowPitch;
	int scrollY;
	int touchY;

	/**
	 * Band across the full 320-unit width from virtual y 400 to 480, in pixels. It is dimmed
	 * behind the friend strip.
	 */
	Rect overlayRect = new Rect(
			BitmapCache.virtualToPixelX(0),
			BitmapCache.virtualToPixelY(400),
			BitmapCache.virtualToPixelX(320), BitmapCache.virtualToPixelY(480));
	/**
	 * Black at alpha 70, so the strip band is darkened but still visible.
	 */
	Paint dimPaint = new Paint();
	/**
	 * -1 moves the automatic strip left, +1 right; the strip drawers flip it at each end.
	 */
	private int scrollDirection = -1;
	boolean redrawRequested = true;
	/**
	 * Time of the last score tick sound; drawCoinCounter plays the next one only after more than
	 * 75 ms.
	 */
	long lastCoinSoundTime = 0;

	// Sprite rectangles
	SpriteData backgroundRect = new SpriteData();
	SpriteData titleRect = new SpriteData();
	SpriteData panelRect = new SpriteData();
	SpriteData closeRect = new SpriteData();
	SpriteData coinRect = new SpriteData();
	/**
	 * True while the bonus coin wave plays. When drawWave returns false, drawAchievements starts
	 * counting coins.
	 */
	boolean bonusCoinPending = false;
	/**
	 * The paper-blast sprite and its size from the layout, copied into every coinRects entry.
	 */
	int listIconRes = 0;
	int listIconWidth = 0;
	int listIconHeight = 0;
	SpriteData entryIconRect = new SpriteData();
	SpriteData messageRect = new SpriteData();
	SpriteData completeRect = new SpriteData();
	SpriteData facebookRect = new SpriteData();
	SpriteData inviteRect = new SpriteData();
	SpriteData menuRect = new SpriteData();
	SpriteData restartRect = new SpriteData();
	SpriteData facebookTwoRect = new SpriteData();
	SpriteData shareRect = new SpriteData();
	SpriteData entryIconBgRect = new SpriteData();
	SpriteData rewardRect = new SpriteData();
	SpriteData helpRect = new SpriteData();
	SpriteData badgeRect = new SpriteData();
	SpriteData frameRect = new SpriteData();
	SpriteData headerRect = new SpriteData();
	SpriteData footerRect = new SpriteData();
	SpriteData bannerRect = new SpriteData();
	SpriteData skipRect = new SpriteData();
	SpriteData skipYesRect = new SpriteData();
	SpriteData skipNoRect = new SpriteData();
	SpriteData dismissRect = new SpriteData();
	FloatRect leftAnim = new FloatRect();
	FloatRect rightAnim = new FloatRect();
	/**
	 * Area in which a touch starts a vertical drag that changes scrollY.
	 */
	private Rect listBounds = new Rect();

	// ---------Animated loading for facebook friends
	int loadingAlpha = 255;
	/**
	 * The loading text alpha moves by this step each frame, between 50 and 255.
	 */
	int loadingStep = -4;

	/**
	 * Only the arrays are allocated here. loadLayout creates the SlideTransition elements, so
	 * startCoinReward and drawPaperBlasts need loadLayout to have run.
	 */
	public ResultScreen() {
		coinSoundPending = true;
		defaultAngle = 180;
		dimPaint.setColor(Color.BLACK);
		dimPaint.setAlpha(70);

		paperBlasts = new SlideTransition[3];
		paperBlastPlayed = new boolean[3];
		// Starting from the current balance keeps the top bar from counting up from zero on the
		// first frame.
		displayedCoins = CoinCounter.getCoins();
	}

	/**
	 * Sets up the score count-up and the reward coins animation
	 * 
	 * @param score
	 *            Score to count up to
	 * @param coins
	 *            Number of coins to add
	 */
	public static void startCoinReward(int score, int coins) {
		// Resets both count-ups. The score counts from 0 to score, and coinsEarnedTarget goes back
		// to 0.
		totalScore = score;
		coinsEarned = coins;
		countedScore = 0;
		coinsEarnedTarget = 0;
		// Both values are taken before addCoins. The top bar therefore starts at the old balance
		// and climbs to the new one once the wave ends.
		displayedCoins = CoinCounter.getCoins();
		startCoins = CoinCounter.getCoins();

		// The coins are credited to CoinCounter here; the board and the wave only display them.
		// With zero or fewer coins the board is hidden and its button disabled.
		if (coins > 0) {
			CoinCounter.addCoins(coins);
			coinAnimActive = true;
			rewardBoardVisible = true;
			coinBoardY = 245;
			showRewardCoin = true;
			coinSoundPending = true;
			coinBoardButton.setEnabled(true);
		} else {
			coinAnimActive = false;
			rewardBoardVisible = false;
			showRewardCoin = false;
			coinBoardButton.setEnabled(false);
		}

		// Rewinds every paper blast to its layout rectangle and marks its sound as owed, whatever
		// the star count; drawPaperBlasts decides how many show.
		for (int l = 0; l < 3; l++) {
			paperBlasts[l].setup(coinRects[l]);
			paperBlastPlayed[l] = true;
		}

		// More than 5 coins gives a 5-coin wave, otherwise 3; for example, 8 coins gives 5 and 5
		// coins gives 3.
		int iCount = (coins > 5 ? 5 : 3);
		coinRewardAnim = new WaveAnimation(iCount, R.drawable.coin, 22, 28,
				113f, 267f, 225f, 10f, 280, 140);

		// Disabled until the score has counted up and the wave is over. draw re-enables them in
		// state 1 when countedScore equals totalScore and coinAnimActive is false.
		leftButton.setEnabled(false);
		centerButton.setEnabled(false);
		rightButton.setEnabled(false);
		// A new reward starts with the main buttons accepting taps again in handleClick.
		rewardVideoWatched = false;
	}

	/**
	 * Prepares static state for another visit without a coin reward: top bar at the current
	 * balance, all coin animations off, achievement panel armed.
	 */
	public static void resetState() {
		displayedCoins = CoinCounter.getCoins();
		startCoins = CoinCounter.getCoins();
		rewardVideoWatched = false;
		// Opening the panel is safe even with no quests, because drawAchievements closes it on its
		// first frame when the list is empty.
		achievementPanelOpen = true;
		bonusCoinActive = false;
		countingCoins = false;
		showRewardCoin = false;
		coinAnimActive = false;
		rewardBoardVisible = false;
	}

	/**
	 * Stores the state, places the three main buttons for it, and replays their zoom-in. It needs
	 * setup to have created the buttons.
	 */
	public static void setScreenState(int screenState) {
		ResultScreen.screenState = screenState;
		switch (ResultScreen.screenState) {
		// Beaten level: the buttons go back to their layout positions.
		case 1:
			leftButton.placeScaled(leftRect.x, leftRect.y, leftRect.width, leftRect.height);
			centerButton.placeScaled(centerRect.x, centerRect.y, centerRect.width, centerRect.height);
			rightButton.placeScaled(rightRect.x, rightRect.y, rightRect.width, rightRect.height);
			break;
		// Game over: the buttons move to the alternate positions from loadLayout.
		case 2:
			leftButton.placeScaled(scoreX, scoreY, leftRect.width, leftRect.height);
			centerButton.placeScaled(rewardX, rewardY, centerRect.width, centerRect.height);
			rightButton.placeScaled(helpX, helpY, rightRect.width, rightRect.height);
			// Next level button is only enabled if the next level is unlocked
			if (LevelMap.getLevelIndex() + 1 < LevelMap.packs[LevelMap.getPackIndex()].menuItems.length) {
				// When a next entry exists, the center button is disabled if that entry's visible
				// flag is set and enabled otherwise. On the pack's last entry its enabled state is
				// left unchanged.
				if (LevelMap.packs[LevelMap.getPackIndex()].menuItems[LevelMap.getLevelIndex() + 1].visible) {
					centerButton.setEnabled(false);
					break;
				}
				centerButton.setEnabled(true);
			}
			break;
		default:
			break;
		}
		// Runs for every state, including unknown ones, where the buttons keep their old
		// positions.
		leftButton.startTransition(Transition.Effect.ZOOM_IN);
		centerButton.startTransition(Transition.Effect.ZOOM_IN);
		rightButton.startTransition(Transition.Effect.ZOOM_IN);
	}

	/**
	 * Builds every button with its tap handler and the scrollers, reads the hand-tap flag and the
	 * app name, and loads the icon. loadLayout calls it last, because the buttons take their
	 * images and positions from rectangles filled there.
	 */
	public void setup(Context context) {
		shareRequested = false;
		prefs = context.getSharedPreferences("gameOverPref", 0);
		prefsEditor = prefs.edit();
		// Defaults to true, so the hint shows until the coin board has been tapped once.
		handTapAnim = prefs.getBoolean("hand_tap_anim_for_reward_video", true);
		tutorialHelper = new FrameAnimator();

		// Opens the life shop and starts caching a reward video so one may be ready inside the
		// shop.
		closeButton = new ButtonSprite(context, R.drawable.alert_blank, 0);
		closeButton.setEnabled(true);
		closeButton.placeScaled(10, 10, 90, 32);
		closeButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				LifeCounter.setPulsing(false);
				GameScreen.lifeShopVisible = true;
				IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
				GameScreen.lifeShopOpening = true;
			}
		});

		coinButton = new ButtonSprite(context, R.drawable.coin_head, 0);
		coinButton.placeScaled(225, 10, 90, 32);
		coinButton.setEnabled(true);
		coinButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				GameScreen.coinShopVisible = true;
				GameScreen.coinShopOpening = true;
			}
		});

		redrawRequested = true;
		leaderboardEntries = new ArrayList<>();
		skipMode = false;

		// Retry-style handler. When LevelMap.connected is set, a video is cached at one life or
		// fewer, and at zero lives the life shop opens and remembers the screen to return to.
		// Otherwise the level goes to state 3 in mode 2.
		leftButton = new ButtonSprite(context, leftRect.resId, 0);
		leftButton.setEnabled(true);
		leftButton.placeScaled(leftRect.x, leftRect.y, leftRect.width, leftRect.height);
		leftButton.startTransition(Transition.Effect.ZOOM_IN);
		leftButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				if (LevelMap.connected) {
					if (LifeCounter.getLives() <= 1) {
						IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
					}
					if (LifeCounter.getLives() <= 0) {
						LifeCounter.returnScreen = GameScreen.getState();
						LifeCounter.setPulsing(false);
						GameScreen.lifeShopVisible = true;
						GameScreen.lifeShopOpening = true;
					} else {
						// A life is spent only after more than 9 moves: 10 moves costs one life, 9
						// moves costs none.
						if (GameBoard2.moveCount > 9) {
							LifeCounter.useLife(1);
						}
						GameScreen.setScreenMode(2);
						LevelMap.achievedQuests.clear();
						GameScreen.changeState(3);
					}
				} else {
					// When not connected, no lives are checked or spent before going to state 3.
					GameScreen.setScreenMode(2);
					LevelMap.achievedQuests.clear();
					GameScreen.changeState(3);
				}
				levelCleared = false;
			}
		});

		centerButton = new ButtonSprite(context, centerRect.resId, 0);
		centerButton.setEnabled(true);
		centerButton.placeScaled(centerRect.x, centerRect.y, centerRect.width, centerRect.height);
		centerButton.startTransition(Transition.Effect.ZOOM_IN);
		centerButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				// On the last level of the current pack, the completion message is shown instead of
				// advancing.
				if (LevelMap.getLevelIndex() >= LevelMap.packs[LevelMap.getPackIndex()].iconId - 1) {
					// Compares the level index with the pack's iconId minus one. With iconId 30,
					// index 29 shows the completion panel instead of advancing.
					levelsComplete = true;
					return;
				}
				// Goes to state 1 in map mode before the index moves, so selectLevel acts on the
				// map screen.
				GameScreen.changeState(1);
				LevelMap.screenMode = 1;
				// The current level is advanced first, and selectLevel starts that
				// new one.
				LevelMap.setLevelIndex(LevelMap.getLevelIndex() + 1);
				// selectLevel only calls LevelMap.checkRewardAd with the new index.
				selectLevel(LevelMap.getLevelIndex());
			}
		});

		rightButton = new ButtonSprite(context, rightRect.resId, 0);
		rightButton.setEnabled(true);
		rightButton.placeScaled(rightRect.x, rightRect.y, rightRect.width, rightRect.height);
		rightButton.startTransition(Transition.Effect.ZOOM_IN);
		rightButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				// Goes back to the map with the score summary and clears the achieved quests so
				// they are not shown again.
				GameScreen.changeState(1);
				LevelMap.screenMode = 1;
				LevelMap.showScoreSummary();
				if (LevelMap.achievedQuests != null) {
					LevelMap.achievedQuests.clear();
				}
				levelCleared = false;
			}
		});

		// Shown only on the completion panel, 55 units right of and 90 below the right button's
		// layout spot. Tapping it clears levelsComplete and then does what the right button does.
		completeButton = new ButtonSprite(context, rightRect.resId, 0);
		completeButton.setEnabled(true);
		completeButton.placeScaled(rightRect.x + 55, rightRect.y + 90, rightRect.width, rightRect.height);
		completeButton.startTransition(Transition.Effect.ZOOM_IN);
		completeButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				levelsComplete = false;
				GameScreen.changeState(1);
				LevelMap.screenMode = 1;
				LevelMap.showScoreSummary();
				if (LevelMap.achievedQuests != null) {
					LevelMap.achievedQuests.clear();
				}
				levelCleared = false;
			}
		});

		// Tapping it credits the achievement coins and closes the panel through dismissOverlay.
		tutorialButton = new ButtonSprite(context, closeRect.resId, 0);
		tutorialButton.setEnabled(true);
		tutorialButton.startTransition(Transition.Effect.ZOOM_IN);
		tutorialButton.setPressStretch(50.0F, 50.0F);
		tutorialButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				dismissOverlay();
			}
		});

		// Starts the bonus coin wave from the collect button. drawAchievements moves this button
		// every frame, so the wave start is read from its current position.
		collectButton = new ButtonSprite(context, R.drawable.btn_collect, 0);
		collectButton.setEnabled(true);
		collectButton.startTransition(Transition.Effect.ZOOM_IN);
		collectButton.setPressStretch(50.0F, 50.0F);
		collectButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				if (!bonusCoinActive) {
					// Over 20 achievement coins gives a 10-coin wave, otherwise 5.
					int count = achievementCoins > 20 ? 10 : 5;
					bonusCoinAnim = new WaveAnimation(count, R.drawable.coin, 15, 28, 57.0F + collectButton.posX,
							collectButton.posY - 19.0F, 225.0F, 11.0F, 280, 140);
					// bonusCoinPending runs the wave in drawAchievements; bonusCoinActive blocks
					// further taps until dismissOverlay clears it.
					bonusCoinPending = true;
					bonusCoinActive = true;
					SoundPlayer.playSound(R.raw.sound_reward_coin, 1);
				}
			}
		});

		// Closes the beaten-user panel; facebookButtonB does the same but is centered, for example
		// width 100 gives x 110.
		facebookButtonA = new ButtonSprite(context, facebookRect.resId, 0);
		facebookButtonA.setEnabled(true);
		facebookButtonA.placeAt(facebookRect.x, facebookRect.y, facebookRect.width, facebookRect.height);
		facebookButtonA.startTransition(Transition.Effect.ZOOM_IN);
		facebookButtonA.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				facebookPanelOpen = false;
				redrawRequested = true;
			}
		});

		facebookButtonB = new ButtonSprite(context, facebookRect.resId, 0);
		facebookButtonB.setEnabled(true);
		facebookButtonB.placeAt(160 - facebookRect.width / 2, facebookRect.y, facebookRect.width, facebookRect.height);
		facebookButtonB.startTransition(Transition.Effect.ZOOM_IN);
		facebookButtonB.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				facebookPanelOpen = false;
				redrawRequested = true;
			}
		});

		// Posts to currentUser only when the network is up and a user is set, with the app name as
		// a hashtag; otherwise it shows a toast or does nothing.
		shareButton = new ButtonSprite(context, inviteRect.resId, 0);
		shareButton.setEnabled(true);
		shareButton.placeAt(inviteRect.x, inviteRect.y, inviteRect.width, inviteRect.height);
		shareButton.startTransition(Transition.Effect.ZOOM_IN);
		shareButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				// Every network-dependent button checks the connection first and shows the same
				// toast instead of calling FacebookController.
				if (!ShareHelper.isNetworkAvailable(button.context)) {
					Toast2.show("No Internet Connection...", 1200);
					return;
				}
				if (currentUser == null) {
					return;
				}
				FacebookController.postToFriend(currentUser, "" + currentUser.userName, GameScreen.getShareText(),
						"#" + appName);
			}
		});

		// Opens the game-services achievements; drawn 40 units below its layout y and shaking.
		menuButton = new ButtonSprite(context, menuRect.resId, 0);
		menuButton.setEnabled(true);
		menuButton.placeScaled(menuRect.x, menuRect.y + 40, menuRect.width, menuRect.height);
		menuButton.startTransition(Transition.Effect.ZOOM_IN);
		menuButton.setShaking(true, 3);
		menuButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				GameServices.getInstance().showAchievements();
			}
		});

		// Opens the game-services leaderboards, also 40 units below its layout y.
		restartButton = new ButtonSprite(context, restartRect.resId, 0);
		restartButton.setEnabled(true);
		restartButton.placeScaled(restartRect.x, restartRect.y + 40, restartRect.width, restartRect.height);
		restartButton.startTransition(Transition.Effect.ZOOM_IN);
		restartButton.setShaking(true, 3);
		restartButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				GameServices.getInstance().showLeaderboards();
			}
		});

		// Drawn only while there is no access token. Starts the login; only success shows a toast,
		// while cancel and error are silent.
		facebookConnectButton = new ButtonSprite(context, facebookTwoRect.resId, 0);
		facebookConnectButton.setEnabled(true);
		facebookConnectButton.placeScaled(facebookTwoRect.x, facebookTwoRect.y + 40, facebookTwoRect.width,
				facebookTwoRect.height);
		facebookConnectButton.startTransition(Transition.Effect.ZOOM_IN);
		facebookConnectButton.setShaking(true, 3);
		facebookConnectButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				if (!ShareHelper.isNetworkAvailable(button.context)) {
					Toast2.show("No Internet Connection...", 1200);
					return;
				}
				FacebookController.loginWithCallback(new FacebookController.LoginCallback() {
					@Override
					public void onSuccess2() {
						Toast2.show("Connected to Facebook", 360, 2000);
					}

					@Override
					public void onCancel2() {
					}

					@Override
					public void onError2() {
					}
				});
			}
		});

		// Drawn when a session exists but LevelMap.connected is false. It posts only if the access
		// token is present at tap time.
		shareFriendsButton = new ButtonSprite(context, shareRect.resId, 0);
		shareFriendsButton.setEnabled(true);
		shareFriendsButton.placeScaled(shareRect.x, shareRect.y + 40, shareRect.width, shareRect.height);
		shareFriendsButton.startTransition(Transition.Effect.ZOOM_IN);
		shareFriendsButton.setShaking(true, 3);
		shareFriendsButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				if (!ShareHelper.isNetworkAvailable(button.context)) {
					Toast2.show("No Internet Connection...", 1200);
					return;
				}
				if (FacebookController.hasAccessTokenNow()) {
					FacebookController.postMessage(appName,
							"https://play.google.com/store/apps/details?id=com.example.puzzlegame&referrer=utm_source%3D",
							FacebookController.getCurrentUserId(), "");
				}
			}
		});

		// Refreshes the friend list, clears earlier selections and opens state 14 with the invite
		// tab active and the friends tab disabled.
		inviteButton = new ButtonSprite(context, shareRect.resId, 0);
		inviteButton.setEnabled(true);
		inviteButton.placeScaled(shareRect.x, shareRect.y + 40, shareRect.width, shareRect.height);
		inviteButton.startTransition(Transition.Effect.ZOOM_IN);
		inviteButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				if (!ShareHelper.isNetworkAvailable(button.context)) {
					Toast2.show("No Internet Connection...", 1200);
					return;
				}
				if (FacebookController.getTaggableFriendIds().size() >= 0) {
					FacebookController.scheduleFriendsUpdate();
					if (GameScreen.askSelectedList != null) {
						GameScreen.askSelectedList.clear();
					}
					GameScreen.changeState(14);
					GameScreen.friendsTabButton.setEnabled(false);
					GameScreen.inviteTabButton.setEnabled(true);
				}
			}
		});

		// The coin board doubles as the watch-video button. It only receives taps while
		// showRewardCoin is true.
		coinBoardButton = new ButtonSprite(context, R.drawable.coin_board, 0);
		coinBoardButton.placeScaled(85, 245, 150, 52);
		coinBoardButton.setEnabled(true);
		coinBoardButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				// Cleared before any video is shown, whether or not one plays.
				IGT_Ad_RewardVideoAdManager.bReward_ForLife = false;
				// The hand tap hint is shown only until the board is tapped once
				prefsEditor.putBoolean("hand_tap_anim_for_reward_video", false);
				// Committing synchronously means the re-read on the next line already returns
				// false, which hides the hint from the next frame.
				prefsEditor.commit();
				handTapAnim = prefs.getBoolean("hand_tap_anim_for_reward_video", false);
				// No connection gives a toast. No cached video starts caching and asks the player
				// to try again. Only a ready video is shown and sets rewardVideoWatched.
				if (!Ad_Handler.hasInternetConn(button.context)) {
					Toast2.show("No internet Connection", 2000);
				} else if (!IGT_Ad_RewardVideoAdManager.isRewardVideoAvailable()) {
					IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
					Toast2.show("No Video Available...! Try again to load video", 2000);
				} else {
					rewardVideoWatched = true;
					IGT_Ad_RewardVideoAdManager.ShowRewardVideo();
				}
			}
		});

		// Confirms a skip. On the last level of the pack it shows the completion panel; otherwise
		// it unlocks the next level first, then advances the index and closes the dialog.
		skipButton = new ButtonSprite(context, skipYesRect.resId, 0);
		skipButton.setEnabled(true);
		skipButton.placeAt(skipYesRect.x, skipYesRect.y, skipYesRect.width, skipYesRect.height);
		skipButton.startTransition(Transition.Effect.ZOOM_IN);
		skipButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				if (LevelMap.getLevelIndex() >= LevelMap.packs[LevelMap.getPackIndex()].iconId - 1) {
					levelsComplete = true;
					return;
				}
				LevelMap.unlockNextLevel();
				GameScreen.changeState(1);
				LevelMap.screenMode = 1;
				LevelMap.setLevelIndex(LevelMap.getLevelIndex() + 1);
				selectLevel(LevelMap.getLevelIndex());
				setSkipMode(false);
			}
		});

		// Both of these buttons only close the skip dialog.
		skipNoButton = new ButtonSprite(context, skipNoRect.resId, 0);
		skipNoButton.setEnabled(true);
		skipNoButton.placeAt(skipNoRect.x, skipNoRect.y, skipNoRect.width, skipNoRect.height);
		skipNoButton.startTransition(Transition.Effect.ZOOM_IN);
		skipNoButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				setSkipMode(false);
			}
		});

		skipYesButton = new ButtonSprite(context, dismissRect.resId, 0);
		skipYesButton.setEnabled(true);
		skipYesButton.placeAt(dismissRect.x, dismissRect.y, dismissRect.width, dismissRect.height);
		skipYesButton.startTransition(Transition.Effect.ZOOM_IN);
		skipYesButton.setTapListener(new ButtonSprite.OnTapListener() {
			@Override
			public void onTap(ButtonSprite button) {
				setSkipMode(false);
			}
		});

		// The panel image is a nine-patch, preloaded here before first use.
		NinePatchCache.preload(panelRect.resId);
		// A fresh setup always starts in the beaten-level layout until setScreenState says
		// otherwise.
		screenState = 1;
		achievementPanel = new Tweener(context);
		levelCleared = false;
		flingerX = new Scroller(context);
		flingerY = new Scroller(context);
		// The app name is looked up by resource name and later used as the share hashtag.
		int identifier = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
		appName = context.getResources().getString(identifier);
		visibleHeight = BitmapCache.getVirtualWidth();
		// Loads the icon through BitmapCache and also decodes it directly into iconBitmap.
		BitmapCache.loadImage(bitmapResId, bitmapWidth, bitmapHeight, false);
		iconBitmap = BitmapFactory.decodeResource(context.getResources(), bitmapResId);
		scrollY = listBounds.top;
	}

	/**
	 * Counts the wrapped text lines that the achievement descriptions need, using the first
	 * maxAchievements quests and the current wordPaint width. It returns 0 when nothing is
	 * achieved.
	 */
	private int countLines() {
		// The sum of the wrapped line counts of all counted quests; drawAchievements turns it into
		// the panel height.
		int i = 0;// number of lines
		// Only the first maxAchievements quests are measured, the same count drawAchievements
		// draws.
		int k = LevelMap.achievedQuests.size() > maxAchievements ? maxAchievements
				: LevelMap.achievedQuests.size();
		for (int j = 0; j < k; j++) {
			String[] words = LevelMap.quests[LevelMap.achievedQuests.get(j)].description
					.split(" ");
			int lines = 1;
			int offsetX = textStartX;
			for (int l = 0; l < words.length; l++) {
				// Convert width in pixels to virtual width
				float vWidth = BitmapCache
						.screenToVirtualX(wordPaint.getFillPaint()
								.measureText(words[l] + " "));

				// Wrap to a new line when the word does not fit in the panel
				if (offsetX + vWidth > panelRect.width) {
					// Wraps when the word would end past panelRect.width. With textStartX 20,
					// width 200 and words of 60, 70, 50 and 40, the offsets go 80, 150 and 200
					// (200 fits because the test is strictly greater), then 240 wraps, giving 2
					// lines.
					offsetX = textStartX;
					// The wrapped word's width is dropped, so the next word is measured from
					// textStartX itself.
					vWidth = 0;
					lines++;
				}
				offsetX = (int) (offsetX + vWidth);
			}
			// Every quest counts at least one line, even when its description is empty.
			i += lines;
		}
		return i;
	}

	/**
	 * Credits the achievement coins and closes the panel. It is called from the tutorial button or
	 * when the collect count-up reaches its target.
	 */
	public void dismissOverlay() {
		// The coins reach CoinCounter here, after the count-up animation. displayedCoins already
		// shows the same total.
		CoinCounter.addCoins(achievementCoins);
		bonusCoinActive = false;
		achievementPanelOpen = false;
		achievementPanel.stopScroll();
		// The quest list is cleared one second later on a Timer thread, and the timer then cancels
		// itself. The panel is already closed, so draw does not read the list meanwhile.
		final Timer t = new Timer();
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				if (LevelMap.achievedQuests != null) {
					LevelMap.achievedQuests.clear();
				}
				t.cancel();
			}
		}, 1000);
	}

	/**
	 * Draws one frame in layers: background, coin board, top bar, overlays, the sideways strip,
	 * then the parts for the current state. Each early return skips the score counter and the
	 * bottom buttons for that frame, so the score does not advance while the achievement panel,
	 * the skip dialog or the completion panel is shown.
	 */
	public void draw(Canvas canvas) {
		// --- background rectangle
		BitmapCache.drawImage(canvas, backgroundRect.resId, backgroundRect.x,
				backgroundRect.y, backgroundRect.width, backgroundRect.height,
				false);

		// The coin board shows either the watch-video offer with its hint, or the reward count-up.
		if (rewardBoardVisible) {
			drawRewardCoin(canvas, coinBoardY);
			if (showRewardCoin) {
				BitmapCache.drawImage(canvas,
						R.drawable.btn_watchvideo_coin, 156f, 263f, 55f, 30f,
						true);

				if (handTapAnim) {
					// The glow is drawn only on frame 2 of the four hand-tap frames, so it flashes
					// once per cycle.
					if (tutorialHelper.frameIndex == 2) {
						BitmapCache.drawImageCentered(canvas, R.drawable.glow,
								192f, coinBoardY + 38, 32f, 32f, true);
					}
					tutorialHelper.drawFourFrames(canvas, R.drawable.hand_tap,
							188f, coinBoardY + 30, 32f, 32f, 1000);
				}
			} else {
				// After the offer closes, coinsEarned climbs one per frame toward
				// coinsEarnedTarget, and the board stops taking taps with full alpha kept. From 10
				// to 50 takes 40 frames; a gap over 200 jumps at once.
				if (coinsEarnedTarget > coinsEarned) {
					coinBoardButton.setAlphaEnabled(false, 255);
					coinsEarned = clampCoins(canvas, coinsEarned,
							coinsEarnedTarget, 1);
				}
			}
		}

		// The star score board is drawn after the coin board, so it covers any part of the board
		// above virtual y 315.
		BitmapCache.drawImage(canvas, R.drawable.star_score_bg, 0, 0, 320,
				315, false);
		closeButton.draw(canvas);

		BitmapCache.drawImage(canvas, R.drawable.life, 13f, 9f, 32f, 32f, true);

		LevelMap.drawAnimatedIcon(canvas, 90, 32, 68f, 32f, 30f,
				25f);

		BitmapCache.drawImageCentered(canvas, R.drawable.btn_add, 43f, 15f,
				16f, 16f, true);

		coinButton.draw(canvas);
		// The top-bar total is drawn from displayedCoins, not CoinCounter, so the animated count
		// is what the player sees.
		GameScreen.getAdManager().labelFont.drawText(canvas, "  " + displayedCoins, 275f, 32f);
		BitmapCache.drawImageCentered(canvas, R.drawable.btn_add, 250f, 16f,
				16f, 16f, true);

		// The beaten-user panel gets its own background, unless the rate prompt is up.
		if (facebookPanelOpen && !RateItDialog.promptShown) {
			BitmapCache.drawImage(canvas, R.drawable.beaten_bg, backgroundRect.x,
					backgroundRect.y, backgroundRect.width, backgroundRect.height,
					false);
		}

		// The hint and the completion panel are drawn before the strip, so the strip band stays on
		// top of them.
		drawFacebookHint(canvas);
		if (levelsComplete) {
			drawCompletion(canvas);
		}

		// The band is darkened first, then filled with friends when a session exists and with
		// GameScreen's entries otherwise.
		canvas.drawRect(overlayRect, dimPaint);
		if (FacebookController.hasAccessTokenNow()) {
			drawFriendList(canvas);
		} else {
			drawLevelList(canvas);
		}

		// The completion panel replaces all the state-specific drawing.
		if (levelsComplete) {
			return;
		}

		switch (screenState) {
		case 1:// Beaten Level
			// While the rate prompt is shown, nothing else in state 1 is drawn and the score does
			// not count.
			if (RateItDialog.promptShown) {
				return;
			}

			// The achievement panel takes over the frame until it closes.
			if (achievementPanelOpen) {
				drawAchievements(canvas);
				return;
			}

			// With a session and the panel open, the beaten-user view replaces the blasts and
			// buttons.
			if (FacebookController.hasAccessTokenNow() && facebookPanelOpen) {
				drawBeatenUser(canvas);
				return;
			}
			drawPaperBlasts(canvas);
			// The buttons unlock only after the score has counted up and the coin wave has
			// finished.
			if (countedScore == totalScore && !coinAnimActive) {
				leftButton.setEnabled(true);
				centerButton.setEnabled(true);
				rightButton.setEnabled(true);
			}
			leftButton.draw(canvas);
			centerButton.draw(canvas);
			rightButton.draw(canvas);
			break;
		case 2:// After Game Over
			if (achievementPanelOpen) {
				drawAchievements(canvas);
				return;
			}

			if (isSkipMode()) {
				drawSkipDialog(canvas);
				return;
			}
			// In state 2 the left and right buttons are enabled every frame; the center button
			// keeps what setScreenState chose.
			leftButton.setEnabled(true);
			rightButton.setEnabled(true);
			leftButton.draw(canvas);
			centerButton.draw(canvas);
			rightButton.draw(canvas);
			break;
		default:
			break;
		}

		// Advances and draws the score; the coin wave below waits until it is done.
		drawCoinCounter(canvas);
		// Draw coins animation on the coin board
		if (countedScore == totalScore && coinAnimActive) {
			// drawWave returns false when the wave is over, which ends coinAnimActive.
			coinAnimActive = coinRewardAnim.drawWave(canvas);
			// Plays the reward sound on the wave's first frame only.
			if (coinSoundPending) {
				SoundPlayer.playSound(R.raw.sound_reward_coin, 1);
				coinSoundPending = false;
			}
		} else if (!coinAnimActive) {
			// Once no wave is running, the top bar climbs one coin per frame to the real balance,
			// or jumps when the gap is over 200.
			displayedCoins = clampCoins(canvas, displayedCoins, CoinCounter.getCoins(), 1);
		}

		menuButton.draw(canvas);
		restartButton.draw(canvas);

		// The same three-way choice as in handleClick: connect when there is no token, invite when
		// connected, otherwise share.
		if (!FacebookController.hasAccessTokenNow()) {
			facebookConnectButton.draw(canvas);
		} else if (LevelMap.connected) {
			inviteButton.draw(canvas);
		} else {
			shareFriendsButton.draw(canvas);
		}

		// A share request from elsewhere is passed on from the draw loop once, then cleared.
		if (shareRequested) {
			FacebookController.setPendingPost(shareTitle, shareMessage, false);
			shareRequested = false;
		}
	}

	/**
	 * Draw the animated paper blasts on the score panel board
	 */
	public void drawPaperBlasts(Canvas canvas) {
		// Shows one blast per star, at most 3; zero or fewer stars draws none.
		int j = LevelMap.lastStarCount > 3 ? 3 : LevelMap.lastStarCount;

		for (int i = 0; i < j; i++) {
			// Each blast is rotated about its own center, in pixels: -18 degrees for the first, 0
			// for the second, 27 for the third. save and restore keep the rotation off later
			// drawing.
			canvas.save();
			canvas.rotate(
					(i == 0 ? -18.0F : (i == 2 ? 27.0F : 0.0F)),
					BitmapCache
							.virtualToPixelX(coinRects[i].x
									+ coinRects[i].width / 2.0F),
					BitmapCache.virtualToPixelY(coinRects[i].y
							+ coinRects[i].height / 2.0F));
			// Each blast starts once the previous one has finished
			if (i == 0) {
				// The first blast always draws. Its sound plays once, on the frame it reports
				// finished.
				paperBlasts[i].drawSlide(canvas, 10);

				if (paperBlasts[0].finished && paperBlastPlayed[0]) {
					SoundPlayer.playSound(R.raw.papperblast_sud, 1);
					paperBlastPlayed[0] = false;
				}
			} else if (i == 1) {
				// The second blast starts only after the first is finished, giving a chain.
				if (paperBlasts[0].finished) {
					paperBlasts[i].drawSlide(canvas, 10);

					if (paperBlasts[1].finished && paperBlastPlayed[1]) {
						SoundPlayer.playSound(R.raw.papperblast_sud, 1);
						paperBlastPlayed[1] = false;
					}
				}
			} else if (i == 2) {
				// The third waits on the second in the same way.
				if (paperBlasts[1].finished) {
					paperBlasts[i].drawSlide(canvas, 10);
					if (paperBlasts[2].finished && paperBlastPlayed[2]) {
						SoundPlayer.playSound(R.raw.papperblast_sud, 1);
						paperBlastPlayed[2] = false;
					}
				}
			}
			canvas.restore();
		}
	}

	/**
	 * Draws the all-levels-done panel, with text placed relative to messageRect.y, and the button
	 * that leaves it.
	 */
	public void drawCompletion(Canvas canvas) {
		BitmapCache.drawImage(canvas, R.drawable.beaten_bg, backgroundRect.x, backgroundRect.y,
				backgroundRect.width, backgroundRect.height, false);
		BitmapCache.drawImageCentered(canvas, completeRect.resId, completeRect.x + completeRect.width / 2,
				completeRect.y + completeRect.height / 2, completeRect.width, completeRect.height, true);
		// The five text lines sit from 135 above to 65 below messageRect.y.
		bodyPaint.drawText(canvas, "Awesome", 160f, messageRect.y - 135);
		subtitlePaint.drawText(canvas, "You have Completed All Levels", 160f, messageRect.y - 11);
		bodyPaint.drawText(canvas, "More Levels with New Modes", 160f, messageRect.y + 25);
		bodyPaint.drawText(canvas, " are ", 160f, messageRect.y + 45);
		bodyPaint.drawText(canvas, "Coming Soooon....!", 160f, messageRect.y + 65);
		completeButton.draw(canvas);
	}

	/**
	 * Draws the coin board button with one coin icon and coinsEarned next to it.
	 */
	private void drawRewardCoin(Canvas canvas, int j) {
		coinBoardButton.draw(canvas);

		// With the video offer shown, the coin and number move 20 units left, to 123 and 148,
		// leaving room for the watch-video badge that draw places at x 156.
		if (showRewardCoin) {
			BitmapCache.drawImageCentered(canvas, R.drawable.coin, 123f,
					coinBoardY + 32, 22f, 22f, true);
			coinCountPaint.drawText(canvas, "" + coinsEarned, 148f, coinBoardY
					+ 38);
		} else {
			BitmapCache.drawImageCentered(canvas, R.drawable.coin, 143f,
					coinBoardY + 32, 22f, 22f, true);
			coinCountPaint.drawText(canvas, "" + coinsEarned, 168f, coinBoardY
					+ 38);
		}
	}

	/**
	 * Without a session it shows a two-line connect prompt at 50 and 64 below facebookY.
	 */
	private void drawFacebookHint(Canvas canvas) {
		if (!FacebookController.hasAccessTokenNow()) {
			facebookPaint.drawText(canvas, "Connect Facebook", facebookX,
					facebookY + 50);

			facebookPaint.drawText(canvas, "to compete with your Friends",
					facebookX, facebookY + 14 + 50);
		} else {
			// With a session but not connected and the panel closed, it shows the share prompt
			// instead; otherwise nothing.
			if (!LevelMap.connected) {
				if (!facebookPanelOpen) {
					facebookPaint.drawText(canvas, "Share Game Now", facebookX,
							facebookY + 7);
				}
			}
		}
	}

	/**
	 * Shows which friend was beaten: a title, the frame, the avatar inset 2 units on each side,
	 * and the name under it.
	 */
	private void drawBeatenUser(Canvas canvas) {
		titlePaint.drawText(canvas, "You have beaten", 160f, messageRect.y - 11);

		BitmapCache.drawImage(canvas, entryIconRect.resId,
				messageRect.x, messageRect.y, messageRect.width,
				messageRect.height, true);

		BitmapCache.drawImageCentered(canvas, completeRect.resId, completeRect.x
				+ completeRect.width / 2, completeRect.y + completeRect.height
				/ 2, completeRect.width, completeRect.height, true);

		// Read once into a local for the null check; later lines read currentUser directly.
		RequestItem user = currentUser;
		if (user != null) {
			// Each drawn frame stamps the user's expiry with the current time.
			user.expiry = System.currentTimeMillis();
			// A cached photo is used when there is one. Otherwise the placeholder is drawn and the
			// id is queued for loading.
			if (FacebookController.getCachedBitmap(currentUser.userId) != null) {
				BitmapCache.drawBitmapAt(canvas,
						FacebookController.getCachedBitmap(currentUser.userId),
						messageRect.x + 2, messageRect.y + 2,
						messageRect.width - 4, messageRect.height - 4, true);
			} else {
				BitmapCache.drawImage(canvas, GameScreen.avatarPlaceholderId,
						messageRect.x + 2, messageRect.y + 2,
						messageRect.width - 4, messageRect.height - 4, true);
				FacebookController.addPendingCacheKey(currentUser.userId);
			}

			titlePaint.drawText(canvas, currentUser.userName, 160f,
					messageRect.y + messageRect.height + 18);
		} else {
			// With no user set, the placeholder and the fixed name are shown.
			BitmapCache.drawImage(canvas, GameScreen.avatarPlaceholderId,
					messageRect.x + 2, messageRect.y + 2,
					messageRect.width - 4, messageRect.height - 4, true);
			titlePaint.drawText(canvas, "Test User", 160f,
					messageRect.y + messageRect.height + 18);
		}

		shareButton.draw(canvas);
		facebookButtonA.draw(canvas);
	}

	/**
	 * Draws GameScreen's entries as a sideways strip: rowSpacing apart for icons and rowHeight
	 * apart for text, with rank, name and timestamp. The strip moves on its own, and drag or fling
	 * adds scrollOffsetX.
	 */
	private void drawLevelList(Canvas canvas) {
		float startX = 0;
		float textX;

		// A running fling overrides any drag offset.
		if (flingerX.computeScrollOffset()) {
			scrollOffsetX = flingerX.getCurrX();
		}
		// ld is the leftmost start that still puts the last icon at the right edge. With 8
		// entries, rowSpacing 65 and width 320, ld is 320 - 520 = -200.
		float ld = -((GameScreen.getFriends().size()) * rowSpacing)
				+ visibleHeight;
		// More than five entries scroll back and forth automatically
		if (GameScreen.getFriends().size() > 5) {
			long mFrameTime = Transition.getFrameDelta();
			if (mFrameTime < 100) {
				mFrameTime = -1;
			} else if (mFrameTime == 100) {
				mFrameTime = 0;
			} else {
				mFrameTime = 1;
			}
			mFrameTime = Transition.getFrameDelta();
			// The raw frame delta moves the strip 0.005 units per delta unit; a delta of 16 moves
			// it 0.08.
			scrollPosition = (float) (scrollPosition + mFrameTime * 0.005
					* scrollDirection);
			// The drag offset is added, so the limits below apply to what the player sees.
			float position = scrollPosition + scrollOffsetX;
			// Past the left limit the strip is pinned at ld and turns right; scrollPosition is
			// reset so position equals ld.
			if (position < ld) {
				scrollPosition = -(scrollOffsetX - ld);
				scrollDirection = 1;
				position = ld;
				textX = ld + 22;
				startX = position;
			} else {
				textX = 0;
			}
			// At x 10 or more it is pinned at 10 and turns left, with the first text at 32.
			if (position >= 10) {
				scrollDirection = -1;
				textX = 32;
				scrollPosition = scrollPosition - (scrollOffsetX + scrollPosition - 10);
				scrollDirection = -1;
				position = 10;
				startX = 10;
			}

			// Inside the range, the text is placed 22 units right of the icon.
			if (position >= ld && position <= 10) {
				textX = 22 + position;
				startX = position;
			}
		} else {
			// Exactly five entries fill the strip and stay fixed at x 5.
			if (GameScreen.getFriends().size() == 5) {
				startX = 5;
				textX = 27;
			} else if (GameScreen.getFriends().size() < 5) {
				// Fewer than five bounce between 10 and width minus their total spacing, at 0.02
				// per delta unit with the delta capped at 100. With 3 entries and spacing 65 the
				// upper bound is 320 - 195 = 125.
				long mFrameTime = Transition.getFrameDelta();
				if (mFrameTime > 100) {
					mFrameTime = 100;
				}
				scrollPosition = (float) (scrollPosition + mFrameTime
						* 0.02 * scrollDirection);
				if (scrollPosition > BitmapCache.getVirtualWidth()
						- (GameScreen.getFriends().size()) * rowSpacing) {
					scrollPosition = BitmapCache.getVirtualWidth()
							- (GameScreen.getFriends().size()) * rowSpacing;
					scrollDirection = -1;
				}

				if (scrollPosition < 10) {
					scrollPosition = 10;
					scrollDirection = 1;
				}
				startX = scrollPosition + startX;
				textX = scrollPosition + 22;
			} else {
				textX = 0;
			}
		}

		// The size is read once; the list is fetched again for each element.
		int size = GameScreen.getFriends().size();

		for (int i = 0; i < size; i++) {

			FriendEntry user = (FriendEntry) GameScreen.getFriends().get(i);

			// A null entry is skipped without moving startX, so the next entry takes its place.
			if (user == null) {
				continue;
			}

			String name = user.name;

			// Entries with no photo or outside the visible width are not drawn, but still move the
			// positions along.
			if (user.photo != null && startX > -entryIconRect.width && startX <= visibleHeight) {
				BitmapCache.drawImageCentered(canvas,
						entryIconRect.resId, entryIconRect.width / 2.0F + startX - 3.0F,
						entryIconRect.height / 2.0F + panelY,
						entryIconRect.width, entryIconRect.height, true);

				// The photo is 6 units smaller than its frame, which is drawn 3 units further
				// left.
				float iconSize = entryIconRect.width - 6;
				Bitmap bitmap = user.photo;
				float half = iconSize / 2.0F;
				BitmapCache.drawBitmapCentered(canvas, bitmap, startX + half,
						iconY + half, iconSize, iconSize, true);

				rankPaint.drawText(canvas, "" + (i + 1), textX,
						titleY - 10);
				nameTextPaint.drawText(canvas, name, textX, titleY);
				entryCountPaint.drawText(canvas, "" + user.timestamp,
						textX, countY);
			}
			// Icons advance by rowSpacing and text by rowHeight, which come from separate layout
			// values.
			startX += rowSpacing;
			textX += rowHeight;
		}
	}

	/**
	 * Same strip as drawLevelList, for the sorted friends of the session. It also shows a pulsing
	 * loading text while the list is empty and queues missing photos.
	 */
	private void drawFriendList(Canvas canvas) {
		// Nothing is drawn until the session reports ready.
		if (!FacebookController.isSessionReady()) {
			return;
		}

		if (FacebookController.hasAccessTokenNow()) {
			float startX = 0;
			float textX;

			if (flingerX.computeScrollOffset()) {
				scrollOffsetX = flingerX.getCurrX();
			}
			// Same left limit as the level list, computed from the sorted friends.
			float ld = -(FacebookController.getSortedFriends().size() * rowSpacing)
					+ visibleHeight;
			// More than five friends scroll back and forth automatically
			if (FacebookController.getSortedFriends().size() > 5) {
				// Here more than five friends move at 0.02 per delta unit with the delta capped at
				// 100, four times the level list's rate.
				long mFrameTime = Transition.getFrameDelta();
				if (mFrameTime > 100) {
					mFrameTime = 100;
				}
				scrollPosition = (float) (scrollPosition + mFrameTime
						* 0.02 * scrollDirection);
				float position = scrollPosition + scrollOffsetX;
				// Pinned one unit right of ld, so the limit check is inclusive here.
				if (position <= ld) {
					startX = ld + 1;
					scrollPosition = -(scrollOffsetX - ld);
					scrollDirection = 1;
					textX = startX + 22;
					position = startX;
				} else {
					textX = 0;
				}
				if (position >= 10) {
					scrollDirection = -1;
					textX = 32;
					scrollPosition = scrollPosition - (scrollOffsetX + scrollPosition - 10);
					scrollDirection = -1;
					position = 10;
					startX = 10;
				}

				if (position >= ld && position <= 10) {
					startX = position;
					textX = 22 + position;
				}
			} else {
				// Five friends are fixed at x 5; fewer bounce between 10 and the right bound, as
				// in drawLevelList.
				if (FacebookController.getSortedFriends().size() == 5) {
					startX = 5;
					textX = 27;
				} else if (FacebookController.getSortedFriends().size() < 5) {
					long mFrameTime = Transition.getFrameDelta();
					if (mFrameTime > 100) {
						mFrameTime = 100;
					}
					scrollPosition = (float) (scrollPosition + mFrameTime
							* 0.02 * scrollDirection);
					if (scrollPosition > BitmapCache.getVirtualWidth()
							- (FacebookController.getSortedFriends().size())
							* rowSpacing) {
						scrollPosition = BitmapCache.getVirtualWidth()
								- (FacebookController.getSortedFriends()
										.size()) * rowSpacing;
						scrollDirection = -1;
					}

					if (scrollPosition < 10) {
						scrollPosition = 10;
						scrollDirection = 1;
					}
					textX = scrollPosition + 22;
					startX = scrollPosition + startX;
				} else {
					// This branch is the only one that resets both positions to 0.
					startX = textX = 0;
				}
			}

			int size = FacebookController.getSortedFriends().size();

			// Animated loading
			if (size == 0) {
				// Starting at 255 with step -4, it draws 255, 251 ... 51. Then 47 is below 50, so
				// it snaps to 50 and turns upward, and at 255 it turns back.
				if (loadingAlpha < 50) {
					loadingAlpha = 50;
					loadingStep = 4;
				} else if (loadingAlpha >= 255) {
					loadingAlpha = 255;
					loadingStep = -4;
				}

				loadingPaint.drawTextWithAlpha(canvas, "Loading...", 160f,
						titleY + 30, loadingAlpha);

				loadingAlpha += loadingStep;
			}

			// A null entry is skipped without moving startX; every other entry, drawn or not, gets
			// a fresh expiry.
			for (int i = 0; i < size; i++) {

				RequestItem user = (RequestItem) FacebookController.getSortedFriends().get(i);

				if (user == null) {
					continue;
				}
				user.expiry = System.currentTimeMillis();
				String name = user.userName;

				// Drawn only when some of the icon lies inside the strip's width.
				if (startX > -entryIconRect.width) {
					if (startX <= visibleHeight) {
						BitmapCache.drawImageCentered(canvas,
								entryIconRect.resId,
								(startX - 3) + (entryIconRect.width / 2),
								panelY + ((entryIconRect.height / 2)),
								entryIconRect.width, entryIconRect.height, true);

						// Cached photos are drawn inset by 6. Missing ones get the shared
						// placeholder, and the id is queued.
						if (FacebookController
								.getCachedBitmap(user.userId) != null) {
							BitmapCache.drawBitmapCentered(canvas, FacebookController
									.getCachedBitmap(user.userId), startX
									+ (((entryIconRect.width - 6) / 2)),
									iconY
											+ ((entryIconRect.height - 6) / 2),
									entryIconRect.width - 6,
									entryIconRect.height - 6, true);
						} else {
							BitmapCache.drawBitmapCentered(
									canvas,
									GameScreen.placeholderBitmap,
									startX
											+ (((entryIconRect.width - 6) / 2)),
									iconY
											+ ((entryIconRect.height - 6) / 2),
									entryIconRect.width - 6,
									entryIconRect.height - 6, true);

							FacebookController.addPendingCacheKey(user.userId);
						}

						rankPaint.drawText(canvas, "" + (i + 1), textX,
								titleY - 10);
						nameTextPaint.drawText(canvas, name, textX, titleY);
						entryCountPaint.drawText(canvas, "" + user.timestamp,
								textX, countY);
					}
				}
				startX += rowSpacing;
				textX += rowHeight;
			}
			// Queued photo requests are sent once per frame, after the whole strip is drawn.
			FacebookController.flushPendingCache();
		}
	}

	/**
	 * Draw the achievement panel with the achieved quests and their coins
	 */
	public void drawAchievements(Canvas canvas) {
		// The panel is sized from the wrapped line count; more than four lines get one extra for
		// the header.
		lineCount = countLines();
		if (lineCount > 4) {
			lineCount += 1;// This is for header
		}

		// The height of "A" in virtual units sets where the first text row starts.
		float mHeight = BitmapCache.screenToVirtualY(pointCountPaint
				.measureHeight("A"));
		// For example, lineHeight 20 and 3 lines give 20 x 4 + 50 = 130 units tall.
		int panelHeight = lineHeight * (lineCount + 1) + 50;
		// Centers the panel vertically; with a virtual height of 480 and height 130, the top is at
		// 240 - 65 = 175.
		float offsetY = BitmapCache.getVirtualHeight() / 2 - panelHeight / 2;
		// The first row starts three letter heights below the panel top.
		int row = (int) (mHeight * 3f + offsetY);
		int offsetX = (BitmapCache.getVirtualWidth() - panelRect.width) / 2;
		// Raised to 2 only after panelHeight is computed, so it affects only the height passed to
		// computeScrollRect.
		if (lineCount <= 1) {
			lineCount = 2;
		}

		// With no quests the panel closes itself and stops the coin animations before drawing
		// anything.
		if (LevelMap.achievedQuests.size() == 0) {
			achievementPanelOpen = false;
			countingCoins = false;
			bonusCoinActive = false;
			return;
		}
		String headString = "";
		// Dark scrim over the whole screen, with the top-bar coin total drawn again above it so
		// the count-up stays visible.
		canvas.drawColor(Color.argb(180, 0, 0, 0));
		coinButton.draw(canvas);
		GameScreen.getAdManager().labelFont.drawText(canvas, "  " + displayedCoins, 275f, 32f);
		BitmapCache.drawImageCentered(canvas, R.drawable.btn_add, 250f, 16f,
				16f, 16f, true);

		// The tween gives the rectangle's current position; its height uses lineCount + 60 while
		// the drawn rounded box uses panelHeight.
		RectF rect = achievementPanel.computeScrollRect(offsetX, offsetY,
				panelRect.width, lineHeight * lineCount + 60, 1500);
		float rectHeight = panelHeight;

		LevelMap.drawStrokeRoundRect(canvas, rect.left, rect.top,
				rect.width(), rectHeight, 5f, 5f, Color.rgb(228, 115, 1), 4f,
				255);

		LevelMap.drawFillRoundRect(canvas, rect.left, rect.top, rect.width(),
				rectHeight, 5f, 5f, Color.rgb(137, 69, 1), 255);

		// The header and collect button x come from half of the panel's right edge.
		int headX = (int) (rect.left + rect.width()) / 2 - 70;
		int collectX = (int) (rect.left + rect.width()) / 2 - 40;
		int collectY = (int) (rect.top + rectHeight) - 20;

		// The header and collect button appear only after the slide finishes. The button is moved
		// every frame, so its touch area follows the panel.
		if (achievementPanel.scrollDone) {
			BitmapCache.drawImage(canvas, R.drawable.head_achievement, headX,
					rect.top - 25f, 155f, 43f, true);

			// Display the collect button below all the achievements.
			collectButton.placeScaled(collectX, collectY, 100, 40);
			collectButton.draw(canvas);
		}

		// Draws the same number of quests that countLines measured.
		int m = LevelMap.achievedQuests.size() > maxAchievements ? maxAchievements
				: LevelMap.achievedQuests.size();

		int vv = row;
		int points = 0;
		// Each quest gets a coin icon at its first row, its reward added to points, and its words
		// wrapped by the same width test as countLines.
		for (int i = 0; i < m; i++) {
			if (achievementPanel.scrollDone) {
				BitmapCache.drawImage(canvas, coinRect.resId,
						coinRect.x, (row + 5) - 10, coinRect.width,
						coinRect.height, true);
			}
			// Split words in the sentence and wrap when the horizontal space
			// is exhausted
			String[] words = LevelMap.quests[LevelMap.achievedQuests
					.get(i)].description.split(" ");

			// Points are summed whether or not the slide has finished.
			points += LevelMap.quests[LevelMap.achievedQuests.get(i)].reward;
			// This reuses offsetX, so the panel's x is no longer needed after this point.
			offsetX = textStartX;
			for (int j1 = 0; j1 < words.length; j1++) {

				float vWidth = BitmapCache.screenToVirtualX(wordPaint
						.getFillPaint().measureText(words[j1] + " "));
				// On a wrap both vv and row move down one line, keeping the coin icons and text in
				// step.
				if (offsetX + vWidth > panelRect.width) {
					offsetX = textStartX;
					vv += lineHeight;
					row += lineHeight;
				}

				// Text is drawn only after the slide; the wrap arithmetic still runs so the totals
				// stay right.
				if (achievementPanel.scrollDone) {
					wordPaint.drawText(canvas, words[j1] + " ", offsetX, vv + lineHeight
							- 10);
				}
				headString += words[j1] + " ";
				offsetX = (int) (offsetX + vWidth);
			}
			// Each quest ends with one more line, even when its last line was not full.
			vv += lineHeight;
			row += lineHeight;
		}
		if (achievementPanel.scrollDone) {
			// Amount of coins earned with the achievements
			pointCountPaint.drawText(canvas, "" + points, collectX + 50,
					collectY - 5);
			// With collectX 100 and collectY 300, the total is drawn at (150, 295) and the coin is
			// centered at (163, 291).
			collectX += 55;
			collectY -= 17;
			BitmapCache.drawImageCentered(canvas, R.drawable.coin, collectX + 8, collectY
					+ 8, 15f, 15f, true);
		}

		// Recomputed every frame, so the collect wave and the count-up always use the current
		// quests.
		achievementCoins = points;
		collectTargetCoins = startCoins + points;

		// Count-up step per frame: 10 above 50 points, 5 above 20, otherwise 1; 30 points counts
		// by 5.
		int incrementScale = points > 50 ? 10 : points > 20 ? 5 : 1;
		// The wave plays first; when drawWave reports it is over, the coin count-up begins.
		if (bonusCoinPending) {
			bonusCoinPending = bonusCoinAnim.drawWave(canvas);
			if (!bonusCoinPending) {
				countingCoins = true;
			}
		}
		if (countingCoins) {
			displayedCoins = clampCoins(canvas, displayedCoins, collectTargetCoins, incrementScale);
			// Reaching the target credits the coins through dismissOverlay and ends the count-up.
			if (displayedCoins == collectTargetCoins) {
				dismissOverlay();
				countingCoins = false;
			}
		}
	}

	/**
	 * Advances the score count-up by an amount scaled to the frame delta and draws it in the score
	 * spot.
	 */
	public void drawCoinCounter(Canvas canvas) {
		// The step is totalScore / 2000 of the frame delta. A score of 4000 with delta 16 adds 32
		// per frame.
		int c = Math.round(totalScore / 2000f * Transition.getFrameDelta());
		// Small scores still move: a score of 50 with delta 16 rounds to 0, which is raised to 1.
		if (c < 1)
			c = 1;
		if (countedScore < totalScore) {
			countedScore += c;
			// The tick sound plays at most once per 75 ms, however fast the count runs.
			if (System.currentTimeMillis() - lastCoinSoundTime > 75L) {
				SoundPlayer.playSound(LevelMap.gridOriginX, 2);
				lastCoinSoundTime = System.currentTimeMillis();
			}
		}

		// The last step can overshoot, so the count is clamped to the total.
		if (countedScore >= totalScore) {
			countedScore = totalScore;
		}

		// In any state other than 1 the score spot shows 0.
		if (screenState == 1) {
			coinCountPaint.drawText(canvas, "" + countedScore, coinTextX, coinTextY);
		} else {
			coinCountPaint.drawText(canvas, "0", coinTextX, coinTextY);
		}
	}

	/**
	 * Works out scroll limits, feeds the gesture detector, then turns down, move and up into strip
	 * and list drag state. Coordinates are converted to virtual units first.
	 */
	public void handleTouch(MotionEvent event) {
		// With a session and more than 5 user ids, the limits come from the sorted friends;
		// otherwise from GameScreen's entries. Both use a fixed pitch of 65.
		if (FacebookController.hasAccessTokenNow()
				&& FacebookController.getUserIds().size() > 5) {
			scrollMin = -(FacebookController.getSortedFriends().size()
					* 65 + BitmapCache.getVirtualWidth() + scrollOffsetX);
			scrollMax = 0;
		} else {
			scrollMin = BitmapCache.getVirtualWidth() - GameScreen.getFriends().size()
					* 65;
			scrollMax = 0;
		}
		// The detector is created on the first touch, not in setup.
		if (gestureDetector == null) {
			initGestureDetector();
		}
		gestureDetector.onTouchEvent(event);
		int eventX = (int) BitmapCache.screenToVirtualX(event.getX());
		int eventY = (int) BitmapCache.screenToVirtualY(event.getY());
		switch (event.getAction()) {
		// A down below virtual y 420 allows strip dragging; the detector's onDown does the same
		// from y 392.
		case MotionEvent.ACTION_DOWN:
			touchDownX = eventX;
			if (eventY > 420) {
				// Touching the scrolling area
				touchingScroll = true;
			}
			// A down inside listBounds starts a vertical drag from that y.
			if (listBounds.contains(eventX, eventY)) {
				touchY = eventY;
				draggingList = true;
			}
			break;
		// Lifting ends both drags and recomputes the list bounds from the taggable friend count.
		case MotionEvent.ACTION_UP:
			listBottom = listBounds.bottom
					- (FacebookController.getTaggableFriendIds().size() * rowPitch);
			listTop = listBounds.top;
			touchingScroll = false;
			draggingList = false;
			break;

		case MotionEvent.ACTION_MOVE:
			// Each move adds the x change since the last event and resets the base. With a
			// session, the strip drags only when there are more than 5 user ids.
			if (touchingScroll) {
				if (FacebookController.hasAccessTokenNow()) {
					if (FacebookController.getUserIds().size() > 5) {
						scrollOffsetX = scrollOffsetX + eventX - touchDownX;
						touchDownX = eventX;
					}
				} else {
					scrollOffsetX = scrollOffsetX + eventX - touchDownX;
					touchDownX = eventX;
				}
			}
			// A vertical drag moves scrollY by the y change since the last event.
			if (draggingList) {
				scrollY = scrollY + eventY - touchY;
				touchY = eventY;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a tap to the buttons the current frame shows, using the same flags as draw, so a
	 * hidden button never takes a tap.
	 */
	public void handleClick(int x, int y, int action) {
		// While the panel is open, collect is the only button unless the skip dialog is also up.
		if (achievementPanelOpen) {
			if (!levelsComplete)
				collectButton.handleTouch(x, y, action);
		}

		// The skip dialog takes every tap except collect's.
		if (isSkipMode() && !levelsComplete) {
			skipButton.handleTouch(x, y, action);
			skipNoButton.handleTouch(x, y, action);
			skipYesButton.handleTouch(x, y, action);
			return;
		}

		// The beaten-user panel allows only share and close, and the completion panel only its own
		// button.
		if (!achievementPanelOpen) {
			if (facebookPanelOpen && !levelsComplete) {
				shareButton.handleTouch(x, y, action);
				facebookButtonA.handleTouch(x, y, action);
			} else {
				if (levelsComplete) {
					// We have reached the end of all levels
					completeButton.handleTouch(x, y, action);
				} else {

					// The coin board takes taps only while the video offer is shown.
					if (showRewardCoin) {
						coinBoardButton.handleTouch(x, y, action);
					}

					// After the reward video is shown, the three main buttons ignore taps.
					if (!rewardVideoWatched) {
						leftButton.handleTouch(x, y, action);
						centerButton.handleTouch(x, y, action);
						rightButton.handleTouch(x, y, action);
					}

					coinButton.handleTouch(x, y, action);
					closeButton.handleTouch(x, y, action);
					menuButton.handleTouch(x, y, action);
					restartButton.handleTouch(x, y, action);

					// Exactly one of connect, invite or share receives taps, matching the one draw
					// shows.
					if (!FacebookController.hasAccessTokenNow()) {
						facebookConnectButton.handleTouch(x, y, action);
					} else {
						if (LevelMap.connected) {
							inviteButton.handleTouch(x, y, action);
						} else {
							shareFriendsButton.handleTouch(x, y, action);
						}
					}
				}
			}
		}
	}

	/**
	 * Every callback reports the event as handled; only onDown changes state.
	 */
	private void initGestureDetector() {

		gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent arg0) {
				return true;
			}

			@Override
			public void onShowPress(MotionEvent arg0) {
			}

			@Override
			public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float distanceX, float distanceY) {
				return true;
			}

			@Override
			public void onLongPress(MotionEvent arg0) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return true;
			}

			@Override
			public boolean onDown(MotionEvent event) {
				float y2 = BitmapCache.screenToVirtualY(event.getY());

				// A down below virtual y 392 allows strip dragging.
				if (y2 > 392) {
					// Touching the scrolling area
					touchingScroll = true;
				}

				return true;
			}
		});
	}

	/**
	 * Reads the layout text, entry by entry in a fixed order, into rectangles, positions and
	 * paints, then calls setup. Each entry is a "~"-separated line, and an image name is cut at
	 * its first '.' and resolved as a drawable.
	 */
	public void loadLayout(BufferedReader reader, Context c) {
		String delimiter = new String("~");

		// An IOException is printed and skips the rest, including setup. If the reader ends early,
		// s is null and the next split throws an uncaught NullPointerException.
		try {
			// The banner paint uses fixed values rather than a layout entry.
			bannerPaint = new TextPainter(c, "TT_Master.otf", 18, Color.rgb(0x00, 0x33, 0x43), 2f, Color.rgb(0xFA,
					0xB0, 0xB0), 1);

			String s;
			String[] fields;
			ItemData item;

			// Each entry is the next line that is neither blank nor a "//" comment
			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			// Only the first field counts; any text other than "true", in any case, gives false.
			hasBonus = Boolean.parseBoolean(s.split(delimiter)[0]);

			// Background
			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			// An image entry such as "icon.png~20~400~80~40" gives resource "icon", x 20, y 400,
			// width 80 and height 40.
			fields = s.split(delimiter);
			backgroundRect.resId = c.getResources().getIdentifier(
					fields[0].substring(0, fields[0].indexOf('.')), "drawable", c.getPackageName());
			backgroundRect.x = Integer.parseInt(fields[1]);
			backgroundRect.y = Integer.parseInt(fields[2]);
			backgroundRect.width = Integer.parseInt(fields[3]);
			backgroundRect.height = Integer.parseInt(fields[4]);

			// Left button
			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			leftRect.resId = c.getResources().getIdentifier(
					fields[0].substring(0, fields[0].indexOf('.')), "drawable", c.getPackageName());
			leftRect.x = Integer.parseInt(fields[1]);
			leftRect.y = Integer.parseInt(fields[2]);
			leftRect.width = Integer.parseInt(fields[3]);
			leftRect.height = Integer.parseInt(fields[4]);

			// Center button
			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			centerRect.resId = c.getResources().getIdentifier(
					fields[0].substring(0, fields[0].indexOf('.')), "drawable", c.getPackageName());
			centerRect.x = Integer.parseInt(fields[1]);
			centerRect.y = Integer.parseInt(fields[2]);
			centerRect.width = Integer.parseInt(fields[3]);
			centerRect.height = Integer.parseInt(fields[4]);

			// Right button
			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			rightRect.resId = c.getResources().getIdentifier(
					fields[0].substring(0, fields[0].indexOf('.')), "drawable", c.getPackageName());
			rightRect.x = Integer.parseInt(fields[1]);
			rightRect.y = Integer.parseInt(fields[2]);
			rightRect.width = Integer.parseInt(fields[3]);
			rightRect.height = Integer.parseInt(fields[4]);

			// Button positions after a game over
			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			scoreX = Integer.parseInt(fields[0]);
			scoreY = Integer.parseInt(fields[1]);
			rewardX = Integer.parseInt(fields[2]);
			rewardY = Integer.parseInt(fields[3]);
			helpX = Integer.parseInt(fields[4]);
			helpY = Integer.parseInt(fields[5]);

			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			// Six numbers: star position, points position, and the spot for the score text.
			starX = Integer.parseInt(fields[0]);
			starY = Integer.parseInt(fields[1]);
			pointsX = Integer.parseInt(fields[2]);
			pointsY = Integer.parseInt(fields[3]);
			coinTextX = Integer.parseInt(fields[4]);
			coinTextY = Integer.parseInt(fields[5]);

			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			// Only x and y; titleRect keeps no image here.
			titleRect.x = Integer.parseInt(fields[0]);
			titleRect.y = Integer.parseInt(fields[1]);

			// Paper blast sprite, its size and the position of each blast
			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			// After the sprite name and size, fields from index 3 on are x,y pairs for the three
			// blasts. For example, "blast.png~64~64~40~100~130~90~220~100" puts blast 2 at (220,
			// 100).
			fields = s.split(delimiter);
			listIconRes = c.getResources().getIdentifier(
					fields[0].substring(0, fields[0].indexOf('.')), "drawable", c.getPackageName());
			listIconWidth = Integer.parseInt(fields[1]);
			listIconHeight = Integer.parseInt(fields[2]);

			int f = 3;
			for (int i = 0; i < coinRects.length; i++) {
				coinRects[i] = new SpriteData();
				coinRects[i].resId = listIconRes;
				coinRects[i].x = Integer.parseInt(fields[f++]);
				coinRects[i].y = Integer.parseInt(fields[f++]);
				coinRects[i].width = listIconWidth;
				coinRects[i].height = listIconHeight;
				// Each blast is created and set up from its own rectangle; startCoinReward later
				// re-runs setup to rewind it.
				paperBlasts[i] = new SlideTransition(c);
				paperBlasts[i].setup(coinRects[i]);
			}

			// Icon list
			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			entryIconRect.resId = c.getResources().getIdentifier(
					fields[0].substring(0, fields[0].indexOf('.')), "drawable", c.getPackageName());
			entryIconRect.x = Integer.parseInt(fields[1]);
			entryIconRect.y = Integer.parseInt(fields[2]);
			entryIconRect.width = Integer.parseInt(fields[3]);
			entryIconRect.height = Integer.parseInt(fields[4]);

			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			facebookRect.resId = c.getResources().getIdentifier(
					fields[0].substring(0, fields[0].indexOf('.')), "drawable", c.getPackageName());
			facebookRect.x = Integer.parseInt(fields[1]);
			facebookRect.y = Integer.parseInt(fields[2]);
			facebookRect.width = Integer.parseInt(fields[3]);
			facebookRect.height = Integer.parseInt(fields[4]);

			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			inviteRect.resId = c.getResources().getIdentifier(
					fields[0].substring(0, fields[0].indexOf('.')), "drawable", c.getPackageName());
			inviteRect.x = Integer.parseInt(fields[1]);
			inviteRect.y = Integer.parseInt(fields[2]);
			inviteRect.width = Integer.parseInt(fields[3]);
			inviteRect.height = Integer.parseInt(fields[4]);

			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			messageRect.resId = c.getResources().getIdentifier(
					fields[0].substring(0, fields[0].indexOf('.')), "drawable", c.getPackageName());
			messageRect.x = Integer.parseInt(fields[1]);
			messageRect.y = Integer.parseInt(fields[2]);
			messageRect.width = Integer.parseInt(fields[3]);
			messageRect.height = Integer.parseInt(fields[4]);

			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			completeRect.resId = c.getResources().getIdentifier(
					fields[0].substring(0, fields[0].indexOf('.')), "drawable", c.getPackageName());
			completeRect.x = Integer.parseInt(fields[1]);
			completeRect.y = Integer.parseInt(fields[2]);
			completeRect.width = Integer.parseInt(fields[3]);
			completeRect.height = Integer.parseInt(fields[4]);

			// Icon list specs
			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			// Seven numbers for the strip: text y, an unread y, count y, text step, icon y, icon
			// step and frame y.
			titleY = Integer.parseInt(fields[0]);
			unusedY = Integer.parseInt(fields[1]);
			countY = Integer.parseInt(fields[2]);
			rowHeight = Integer.parseInt(fields[3]);
			iconY = Integer.parseInt(fields[4]);
			rowSpacing = Integer.parseInt(fields[5]);
			panelY = Integer.parseInt(fields[6]);

			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			restartRect.resId = c.getResources().getIdentifier(
					fields[0].substring(0, fields[0].indexOf('.')), "drawable", c.getPackageName());
			restartRect.x = Integer.parseInt(fields[1]);
			restartRect.y = Integer.parseInt(fields[2]);
			restartRect.width = Integer.parseInt(fields[3]);
			restartRect.height = Integer.parseInt(fields[4]);

			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			menuRect.resId = c.getResources().getIdentifier(
					fields[0].substring(0, fields[0].indexOf('.')), "drawable", c.getPackageName());
			menuRect.x = Integer.parseInt(fields[1]);
			menuRect.y = Integer.parseInt(fields[2]);
			menuRect.width = Integer.parseInt(fields[3]);
			menuRect.height = Integer.parseInt(fields[4]);

			// Connect facebook button
			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			facebookTwoRect.resId = c.getResources().getIdentifier(
					fields[0].substring(0, fields[0].indexOf('.')), "drawable", c.getPackageName());
			facebookTwoRect.x = Integer.parseInt(fields[1]);
			facebookTwoRect.y = Integer.parseInt(fields[2]);
			facebookTwoRect.width = Integer.parseInt(fields[3]);
			facebookTwoRect.height = Integer.parseInt(fields[4]);

			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			shareRect.resId = c.getResources().getIdentifier(
					fields[0].substring(0, fields[0].indexOf('.')), "drawable", c.getPackageName());
			shareRect.x = Integer.parseInt(fields[1]);
			shareRect.y = Integer.parseInt(fields[2]);
			shareRect.width = Integer.parseInt(fields[3]);
			shareRect.height = Integer.parseInt(fields[4]);

			// Rank text size and facebook text position
			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			// The rank paint size and the position of the hint text.
			rankTextSize = Integer.parseInt(fields[0]);
			facebookX = Integer.parseInt(fields[1]);
			facebookY = Integer.parseInt(fields[2]);

			// Skip panel
			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			skipRect.resId = c.getResources().getIdentifier(
					fields[0].substring(0, fields[0].indexOf('.')), "drawable", c.getPackageName());
			skipRect.x = Integer.parseInt(fields[1]);
			skipRect.y = Integer.parseInt(fields[2]);
			skipRect.width = Integer.parseInt(fields[3]);
			skipRect.height = Integer.parseInt(fields[4]);

			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			skipYesRect.resId = c.getResources().getIdentifier(
					fields[0].substring(0, fields[0].indexOf('.')), "drawable", c.getPackageName());
			skipYesRect.x = Integer.parseInt(fields[1]);
			skipYesRect.y = Integer.parseInt(fields[2]);
			skipYesRect.width = Integer.parseInt(fields[3]);
			skipYesRect.height = Integer.parseInt(fields[4]);

			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			skipNoRect.resId = c.getResources().getIdentifier(
					fields[0].substring(0, fields[0].indexOf('.')), "drawable", c.getPackageName());
			skipNoRect.x = Integer.parseInt(fields[1]);
			skipNoRect.y = Integer.parseInt(fields[2]);
			skipNoRect.width = Integer.parseInt(fields[3]);
			skipNoRect.height = Integer.parseInt(fields[4]);

			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			dismissRect.resId = c.getResources().getIdentifier(
					fields[0].substring(0, fields[0].indexOf('.')), "drawable", c.getPackageName());
			dismissRect.x = Integer.parseInt(fields[1]);
			dismissRect.y = Integer.parseInt(fields[2]);
			dismissRect.width = Integer.parseInt(fields[3]);
			dismissRect.height = Integer.parseInt(fields[4]);

			// Skip texts
			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			// Floats: title x and y, text x and y, and the wrap width for the skip dialog.
			skipTitleX = Float.parseFloat(fields[0]);
			skipTitleY = Float.parseFloat(fields[1]);
			skipTextX = Float.parseFloat(fields[2]);
			skipTextY = Float.parseFloat(fields[3]);
			skipTextWidth = Float.parseFloat(fields[4]);

			// Fonts
			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			// A font entry has ten fields: font file, size, fill r/g/b, a float ratio, and a/r/g/b
			// for the second color.
			item = new ItemData();
			item.label = fields[0];
			item.weight = Integer.parseInt(fields[1]);
			item.count = Color.rgb(Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
					Integer.parseInt(fields[4]));
			item.ratio = Float.parseFloat(fields[5]);
			item.rank = Color.argb(Integer.parseInt(fields[6]), Integer.parseInt(fields[7]),
					Integer.parseInt(fields[8]), Integer.parseInt(fields[9]));
			buttonPaint = new TextPainter(c, item.label, item.weight, item.count, item.ratio, item.rank, 1);

			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			item = new ItemData();
			item.label = fields[0];
			item.weight = Integer.parseInt(fields[1]);
			item.count = Color.rgb(Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
					Integer.parseInt(fields[4]));
			item.ratio = Float.parseFloat(fields[5]);
			item.rank = Color.argb(Integer.parseInt(fields[6]), Integer.parseInt(fields[7]),
					Integer.parseInt(fields[8]), Integer.parseInt(fields[9]));
			headerPaint = new TextPainter(c, item.label, item.weight, item.count, item.ratio, item.rank, 1);

			// Score panel coin count
			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			item = new ItemData();
			item.label = fields[0];
			item.weight = Integer.parseInt(fields[1]);
			item.count = Color.rgb(Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
					Integer.parseInt(fields[4]));
			item.ratio = Float.parseFloat(fields[5]);
			item.rank = Color.argb(Integer.parseInt(fields[6]), Integer.parseInt(fields[7]),
					Integer.parseInt(fields[8]), Integer.parseInt(fields[9]));
			// This paint ignores the size field and always uses 20.
			coinCountPaint = new TextPainter(c, item.label, 20, item.count, item.ratio, item.rank, 1);

			// Friend names
			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			item = new ItemData();
			item.label = fields[0];
			item.weight = Integer.parseInt(fields[1]);
			item.count = Color.rgb(Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
					Integer.parseInt(fields[4]));
			item.ratio = Float.parseFloat(fields[5]);
			// The name, count and title entries take nine fields, with an opaque r/g/b second
			// color.
			item.rank = Color.rgb(Integer.parseInt(fields[6]), Integer.parseInt(fields[7]),
					Integer.parseInt(fields[8]));
			nameTextPaint = new TextPainter(c, item.label, item.weight, item.count, item.ratio, item.rank, 1);

			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			item = new ItemData();
			item.label = fields[0];
			item.weight = Integer.parseInt(fields[1]);
			item.count = Color.rgb(Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
					Integer.parseInt(fields[4]));
			item.ratio = Float.parseFloat(fields[5]);
			item.rank = Color.rgb(Integer.parseInt(fields[6]), Integer.parseInt(fields[7]),
					Integer.parseInt(fields[8]));
			entryCountPaint = new TextPainter(c, item.label, item.weight, item.count, item.ratio, item.rank, 1);

			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			item = new ItemData();
			item.label = fields[0];
			item.weight = Integer.parseInt(fields[1]);
			item.count = Color.rgb(Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
					Integer.parseInt(fields[4]));
			item.ratio = Float.parseFloat(fields[5]);
			item.rank = Color.rgb(Integer.parseInt(fields[6]), Integer.parseInt(fields[7]),
					Integer.parseInt(fields[8]));
			// One entry yields three paints: title and rank with mode 1, outline with mode 0. The
			// rank size is then replaced by rankTextSize.
			titlePaint = new TextPainter(c, item.label, item.weight, item.count, item.ratio, item.rank, 1);
			outlinePaint = new TextPainter(c, item.label, item.weight, item.count, item.ratio, item.rank, 0);
			rankPaint = new TextPainter(c, item.label, item.weight, item.count, item.ratio, item.rank, 1);
			rankPaint.setTextSize((float) rankTextSize);

			// These three paints use fixed fonts and colors.
			loadingPaint = new TextPainter(c, "TT_Master.otf", 18, Color.rgb(
					0xDD, 0xAB, 0x00), 2f, Color.BLACK, 1);

			bodyPaint = new TextPainter(c, "alpha_echo.ttf", 16, Color.YELLOW, 2f,
					Color.rgb(92, 28, 8), 1);

			subtitlePaint = new TextPainter(c, "TT_Master.otf", 16, Color.WHITE, 2f,
					Color.rgb(33, 48, 99), 1);

			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			item = new ItemData();
			item.label = fields[0];
			item.weight = Integer.parseInt(fields[1]);
			item.count = Color.rgb(Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
					Integer.parseInt(fields[4]));
			item.ratio = Float.parseFloat(fields[5]);
			item.rank = Color.argb(Integer.parseInt(fields[6]), Integer.parseInt(fields[7]),
					Integer.parseInt(fields[8]), Integer.parseInt(fields[9]));
			facebookPaint = new TextPainter(c, item.label, item.weight, item.count, item.ratio, item.rank, 1);

			// Skip panel title
			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			item = new ItemData();
			item.label = fields[0];
			item.weight = Integer.parseInt(fields[1]);
			item.count = Color.rgb(Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
					Integer.parseInt(fields[4]));
			item.ratio = Float.parseFloat(fields[5]);
			item.rank = Color.argb(Integer.parseInt(fields[6]), Integer.parseInt(fields[7]),
					Integer.parseInt(fields[8]), Integer.parseInt(fields[9]));
			skipTitlePaint = new TextPainter(c, item.label, item.weight, item.count, item.ratio, item.rank, 1);

			// Skip panel text
			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			item = new ItemData();
			item.label = fields[0];
			item.weight = Integer.parseInt(fields[1]);
			item.count = Color.rgb(Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
					Integer.parseInt(fields[4]));
			item.ratio = Float.parseFloat(fields[5]);
			item.rank = Color.argb(Integer.parseInt(fields[6]), Integer.parseInt(fields[7]),
					Integer.parseInt(fields[8]), Integer.parseInt(fields[9]));
			skipTextPaint = new TextPainter(c, item.label, item.weight, item.count, item.ratio, item.rank, 1);

			// Panel
			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			// The panel entry has only an image and a width; its height is computed in
			// drawAchievements.
			panelRect.resId = c.getResources().getIdentifier(
					fields[0].substring(0, fields[0].indexOf('.')), "drawable", c.getPackageName());
			panelRect.width = Integer.parseInt(fields[1]);

			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			closeRect.resId = c.getResources().getIdentifier(
					fields[0].substring(0, fields[0].indexOf('.')), "drawable", c.getPackageName());
			closeRect.x = Integer.parseInt(fields[1]);
			closeRect.y = Integer.parseInt(fields[2]);
			closeRect.width = Integer.parseInt(fields[3]);
			closeRect.height = Integer.parseInt(fields[4]);

			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			coinRect.resId = c.getResources().getIdentifier(
					fields[0].substring(0, fields[0].indexOf('.')), "drawable", c.getPackageName());
			coinRect.x = Integer.parseInt(fields[1]);
			coinRect.y = Integer.parseInt(fields[2]);
			coinRect.width = Integer.parseInt(fields[3]);
			coinRect.height = Integer.parseInt(fields[4]);

			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			// Start x of wrapped achievement text, the line step used for both height and
			// wrapping, and a line spacing value.
			textStartX = Integer.parseInt(fields[0]);
			lineHeight = Integer.parseInt(fields[1]);
			lineSpacing = Integer.parseInt(fields[2]);

			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			item = new ItemData();
			item.label = fields[0];
			item.weight = Integer.parseInt(fields[1]);
			item.count = Color.rgb(Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
					Integer.parseInt(fields[4]));
			item.ratio = Float.parseFloat(fields[5]);
			item.rank = Color.argb(Integer.parseInt(fields[6]), Integer.parseInt(fields[7]),
					Integer.parseInt(fields[8]), Integer.parseInt(fields[9]));
			// The points paint uses mode 2, and the wrapped-text paint below uses mode 0.
			pointCountPaint = new TextPainter(c, item.label, item.weight, item.count, item.ratio, item.rank, 2);

			do {
				s = reader.readLine();
			} while (s != null && (s.trim().length() == 0 || s.startsWith("//")));
			fields = s.split(delimiter);
			item = new ItemData();
			item.label = fields[0];
			item.weight = Integer.parseInt(fields[1]);
			item.count = Color.rgb(Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
					Integer.parseInt(fields[4]));
			item.ratio = Float.parseFloat(fields[5]);
			item.rank = Color.argb(Integer.parseInt(fields[6]), Integer.parseInt(fields[7]),
					Integer.parseInt(fields[8]), Integer.parseInt(fields[9]));
			wordPaint = new TextPainter(c, item.label, item.weight, item.count, item.ratio, item.rank, 0);

			// Runs last, since the buttons need the rectangles and paints read above.
			setup(c);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Calls BitmapCache.loadImage for each image this screen draws, at its layout size or a fixed
	 * size.
	 */
	public void releaseBitmaps() {
		BitmapCache.loadImage(completeRect.resId, completeRect.width, completeRect.height, false);
		BitmapCache.loadImage(backgroundRect.resId, backgroundRect.width,
				backgroundRect.height, false);

		BitmapCache.loadImage(R.drawable.beaten_bg, backgroundRect.width,
				backgroundRect.height, false);
		BitmapCache.loadImage(centerRect.resId, centerRect.width,
				centerRect.height, false);
		BitmapCache.loadImage(leftRect.resId, leftRect.width, leftRect.height, false);
		BitmapCache.loadImage(rightRect.resId, rightRect.width, rightRect.height, false);
		BitmapCache.loadImage(panelRect.resId, panelRect.width, panelRect.height, false);
		BitmapCache.loadImage(closeRect.resId, closeRect.width, closeRect.height, false);

		BitmapCache.loadImage(coinRect.resId, coinRect.width, coinRect.height, false);
		BitmapCache.loadImage(titleRect.resId, titleRect.width, titleRect.height, false);
		// The blast sprite loads at 128 by 128 whatever its layout size.
		BitmapCache.loadImage(listIconRes, 128f, 128f, false);
		BitmapCache.loadImage(skipRect.resId, skipRect.width,
				skipRect.height, false);
		BitmapCache.loadImage(skipRect.resId, skipRect.width,
				skipRect.height, false);
		// ---Reward board for coins
		BitmapCache.loadImage(R.drawable.coin_board, 150f, 52f, false);
		// --Score board for achievements
		BitmapCache.loadImage(R.drawable.star_score_bg, 320f, 315f, false);
		// The fixed sizes here match the images that draw and drawAchievements use with hard-coded
		// coordinates.
		BitmapCache.loadImage(R.drawable.head_achievement, 210f, 58f, false);
		BitmapCache.loadImage(R.drawable.btn_collect, 100f, 40f, false);
		BitmapCache.loadImage(R.drawable.coin, 50f, 50f, false);
		BitmapCache.loadImage(R.drawable.hand_tap, 512f, 128f, false);
		BitmapCache.loadImage(R.drawable.glow, 64f, 64f, false);
		BitmapCache.loadImage(R.drawable.btn_watchvideo_coin, 110f, 60f, false);
	}

	/**
	 * Draws the skip dialog over a dark scrim; handleClick gives it all taps while skip mode is
	 * on.
	 */
	public void drawSkipDialog(Canvas canvas) {
		canvas.drawColor(Color.argb(200, 0, 0, 0));
		BitmapCache.drawImage(canvas, skipRect.resId, skipRect.x, skipRect.y, skipRect.width,
				skipRect.height, true);
		skipTitlePaint.drawText(canvas, "Wanna Skip It?", skipTitleX, skipTitleY);
		// The text is wrapped to skipTextWidth, with its line breaks kept.
		skipTextPaint.drawMultiline(canvas, "Skip this level\n&\nplay next level?",
				skipTextX, skipTextY, skipTextWidth);

		skipButton.draw(canvas);
		skipNoButton.draw(canvas);
		skipYesButton.draw(canvas);
	}

	public static boolean isSkipMode() {
		return skipMode;
	}

	/**
	 * Closing only clears the flag; the next draw in state 2 shows the main buttons again.
	 */
	public static void setSkipMode(boolean skipMode) {
		ResultScreen.skipMode = skipMode;
	}

	/**
	 * Advancing to a level only asks LevelMap whether to show a reward ad for it.
	 */
	private void selectLevel(int index) {
		LevelMap.checkRewardAd(index);
	}

	/**
	 * draw picks this up on its next frame and clears it.
	 */
	public static void setShareRequested(boolean shareRequested) {
		ResultScreen.shareRequested = shareRequested;
	}

	public static boolean isShareRequested() {
		return shareRequested;
	}

	/**
	 * Set text to be shared via facebook
	 */
	public static void setShareText(String author, String message) {
		// Stored until a share request is set, then passed on by draw.
		ResultScreen.shareTitle = author;
		ResultScreen.shareMessage = message;
	}

	/**
	 * Moves a count one step toward endCoins and returns it. This startCoins parameter hides the
	 * static field of the same name.
	 */
	public int clampCoins(Canvas canvas, int startCoins, int endCoins,
			int incrementScale) {
		// From 10 toward 50 with step 1 it returns 11.
		if (startCoins < endCoins) {
			startCoins += incrementScale;

			// Jump straight to the end when the gap is large
			if (endCoins - startCoins > 200) {
				// If the gap left after the step is still over 200, it jumps: from 10 toward 500
				// it returns 500.
				startCoins = endCoins;
			}
		}

		// Also snaps a value above the target straight down: 120 toward 100 returns 100.
		if (startCoins >= endCoins) {
			startCoins = endCoins;
		}

		return startCoins;
	}

}
