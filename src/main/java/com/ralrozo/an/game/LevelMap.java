package com.ralrozo.an.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.widget.Scroller;
import com.ralrozo.an.animation.FrameAnimator;
import com.ralrozo.an.animation.Tweener;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.FloatRect;
import com.ralrozo.engine.graphicslibrary.SpriteData;
import com.ralrozo.engine.graphicslibrary.TapDetector;
import com.ralrozo.engine.graphicslibrary.TextPainter;
import com.ralrozo.engine.graphicslibrary.Toast2;
import com.talrolin.data.EncodedPrefs;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "DefaultLocale", "SdCardPath" })
public class LevelMap {

	protected static SharedPreferences prefs;
	public static Tweener levelToggleA;
	public static Tweener bottomAnim;
	protected static SharedPreferences.Editor prefsEditor;
	public static MenuConfig[] packs;
	static Scroller mapScroller;
	static Scroller scroller;
	public static Scroller flingScroller;
	public static Scroller friendsScroller;
	static Rect friendsRect;
	static ButtonSprite hudLeft;
	static TextPainter counterAlt2;
	static TextPainter[] buttonArray;
	protected static TextPainter iconBg;
	protected static TextPainter iconEye;
	public static MapIcon[] quests;
	public static int gridOriginX;
	public static int gridOriginY;
	public static int gridStepX;
	public static int cursorX;
	public static int gridFlags;
	public static int currentLevel;
	public static ButtonSprite continueButton;
	public static SharedPreferences.Editor packLockEditor;
	public static SharedPreferences.Editor gameEditor;
	public static SharedPreferences questPrefs;
	public static SharedPreferences.Editor questEditor;
	static SharedPreferences levelPrefs;
	public static SharedPreferences ratePrefs;
	static SharedPreferences packPurchasePrefs;
	static SharedPreferences.Editor packPurchaseEditor;
	public static EncodedPrefs adManager;
	static Context appContext;
	public static HashMap<String, String> categoryNames;
	static List<Integer> achievedQuests;
	public static float cursorY;
	static int selectorY;
	static int buttonRowY;
	static int itemSpacing;
	static int levelIndex;
	static int levelToPlay;
	static int packsCount;
	static int totalLevels;
	static int playedLevels;
	static int rowSpacing;
	static int packIndex;
	static int scrollY;
	static int lastScrollY;
	static int listScrollY1;
	static int listMaxY1;
	static int difficulty1;
	static int pageBottom1;
	static int columnCount1;
	static int rowHeight1;
	static int animPhase;
	static int currentPack;
	public static int coinCount;
	public static int screenMode;
	public static boolean isActive;
	public static int dayPhase;
	static boolean stateChanged;
	static boolean toastShown;
	static boolean toastPending;
	public static boolean connected;
	public static boolean adsEnabled;
	public static boolean forceScroll;
	public static boolean autoPlay;
	static String eventTag;
	public static String eventLabel;
	public static boolean inputLocked;
	public static boolean levelComplete;
	public static Paint outlinePaint;
	public static Paint fillPaint;
	public static Paint fillPaint2;
	public static int lastStarCount;
	static long lastRateShown;
	static float dragX;
	static float dragY;
	static float dragStartX;
	static float dragStartY;
	static float dragScale;
	public static boolean animateIcon;
	public static boolean rateClicked;
	public static boolean rateDone;
	static boolean flagPending;
	public static float menuOffset;
	public static int animPhase2;
	public static SpriteData backgroundImage = new SpriteData();
	public static SpriteData blueBird = new SpriteData();
	public static SpriteData packLockState = new SpriteData();
	public static SpriteData packUnlockState = new SpriteData();
	static int designHeight = 960;
	protected static SpriteData continueState = new SpriteData();
	static SpriteData frameSpriteB = new SpriteData();
	static SpriteData frameSpriteC = new SpriteData();
	static SpriteData frameSpriteZ = new SpriteData();
	static FloatRect mapBounds = new FloatRect();
	static FloatRect listBounds = new FloatRect();
	static DecimalFormat formatter = new DecimalFormat();
	public static boolean menuOpen = false;
	public static String lastMessage = "";
	public static String lastAction = "";
	public static String[] hintTexts = new String[6];
	public static String[] tipTexts = new String[9];
	public static boolean musicOn = true;
	// Accent colors
	public static int accentColorA = Color.rgb(164, 73, 245);
	public static int accentColorB = Color.rgb(164, 73, 245);
	public static int accentColorC = Color.rgb(164, 73, 245);
	public static float frameDelta = 0.0f;
	public static int categoryCount = 0;
	public static int swipeIndex = 0;
	GestureDetector gestureDetector;
	TapDetector tapDetector;
	ButtonSprite backgroundSprite;
	ButtonSprite buttonA;
	ButtonSprite buttonB;
	ButtonSprite achievementsButton;
	ButtonSprite buttonD;
	ButtonSprite buttonE;
	ButtonSprite buttonF;
	ButtonSprite buttonG;
	ButtonSprite buttonH;
	ButtonSprite buttonI;
	TextPainter bgSpriteA;
	TextPainter bgSpriteB;
	TextPainter bgSpriteC;
	TextPainter bgSpriteD;
	TextPainter bgSpriteE;
	TextPainter bgSpriteF;
	TextPainter bgSpriteG;
	TextPainter bgSpriteH;
	TextPainter bgSpriteI;
	TextPainter bgSpriteJ;
	TextPainter shadowSprite;
	TextPainter iconA;
	TextPainter iconB;
	TextPainter iconC;
	TextPainter iconLabel;
	TextPainter counterLabel;
	TextPainter coinSprite;
	TextPainter glowSprite;
	ColorMatrix colorMatrix;
	ColorMatrixColorFilter colorFilter;
	int listScrollY;
	int listMaxY;
	int difficulty;
	int pageBottom;
	int columnCount;
	int gridWidth;
	int gridHeight;
	int minWidth;
	int minHeight;
	int boxTopY;
	int pageOffset;
	int pageScroll;
	int pageFrames;
	int frameCount;
	int frameIndex;
	int lineSpacing;
	ButtonSprite buttonJ;
	ButtonSprite buttonL;
	ButtonSprite rateButton;
	PulsingText buttonA2;
	PulsingText buttonB2;
	PulsingText buttonC;
	ButtonSprite nextButton;
	PulsingText buttonD2;
	ButtonSprite ratePanelButton;
	ButtonSprite buttonK;
	ButtonSprite extraButton;
	int dragStartY3;
	int menuX;
	int bobRangeX;
	int bobRangeY;
	int dialogWidth;
	int dialogHeight;
	int chipX;
	int chipY;
	int gridRow;
	int gridCol;
	int gapX;
	int gapY;
	int cellSize;
	int cellGap;
	int cellPadding;
	int cellMargin;
	int baseX;
	int baseY;
	int baseW;
	int rowHeight;
	int columnX;
	int listMinY;
	int lastTapIndex;
	int lastTapX;
	int lastTapY;
	int gridStartY;
	int dragStartY1;
	int dragStartY2;
	public String line1;
	public String line2;
	long lastTapA;
	long lastTapB;
	float bobX;
	float bobY;
	float bobAngle;
	boolean cloudVisible;
	boolean soundMuted;
	boolean isOrbiting;
	public String line3;
	private int alphaX;
	private int alphaY;
	ResultScreen gameState = new ResultScreen();
	SpriteData levelLockState = new SpriteData();
	SpriteData packState = new SpriteData();
	SpriteData packUnlockStateB = new SpriteData();
	SpriteData playState = new SpriteData();
	SpriteData levelSixState = new SpriteData();
	SpriteData moreGamesState = new SpriteData();
	SpriteData iconRabbit = new SpriteData();
	SpriteData cloudBottom = new SpriteData();
	SpriteData cloudTop = new SpriteData();
	SpriteData iconClose = new SpriteData();
	SpriteData iconFox = new SpriteData();
	SpriteData iconBear = new SpriteData();
	SpriteData highlightRect = new SpriteData();
	SpriteData iconTiger = new SpriteData();
	SpriteData dayTile = new SpriteData();
	SpriteData greenTile = new SpriteData();
	SpriteData spriteN = new SpriteData();
	SpriteData spriteO = new SpriteData();
	SpriteData panelRect = new SpriteData();
	boolean blueVisible = false, fadeOutDone = false, darkPinkVisible = false;
	SpriteData[] iconSlots = new SpriteData[8];
	SpriteData spriteP = new SpriteData();
	SpriteData spriteQ = new SpriteData();
	SpriteData spriteR = new SpriteData();
	FrameAnimator birdSprites = new FrameAnimator();
	FrameAnimator dragonflySprites = new FrameAnimator();
	Rect clipRectA = new Rect();
	Rect clipRectB = new Rect();
	Rect backRect = new Rect();
	Rect clipRectD = new Rect();
	Rect clipRectE = new Rect();
	public boolean backPressed = false;
	public boolean levelDone = false;
	public boolean levelFinal = false;
	public boolean backPressed2 = false;
	public boolean foxActive = false;
	public boolean elephantSoundReady = true;
	public boolean introVisible = true;
	public boolean hudVisible = true;
	public boolean backFlag = true;
	public boolean foxSoundReady = true;
	public int selectedItem = 0;
	boolean hasExtras = false;
	SpriteData overlayA = new SpriteData();
	SpriteData overlayB = new SpriteData();
	SpriteData overlayC = new SpriteData();
	SpriteData overlayD = new SpriteData();
	SpriteData overlayE = new SpriteData();
	SpriteData overlayF = new SpriteData();
	SpriteData overlayG = new SpriteData();
	SpriteData overlayH = new SpriteData();
	SpriteData overlayI = new SpriteData();
	SpriteData overlayJ = new SpriteData();
	SpriteData overlayK = new SpriteData();
	SpriteData overlayL = new SpriteData();
	SpriteData markerA = new SpriteData();
	SpriteData markerB = new SpriteData();
	SpriteData markerC = new SpriteData();
	SpriteData markerD = new SpriteData();
	SpriteData markerE = new SpriteData();
	SpriteData markerF = new SpriteData();
	SpriteData markerG = new SpriteData();
	SpriteData markerH = new SpriteData();
	FloatRect regionA = new FloatRect();
	FloatRect regionB = new FloatRect();
	FloatRect regionC = new FloatRect();
	FloatRect regionD = new FloatRect();
	public boolean soundOn = true;
	int pendingIndex = -1;
	float pendingFloat = 0.0f;
	int alphaMin = 0, alphaMax = 0xFF, fadeStart = 0;
	int fadeEnd = 245;
	float pulsePhase = 0.0f;
	public boolean foxActive1 = false;
	final int stateLocked = 0;
	final int stateOpen = 1;
	final int stateDone = 2;
	float dragonflyX = 0.0f;
	int fadeStep = 1;
	FrameAnimator tapCell = new FrameAnimator();
	Paint dimPaint;
	FrameAnimator levelRectA;
	FrameAnimator levelRectB;
	FrameAnimator levelRectC;
	FrameAnimator foxSprite;
	FrameAnimator bearSprite;
	FrameAnimator elephantSprite;
	FrameAnimator levelRectI;
	FrameAnimator levelRectH;
	FrameAnimator elephantSprite2;
	FrameAnimator levelRectJ;
	FrameAnimator bearSprite2;
	FrameAnimator foxSprite2;
	FrameAnimator levelRectM;
	WeightedPicker hintDialog;
	float pulseAmount;
	Paint paintA;
	Paint dimPaint2;
	Paint paintBlue;
	Paint paintCoin;
	Paint paintE;
	OptionsMenu menuScreen;
	Tweener buttonAnim;
	Tweener levelToggleD;
	Tweener levelToggleE;
	Rect hitRectA;
	Rect hitRectB;
	Rect hitRectC;
	Rect hitRectD;
	Rect drawRect;
	RectF hitRectG;
	long lastTickA;
	boolean firstRun;
	boolean busy;
	boolean gameOver;
	boolean showHints;
	boolean showTips;
	long lastTapTime;
	boolean refreshPending;
	ButtonSprite[] ballSprites;
	List<String> messageList;

	// Many fields assigned here are static. Each new instance replaces the shared preferences,
	// editors, scrollers, tweeners and flags for all code that reads them through LevelMap.
	// Because of that, the most recently built instance defines the static state.
	LevelMap(Context context) {
		// Mode 0 is Context.MODE_PRIVATE, the same mode passed explicitly to the other preference
		// files opened below.
		prefs = context.getSharedPreferences("moveCountPref", 0);
		prefsEditor = prefs.edit();
		isActive = true;
		dimPaint = new Paint();
		dimPaint.setAlpha(100);
		menuOffset = 0.0f;
		animPhase2 = 0;
		levelRectA = new FrameAnimator();
		levelRectB = new FrameAnimator();
		levelRectC = new FrameAnimator();
		foxSprite = new FrameAnimator();
		bearSprite = new FrameAnimator();
		elephantSprite = new FrameAnimator();
		levelRectI = new FrameAnimator();
		levelRectH = new FrameAnimator();
		elephantSprite2 = new FrameAnimator();
		levelRectJ = new FrameAnimator();
		bearSprite2 = new FrameAnimator();
		foxSprite2 = new FrameAnimator();
		levelRectM = new FrameAnimator();
		// Sets the style for every Toast2 message process-wide, not only for toasts raised from
		// this map.
		Toast2.setStyle(Color.rgb(41, 166, 33), Color.rgb(255, 255, 255),
				Color.rgb(255, 255, 255), 3, Color.rgb(255, 255, 255), true,
				"Nunito-Bold.ttf");
		elephantSoundReady = true;
		introVisible = true;
		hudVisible = true;
		backFlag = true;
		foxSoundReady = true;

		hintDialog = new WeightedPicker(context);
		// Runs before appContext and the preference fields below are assigned. Any static that
		// loadMenu reads from those is still unset or left over from an earlier instance at this
		// point.
		loadMenu(context);
		appContext = context;
		categoryNames = new HashMap<String, String>();
		// Level progress lives in packLockPref. The static setters below read from it through
		// levelPrefs, so those setters depend on a LevelMap having been constructed first.
		levelPrefs = context.getSharedPreferences("packLockPref",
				context.MODE_PRIVATE);
		packLockEditor = levelPrefs.edit();
		achievedQuests = new ArrayList<Integer>();
		ratePrefs = context.getSharedPreferences("scorePref",
				context.MODE_PRIVATE);
		gameEditor = ratePrefs.edit();
		questPrefs = context.getSharedPreferences("questPref",
				context.MODE_PRIVATE);
		questEditor = questPrefs.edit();

		packPurchasePrefs = context.getSharedPreferences("packPurchaseDetails",
				context.MODE_PRIVATE);
		packPurchaseEditor = packPurchasePrefs.edit();
		screenMode = 1;
		pulseAmount = 0.0f;
		packIndex = 0;
		toastPending = false;
		paintA = new Paint();
		dimPaint2 = new Paint();
		paintBlue = new Paint();
		paintCoin = new Paint();
		paintE = new Paint();

		// Setting up scrollers
		mapScroller = new Scroller(context);
		flingScroller = new Scroller(context);
		scroller = new Scroller(context);

		friendsScroller = new Scroller(context);
		// Fills all 8 slots so that drawing code never meets a null entry in iconSlots.
		for (int i = 0; i < 8; i++) {
			iconSlots[i] = new SpriteData();
		}
		toastShown = false;

		menuScreen = new OptionsMenu(context);
		levelToggleA = new Tweener(context);
		bottomAnim = new Tweener(context);

		buttonAnim = new Tweener(context);
		levelToggleD = new Tweener(context);
		// levelToggleD starts in the false state and levelToggleA starts in the true state, set
		// further down.
		levelToggleD.reset(false);
		levelToggleE = new Tweener(context);
		friendsRect = new Rect();
		hitRectA = new Rect();
		hitRectB = new Rect();
		hitRectC = new Rect();
		hitRectD = new Rect();
		drawRect = new Rect();
		hitRectG = new RectF();
		toastShown = false;
		animPhase = 2;
		currentPack = 0;
		levelToggleA.reset(true);

		lastTickA = System.currentTimeMillis();

		firstRun = true;
		cursorY = 0.0f;
		busy = false;
		inputLocked = false;
		levelComplete = false;
		gameOver = false;

		// Record the first time the rate prompt is tracked
		lastRateShown   = ratePrefs.getLong("RATE_IT_SHOWN", 0);
		// A stored value of 0 means no timestamp has been written yet. The first run stamps the
		// current time both in memory and in scorePref, so later runs measure from that first
		// launch. The commit is synchronous, so the value is on disk before the constructor goes
		// on.
		if (lastRateShown==0){
			
			lastRateShown=System.currentTimeMillis();
			gameEditor.putLong("RATE_IT_SHOWN", System.currentTimeMillis());
			gameEditor.commit();
		}
		// currentPack is set to 0 a few lines earlier and then overwritten here with the saved
		// RATE_IT_COUNT, which defaults to 0 when it is absent.
		currentPack = ratePrefs.getInt("RATE_IT_COUNT", 0);
		rateClicked = ratePrefs.getBoolean("RATE_IT_CLICKED", false);
		rateDone = false;
		showHints = true;showTips=true;
		firstRun = true;
		lastTapTime = System.currentTimeMillis();
		lastStarCount = 0;
		refreshPending = true;

		fillPaint = new Paint();
		outlinePaint = new Paint();
		fillPaint2 = new Paint();
		outlinePaint.setColor(Color.BLACK);
		outlinePaint.setStyle(Paint.Style.STROKE);
		// The stroke width is 1.5 virtual units converted to screen pixels, so the outline scales
		// with the display.
		outlinePaint.setStrokeWidth(BitmapCache.virtualToScreenX(1.5f));
		outlinePaint.setAntiAlias(true);
		forceScroll = false;
		// The array holds two null slots until the sprites are assigned elsewhere.
		ballSprites = new ButtonSprite[2];
		soundOn = true;
		this.messageList = new ArrayList<String>();
	}

	// Getters and Setters
	public static void setPackIndex(int index) {
		packIndex = index;
	}

	public static int getPackIndex() {
		return (packIndex);

	}

	public static void setLevelIndex(int index) {
		levelIndex = index;

	}

	public static int getLevelIndex() {
		return levelIndex;

	}

	// A level counts as unlocked when its unlockState is anything other than 0. Only pack 0 is
	// checked, and packs must already be loaded.
	public static boolean isLevelUnlocked(int index) {
		return packs[0].menuItems[index].unlockState != 0;

	}

	// Keeps the higher of the stored star count and the new one, so a replay never lowers a
	// level's stars. The stored value is read under the key "Pack no <pack> Level <level>Total
	// stars" in packLockPref, with 0 when nothing was saved. For example, stored 2 and aStars 3
	// gives 3, while stored 3 and aStars 1 keeps 3. The method only updates the in-memory menu
	// item and writes nothing back to the preferences. Both indexes must be valid for packs and
	// that pack's menuItems.
	public static void setLevelStars(int packIndex, int levelIndex, int aStars) {
		int starsBackup = levelPrefs.getInt("Pack no "+packIndex+" Level "+levelIndex+"Total stars", 0);
		if ((starsBackup < aStars))
			packs[packIndex].menuItems[levelIndex].stars = aStars;
		else
			packs[packIndex].menuItems[levelIndex].stars = 
			levelPrefs.getInt("Pack no "+packIndex+" Level "+levelIndex+"Total stars", 0);

	}

	// Returns the in-memory value, which may differ from the stored value until setLevelStars has
	// run for that level.
	public static int getLevelStars(int packIndex, int levelIndex) {
		return packs[packIndex].menuItems[levelIndex].stars;

	}

	// Accepts the new index only when it is above the saved "Level to be Played" value and below
	// packs[0].iconId. Otherwise it falls back to the saved value, so progress only moves forward
	// within that limit. For example, saved 4 with index 5 and iconId 10 gives 5, while index 3 or
	// index 10 gives 4. Nothing is persisted here.
	public static void setLevelToPlay(int index) {
		int playBackup = levelPrefs.getInt("Level to be Played", 0);
		if ((playBackup < index) && (index < packs[0].iconId))
			levelToPlay = index;
		else
			levelToPlay = levelPrefs.getInt("Level to be Played", 0);

	}

	public static int getLevelToPlay() {

		return levelToPlay;

	}

	public static int getTotalLevels() {
		return totalLevels;

	}

	public static int getPacksCount() {
		return packsCount;

	}

	// Returns playedLevels.
	public static int getUnlockedPacks() {
		return playedLevels;

	}
	// Stores the step in screenMode, which the constructor sets to 1 at start-up.
	public static void setTutorialStep(int step) {
		screenMode = step;

	}

	public static int getTutorialStep() {
		return screenMode;

	}

	public static void setCoinCount(int count) {
		coinCount = count;

	}

	public static int getCoinCount() {
		return coinCount;

	}
}
