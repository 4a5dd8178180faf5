/*
 * Runs the level map screen: it reads the layout from the menuinfo.txt asset into sprite, painter
 * and rectangle fields, builds the tap buttons, and each frame draws the tab chosen by screenMode
 * (1 the scrolling map of level points, 2 the quest list, 3 the friends leaderboard) plus a HUD
 * shared by all tabs. Raw touches go through handleTouch(MotionEvent), which drives three
 * scrollers, a GestureDetector and a TapDetector, while handleTouch(int,int,int) forwards touches
 * to the buttons that are live for the current GameScreen state. Level progress lives in the
 * static packs and quests arrays, loaded from asset files and several SharedPreferences files;
 * submitScore, unlockNextLevel, loadLockStates and updateTotals keep the arrays and the saved
 * values in step. loadQuests must fill quests before the constructor runs, the constructor must
 * run before the static helpers that use its editors, scrollers and appContext, and adManager must
 * be set before loadPackInfo.
 */
package com.ralrozo.an.game;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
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
import android.content.Intent;
import android.net.Uri;
import com.ralrozo.facebook.FacebookController;
import com.ralrozo.engine.graphicslibrary.ButtonSprite.OnTapListener;
import com.ralrozo.engine.graphicslibrary.NinePatchCache;
import com.ralrozo.engine.graphicslibrary.PromoOverlay;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.engine.graphicslibrary.Transition;
import com.ralrozo.unblockzoo.ConsentForm2;
import com.ralrozo.unblockzoo.R;
import com.ralrozo.an.share.ShareHelper;
import java.util.Timer;
import java.util.TimerTask;
import android.graphics.Canvas;
import android.graphics.Region;
import com.ralrozo.facebook.RequestItem;
import com.ralrozo.unblockzoo.GameView;
import com.ralrozo.unblockzoo.LoadingScreen;
import java.util.Random;
import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;
import android.view.MotionEvent;
import com.ralrozo.engine.graphicslibrary.ItemData;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import android.content.res.AssetManager;
import com.ralrozo.facebook.FriendEntry;
import com.ralrozo.an.widget.PanelView;
import java.util.Collections;
import com.ralrozo.an.adlibrary2.Ad_Handler;

@SuppressLint({ "DefaultLocale", "SdCardPath" })
public class LevelMap {

	// Preferences file "moveCountPref", opened in the constructor; it holds the first-level login
	// flag read by drawMap and the level-point taps, and the login level written by
	// saveFbLoginLevel.
	protected static SharedPreferences prefs;
	// Tweener for the corner icon drawn by drawRing; drawRing restarts it every five seconds while
	// the side panel is closed, and a tap on the side panel arrow resets it with false.
	public static Tweener levelToggleA;
	// Tweener that slides the side panel image spriteQ in drawOrbit; it is reset with false
	// together with levelToggleA when the panel opens.
	public static Tweener bottomAnim;
	protected static SharedPreferences.Editor prefsEditor;
	// All packs, built by loadPackInfo. In each pack iconId is the level count and the length of
	// menuItems; per level, visible means locked, weight holds stars, kind the best score, offsetX
	// the saved fail count and offsetY the saved star total.
	public static MenuConfig[] packs;
	// Animates scrollY, the map tab's vertical offset, for flings, bounces after a release and
	// scrollToQuest.
	static Scroller mapScroller;
	// Horizontal scroller started by submitScore when the rate prompt comes due; it runs from x
	// 320 toward bgSprite.x.
	static Scroller scroller;
	// Animates listScrollY, the y of the first quest in the quest tab.
	public static Scroller flingScroller;
	// Animates columnX, the y of the first friend row in the friends tab.
	public static Scroller friendsScroller;
	// List area in virtual coordinates, read by loadLayout. All three tabs clip, hit-test and
	// bound their scrolling against it, and toScreenX and toScreenY scale design positions to its
	// size.
	static Rect friendsRect;
	public static ButtonSprite hudLeft;
	static TextPainter counterAlt2;
	// Two painters for line1, line2 and line3 on the quest and friends panels; loadLayout creates
	// them only when the extras row starts with true.
	static TextPainter[] buttonArray = new TextPainter[2];
	protected static TextPainter iconBg;
	protected static TextPainter iconEye;
	// Quest list filled by loadQuests; it must exist before the constructor runs, because
	// createButtons reads quests.length and restores each achieved flag.
	public static MapIcon[] quests;
	// Raw sound id read by loadRawIds and preloaded by loadSounds.
	public static int gridOriginX;
	// Sound played when the map is flung; drawMap switches it with the map section the scroller is
	// passing.
	public static int gridOriginY;
	// Raw sound id read by loadRawIds.
	public static int gridStepX;
	// Read from the layout's counter row when its flag is true. tryUnlockLevel shows a toast for
	// indices from the pack's level count up to that count plus cursorX, and handleTouch adds it
	// into selectorY.
	public static int cursorX;
	// Raw sound id played on quest and friends flings.
	public static int gridFlags;
	// Raw sound id read by loadRawIds and preloaded by loadSounds.
	public static int currentLevel;
	public static ButtonSprite continueButton;
	// Editor of levelPrefs ("packLockPref"): level lock flags, "Level to be Played" and per-level
	// star totals go through it.
	public static SharedPreferences.Editor packLockEditor;
	// ---- preferences
	public static SharedPreferences.Editor gameEditor;
	// File "questPref", holding one QUEST_ACHIEVED flag per quest index.
	public static SharedPreferences questPrefs;
	public static SharedPreferences.Editor questEditor;
	// File "packLockPref", read by loadLockStates, setLevelToPlay, setLevelStars and
	// unlockNextLevel.
	static SharedPreferences levelPrefs;
	// File "scorePref": rate-prompt time and count, more-games time, fail counts, star ratings and
	// the older per-level scores that loadLevelProgress hands to adManager.
	public static SharedPreferences ratePrefs;
	// File "packPurchaseDetails", with one purchased flag per pack and language.
	static SharedPreferences packPurchasePrefs;
	static SharedPreferences.Editor packPurchaseEditor;
	// Encoded store of best scores keyed by language text, pack and level; loadLevelProgress reads
	// it and submitScore writes it, so it must be set before loadPackInfo runs.
	public static EncodedPrefs adManager;
	static Context appContext;
	// Maps a category key from packinfo.txt to its label; loadCategoryNames must fill it before
	// parsePackInfo looks up pack titles.
	public static HashMap<String, String> categoryNames;
	// Quest ids recorded by setQuestAchieved; cleared when checkRewardAd starts a level.
	static List<Integer> achievedQuests;
	// Progress from 0 to 1 along the rabbit path in drawRabbitPath; checkPointTap sets it back to
	// 0 when the level launches.
	public static float cursorY;
	static int selectorY;
	static int buttonRowY;
	static int itemSpacing;
	// Level being started; tryUnlockLevel sets it when a tapped point passes every check.
	static int levelIndex;
	// Level the map marks as next; setLevelToPlay lets it move only past the saved value.
	static int levelToPlay;
	// Totals written only by updateTotals.
	static int scoreTotal;
	static int starTotal;
	static int clearedLevels;
	static int rowSpacing;
	static int packIndex;
	// Map tab's vertical offset in virtual units; drags and the scroll callback keep it between
	// friendsRect.top and friendsRect.height() * 2 * 69.
	static int scrollY;
	// Offset layoutPoints last ran for, so drawMap repositions the points only after the offset
	// changes.
	static int lastScrollY;
	static int listScrollY1;
	static int listMaxY1;
	static int difficulty1;
	static int pageBottom1;
	static int columnCount1;
	static int rowHeight1;
	static int animPhase;
	// Number of times the rate prompt has come due (RATE_IT_COUNT); once it passes 5,
	// shouldShowRateDialog waits three days instead of two.
	static int currentPack;
	public static int coinCount;
	// Visible tab: 1 the map, 2 the quest list, 3 the friends list.
	public static int screenMode;
	public static boolean isActive;
	// Which of three backgrounds the map band being drawn uses (0, 1 or 2); drawMap advances it
	// every second row and drawDecoration picks the animals from it.
	public static int dayPhase;
	static boolean stateChanged;
	// True while the side panel is open; most touch and tap paths return early while it is set.
	static boolean toastShown;
	static boolean toastPending;
	// Assigned by three successive flags in loadLayout, so the last, on the title-font row,
	// decides it. It gates the lives display, the friends buttons and the launch animation in
	// drawMap.
	public static boolean connected;
	public static boolean adsEnabled;
	// Set by submitScore when it starts the rate scroll; shouldShowRateDialog reads and clears it.
	public static boolean forceScroll;
	public static boolean autoPlay;
	static String eventTag;
	public static String eventLabel;
	// True from the moment checkRewardAd starts a level until checkPointTap launches it;
	// handleTouch(MotionEvent) ignores touches meanwhile and drawMap hides that level's lock and
	// number.
	public static boolean inputLocked;
	// Set together with inputLocked so a second tap cannot start another level before the first
	// launches; cleared again by checkPointTap.
	public static boolean levelComplete;
	public static Paint outlinePaint;
	public static Paint fillPaint;
	public static Paint fillPaint2;
	// Stars from the last finished level, set by saveStarRating before submitScore runs.
	public static int lastStarCount;
	static long lastRateShown;
	// x of the header ticker's first copy; buildScoreText places it and drawHeaderText moves it.
	static float dragX;
	// x of the second ticker copy, kept after the first so the text scrolls without a gap.
	static float dragY;
	// Gap added between the two ticker copies when one is moved behind the other.
	static float dragStartX;
	// Angle in degrees of the lives pulse in drawAnimatedIcon.
	static float dragStartY;
	// Base text size for the lives number, read from the lives-font row of the layout.
	static float dragScale;
	public static boolean animateIcon;
	// Once true, shouldShowRateDialog returns false on every later call.
	public static boolean rateClicked;
	public static boolean rateDone;
	// Makes the jump sound play once per launch: checkRewardAd sets it and checkPointTap clears it
	// when the sound plays.
	static boolean flagPending;
	public static float menuOffset;
	public static int animPhase2;
	public static SpriteData backgroundImage = new SpriteData();
	public static SpriteData blueBird = new SpriteData();
	public static SpriteData packLockState = new SpriteData();
	public static SpriteData packUnlockState = new SpriteData();
	static int designHeight = 960;
	protected static SpriteData continueState = new SpriteData();
	public static SpriteData frameSpriteB = new SpriteData();
	public static SpriteData frameSpriteC = new SpriteData();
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
	// Distance a flyer moves this frame; updateFlyers and drawDragonfly overwrite it before each
	// use.
	public static float frameDelta = 0.0f;
	public static int categoryCount = 0;
	public static int swipeIndex = 0;
	// Created on the first touch rather than in the constructor, from buttonF's context.
	GestureDetector gestureDetector;
	TapDetector tapDetector;
	static ButtonSprite backgroundSprite;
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
	static TextPainter shadowSprite;
	TextPainter iconA;
	TextPainter iconB;
	TextPainter iconC;
	TextPainter iconLabel;
	TextPainter counterLabel;
	TextPainter coinSprite;
	public static TextPainter glowSprite;
	ColorMatrix colorMatrix;
	ColorMatrixColorFilter colorFilter;
	static int listScrollY;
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
	// Largest map offset; handleTouch and resetScroll recompute it from friendsRect.
	static int lastTapIndex;
	// Smallest map offset, used as the lower bound for flings and bounces.
	static int lastTapX;
	// Smallest quest-list offset, derived from the list's total height.
	static int lastTapY;
	int gridStartY;
	// Last touch y per tab, so each move adds only the distance since the previous event:
	// dragStartY1 for the map, dragStartY2 for quests, dragStartY3 for friends.
	int dragStartY1;
	int dragStartY2;
	public String line1;
	public String line2;
	long lastTapA;
	long lastTapB;
	float bobX;
	float bobY;
	// Angle in degrees driving the bobbing icons in drawScreen and drawOrbit.
	float bobAngle;
	boolean cloudVisible;
	boolean soundMuted;
	// Set when the side panel opens; drawOrbit bobs spriteN only while it is set.
	boolean isOrbiting;
	public String line3;
	private int alphaX;
	private int alphaY;
	ResultScreen gameState = new ResultScreen();
	ScrollPanel scrollPanel = new ScrollPanel();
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
	// sprite variables
	SpriteData spriteN = new SpriteData();
	SpriteData spriteO = new SpriteData();
	SpriteData panelRect = new SpriteData();
	// Visibility of each flyer, decided every frame from its x; blueVisible is shared by the blue
	// bird and the dragonfly.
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
	// Animal tap flags: handleTouch sets one on release over that animal, and its draw method
	// keeps playing the one-shot animation while the flag stays true.
	public boolean backPressed = false;
	public boolean levelDone = false;
	public boolean levelFinal = false;
	public boolean backPressed2 = false;
	public boolean foxActive = false;
	// Sound-ready flags checked by the animal draw methods; each is cleared after its sound plays
	// so the sound plays once per tap.
	public boolean elephantSoundReady = true;
	public boolean introVisible = true;
	public boolean hudVisible = true;
	public boolean backFlag = true;
	public boolean foxSoundReady = true;
	public int selectedItem = 0;
	public boolean hasExtras = false;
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
	// Level point buttons; the constructor makes a two-element array that createButtons replaces
	// with the full set.
	static ButtonSprite[] ballSprites;
	List<String> messageList;
    static Rect panelBounds;
    static ButtonSprite menuButton;
    public static int clickSound;
    // Panel positions; createButtons starts each at panelBounds.top.
    static int levelPanelY;
    static int questPanelY;
    static int ratePanelY;
    static int panelY;
    static int scorePanelY;
    static int friendsPanelY;
    public static boolean rateVisible;
    static float targetFps;
    public static boolean showMoreGamesAnim;
    public static boolean rateDismissing;
    // Set by the play and more-games buttons; the tap detector ignores taps while it is set, and
    // resetScroll clears it.
    static boolean dirty;
    public static SpriteData friendsSprite = new SpriteData();
    static DecimalFormat decimalFormat = new DecimalFormat();
    ButtonSprite playButton;
    ButtonSprite moreGamesButton;
    ButtonSprite leaderboardButton;
    ButtonSprite inviteButton;
    ButtonSprite rateLaterButton;
    ButtonSprite rateNeverButton;
    ButtonSprite soundButton;
    ButtonSprite friendsButton;
    ButtonSprite invitableButton;
    ButtonSprite facebookLoginButton;
    ColorMatrix grayMatrix;
    ColorMatrixColorFilter grayFilter;
    int panelX;
    int panelWidth;
    int panelHeight;
    int rowWidth;
    int toolbarTargetY;
    int menuPanelY;
    int panelAlpha;
    int moreGamesIntervalDays;
    int toolbarY;
    // Time the more-games button was last tapped, or first recorded; createButtons compares it
    // against the day interval.
    long hintCooldown;
    // Stops both bobbing icons; saved as OUTER_ANIM_SEEN when the more-games button is tapped.
    boolean iconPaused;
    private int fadeAlpha;
    private int overlayAlpha;
    SpriteData menuState = new SpriteData();
    SpriteData logoSprite = new SpriteData();
    SpriteData starSprite = new SpriteData();
    SpriteData bannerFrameSprite = new SpriteData();
    SpriteData shareSprite = new SpriteData();
    SpriteData hintSprite = new SpriteData();
    SpriteData statsRowSprite = new SpriteData();
    SpriteData coinIconSprite = new SpriteData();
    SpriteData invitableSprite = new SpriteData();
    SpriteData facebookLoginSprite = new SpriteData();
    SpriteData toolBarSprite = new SpriteData();
    SpriteData inviteSprite = new SpriteData();
    boolean dragging = false;
    SpriteData panelSprite = new SpriteData();
    Rect touchRect = new Rect();
    public boolean questsOpen = false;
    public boolean rateOpen = false;
    public boolean settingsOpen = false;
    public boolean vibrationOn = true;
    SpriteData ratePanelSprite = new SpriteData();
    SpriteData achievementsSprite = new SpriteData();
    SpriteData leaderboardSprite = new SpriteData();
    SpriteData iconNight = new SpriteData();
    SpriteData rateSprite = new SpriteData();
    SpriteData rateLaterSprite = new SpriteData();
    Paint fadePaint = new Paint();
    Paint overlayPaint = new Paint();
    Paint panelPaint = new Paint();
    Paint shadowPaint = new Paint();
    Paint grayPaint = new Paint();
    SpriteData rateNeverSprite = new SpriteData();
    ButtonSprite likeIgoldButton;
    Rect scoreRect = new Rect();
    Rect starRect = new Rect();
    Rect coinRect = new Rect();
    Rect bannerRect;
    RectF panelRectF;
	FrameAnimator mapAnimator;
	ButtonSprite badgeLeft;
	ButtonSprite badgeRight;
	ButtonSprite buttonN;
	SpriteData spriteS = new SpriteData();
	SpriteData spriteT = new SpriteData();
	SpriteData iconAdd = new SpriteData();
	SpriteData fgPanelRect = new SpriteData();
	SpriteData iconLike = new SpriteData();
	SpriteData bottomPanelRect = new SpriteData();
	FloatRect animE = new FloatRect();
	FloatRect animF = new FloatRect();
	public boolean active = true;
    public static int mapMode;
    int buttonHeight;
    int dragOffsetY;
    FrameAnimator tigerSprite;
    FrameAnimator elephantAnim;
    FrameAnimator bearAnim;
    FrameAnimator foxAnim;
	// Read from the lives row of the layout file.
	static int									lives;
	static int									scoreTopY;
	// Set on every release; map drags and flings run only while it is true.
	public static boolean						canScroll;
	static SpriteData							bannerSprite	= new SpriteData();
	long										lastTickB;
	Rect										clipRectC		= new Rect();
   protected static SharedPreferences preferences;
   public static SpriteData cloudSprite = new SpriteData();
   static FloatRect animA = new FloatRect();
   static FloatRect animC = new FloatRect();
   static FloatRect animD = new FloatRect();
   SpriteData iconTileJ = new SpriteData();
   SpriteData iconTileK = new SpriteData();
   static FloatRect animB = new FloatRect();
   boolean hasTimer;
   SpriteData spriteU = new SpriteData();
	static SpriteData bgSprite = new SpriteData();
	ButtonSprite friendsListButton;
	ButtonSprite loggedOutButton;

	static SpriteData frameSprite = new SpriteData();
	SpriteData overlaySprite = new SpriteData();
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

	static int unlockedPackTotal;
	static int clearedLevelRating;
	static int clearedLevelCount;
	static int playDays;
	public static boolean alwaysScroll;
	public static SpriteData flyingSprite = new SpriteData();

	static FloatRect frameRectA = new FloatRect();
	static FloatRect frameRectB = new FloatRect();

	SpriteData headerSprite = new SpriteData(), footerSprite = new SpriteData(), packButton = new SpriteData();
	SpriteData levelButton = new SpriteData(), levelFrameSprite = new SpriteData(), levelBadgeSprite = new SpriteData();
	SpriteData pathSprite = new SpriteData();
	SpriteData[] iconSprites = new SpriteData[8];
	SpriteData iconMapPoint = new SpriteData(), mapMarkerSprite = new SpriteData();
	SpriteData mapDecorSprite = new SpriteData(), mapDetailSprite = new SpriteData(), mapEdgeSprite = new SpriteData();
	SpriteData mapCornerSprite = new SpriteData(), topBarSprite = new SpriteData(), bottomBarSprite = new SpriteData();
	SpriteData sideBarSprite = new SpriteData();
	SpriteData statusIconSprite = new SpriteData(), statusBarSprite = new SpriteData(), statusFrameSprite = new SpriteData();
	FloatRect iconBearRect = new FloatRect();

	PanelView panel;

	public static SpriteData topFrame = new SpriteData();
	public static SpriteData bottomFrame = new SpriteData();
	static SpriteData sharedPanel = new SpriteData();
	static SpriteData sharedIcon = new SpriteData();


	SpriteData packsRow = new SpriteData();
	SpriteData zoomSign = new SpriteData();
	SpriteData premiumRibbon = new SpriteData();
	SpriteData signArrow = new SpriteData();
	SpriteData smallArrow = new SpriteData();

	SpriteData leftArrow = new SpriteData();

	SpriteData iconWater = new SpriteData();

	SpriteData scoreBoard = new SpriteData();
	SpriteData scoreBar = new SpriteData();
	SpriteData levelBadge = new SpriteData();
	SpriteData levelFrame = new SpriteData();
	SpriteData tileLight = new SpriteData();
	SpriteData tileDark = new SpriteData();
	SpriteData tileEdge = new SpriteData();

	FrameAnimator animator;

	// Opens the preference files, creates paints, scrollers, tweeners and animators, restores the
	// rate-prompt state, then reads the layout through loadMenu, which also builds every button.
	// It sets appContext, which loadCategoryNames reads later.
	LevelMap(Context context) {
		// Mode 0 is the value of MODE_PRIVATE, the mode the other files below name directly.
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
		tigerSprite = new FrameAnimator();
		levelRectH = new FrameAnimator();
		elephantAnim = new FrameAnimator();
		levelRectJ = new FrameAnimator();
		bearAnim = new FrameAnimator();
		foxAnim = new FrameAnimator();
		levelRectM = new FrameAnimator();
		// Sets the shared Toast2 style once, with one green and several white colours and the
		// bundled Nunito-Bold font, for every toast this screen shows.
		Toast2.setStyle(Color.rgb(41, 166, 33), Color.rgb(255, 255, 255),
				Color.rgb(255, 255, 255), 3, Color.rgb(255, 255, 255), true,
				"Nunito-Bold.ttf");
		elephantSoundReady = true;
		introVisible = true;
		hudVisible = true;
		backFlag = true;
		foxSoundReady = true;

		hintDialog = new WeightedPicker(context);
		appContext = context;
		categoryNames = new HashMap<String, String>();
		// Lock flags and star totals live in "packLockPref"; ratePrefs below opens "scorePref".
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
		for (int i = 0; i < 8; i++) {
			iconSlots[i] = new SpriteData();
		}
		toastShown = false;

		menuScreen = new OptionsMenu(context);
		levelToggleA = new Tweener(context);
		bottomAnim = new Tweener(context);

		buttonAnim = new Tweener(context);
		levelToggleD = new Tweener(context);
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
		// animPhase 2 with levelToggleA reset with true is the closed state of the side panel, the
		// same pair resetScroll sets.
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
		// On first launch the current time is stored, so the interval in shouldShowRateDialog
		// counts from the first run; with the default 0 the elapsed time would already exceed any
		// interval and the prompt would come due at once.
		if (lastRateShown==0){
			
			lastRateShown=System.currentTimeMillis();
			gameEditor.putLong("RATE_IT_SHOWN", System.currentTimeMillis());
			gameEditor.commit();
		}
		// currentPack holds the rate-prompt count here, not a pack index.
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
		// Outline width is 1.5 virtual units converted to screen units; drawStrokeRoundRect later
		// replaces both its width and its colour.
		outlinePaint.setStrokeWidth(BitmapCache.virtualToScreenX(1.5f));
		outlinePaint.setAntiAlias(true);
		forceScroll = false;
		// Placeholder array; createButtons replaces it with the full set of level points.
		ballSprites = new ButtonSprite[2];
		soundOn = true;
		this.messageList = new ArrayList<String>();
		// The layout is read last, once the preferences, scrollers, options menu and icon slots that
		// it fills or reads exist.
		loadMenu(context);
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

	// A level counts as unlocked when its lock flag (visible) is off. Only pack 0 is
	// checked, and packs must already be loaded.
	public static boolean isLevelUnlocked(int index) {
		return !packs[0].menuItems[index].visible;

	}

	// Puts into weight the higher of the saved "Total stars" value and aStars; nothing is saved
	// here. For example, saved 2 with aStars 3 gives 3, and aStars 1 gives 2.
	public static void setLevelStars(int packIndex, int levelIndex, int aStars) {
		int starsBackup = levelPrefs.getInt("Pack no "+packIndex+" Level "+levelIndex+"Total stars", 0);
		if ((starsBackup < aStars))
			packs[packIndex].menuItems[levelIndex].weight = aStars;
		else
			packs[packIndex].menuItems[levelIndex].weight = 
			levelPrefs.getInt("Pack no "+packIndex+" Level "+levelIndex+"Total stars", 0);

	}

	// weight is a float; the cast drops any fraction.
	public static int getLevelStars(int packIndex, int levelIndex) {
		return (int) packs[packIndex].menuItems[levelIndex].weight;

	}

	// Accepts the new index only when it is above the saved "Level to be Played" value and below
	// the current pack's iconId. Otherwise it falls back to the saved value, so progress only
	// moves forward within that limit. For example, saved 4 with index 5 and iconId 10 gives 5,
	// while index 3 or index 10 gives 4. Nothing is persisted here.
	public static void setLevelToPlay(int index) {
		int playBackup = levelPrefs.getInt("Level to be Played", 0);
		if ((playBackup < index) && (index < packs[getPackIndex()].iconId))
			levelToPlay = index;
		else
			levelToPlay = levelPrefs.getInt("Level to be Played", 0);

	}

	public static int getLevelToPlay() {

		return levelToPlay;

	}

	public static int getStarTotal() {
		return starTotal;

	}

	public static int getScoreTotal() {
		return scoreTotal;

	}

	// The number of cleared levels that updateTotals counted.
	public static int getClearedLevels() {
		return clearedLevels;

	}
	// Sets screenMode, the visible tab.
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

    // Builds every map button once the layout rows are read: HUD, level points, side-panel, rate,
    // sound and friends buttons, each with its tap listener. It then places the panels, restores
    // quest flags and decides whether the more-games animation shows. It runs at the end of
    // loadSecondSpriteRows, so every sprite it reads has already been filled.
    public void createButtons(Context context) {

        // Creates 452 level points; point i uses iconSlots[i % 8], so the slot layout repeats
        // every eight levels, and i is passed as the fourth constructor argument, which the tap
        // handler reads back as groupId.
        ballSprites = new ButtonSprite[452];

        // Lives button: a tap stops the lives pulse and opens the life shop.
        hudLeft = new ButtonSprite(context, iconNight.resId, 0);
        hudLeft.setEnabled(true);
        hudLeft.placeScaled(iconNight.x, iconNight.y, iconNight.width, iconNight.height);
        hudLeft.setTapListener(new OnTapListener() {

			@Override
			public void onTap(ButtonSprite button) {
				LifeCounter.setPulsing(false);
				GameScreen.lifeShopVisible = true;
				GameScreen.lifeShopOpening = true;
			}
        });
        // Coin button: a tap opens the coin shop.
        continueButton = new ButtonSprite(context, continueState.resId, 0);
        continueButton.placeScaled(continueState.x, continueState.y, continueState.width, continueState.height);
        continueButton.setEnabled(true);
        continueButton.setTapListener(new OnTapListener() {

			@Override
			public void onTap(ButtonSprite button) {
				GameScreen.coinShopVisible = true;
                GameScreen.coinShopOpening = true;
			}
        });

        for (int i = 0; i < ballSprites.length; i++) {

            int index2 = i % 8;
            ballSprites[i] = new ButtonSprite(context, iconSlots[index2].resId, 0, i);
            ballSprites[i].setEnabled(true);
            // First placement with the pivot near the bottom centre (0.5, 0.95); layoutPoints
            // moves the points again right after the loop.
            ballSprites[i].placeWithPivot(toScreenX(iconSlots[index2].x), toScreenY(iconSlots[index2].y), iconSlots[index2].width, iconSlots[index2].height, 0.5F, 0.95F);
            ballSprites[i].setTapListener(new OnTapListener() {

				@Override
				public void onTap(ButtonSprite button) {

                    // The tapped point's index is the level to start. Offline, the level starts at
                    // once. Online, level 0 offers a login first, but only while the first-level
                    // flag is unset and getFbLoginLevel returns 1; every login outcome then starts
                    // level 0.
                    int reqWorld = button.groupId;

                    if (!ShareHelper.isNetworkAvailable(button.context)) {

                        checkRewardAd(reqWorld);

                        // Every branch sets first_Level_Login_pref, and drawMap draws the tutorial
                        // hand on level 0 only while it is false, so the first tap on any point
                        // ends the hint.
                        prefsEditor.putBoolean("first_Level_Login_pref", true);
                        prefsEditor.commit();

                    } else {
                        // The first level offers a Facebook login once, on the first tap.
                        if (button.groupId == 0 && !prefs.getBoolean("first_Level_Login_pref", false) && getFbLoginLevel() == 1)
                        {
                            if (!FacebookController.hasAccessTokenNow()) {
                                FacebookController.loginWithCallback(new FacebookController.LoginCallback() {

                                    @Override
                                    public void onSuccess2() {
                                        Toast2.show("Connected to Facebook", 360, 2000);
                                        checkRewardAd(0);
                                    }

                                    @Override
                                    public void onError2() {
                                        Toast2.show("LOGIN ERROR", 380, 2000);
                                        checkRewardAd(0);
                                    }

                                    @Override
                                    public void onCancel2() {
                                        Toast2.show("LOGIN CANCELLED", 380, 2000);
                                        checkRewardAd(0);
                                    }
                                });
                            } else {
                                checkRewardAd(reqWorld);
                            }

                            prefsEditor.putBoolean("first_Level_Login_pref", true);
                            prefsEditor.commit();

                        } else {
                            checkRewardAd(button.groupId);
                            prefsEditor.putBoolean("first_Level_Login_pref", true);
                            prefsEditor.commit();
                        }
                    }
                }
			});
        }
        // Positions all points for an offset of 145, the same offset scrollToCurrentQuest jumps to
        // for the first three levels.
        layoutPoints(145);

        // A tap records that the more-games animation was seen and when, which the interval check
        // at the end of this method reads on the next run, then shows the promo overlay only when
        // one exists.
        moreGamesButton = new ButtonSprite(context, moreGamesState.resId, 0);
        moreGamesButton.setEnabled(true);
        moreGamesButton.placeScaled(moreGamesState.x, moreGamesState.y, moreGamesState.width, moreGamesState.height);
        moreGamesButton.startTransition(Transition.Effect.ZOOM_IN);
        moreGamesButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                dirty = true;
                iconPaused = true;
                hintCooldown = System.currentTimeMillis();
                gameEditor.putBoolean("OUTER_ANIM_SEEN", iconPaused);
                gameEditor.putLong("MORE_GAMES_LAST_SEEN", hintCooldown);
                gameEditor.commit();
                if (PromoOverlay.getOverlay() != null) {
                    PromoOverlay.show();
                }
            }
        });

        playButton = new ButtonSprite(context, playState.resId, 0);
        playButton.setEnabled(true);
        playButton.placeScaled(playState.x, playState.y, playState.width, playState.height);
        playButton.startTransition(Transition.Effect.ZOOM_IN);
        playButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                // State 2 with dirty set; taps on the map are ignored until resetScroll clears
                // dirty.
                GameScreen.changeState(2);
                dirty = true;
                if (Language.isActive()) {
                    // The language label is looked up only while the language setting is active,
                    // because its row index has no meaning otherwise.
                    eventLabel = OptionsMenu.getSelectedText();
                }
            }
        });

        // Opens state 6, where handleTouch(int,int,int) routes touches to the header buttons.
        menuButton = new ButtonSprite(context, levelSixState.resId, 0);
        menuButton.setEnabled(true);
        menuButton.placeScaled(levelSixState.x, levelSixState.y, levelSixState.width, levelSixState.height);
        menuButton.startTransition(Transition.Effect.ZOOM_IN);
        menuButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                GameScreen.changeState(6);
                dirty = true;
            }
        });

        achievementsButton = new ButtonSprite(context, iconWater.resId, 0);
        achievementsButton.setEnabled(true);
        achievementsButton.placeScaled(iconWater.x, iconWater.y, iconWater.width, iconWater.height);
        achievementsButton.startTransition(Transition.Effect.ZOOM_IN);
        achievementsButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                GameServices.getInstance().showAchievements();
            }
        });

        leaderboardButton = new ButtonSprite(context, iconMapPoint.resId, 0);
        leaderboardButton.setEnabled(true);
        leaderboardButton.placeScaled(iconMapPoint.x, iconMapPoint.y, iconMapPoint.width, iconMapPoint.height);
        leaderboardButton.startTransition(Transition.Effect.ZOOM_IN);
        leaderboardButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                GameServices.getInstance().showLeaderboards();
            }
        });

        // Opens the app's store page through a market: URI; on a device with no app to handle it,
        // ActivityNotFoundException is caught. Either way RATE_IT_CLICKED is saved, so
        // shouldShowRateDialog stops offering the prompt.
        rateButton = new ButtonSprite(context, rateSprite.resId, 0);
        rateButton.setEnabled(true);
        rateButton.placeAt(rateSprite.x, rateSprite.y, rateSprite.width, rateSprite.height);
        rateButton.startTransition(Transition.Effect.LEFT_IN);
        rateButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("market://details?id=" + button.context.getPackageName()));
                try {
                    button.context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No store app on this device; nothing to open.
                }
                rateClicked = true;
                gameEditor.putBoolean("RATE_IT_CLICKED", rateClicked);
                gameEditor.commit();
            }
        });

        // Later restarts the rate interval from now through resetRateTimer.
        rateLaterButton = new ButtonSprite(context, rateLaterSprite.resId, 0);
        rateLaterButton.setEnabled(true);
        rateLaterButton.placeAt(rateLaterSprite.x, rateLaterSprite.y, rateLaterSprite.width, rateLaterSprite.height);
        rateLaterButton.startTransition(Transition.Effect.RIGHT_IN);
        rateLaterButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                resetRateTimer();
            }
        });

        // Never marks the prompt clicked for good and flags it as dismissing; a Timer thread hides
        // it one second later and then cancels itself.
        rateNeverButton = new ButtonSprite(context, rateNeverSprite.resId, 0);
        rateNeverButton.setEnabled(true);
        rateNeverButton.placeAt(rateNeverSprite.x, rateNeverSprite.y, rateNeverSprite.width, rateNeverSprite.height);
        rateNeverButton.startTransition(Transition.Effect.ZOOM_IN);
        rateNeverButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                rateClicked = true;
                rateDismissing = true;
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        rateVisible = false;
                        rateDismissing = false;
                    }
                }, 1000L);
                gameEditor.putBoolean("RATE_IT_CLICKED", rateClicked);
                gameEditor.commit();
            }
        });

        // Flags a sound-setting change for GameScreen and plays the click.
        soundButton = new ButtonSprite(context, overlayH.resId, 0);
        soundButton.setEnabled(true);
        soundButton.placeAt(overlayH.x, overlayH.y, overlayH.width, overlayH.height);
        soundButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                GameScreen.soundChanged = true;
                SoundPlayer.playSound(clickSound, 1);
            }
        });

        // Needs a network and an access token; it then opens state 12 with the tab button disabled
        // and the spinner shown until the list loads.
        friendsButton = new ButtonSprite(context, spriteU.resId, 0);
        friendsButton.setEnabled(true);
        friendsButton.placeAt(spriteU.x, spriteU.y, spriteU.width, spriteU.height);
        friendsButton.startTransition(Transition.Effect.ZOOM_IN);
        friendsButton.setShaking(true, 5);
        friendsButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                if (!ShareHelper.isNetworkAvailable(button.context)) {
                    Toast2.show("No Internet Connection...", 1200);
                    return;
                }
                if (FacebookController.hasAccessTokenNow() && FacebookController.getSortedFriends().size() >= 0) {
                    // Earlier selections are cleared and any cached entries dropped before the list
                    // screen opens, so results from an earlier session do not mix with the new load.
                    FacebookController.resetFlags();
                    GameScreen.changeState(12);
                    GameScreen.friendsTabButton.setEnabled(false);
                    GameScreen.loadingSpinner.setEnabled(true);
                    if (GameScreen.friendScores != null) {
                        GameScreen.friendScores.clear();
                    }
                    if (GameScreen.friendEntries != null) {
                        GameScreen.friendEntries.clear();
                    }
                }
            }
        });

        // Same flow as the friends button, for the invitable list in state 13.
        invitableButton = new ButtonSprite(context, iconClose.resId, 0);
        invitableButton.setEnabled(true);
        invitableButton.placeAt(iconClose.x, iconClose.y, iconClose.width, iconClose.height);
        invitableButton.startTransition(Transition.Effect.ZOOM_IN);
        invitableButton.setShaking(true, 5);
        invitableButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                if (!ShareHelper.isNetworkAvailable(button.context)) {
                    Toast2.show("No Internet Connection...", 1200);
                    return;
                }
                if (FacebookController.hasAccessTokenNow() && FacebookController.getTaggableFriendIds().size() >= 0) {
                    FacebookController.resetFlags();
                    if (GameScreen.invitableEntries != null) {
                        GameScreen.invitableEntries.clear();
                    }
                    GameScreen.changeState(13);
                    GameScreen.inviteTabButton.setEnabled(false);
                    GameScreen.loadingSpinner.setEnabled(true);
                }
            }
        });

        // Starts the login; only success shows a toast, errors and cancels stay silent.
        facebookLoginButton = new ButtonSprite(context, spriteP.resId, 0);
        facebookLoginButton.setEnabled(true);
        facebookLoginButton.placeAt(spriteP.x, spriteP.y, spriteP.width, spriteP.height);
        facebookLoginButton.startTransition(Transition.Effect.ZOOM_IN);
        facebookLoginButton.setShaking(true, 5);
        facebookLoginButton.setTapListener(new OnTapListener() {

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
                    public void onError2() {}

                    @Override
                    public void onCancel2() {}
                });
            }
        });

        // Not placed here; drawFriendsList places it under the last friend row each frame. Without
        // the user_friends permission a tap asks for it instead of sharing.
        inviteButton = new ButtonSprite(context, highlightRect.resId, 0);
        inviteButton.setEnabled(true);
        inviteButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                if (!ShareHelper.isNetworkAvailable(button.context)) {
                    Toast2.show("No Internet Connection...", 1200);
                    return;
                }
                if (FacebookController.hasPermission("user_friends")) {
                    FacebookController.shareWithCallback(new FacebookController.DoneListener() {
                        @Override
                        public void onDone() {}
                    });
                } else {
                    GameScreen.requestFriendsPermission();
                }
            }
        });

        // Every panel starts at the top of panelBounds, the panel rectangle that loadLayout read.
        panelBounds = new Rect(panelRect.x, panelRect.y, panelRect.x + panelRect.width, panelRect.y + panelRect.height);
        panelY = panelBounds.top;
        levelPanelY = panelBounds.top;
        questPanelY = panelBounds.top;
        ratePanelY = panelBounds.top;
        scorePanelY = panelBounds.top;
        menuPanelY = panelBounds.top;
        friendsPanelY = panelBounds.top;
        toolbarY = toolBarSprite.y;
        toolbarTargetY = toolBarSprite.y;
        // Replaces the row height loadLayout read from the friend-row line with that image's
        // height, so friend rows are spaced by the row image.
        rowHeight = iconBear.height;
        rowWidth = iconBear.width;
        targetFps = 60.0F;
        decimalFormat.setMaximumFractionDigits(1);
        // Restores the achieved flags saved by setQuestAchieved; quests must be loaded before this
        // runs.
        for (int i = 0; i < quests.length; i++) {
            quests[i].achieved = questPrefs.getBoolean("QUEST_ACHIEVED" + i, false);
        }
        fadePaint.setAlpha(fadeAlpha);
        fadePaint.setFilterBitmap(true);
        overlayPaint.setAlpha(overlayAlpha);
        overlayPaint.setFilterBitmap(false);
        panelPaint.setAlpha(panelAlpha);
        panelPaint.setFilterBitmap(false);
        shadowPaint.setAlpha(150);
        shadowPaint.setFilterBitmap(false);
        // Saturation 0 turns the matrix into a grayscale filter for grayPaint.
        grayMatrix = new ColorMatrix();
        grayMatrix.setSaturation(0.0F);
        grayFilter = new ColorMatrixColorFilter(grayMatrix);
        grayPaint.setColorFilter(grayFilter);
        grayPaint.setFilterBitmap(true);
        panelWidth = panelSprite.width;
        panelHeight = panelSprite.height;
        // These four lines replace each rectangle with a new copy of the same bounds.
        panelBounds = new Rect(panelBounds.left, panelBounds.top, panelBounds.right, panelBounds.bottom);
        scoreRect = new Rect(scoreRect.left, scoreRect.top, scoreRect.right, scoreRect.bottom);
        starRect = new Rect(starRect.left, starRect.top, starRect.right, starRect.bottom);
        coinRect = new Rect(coinRect.left, coinRect.top, coinRect.right, coinRect.bottom);
        bannerRect = new Rect(bannerFrameSprite.x, bannerFrameSprite.y, bannerFrameSprite.x + bannerFrameSprite.width, bannerFrameSprite.y + bannerFrameSprite.height);
        // panelRectF is built from panelX, panelY and the panel size; panelY was set from
        // panelBounds.top above, so this line must stay after that step.
        panelRectF = new RectF(panelX, panelY, panelX + panelWidth, panelY + panelHeight);
        // On first run the time is stored now, so the interval below starts at the first launch.
        hintCooldown = ratePrefs.getLong("MORE_GAMES_LAST_SEEN", 0L);
        if (hintCooldown == 0L) {
            hintCooldown = System.currentTimeMillis();
            gameEditor.putLong("MORE_GAMES_LAST_SEEN", hintCooldown);
            gameEditor.commit();
        }
        // elapsed is the time since the more-games button was last seen. With
        // moreGamesIntervalDays 3 the limit is 3 * 86400000 = 259200000 ms; four days elapsed
        // (345600000) meets it, so the animation shows and iconPaused is cleared.
        long elapsed = System.currentTimeMillis() - hintCooldown;
        iconPaused = ratePrefs.getBoolean("OUTER_ANIM_SEEN", true);
        // Show the more-games animation again once the configured number of days has passed.
        if (moreGamesIntervalDays * 86400000L <= elapsed) {
            showMoreGamesAnim = true;
            iconPaused = false;
        } else {
            showMoreGamesAnim = false;
        }
    }

    // Creates the header buttons drawn by drawHeader; loadSpriteRows calls it after reading their
    // rows, and it ends by building the ticker text, which needs shadowSprite from loadLayout.
    public void createSideButtons(Context context) {

        // Prepares the banner nine-patch that drawHeader draws behind these buttons.
        NinePatchCache.preload(bannerSprite.resId);
        // Shows an interstitial through showInterstitialAd, which switches to state 5 first.
        buttonA = new ButtonSprite(context, bannerSpriteB.resId, 0);
        buttonA.setEnabled(true);
        buttonA.placeScaled(bannerSpriteB.x, bannerSpriteB.y, bannerSpriteB.width, bannerSpriteB.height);
        buttonA.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                showInterstitialAd();
            }
        });

        // Opens state 7 and loads ScrollPanel's list image at its own size.
        buttonB = new ButtonSprite(context, bannerSpriteC.resId, 0);
        buttonB.setEnabled(true);
        buttonB.placeAt(bannerSpriteC.x, bannerSpriteC.y, bannerSpriteC.width, bannerSpriteC.height);
        buttonB.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                GameScreen.changeState(7);
                BitmapCache.loadImage(ScrollPanel.listSprite.resId, ScrollPanel.listSprite.width, ScrollPanel.listSprite.height, true);
            }
        });

        // Shows the consent form.
        buttonF = new ButtonSprite(context, bannerSpriteD.resId, 0);
        buttonF.setEnabled(true);
        buttonF.placeAt(bannerSpriteD.x, bannerSpriteD.y, bannerSpriteD.width, bannerSpriteD.height);
        buttonF.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
            	ConsentForm2.show();
            }
        });

        // Opens state 8 and loads ScrollPanel's header image; handleTouch(int,int,int) routes
        // touches to it only while musicOn is true.
        buttonG = new ButtonSprite(context, bannerSpriteE.resId, 0);
        buttonG.setEnabled(true);
        buttonG.placeAt(bannerSpriteE.x, bannerSpriteE.y, bannerSpriteE.width, bannerSpriteE.height);
        buttonG.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                GameScreen.changeState(8);
                BitmapCache.loadImage(ScrollPanel.headerSprite.resId, ScrollPanel.headerSprite.width, ScrollPanel.headerSprite.height, true);
            }
        });

        // Fixed position and size in virtual units; a tap flushes pending requests.
        buttonJ = new ButtonSprite(context, R.drawable.like_game, 0);
        buttonJ.setEnabled(true);
        buttonJ.placeAt(130, 270, 64, 64);
        buttonJ.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                FacebookController.flushPendingRequests();
            }
        });

        likeIgoldButton = new ButtonSprite(context, R.drawable.like_igold, 0);
        likeIgoldButton.setEnabled(true);
        likeIgoldButton.placeAt(80, 270, 64, 64);
        likeIgoldButton.setTapListener(new OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
            }
        });
        buildScoreText();
    }

	// Level map screen: the map's flyers, the rabbit path, the map header and the friends list.
	
	public static void showScoreSummary() {
		
	    // Fills the ticker entries from quest and pack progress. coinCount ends up holding how
	    // many quests are not achieved yet: with 10 quests and 4 achieved it is 6, giving "You
	    // have completed 4 Quests and 6 are waiting".
	    int completed = 0;
	    for (int i = 0; i < quests.length; i++) {
	        if (quests[i].achieved) completed++;
	    }
	    
	    int remaining = quests.length - completed;
	    setCoinCount(remaining);	    
	    
	    // sortOrder is the sum of the pack's best scores, from countCompletedLevels.
	    String scoreText = "You have scored " + packs[getPackIndex()].sortOrder;
	    String questText = "You have completed " + completed + " Quests and " + getCoinCount() + " are waiting";	    	    	    	    
	    
	    // With a bonus the pack title is appended to the score text.
	    if	    (!ResultScreen.hasBonus) {
	    		
	    	WeightedPicker.setEntry(WeightedPicker.kind1, scoreText, 20.0f);	    		    	   

	    }else{
	    	
	    	String packScoreText = "You have scored " + packs[getPackIndex()].sortOrder + " in " + packs[getPackIndex()].title ;
	    	WeightedPicker.setEntry(WeightedPicker.kind1, packScoreText, 20.0f);
	    	
	    }
	    
	    // All three entries get weight 20; buildScoreText then rebuilds the ticker from them.
	    WeightedPicker.setEntry(WeightedPicker.kind2, questText, 20.0f);
	    WeightedPicker.setEntry(WeightedPicker.kind3, "Compete with your friends in Social Leaderboards", 20.0f);
	    buildScoreText();
	}	
	
    // Joins every non-null weighted label into one ticker line, each as " * label" followed by ten
    // spaces, and places both copies: the first at x 320, the second after the first's width plus
    // dragStartX. For a 500-unit line and gap 0, dragX is 320 and dragY 820. A null list leaves
    // the ticker as it was.
    public static void buildScoreText() {
        String scores = "";
        List<WeightedEntry> list = WeightedPicker.collectWeighted();
        if (list != null) {
            int i = 0;
            while (i < list.size()) {
                if (list.get(i).label != null) {
                    scores = scores + " * " + list.get(i).label + "          ";
                }
                i++;
            }
            eventTag = scores;
            dragX = 320.0f;
            // The width is measured in screen units and converted back to virtual units so it can
            // be added to dragX.
            dragY = dragX + BitmapCache.screenToVirtualX(shadowSprite.measureWidth(scores)) + dragStartX;
        }
    }
	
	// Moves the dragonfly left at a random speed each frame: 20 to 39 thousandths of the frame
	// delta, so a delta of 16 gives 0.32 to 0.62 units. A new Random is made on every call.
	public void drawDragonfly(Canvas canvas, int index) {
			
			Random rand = new Random();
            int randomSpeedIndex = rand.nextInt(20) + 20;
            frameDelta = randomSpeedIndex * 0.001f * Transition.getFrameDelta();
			dragonflyX -= frameDelta;			
						
			// It hides at or left of toScreenX(0), and once past toScreenY(-150) it reappears at
			// the right edge less a blue-bird frame width; it shares blueVisible and the blue
			// bird's frame size.
			if (dragonflyX <= toScreenX(0))
				blueVisible = false;
												
			if(dragonflyX <= toScreenY(-150)) {	
				blueVisible = true;				
				dragonflyX = toScreenX(640) - blueBird.frameWidth;
			}
				
			if(blueVisible) {		
				// Drawn at the level point's y less half its height, so it follows the map as it
				// scrolls.
				dragonflySprites.drawCycle(canvas, R.drawable.dragonfly, dragonflyX, ballSprites[index].posY - (ballSprites[index].height / 2.0f), blueBird.frameWidth, blueBird.frameHeight, 100);
			}
	}		
	
	// Moves and draws one of three birds named by identifier, each with its x kept in a shared
	// SpriteData; index picks the level point whose y the bird follows.
	public void updateFlyers(Canvas canvas, int index, int packIndex, String identifier) {	
			
			frameDelta = Transition.getFrameDelta() * 0.040000003f;
			
			// Blue bird: moves left at 0.04 of the frame delta and hides between toScreenX(19) and
			// toScreenX(123). With friendsRect left 0 and width 320 that is x 10 to 62, since
			// Math.round(61.5) gives 62.
			if (identifier == "BLUE") {
			
				blueBird.currentX -= frameDelta;			
						
				if (blueBird.currentX <= toScreenX(123) && blueBird.currentX >= toScreenX(19))
					blueVisible = false;
				else
					blueVisible = true;
						
				if (blueBird.currentX <= toScreenX(0))
					blueVisible = false;			
												
				// Wraps to the right edge less its frame width.
				if(blueBird.currentX <= toScreenY(-150)) 
					blueBird.currentX = toScreenX(640) - blueBird.frameWidth;			
					
				if(blueVisible) {		
						birdSprites.drawCycle(canvas, blueBird.resId, blueBird.currentX, ballSprites[index].posY - (ballSprites[index].height / 2.0f), blueBird.frameWidth, blueBird.frameHeight, 30);
					}			
				
			}		
			
			
			// Dark pink moves right and is hidden from toScreenX(515) until it wraps from
			// toScreenX(640) back to toScreenX(0).
			if (identifier == "DARK_PINK") {
				
				frameSpriteB.currentX += frameDelta;			
				
				if (frameSpriteB.currentX >= toScreenX(515))
					darkPinkVisible = false;
				else
					darkPinkVisible = true;
							
				if (frameSpriteB.currentX >= toScreenX(640))
					frameSpriteB.currentX = toScreenX(0);
					
				if(darkPinkVisible) {		
					birdSprites.drawCycle(canvas, frameSpriteB.resId, frameSpriteB.currentX, ballSprites[index].posY - (ballSprites[index].height / 2.0f), frameSpriteB.frameWidth, frameSpriteB.frameHeight, 40);
					}			
			}		
			
			// Light pink is slower (0.025 of the delta) and hidden left of toScreenX(65) and
			// inside two bands, 293 to 371 and 423 to 503 in 640-wide units.
			if (identifier == "LIGHT_PINK") {
			
				frameDelta = Transition.getFrameDelta() * 0.025f;
				
		        frameSpriteC.currentX -= frameDelta;
		        
		        if (frameSpriteC.currentX <= toScreenX(65))
					fadeOutDone = false;
				else if ((frameSpriteC.currentX <= toScreenX(503) && frameSpriteC.currentX >= toScreenX(423)) || 
						frameSpriteC.currentX <= toScreenX(371) && frameSpriteC.currentX >= toScreenX(293))
					fadeOutDone = false;
				else
					fadeOutDone = true;

				if(frameSpriteC.currentX <= toScreenX(0)) 
					frameSpriteC.currentX = toScreenX(640) - frameSpriteC.frameWidth;

				if(fadeOutDone) {			
					// Drawn a third of the point's height above it, higher than the other two
					// birds.
					birdSprites.drawCycle(canvas, frameSpriteC.resId, frameSpriteC.currentX, ballSprites[index].posY - (ballSprites[index].height / 3.0f), frameSpriteC.frameWidth, frameSpriteC.frameHeight, 50);						
				}						
				
			}																	
	}	
			
	// Draws one frame of the map screen: the tab chosen by screenMode with its panel image, then
	// the parts all tabs share: friends buttons, the corner icon, the ticker, the sound button,
	// lives and coins, and the bobbing icon.
	public void drawScreen(Canvas canvas) {		
			
		switch (screenMode) {
			case 1:
				// The two DIFFERENCE clips cut the spriteS and spriteT rectangles out of the
				// canvas, so the map is not drawn under them; restore drops the clips before the
				// panel image is drawn.
				canvas.save();	
				canvas.clipRect(BitmapCache.virtualToPixelX(spriteS.x),
					BitmapCache.virtualToPixelY(spriteS.y), 
					BitmapCache.virtualToPixelX(spriteS.x + spriteS.width),
					BitmapCache.virtualToPixelY(spriteS.y + spriteS.height), 
					Region.Op.DIFFERENCE);
				
				canvas.clipRect(BitmapCache.virtualToPixelX(spriteT.x),
					BitmapCache.virtualToPixelY(spriteT.y), 
					BitmapCache.virtualToPixelX(spriteT.x + spriteT.width),
					BitmapCache.virtualToPixelY(spriteT.y + spriteT.height), 
					Region.Op.DIFFERENCE);
				
				drawMap(canvas);								
				canvas.restore();
				BitmapCache.drawImage(canvas, iconAdd.resId, panelRect.x, panelRect.y, panelRect.width, panelRect.height, true);
										
				// The language label sits at fixed fractions of the panel: 19.5% across and 72%
				// down.
				if (Language.isActive())
					counterLabel.drawText(canvas, OptionsMenu.getSelectedText(), panelRect.x + panelRect.width * 0.195f, panelRect.y + panelRect.height * 0.72f);
				
				break;
			case 2:
				float textHeightA;
				float textHeightB;
				canvas.save();	
				canvas.clipRect(BitmapCache.virtualToPixelX(spriteS.x),
					BitmapCache.virtualToPixelY(spriteS.y), 
					BitmapCache.virtualToPixelX(spriteS.x + spriteS.width),
					BitmapCache.virtualToPixelY(spriteS.y + spriteS.height), 
					Region.Op.DIFFERENCE);
				
				canvas.clipRect(BitmapCache.virtualToPixelX(spriteT.x),
					BitmapCache.virtualToPixelY(spriteT.y), 
					BitmapCache.virtualToPixelX(spriteT.x + spriteT.width),
					BitmapCache.virtualToPixelY(spriteT.y + spriteT.height), 
					Region.Op.DIFFERENCE);				
				
				drawStages(canvas);								
				canvas.restore();
				BitmapCache.drawImage(canvas, fgPanelRect.resId, panelRect.x, panelRect.y, panelRect.width, panelRect.height, true);
				
				if (hasExtras) {
										
					// Half the height of "A" in virtual units centres each line vertically: y is
					// the panel centre plus that half height.
					textHeightA = BitmapCache.screenToVirtualY(buttonArray[0].measureHeight("A")) / 2.0f;
					textHeightB = BitmapCache.screenToVirtualY(buttonArray[1].measureHeight("A")) / 2.0f;
					buttonArray[1].drawText(canvas, line1, 51, panelRect.y + panelRect.height / 2 + textHeightB);
					buttonArray[1].drawText(canvas, line2, 148, panelRect.y + panelRect.height / 2 + textHeightB);
					buttonArray[0].drawText(canvas, line3, 257, panelRect.y + panelRect.height / 2 + textHeightA);
					
				}
				
				break;
			case 3:
			
				// The friends tab clips inside drawFriendsList, so no clip is set here.
				drawFriendsList(canvas);
				BitmapCache.drawImage(canvas, iconLike.resId, panelRect.x, panelRect.y, panelRect.width, panelRect.height, true);
				
				if (hasExtras) {									
					
					textHeightA = BitmapCache.screenToVirtualY(buttonArray[0].measureHeight("A")) / 2.0f;
					textHeightB = BitmapCache.screenToVirtualY(buttonArray[1].measureHeight("A")) / 2.0f;
					buttonArray[1].drawText(canvas, line1, 51, panelRect.y + panelRect.height / 2 + textHeightB);
					buttonArray[0].drawText(canvas, line2, 160, panelRect.y + panelRect.height / 2 + textHeightA);
					buttonArray[1].drawText(canvas, line3, 269, panelRect.y + panelRect.height / 2 + textHeightB);
					
				}
				
				break;
			default:						
				break;
			}						
			
			// Friends and invitable buttons show only with a token while connected; the count
			// badge only while the invite count is above zero.
			if (FacebookController.hasAccessTokenNow() && LevelMap.connected) {
					
				friendsButton.draw(canvas);
				invitableButton.draw(canvas);
				
				if (FacebookController.getInviteCount() > 0) {
					BitmapCache.drawImageCentered(canvas, iconFox.resId, iconFox.x, iconFox.y, iconFox.width, iconFox.height, true);
					
					bgSpriteJ.drawTextWithAlpha(canvas, "" + FacebookController.getInviteCount(), baseX, baseY, 255);
				}
			}
		
			if(!connected) {
				BitmapCache.drawImage(canvas, LevelMap.bgSprite.resId, LevelMap.bgSprite.x + 8, LevelMap.bgSprite.y - 35, LevelMap.bgSprite.width - 16, LevelMap.bgSprite.height, true);				
			}		
			
			drawRing(canvas);
			drawHeaderText(canvas);			                						
               	
           	// A language change triggers one syncScores call, which reloads pack data under the
           	// new language, then the flag is cleared.
           	if (Language.changed) {                		                	
           		syncScores();            		
           		Language.changed = !Language.changed;
           	}

			soundButton.draw(canvas);
			
			// Lives-area geometry read from the lives row of the layout.
			float ax = GameScreen.getAdManager().timerX;
	        float ay = GameScreen.getAdManager().timerY;
	        float adWidth = GameScreen.getAdManager().heartX;
	        float adHeight = GameScreen.getAdManager().heartY;        
	        
	        BitmapCache.drawImage(canvas, bottomPanelRect.resId, bottomPanelRect.x, bottomPanelRect.y, bottomPanelRect.width, bottomPanelRect.height, true);
	        hudLeft.draw(canvas);	        
	        
	        // Fixed virtual positions for the life icon and the two add badges.
	        BitmapCache.drawImage(canvas, R.drawable.life, 57, 7, 36, 36, true);	        
	        BitmapCache.drawImageCentered(canvas, R.drawable.btn_add, 92, 14, 18, 18, false);	        					

			drawAnimatedIcon(canvas, iconNight.width, iconNight.height, ax, ay, adWidth, adHeight);

			continueButton.draw(canvas);
			BitmapCache.drawImageCentered(canvas, R.drawable.btn_add, 193, 14, 18, 18, false);
			
			GameScreen.getAdManager().labelFont.drawText(canvas, "  " + CoinCounter.getCoins(), 225, 32);
			
			// Icon whose size bobs with the sine of the angle
			if (animateIcon && !iconPaused) {			
					
				// Each frame the icon's size is its base size plus |sin(angle)| times bobRange,
				// and the angle grows by 180 * delta / 1200 degrees. With a delta of 16 that is
				// 2.4 degrees, so one swell and shrink (180 degrees) takes 75 frames.
				bobAngle %= 360;		
				bobX = (float) (spriteO.width + (Math.abs(Math.sin(Math.toRadians(bobAngle))) * bobRangeX));		
				bobY = (float) (spriteO.height + (Math.abs(Math.sin(Math.toRadians(bobAngle))) * bobRangeY));
														
				BitmapCache.drawImageCentered(canvas, spriteO.resId, spriteO.x, spriteO.y, bobX, bobY, true);
					
				bobAngle += (180.0f * Transition.getFrameDelta()) / 1200.0f;
			}						
	}
	
	// Pulses the lives display; slightly smaller once lives run to three digits.
	public static void drawAnimatedIcon(Canvas canvas, int ax, int ay, float adX, float ay2, float adWidth, float adHeight) {
			 // ax is the icon width. The angle grows by delta * 3 / 35 degrees, and the text size
			 // swings between dragScale / 1.2 and dragScale * (1 / 1.2 + 0.2); with dragScale 20
			 // that is about 16.7 to 20.7, and 10% less above 99 lives.
			 if (LevelMap.connected) {
				 dragStartY += (Transition.getFrameDelta() * 3.0f) / 35.0f;
	             dragStartY %= 360.0f;
	             float v = (float) Math.abs(Math.sin(Math.toRadians(dragStartY)));
	             float pulseSize = (ax / 1.2f) + (v * ax * 0.2f);
	             float scale = dragScale * pulseSize / ax;
	             float appliedScale = scale;
	             if (LifeCounter.getLives() > 99) {
	                 scale = dragScale * 0.9f * pulseSize / ax;
	                 appliedScale = scale;
	             }	                 
	             GameScreen.getAdManager().numberFont.setTextSize(appliedScale);
	             GameScreen.getAdManager().drawLives(canvas, adX, ay2, adWidth, adHeight);
	         }
	}	
	 
	
	// Animates the rabbit between two level points after a start. The target is levelToPlay, but
	// at most six points from levelIndex: index 3 and levelToPlay 12 differ by 9, so the target
	// becomes 9.
	private void drawRabbitPath(Canvas canvas) {
		int targetLevel;
				
		// cursorY grows by delta / 1500 per frame, so the trip takes 1500 delta units in all.
		float t = Transition.getFrameDelta() / 1500.0f;
		int levelDifference = getLevelToPlay() - getLevelIndex();
		
		if ( getLevelToPlay() >= getLevelIndex()) {
			if (levelDifference > 6)
				targetLevel = getLevelIndex() + 6 ;
			else
				targetLevel = getLevelToPlay();
		}else {
			
			if(levelDifference < -6 )
				targetLevel = getLevelIndex() - 6;
			else
				targetLevel = getLevelToPlay();							
		}
			
		int startLevel = getLevelIndex();
		// Points are taken at the top centre of each map point, so the rabbit moves between their
		// tops.
		float startX = ballSprites[startLevel].posX - (ballSprites[startLevel].width * .5f);
		float startY = ballSprites[startLevel].posY - ballSprites[startLevel].height;
		float endX = ballSprites[targetLevel].posX - (ballSprites[targetLevel].width * .5f);
		float endY = ballSprites[targetLevel].posY - ballSprites[targetLevel].height;
		float controlX = ballSprites[getLevelIndex()].posX;
		float controlY = ballSprites[getLevelIndex()].posY;			

		// Curve from the target level's point (t = 0) to the current level's point (t = 1)
		float finalX = (1 - cursorY) * (1 - cursorY) * endX + (1 - cursorY) * cursorY * controlX + cursorY * cursorY * startX;
		float finalY = (1 - cursorY) * (1 - cursorY) * endY + (1 - cursorY) * cursorY * controlY + cursorY * cursorY * startY;						

		cursorY += t;			

		if (cursorY < 1)
			levelRectA.drawCycle(canvas, R.drawable.rabbit_rotation, finalX , finalY, 76, 76, 50);

		// When the curve is done, the point animation plays at the start level and then launches
		// it.
		if (cursorY >= 1)
			checkPointTap(canvas, ballSprites[startLevel].posX - (ballSprites[startLevel].width * .5f), ballSprites[startLevel].posY - (ballSprites[startLevel].height * .95f), (int) ballSprites[startLevel].width, (int) ballSprites[startLevel].height, 30);
	}	
	
	
		// Plays the point-with-rabbit sheet at the given rectangle and launches the level once
		// drawGridSequence returns true.
		private void checkPointTap(Canvas canvas, float x, float y, int width, int height, int interval) {				
			
			boolean animating = levelRectB.drawGridSequence(canvas, R.drawable.mappoint_withrabbit, x , y, width, height,interval);
			
			// Row 0, frame 7 of the sheet plays the jump sound, once per launch because
			// flagPending is cleared.
			if (levelRectB.row == 0 && levelRectB.frameIndex == 7) {				 
							
				if (flagPending) {						
					SoundPlayer.playSound(R.raw.jump, 1);
					flagPending = !flagPending;
				}						
			}
			
			if(animating) {											
				
				// Launch: clear the path and input locks, take a life for level indices above 9
				// (from the eleventh level on), pause the game view and switch GameScreen to state
				// 3 with mode 2.
				cursorY = 0;				
				inputLocked = false;
				levelComplete = false;
				
				if (getLevelIndex() > 9) {
								
					LifeCounter.useLife(1);
					
				}
				
				GameView.gamePaused = true;
				LoadingScreen.clockProgress = 0.5f;				
				GameScreen.screenMode = 2;
				GameScreen.changeState(3);				
				
			}		
		}			                	                	 		 	
	

	
	// Draws the friends tab. Without a token it shows a login prompt and the login, achievements
	// and leaderboard buttons; with friends it draws a scrolling, clipped leaderboard, and
	// otherwise a loading text.
	public void drawFriendsList(Canvas canvas) {
			
		if (!FacebookController.hasAccessTokenNow()) {
		
			bgSpriteF.drawText(canvas, "Connect Facebook", BitmapCache.getVirtualWidth() / 2, friendsRect.top + 25);
			bgSpriteF.drawText(canvas, " to compete with Your Friends", BitmapCache.getVirtualWidth() / 2, friendsRect.top + 42);
			facebookLoginButton.draw(canvas);
			achievementsButton.draw(canvas); 
			leaderboardButton.draw(canvas);
			
		}else{
		
			if (FacebookController.getSortedFriends().size() > 0) {
				
				
				// After a load the first draw asks for one re-sort.
				if (refreshPending) {                			
					FacebookController.setNeedSortFriends(true);
					refreshPending = !refreshPending;                			
				}                    	 
																	
				// Index of the player's own row, drawn with the animF region instead of animE.
				int currentPlayerPosition =  FacebookController.getSortedFriends().indexOf(FacebookController.getCurrentUser());                    		
				
				if (friendsScroller.computeScrollOffset()) {
					columnX = friendsScroller.getCurrY();
				}
				
				// i is the y of the current row, starting at columnX and stepping by rowHeight.
				int i = columnX;            		
				
				Rect r = new Rect();
				r.set(BitmapCache.virtualToPixelX(friendsRect.left), BitmapCache.virtualToPixelY(friendsRect.top),BitmapCache.virtualToPixelX(friendsRect.right), BitmapCache.virtualToPixelY(friendsRect.bottom));
				canvas.save();
				canvas.clipRect(r);            		
				
				// Rows are drawn only where they reach into friendsRect: with rowHeight 50,
				// columnX 100 and a list area from 145 to 395, row 0 (y 100 to 150) is drawn and
				// row 6 (y 400) is skipped. Skipped rows still advance i.
				for (int index = 0; index < FacebookController.getSortedFriends().size(); index ++) {
					
					// Only rows that reach into the visible area are drawn
					if (rowHeight + i >= friendsRect.top && i <= friendsRect.bottom) {
					
						RequestItem friend = (RequestItem) FacebookController.getSortedFriends().get(index);			             			
			             			
						if (friend != null) {			             						
							
							// Marks the entry as seen at this moment.
							friend.expiry = System.currentTimeMillis();                 				
			                   				                    			                    				
			                 if (currentPlayerPosition == index) {				                	
			                	 BitmapCache.drawImageRegion(canvas, iconBear.resId, iconBear.x, i, iconBear.width, iconBear.height, animF.left, animF.top, animF.right, animF.bottom, false);
								} else {				                	
									BitmapCache.drawImageRegion(canvas, iconBear.resId, iconBear.x, i, iconBear.width, iconBear.height, animE.left, animE.top, animE.right, animE.bottom, false);
								}			  
			                 
			                 iconA.drawText(canvas, "" + (index + 1), 52, i + 28);
																            
			                 canvas.drawRoundRect(new RectF(BitmapCache.virtualToScreenX(80), BitmapCache.virtualToScreenY(i + 8), BitmapCache.virtualToScreenX(120), BitmapCache.virtualToScreenY((i + 10) + 34)), BitmapCache.virtualToScreenX(5), BitmapCache.virtualToScreenY(5), outlinePaint);			                              
			                                
			                 // Without a cached avatar a placeholder is drawn, and the id is
			                 // queued for download only while the list is not scrolling.
			                 if (FacebookController.getCachedBitmap(friend.userId) != null) {
				                	BitmapCache.drawBitmapAt(canvas, FacebookController.getCachedBitmap(friend.userId), 80, i + 8, 40, 36, true);
								}else{
									
									BitmapCache.drawBitmapAt(canvas, GameScreen.placeholderBitmap, 80, i + 8, 40, 36, true);
									
									if(!friendsScroller.computeScrollOffset()) {
										FacebookController.addPendingCacheKey(friend.userId);
									}			                			                	
				                }			                
			                        
			                 iconA.drawText(canvas, friend.userName, 210, i + 25);
			                 
			                 iconB.drawText(canvas, "" + friend.timestamp, 210, i + 42);
			                        
			                 // The invite button follows the last row, one row height below its
			                 // top.
			                 if (FacebookController.getSortedFriends().size() - 1 == index) {			                	
				                	inviteButton.placeAt(highlightRect.x, i + rowHeight, highlightRect.width, highlightRect.height);
										
									inviteButton.draw(canvas);
			                 }
			                          
							}	   
						}
						
					i += rowHeight;                				
						
				}
						
				canvas.restore();
						
			}else{
						
				// Shown while the sorted list is empty.
				bgSpriteF.drawText(canvas, "Loading...", BitmapCache.getVirtualWidth() / 2, friendsRect.top + friendsRect.height() / 2);                		
			}
		}
	}

	// Level map screen: scrolling level points, the quest list, the scrolling header text and the animated animals.

    public static void checkRewardAd( int levelNumberToPlay) {

        // Starts level levelNumberToPlay when no start is under way and tryUnlockLevel accepts it.
        // With no lives left it opens the life shop and preloads a reward video; otherwise it
        // locks input so drawMap plays the launch animation. With exactly one life the video is
        // preloaded too.
        if (!levelComplete && tryUnlockLevel(levelNumberToPlay)) {

            if(achievedQuests !=null)
                achievedQuests.clear();

            if (LifeCounter.getLives() <=0) {//No more lives, need rewarded video ad
                GameScreen.lifeShopVisible = true;//screen waits for the rewarded ad to load

                GameScreen.lifeShopOpening = true;

                IGT_Ad_RewardVideoAdManager.cacheRewardVideo();

            }
            else {

                flagPending = true;
                inputLocked = true;
                levelComplete = true;
            }
            if (LifeCounter.getLives() <=1 && LifeCounter.getLives()>0 ) {//only one life, need to have ad ready
                IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
            }
        }
    }


    // Scrolls the ticker two units left per frame with two copies. When a copy's right edge passes
    // 0 it restarts at x 320 if the other copy already ends before 320, otherwise right after the
    // other copy plus dragStartX. Example: width 500, dragX -501, dragY 0; dragY + 500 is not
    // below 320, so dragX becomes 500 plus the gap.
    public void drawHeaderText(Canvas canvas) {
        float textWidth;

        if (eventTag!= null) {
            textWidth = BitmapCache.screenToVirtualX( shadowSprite.measureWidth(eventTag));
            if (eventTag != null  && eventTag.length() !=0) {// Draws two copies that scroll one after the other
                dragX -= 2; dragY -= 2;
                if (dragX < -1*textWidth && dragY +textWidth < 320 ) { dragX = 320; }
                else if (dragX < -1*textWidth) { dragX = dragY + textWidth + dragStartX; }
                if (dragY < -1*textWidth && dragX +textWidth < 320 ) { dragY = 320; }
                else if (dragY < -1*textWidth)  { dragY = dragX + textWidth + dragStartX ;}
                // frameCount, read from the layout, is the ticker's y.
                shadowSprite.drawText(canvas, eventTag, dragX, frameCount);
                shadowSprite.drawText(canvas, eventTag, dragY, frameCount);
            }
        }
    }

    // draw menu for all the quest items
    public void drawStages(Canvas canvas) {

        // Draws the quest list. listScrollY is the y of the first quest; each quest takes
        // itemSpacing, and quests wholly outside friendsRect are skipped.
        int numberOfQuests = quests.length;
        if (flingScroller.computeScrollOffset ()) {
            listScrollY = flingScroller.getCurrY();
        }
        float scrollY = listScrollY;
        for (int i = 0; i < numberOfQuests; i++) {

            if ((scrollY>friendsRect.bottom || (scrollY + itemSpacing) <friendsRect.top)  ) {
                scrollY += itemSpacing;
                continue; //skips the items that are not on the visible screen
            }

            // drawRect is the wrapping box for the quest text in pixels: left gapY and right
            // pageFrames, both converted when read, and top from the row y plus pageScroll.
            drawRect.left = gapY;
            drawRect.top = BitmapCache.virtualToPixelY(scrollY) + BitmapCache.virtualToPixelY(pageScroll);
            drawRect.right = pageFrames;
            drawRect.bottom = BitmapCache.virtualToPixelY(buttonHeight);

            // Achieved quests draw both cloud images, the icon, the title and the message
            // normally.
            if (quests[i].achieved) {
                // Draw the button background
                BitmapCache.drawImage(canvas, cloudBottom.resId, dragOffsetY, scrollY, cloudBottom.width, cloudBottom.height, false);
                BitmapCache.drawImage(canvas, cloudTop.resId, gridRow, scrollY + gridCol, cloudTop.width, cloudTop.height,true);
                BitmapCache.drawImageRegionCentered(canvas, quests[i].imageId, minWidth + gridWidth /2 , gridHeight/2 + (minHeight + scrollY) , gridWidth, gridHeight, quests[i].spriteRect.left,quests[i].spriteRect.top,quests[i].spriteRect.right,quests[i].spriteRect.bottom, true);
                iconLabel.drawText(canvas, quests[i].title, gapX, pageOffset + scrollY);
                buttonD2.drawWrappedText(canvas, this.drawRect, quests[i].message, 1);
            }
            else {
                // Open quests draw the cloud through paintBlue, the reward number with a coin
                // image, and the description, at alpha frameIndex.
                BitmapCache.drawImagePaint(canvas, cloudBottom.resId, dragOffsetY, scrollY , cloudBottom.width, cloudBottom.height, paintBlue);
                bgSpriteI.drawTextWithAlpha(canvas,""+quests[i].reward,gridRow+20, 35 + (gridCol + scrollY), frameIndex);
                // Coin image by reward: under 50 qcoin1, 100 or more qcoin3, otherwise qcoin2, so
                // a reward of 75 gets qcoin2.
                if (quests[i].reward<50)
                    BitmapCache.drawImageCenteredPaint(canvas, R.drawable.qcoin1,gridRow-6+20,gridCol+scrollY-8+20, 40, 40 , paintCoin);
                else if (quests[i].reward>=100)
                    BitmapCache.drawImageCenteredPaint(canvas, R.drawable.qcoin3,gridRow-10+20,gridCol+scrollY-8+20, 40, 40 , paintCoin);
                else
                    BitmapCache.drawImageCenteredPaint(canvas, R.drawable.qcoin2,gridRow-5+20,gridCol+scrollY-8+20, 40, 40 , paintCoin);

                BitmapCache.drawImageRegionCenteredPaint(canvas, quests[i].imageId, minWidth + gridWidth /2, gridHeight/2 + (minHeight + scrollY) , gridWidth, gridHeight, quests[i].spriteRect.left,quests[i].spriteRect.top,quests[i].spriteRect.right,quests[i].spriteRect.bottom, paintE);
                bgSpriteH.drawTextWithAlpha(canvas, quests[i].title, gapX, scrollY + pageOffset, frameIndex);
                buttonC.drawWrappedTextAlpha (canvas, this.drawRect, quests[i].description, 1, frameIndex);
            }

            scrollY += itemSpacing;
        }
    }


    // Places every level point for map offset scrollY. Points go in rows of eight; after each row
    // the offset moves up 2 * friendsRect.height(), and every 16 points another 128 for the band
    // between backgrounds, the same spacing drawMap uses, so the two must change together.
    public void layoutPoints(int scrollY) {

        int yOffset = scrollY-friendsRect.height() ;

        for (int i = 0; i < ballSprites.length; i++) {
            // With height 250 and scrollY 145: points 0 to 7 use -105, points 8 to 15 use -605,
            // and points 16 to 23 use -1233 (-1105 less 128).
            if (i %16==0 && i!=0) {
                yOffset -= (128);
            }
            int j =i %8;
            ballSprites[i].placeWithPivot (toScreenX((float)iconSlots[j].x), yOffset+toScreenY(  (float)iconSlots[j].y),
                    iconSlots[j].width,iconSlots[j].height, .5f, .95f);
            ballSprites[i].height = iconSlots[j].height;
            // Points are drawn at half height except the level to play, drawn at full height.
            ballSprites[i].setScale (1, .5f);
            if (i == getLevelToPlay()) // the level to play is drawn at full scale
                ballSprites[i].setScale (1, 1f);

            if (j == 7) {
                yOffset -= 2 * (friendsRect.height());
            }
        }
    }

    // Draws the map tab: scrolls, lays the points out again when the offset changed, draws the
    // visible background bands with their points, locks, numbers, stars and animals, and finally
    // plays the launch animation while input is locked.
    @SuppressLint("DefaultLocale")
    public void drawMap(Canvas canvas) {  // 繪製地圖

        // While the scroller runs, the section under scrollY picks the fling sound; k is one
        // section, two rows plus a band. With height 250, k is 1128 and scrollY 2500 gives 2500 /
        // 1128 = 2, section 2.
        if (mapScroller.computeScrollOffset()) {
            scrollY = mapScroller.getCurrY();
            int k = friendsRect.height()*4 + 128;
            int j = (scrollY/k) %3;

            if (j==0) { animPhase2 = 0;  gridOriginY = R.raw.green_fling;}
            else if (j==1) { animPhase2 = 1; gridOriginY = R.raw.water_splash_end ; }
            else if (j==2) { animPhase2 = 2; gridOriginY = R.raw.green_fling;}
        }
        if (lastScrollY != scrollY) { //Refresh the grid
            lastScrollY = scrollY;
            layoutPoints(scrollY);
        }
        // Draws up to 59 rows of eight points, stepping up 2 * height per row plus 128 before
        // every even row; it stops at the first row above the visible area and resets dayPhase
        // there.
        int i=0, yOffset = scrollY;
        for (i=0; i<=58; i++, yOffset -= friendsRect.height() * 2) {
            if ( yOffset<friendsRect.top - friendsRect.height() -128) {//Only draw stuff visible on screen
                dayPhase = 0;
                cloudVisible = false;
                break;
            }
            if ((i%2==0) && i !=0) { //Only every other row needs a transition drawn
                yOffset -= 128;
                dayPhase += 1;
                cloudVisible = true;
                // dayPhase cycles through 0, 1 and 2, and restarts at 0 on row 51.
                if (dayPhase>=3 || i==51) dayPhase=0;

            }
            else
                cloudVisible = false;

            if ((yOffset< friendsRect.top - friendsRect.height() -128) || (yOffset>friendsRect.bottom + friendsRect.height())) continue; //Skip
            // Row 0 adds the first background tile below the points.
            if (i==0)
                BitmapCache.drawImage(canvas, iconTiger.resId, friendsRect.left,friendsRect.height()+yOffset, friendsRect.width(),friendsRect.height() * 2, true);
            // The band image joins the previous background to the next one.
            if (dayPhase%3 ==1 && cloudVisible)
                BitmapCache.drawImage(canvas, R.drawable.map_green_water, friendsRect.left,friendsRect.height() +yOffset, friendsRect.width(),128 , true);
            else  if (dayPhase%3 ==2  && cloudVisible) {
                BitmapCache.drawImage(canvas, R.drawable.map_water_night, friendsRect.left, friendsRect.height() + yOffset, friendsRect.width(), 128, true);
            }
            else if (dayPhase%3 ==0 && cloudVisible )
                BitmapCache.drawImage(canvas, R.drawable.map_night_green, friendsRect.left,friendsRect.height() +yOffset, friendsRect.width(),128 , true);

            // Background tile for the current phase.
            if (dayPhase%3 ==0 )
                BitmapCache.drawImage(canvas, iconTiger.resId, friendsRect.left,yOffset-friendsRect.height(),friendsRect.width(),friendsRect.height() * 2, true);
            else if (dayPhase%3 ==1 )
                BitmapCache.drawImage(canvas, greenTile.resId, friendsRect.left,yOffset-friendsRect.height(),friendsRect.width(),friendsRect.height() * 2, true);
            else if (dayPhase%3 ==2 )
                BitmapCache.drawImage(canvas, dayTile.resId, friendsRect.left,yOffset-friendsRect.height(),friendsRect.width(),friendsRect.height() * 2, true);

            for (int j = i * 8; j < i * 8 + 8; j++) {
                // The last row may be partly filled, so indices past the pack's last level are
                // skipped.
                if (j >= packs[LevelMap.getPackIndex()].menuItems.length) continue;
                int color = Color.rgb(192, 215, 232);
                // Locked and open points are drawn alike; the alpha set here applies to the number
                // drawn below.
                if (packs[LevelMap.getPackIndex()] .menuItems[j].visible) {
                    ballSprites[j].draw(canvas);
                    bgSpriteG.setAlpha(20);
                } else {
                    ballSprites[j].draw(canvas);
                    bgSpriteG.setAlpha(255);
                }
                // The rabbit marker sits on the level to play unless GameScreen is in mode 2 or a
                // launch is running.
                if (GameScreen.screenMode != 2 && !inputLocked && getLevelToPlay() == j)
                {// draw rabbit prompt
                    float justX = ballSprites[j].posX - ballSprites[j].width * .5f;
                    float justY = ballSprites[j].posY - ballSprites[j].height * .95f ;
                    levelRectC.drawHalfLoop(canvas, R.drawable.mappoint_withrabbit, justX, justY, ballSprites[j].width, ballSprites[j].height, 250);
                    bgSpriteG.setAlpha(255);
                }
                drawStars(canvas, j);
                if (packs[LevelMap.getPackIndex() ] .menuItems[j].visible) {
                    //draw lock, unless input is locked on this level
                    if (!inputLocked || j != getLevelIndex())
                    BitmapCache.drawImage(canvas, R.drawable.lock, ballSprites[j].posX - 8, ballSprites[j].posY - ballSprites[j].height / 2 + 5, 15, 15, true);
                }
                else if (!packs[LevelMap.getPackIndex() ] .menuItems[j].visible  &&  //level number below the point
                        (!inputLocked || j != getLevelIndex())) {//no number if input is locked on this level
                    bgSpriteG.drawTextWithColor(canvas, (j + 1) + "", ballSprites[j].posX, ballSprites[j].posY - ballSprites[j].height / 4, 12, color);
                }

                if (!prefs.getBoolean("first_Level_Login_pref",false) && j==0)//Didnt play level 1
                    drawTutorialHand(canvas,yOffset);

                drawDecoration(canvas, i, j);
            }
            if (cloudVisible)  {
                BitmapCache.drawImage(canvas, R.drawable.map_cloud, toScreenX(0), yOffset+friendsRect.height()-50, 300, 220, true);
            }
        }

        // During a launch: if the level started is the one marked, the point animation plays in
        // place at interval 75; otherwise the rabbit runs the path first.
        if (connected &&  inputLocked && getLevelIndex() == getLevelToPlay() ) {
            int j = getLevelIndex();
            checkPointTap(canvas, (ballSprites[j].posX - ballSprites[j].width * .5f), (ballSprites[j].posY - ballSprites[j].height * .95f),
                    (int)ballSprites[j].width, (int)ballSprites[j].height, 75);
        }

        else if (connected &&  inputLocked)
        {
            drawRabbitPath(canvas);
        }

    }

    // Picks animals and flyers by phase and row parity, with slot j % 8: phase 0 odd rows get bear
    // (slot 0), fox (slot 2) and the dark pink bird (slot 4), even rows the bird spots; phase 1
    // odd rows get elephant (slot 7) and dragonfly (slot 1); phase 2 even rows get the wolf (slot
    // 7) and odd rows the tiger (slot 5).
    public void drawDecoration(Canvas canvas, int i, int j) {
        if (dayPhase%3 ==0 ) {
            if (i %2==1) {  //by forest
                int space = j%8;
                if (space==0) drawBear(canvas, j);
                if (space==2) drawFox(canvas, j);

                Random rand = new Random();
                if (space==4) updateFlyers(canvas,j,rand.nextInt(30) + 50, "DARK_PINK");
            }
            else
            if (i %2==0)
                drawBirdSpot(canvas, j);
        }
        else if (dayPhase%3 ==1 ) {//green

            if (i %2==1) {
                int space = j%8;
                if (space==7) drawElephant(canvas, j);
                if (space==1) drawDragonfly(canvas, j);
            }
        }
        else if (dayPhase%3 ==2 ) {//dark

            if (i %2==0) {
                int space = j%8;
                if (space==7) drawWolf(canvas, j);

            }
            else if (i %2==1) {
                int space = j%8;
                if (space==5) drawTiger(canvas, j);
            }

        }

    }

    // Draws the tapping hand over level 0, with a glow under it on frame 2 of the hand sheet.
    void drawTutorialHand(Canvas canvas,int gCnt1)  {
        int frameIndex = tapCell.frameIndex;

        if (frameIndex==2)
            BitmapCache.drawImageCentered(canvas,R.drawable.glow,ballSprites[0].posX,ballSprites[0].posY-10,32, 32, true);
        tapCell.drawFourFrames(canvas,R.drawable.hand_tap,ballSprites[0].posX,ballSprites[0].posY-20,32 , 32, 1000  );
    }

    // Draws the elephant near the left edge, 50 below the level point; clipRectA records its area
    // for the tap test in handleTouch.
    public void drawElephant(Canvas canvas, int i) { // 繪製 大象
        int widthMain = 96, heightMain = 96;
        int x = toScreenX((float)(5) ), y = (int)ballSprites[i].posY + 50;

        clipRectA.set(x,y,x+widthMain,y+heightMain);
        // While backPressed is set the one-shot animation plays and its return value becomes the
        // new flag; frame 1 plays the trumpet once.
        if (backPressed)     {
            backPressed = elephantAnim.drawWithHold (canvas, R.drawable.elephant_idle_map, x, y,
                    widthMain, heightMain, 150, 1, 4, 5);
            if (elephantAnim.frameIndex==1  && elephantSoundReady)   {
                SoundPlayer.playSound(R.raw.elephant_trumpet,1);
                elephantSoundReady = false;
            }
            }
        else
        elephantSprite.drawCappedLoop(canvas, R.drawable.elephant_idle_map, x,y, widthMain, heightMain, 100);

    }

    // Draws the tiger at x 350 of 640, level with the point; clipRectB is its tap area. levelDone
    // runs the one-shot and introVisible allows one sound on frame 2.
    public void drawTiger(Canvas canvas, int i) {
        int widthMain = 64, heightMain =64;
        int x = toScreenX((float)(350) ), y = (int)(ballSprites[i].posY);

        clipRectB.set(x,y,x+widthMain,y+heightMain);
        if (levelDone )    {
            levelDone =levelRectJ.drawClampedOnce(canvas, R.drawable.tiger_map_idle, x, y, widthMain, heightMain, 150);
            if (levelRectJ.frameIndex==2  && introVisible)   {
                SoundPlayer.playSound(R.raw.tiger_touch,1);
                introVisible = false;
            }
        }
        else
            tigerSprite.drawCappedLoop(canvas, R.drawable.tiger_map_idle, x,y, widthMain, heightMain, 100);

    }

    // Draws the wolf at x 15, 50 above the point; clipRectE is its tap area, levelFinal runs the
    // one-shot and hudVisible allows one howl.
    public void drawWolf(Canvas canvas, int i) {
        int widthMain = 64, heightMain =64;
        int x = toScreenX((float)(15) ), y = (int)ballSprites[i].posY-50;

        clipRectE.set(x,y,x+widthMain,y+heightMain);
        if (levelFinal)    {
            levelFinal = levelRectM.drawWithHold (canvas, R.drawable.wolf_map_idle, x, y, widthMain, heightMain,150,1,5,13);
            if (levelRectM.frameIndex==2 && hudVisible)
            {
                SoundPlayer.playSound(R.raw.wolf_howl,1);
                hudVisible = false;
            }
        }
        else
            levelRectH.drawCappedLoop(canvas, R.drawable.wolf_map_idle, x,y, widthMain, heightMain, 100);

    }

    // Draws the bear at x 470, 30 above the point; backRect keeps its area from 40 below the top.
    // backPressed2 runs the one-shot and backFlag allows one sound.
    public void drawBear(Canvas canvas, int i) { // 繪製 熊
        int widthMain = 80, heightMain =80;
        int x = toScreenX((float)(470) ), y = (int)ballSprites[i].posY- 30;

        backRect.set(x,y+40,x+widthMain,y+heightMain);
        if (backPressed2)    {
            backPressed2 = bearAnim.drawWithHold (canvas, R.drawable.bear_idle_map, x, y, widthMain, heightMain,150,1,5,10);
            if (bearAnim.frameIndex==2 && backFlag)
            {
            SoundPlayer.playSound(R.raw.bear_sound_map,1);
            backFlag = false;
            }
        }
        else
        bearSprite.drawCappedLoop(canvas, R.drawable.bear_idle_map, x,y, widthMain, heightMain, 100);

    }

    // Draws the fox at x 300, 30 above the point; clipRectD is its tap area, foxActive runs the
    // one-shot and foxSoundReady allows one sound.
    public void drawFox(Canvas canvas, int i) {
        int widthMain = 56, heightMain =56;
        int x = toScreenX((float)(300) ), y = (int)ballSprites[i].posY-30;

        clipRectD.set(x,y,x+widthMain,y+heightMain);
        if (foxActive)   {
            foxActive = foxAnim.drawWithHold(canvas, R.drawable.fox_idle_map, x, y, widthMain, heightMain, 150,3,9,5);
            if (foxAnim.frameIndex==2 && foxSoundReady){
                SoundPlayer.playSound(R.raw.fox_map_sound,1);
                foxSoundReady = false;
            }
        }
        else
            foxSprite.drawCappedLoop(canvas, R.drawable.fox_idle_map, x,y, widthMain, heightMain, 100);

    }

    // Bird spots on even rows of phase 0: slot 1 gets the blue bird and slot 5 the light pink one.
    public void drawBirdSpot(Canvas canvas, int j) {
        Random rand = new Random();
        int space = j%8;
        if (space==1) updateFlyers(canvas,j,rand.nextInt(30) + 40,"BLUE");
        else if (space==5) updateFlyers(canvas,j,rand.nextInt(30) + 20, "LIGHT_PINK");
    }

	/*
	 * Level map screen: draws the ring, orbit, header and star icons, handles map touches
	 * and sets up the gesture and tap detectors.
	 */

	public void drawStars(Canvas g, int index)
	{
		// Draws star slots just up and left of the point, a fifth of its size. star_hd's lower
		// half holds the empty stars and its upper half the filled ones, cut by fractions: weight
		// 2 draws the left two thirds of the upper half, 20 units wide.
		float closestX = ballSprites[index].posX;
		float closestY = ballSprites[index].posY;
		float newX = closestX - ballSprites[index].width / 5.0F;
		float newY = closestY - ballSprites[index].height / 5.0F;
		// draw empty star slots (locked and unlocked levels use the same region)
		if (packs[getPackIndex()].menuItems[index].visible)
		{
			BitmapCache.drawImageRegion(g, R.drawable.star_hd, newX, newY, 30, 10, 0, .5f, 1.0f, 1.0f, false);
		}
		else
		{
			BitmapCache.drawImageRegion(g, R.drawable.star_hd, newX, newY, 30, 10, 0, .5f, 1.0f, 1.0f, false);
		}

		// draw earned stars
		if (packs[getPackIndex()].menuItems[index].weight == 1)
		{
			// draw one yellow star
			BitmapCache.drawImageRegion(g, R.drawable.star_hd, newX, newY, 10, 10, 0, .0f, 1f / 3f, .5f, false);
		}
		else if (packs[getPackIndex()].menuItems[index].weight == 2)
		{
			// draw two yellow stars
			BitmapCache.drawImageRegion(g, R.drawable.star_hd, newX, newY, 20, 10, 0, .0f, 2f / 3f, .5f, false);
		}
		else if (packs[getPackIndex()].menuItems[index].weight == 3)
		{
			// draw all 3 yellow stars
			BitmapCache.drawImageRegion(g, R.drawable.star_hd, newX, newY, 30, 10, 0, .0f, 1f, .5f, false);
		}

	}

	// Draws the corner icon that slides out and back. Every 5000 ms the first tweener restarts
	// unless the side panel is open, every 6000 ms the second; the offset runs from 0 to 52 while
	// animPhase is 1 and back while it is 2.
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

		// Width and height both use virtualToPixelX, so the 52-unit icon stays square on any
		// screen.
		BitmapCache.drawImageScaled(g, spriteR.resId, BitmapCache.virtualToPixelX(270 + animOffset), BitmapCache.virtualToPixelY(0 - animOffset), BitmapCache.virtualToPixelX(52), BitmapCache.virtualToPixelX(52), true);

	}

	// Slides the side panel spriteQ in while animPhase is 1 and draws its three buttons only once
	// the slide has finished; spriteN bobs while isOrbiting is set and the icon is not paused.
	// SPEED makes the angle grow 180 degrees per 1200 delta units.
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
			BitmapCache.drawImage(g, spriteQ.resId, spriteQ.x + animOffset, 0 - animOffset, spriteQ.width, spriteQ.height, true);
			if (bottomAnim.getFinished() == true)
			{
				moreGamesButton.draw(g);
				menuButton.draw(g);
				playButton.draw(g);

				if (isOrbiting)
				{
					if (!iconPaused)
					{
						bobAngle %= 360;

						bobX = (float) (spriteN.width + Math.abs(Math.sin(Math.toRadians(bobAngle))) * dialogWidth);
						bobY = (float) (spriteN.height + Math.abs(Math.sin(Math.toRadians(bobAngle))) * dialogHeight);
						BitmapCache.drawImageCentered(g, spriteN.resId, spriteN.x, spriteN.y, bobX, bobY, true);
					}
				}

				bobAngle += (180f * Transition.getFrameDelta()) / (float) SPEED;
			}
		}

	}

	//draws the header banner and its buttons
	public void drawHeader(Canvas g)
	{
		// The nine-patch was preloaded in createSideButtons; these five buttons are the ones
		// handleTouch(int,int,int) serves in state 6.
		NinePatchCache.drawNinePatch(g, bannerSprite.resId, bannerSprite.x, bannerSprite.y, bannerSprite.width, bannerSprite.height);
		buttonG.draw(g);
		buttonA.draw(g);
		buttonB.draw(g);
		buttonF.draw(g);
		buttonJ.draw(g);
	}

	// Handles raw touches for scrolling and tab changes, ignored while a launch has input locked.
	// Each event recomputes the scroll bounds and feeds both detectors; then a down picks a tab
	// and records the drag start, a move drags the tab's offset, and an up bounces it back inside
	// its bounds and handles animal taps.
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

		// Largest map offset; resetScroll uses a factor of 30 instead until the next touch
		// recomputes it here.
		lastTapIndex = friendsRect.top + friendsRect.height() * 126;
		// Lowest quest offset from the list's height: with a virtual height of 960, 20 quests and
		// spacing 80 it is 960 - 85 - 1600 = -725.
		lastTapY = BitmapCache.getVirtualHeight() - 85 - quests.length * itemSpacing;
		// Both lists rest at most at the top of the list area.
		boxTopY = listMaxY = friendsRect.top;
		// Friends minimum; with four or more friends it also leaves room for the invite button's
		// height.
		listMinY = BitmapCache.getVirtualHeight() - 85 - FacebookController.getSortedFriends().size() * rowHeight;
		if (FacebookController.getSortedFriends().size() >= 4)
		{
			listMinY = BitmapCache.getVirtualHeight() - 85 - (FacebookController.getSortedFriends().size() * rowHeight + highlightRect.height);
		}

		// Detectors are made lazily with buttonF's context, so createSideButtons must have run.
		if (gestureDetector == null)
		{
			initGestureDetector(buttonF.context);
		}
		if (tapDetector == null)
		{
			initTapDetector(buttonF.context);
		}
		// Both detectors see every event, even while the side panel is open.
		tapDetector.handleTouch(event);
		gestureDetector.onTouchEvent(event);

		if (toastShown)
		{
			return;
		}

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:

				// hitRectA selects the map tab, but only while showHints is true; the click plays
				// only when the tab really changes.
				if (hitRectA.contains(touchX, touchY))
				{
					if (Toast2.isVisible())
					{
						Toast2.hide();
					}
					if (showHints)
					{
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
				// hitRectB selects the friends tab; hitRectC below selects the quest tab and
				// resets buttonAnim.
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

				// Drag start for the active tab; the map records it only while canScroll is true.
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

				// On release the map bounces back over 500 ms if it ended outside lastTapX to
				// lastTapIndex.
				if (screenMode == 1)
				{
					if (scrollY < lastTapX)
					{
						mapScroller.startScroll(0, scrollY, 0, lastTapX - scrollY, 500);
					}
					if (scrollY > lastTapIndex)
					{
						mapScroller.startScroll(0, scrollY, 0, lastTapIndex - scrollY, 500);
					}
					// A release on an animal starts its one-shot and re-arms a sound flag; the
					// chain stops at the first match.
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
					// LevelScrollY is where the list would sit with its bottom at
					// friendsRect.bottom. If that is still below the top, the list is short and
					// returns to the top; otherwise it goes to lastTapY. With bottom 395, spacing
					// 80 and 3 quests it is 155, below a top of 145, so the list returns to the
					// top.
					int	LevelScrollY	= friendsRect.bottom - itemSpacing * quests.length;
					if (listScrollY > boxTopY)
					{
						flingScroller.startScroll(0, listScrollY, 0, boxTopY - listScrollY, 500);
					}
					if (listScrollY < lastTapY)
					{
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
					// Same rule for friends, with room for the invite button once there are four
					// or more.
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

							// Map drag: add the finger's movement and clamp to friendsRect.top
							// through friendsRect.height() * 2 * 69.
							int delta = touchY - dragStartY1;
							scrollY += delta;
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
				// Quest and friend drags move freely here; the scroll callback clamps them.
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

	// Rebuilds the map after a language change or a new session: back to pack 0, level 0 and the
	// map tab, reload names, packs and ratings, refresh the ticker and scroll, then report the
	// larger of the stored and local totals for the current user. menuButton must exist, for its
	// context.
	public static void syncScores()
	{
		LevelMap.setPackIndex(0);
		LevelMap.setLevelIndex(0);

		GameScreen.setScreenMode(1);

		GameScreen.changeState(1);

		screenMode = 1;

		// load name string ids
		LevelMap.loadCategoryNames(LevelMap.menuButton.context);

		// Names load first because parsePackInfo looks up each pack title in categoryNames.
		LevelMap.loadPackInfo(LevelMap.menuButton.context);

		// Without a bonus, loadLevelProgress already derived stars from scores; with one, the
		// saved ratings replace them.
		if (ResultScreen.hasBonus)
		{
			LevelMap.loadStarRatings();
		}

		LevelMap.showScoreSummary();

		LevelMap.buildScoreText();

		LevelMap.resetScroll();
		if (!FacebookController.hasAccessTokenNow() || FacebookController.getCurrentUser() == null)
		{
			return;
		}
		// Totals only grow: a higher remote value is kept.
		if (FacebookController.getCurrentUser().timestamp < LevelMap.countAllCompletions())
		{
			FacebookController.getCurrentUser().timestamp = LevelMap.countAllCompletions();
		}
		if (FacebookController.getCurrentUser().count < LevelMap.getClearedLevels())
		{
			FacebookController.getCurrentUser().count = LevelMap.getClearedLevels();
		}

		if (Language.isActive())
		{
			FacebookController.submitScore(FacebookController.getCurrentUser().timestamp, OptionsMenu.getSelectedText(),
					FacebookController.getCurrentUser().count);
		}
		else
		{
			FacebookController.submitScore(FacebookController.getCurrentUser().timestamp, "English",
					FacebookController.getCurrentUser().count);
		}

	}

	// Puts every tab back at the top of friendsRect, stops the map scroller, returns the side
	// panel to its closed state and clears dirty. Does nothing before packs are loaded.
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

		lastTapIndex = friendsRect.top + friendsRect.height() * 30;
		lastTapY = BitmapCache.getVirtualHeight() - 95 - quests.length * itemSpacing;
		animPhase = 2;
		levelToggleA.reset(true);
		toastShown = false;
		dirty = false;
		if (!mapScroller.isFinished())
		{
			mapScroller.forceFinished(true);
		}
		buttonRowY = friendsRect.top;
		scrollY = friendsRect.top;
		scoreTopY = friendsRect.top;
		listScrollY = friendsRect.top;
	}

	// Builds the detector whose fling callback starts the scroller of the active tab and whose
	// scroll callback clamps the offsets.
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

				// Flings count only when they started inside friendsRect; positions come from e1,
				// the first down event.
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
							// Map fling between lastTapX and lastTapIndex, with the current
							// section's sound.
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
						// Friends fling between listMinY and listMaxY.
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
						// Quest fling between lastTapY and boxTopY.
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
				// During a map scroll every point is reset and scrollY clamped; quests clamp
				// between lastTapY and the top; friends clamp only with more than five entries.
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

	// Handles taps: the side panel arrow, first-time list scrolls for the friends and quest tabs,
	// and quest taps that toast the quest's text.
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

				// Opening the side panel: state 5, both slides restarted with false, and
				// isOrbiting on so drawOrbit bobs its icon.
				if (hitRectD.contains(touchX, touchY))
				{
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
					// The first friends-tab tap while showTips is set scrolls the player's row
					// into view.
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
					// The first quest-tab tap slides the list in from above: with scoreTopY 145,
					// 10 quests and spacing 80 it starts at -655 and moves 800 over 1500 ms.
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

						if (quests.length == 0)
						{
							return;

						}
						// Row under the tap: with listScrollY 145, spacing 80 and y 300, (300 -
						// 145) / 80 = 1, the second quest.
						int i = (touchY - listScrollY) / itemSpacing;

						if (i > quests.length - 1)
						{
							return;

						}
						else if (i < 0)
						{
							return;

						}
						if (quests[i].achieved)
						{
							Toast2.show(quests[i].message, 2500);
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

	// Decides whether a tapped point may start, with iconId as the pack's level count. With iconId
	// 30 and cursorX 5, indices 30 to 34 show a toast and fail, 35 or more fail silently, a
	// negative index fails, and a locked level shows a toast. A pass sets levelIndex; with cursorX
	// 0 the first range is empty.
	private static boolean tryUnlockLevel(int index)
	{
		if (packs[getPackIndex()].menuItems.length == 0)
		{
			return false;
		}

		if (index > packs[getPackIndex()].iconId - 1 && index < packs[getPackIndex()].iconId + cursorX)
		{

			Toast2.show("Complete the previous level to unlock this level", 2500);
			return false;
		}

		if (index > packs[getPackIndex()].iconId - 1)
		{
			return false;
		}

		if (index < 0)
		{
			return false;
		}

		if (packs[getPackIndex()].menuItems[index].visible)
		{
			Toast2.show("Complete the previous level to unlock this level", 2500);
			return false;
		}

		setLevelIndex(index);
		return true;
	}

   // Reads the map's layout file, menuinfo.txt, through one reader: loadLayout (which hands the
   // reader on to the options menu at its end), the sprite, sound and second sprite rows, then the
   // scroll panel and the result screen, each going on where the one before stopped.
   public void loadMenu(Context context) {
      try {
         BufferedReader buffer = new BufferedReader(new InputStreamReader(
               context.getAssets().open("menuinfo.txt")));
         loadLayout(buffer, context);
         loadSpriteRows(buffer, context);
         loadRawIds(buffer, context);
         loadSecondSpriteRows(buffer, context);
         scrollPanel.loadLayout(buffer, context);
         gameState.loadLayout(buffer, context);
         buffer.close();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }


   /**
    * Reads sprite, text and layout settings in a fixed order. Each entry is the
    * next line that is neither blank nor starts with "//"; its values are
    * separated by '~'.
    */
   public void loadLayout(BufferedReader buffer, Context act) {
      // Rows follow a fixed order; adding or removing one shifts every later read, including the
      // options menu's rows and the panels' rows read after this.
      String prefix = new String("~");
      String line;
      String temp[];
      try {
         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         // Image rows hold a file name, resolved as a drawable up to its first '.', then x, y,
         // width and height.
         temp = line.split(prefix);
         spriteU.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         spriteU.x = Integer.parseInt(temp[1]);
         spriteU.y = Integer.parseInt(temp[2]);
         spriteU.width = Integer.parseInt(temp[3]);
         spriteU.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         // Background image row.
         temp = line.split(prefix);
         backgroundImage.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         backgroundImage.x = Integer.parseInt(temp[1]);
         backgroundImage.y = Integer.parseInt(temp[2]);
         backgroundImage.width = Integer.parseInt(temp[3]);
         backgroundImage.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         // Invitable button image.
         temp = line.split(prefix);
         iconClose.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         iconClose.x = Integer.parseInt(temp[1]);
         iconClose.y = Integer.parseInt(temp[2]);
         iconClose.width = Integer.parseInt(temp[3]);
         iconClose.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         // Invite count badge image; its count text goes at baseX, baseY with size baseW from the
         // next row.
         temp = line.split(prefix);
         iconFox.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         iconFox.x = Integer.parseInt(temp[1]);
         iconFox.y = Integer.parseInt(temp[2]);
         iconFox.width = Integer.parseInt(temp[3]);
         iconFox.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         baseX = Integer.parseInt(temp[0]);
         baseY = Integer.parseInt(temp[1]);
         baseW = Integer.parseInt(temp[2]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // Language row: when true it sets the language index, enables it and builds three
         // painters from font, size, rgb colour, ratio and argb outline fields.
         boolean check = Boolean.parseBoolean(temp[0]);
         if (check) {
            Language.langIndex = Integer.parseInt(temp[1]);
            Language.setActive(check);
            ItemData data = new ItemData();
            data.label = temp[2];
            data.weight = Integer.parseInt(temp[3]);
            data.count = Color.rgb(Integer.parseInt(temp[4]),
                  Integer.parseInt(temp[5]), Integer.parseInt(temp[6]));
            data.ratio = Float.parseFloat(temp[7]);
            data.rank = Color.argb(Integer.parseInt(temp[8]),
                  Integer.parseInt(temp[9]), Integer.parseInt(temp[10]),
                  Integer.parseInt(temp[11]));
            counterLabel = new TextPainter(act, data.label, data.weight,
                  data.count, data.ratio, data.rank, 1);
            coinSprite = new TextPainter(act, data.label, data.weight - 1.0F,
                  data.count, data.ratio, data.rank, 1);
            counterAlt2 = new TextPainter(act, data.label, data.weight,
                  data.count, data.ratio, data.rank, 1);
         }

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // Counter row: when true it enables the counter and reads cursorX.
         check = Boolean.parseBoolean(temp[0]);
         if (check) {
            Language.setCounterActive(check);
            cursorX = Integer.parseInt(temp[1]);
         }

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // Panel rectangle shared by all three tab panels.
         panelRect.x = Integer.parseInt(temp[0]);
         panelRect.y = Integer.parseInt(temp[1]);
         panelRect.width = Integer.parseInt(temp[2]);
         panelRect.height = Integer.parseInt(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // spriteS and spriteT are the areas drawScreen cuts out of the map.
         spriteS.x = Integer.parseInt(temp[0]);
         spriteS.y = Integer.parseInt(temp[1]);
         spriteS.width = Integer.parseInt(temp[2]);
         spriteS.height = Integer.parseInt(temp[3]);
         animC.left = Float.parseFloat(temp[4]);
         animC.right = Float.parseFloat(temp[5]);
         animC.bottom = Float.parseFloat(temp[6]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         spriteT.x = Integer.parseInt(temp[0]);
         spriteT.y = Integer.parseInt(temp[1]);
         spriteT.width = Integer.parseInt(temp[2]);
         spriteT.height = Integer.parseInt(temp[3]);
         animD.left = Float.parseFloat(temp[4]);
         animD.top = Float.parseFloat(temp[5]);
         animD.right = Float.parseFloat(temp[6]);
         animD.bottom = Float.parseFloat(temp[7]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // Lives row: icon and lives-area geometry, stored on the ad manager.
         connected = Boolean.parseBoolean(temp[0]);
         if (connected) {
            iconNight.resId = act.getResources().getIdentifier(
                  temp[1].substring(0, temp[1].indexOf('.')), "drawable",
                  act.getPackageName());
            iconNight.x = Integer.parseInt(temp[2]);
            iconNight.y = Integer.parseInt(temp[3]);

            iconNight.width = Integer.parseInt(temp[4]);
            iconNight.height = Integer.parseInt(temp[5]);

            GameScreen.getAdManager().timerX = Integer.parseInt(temp[6]);
            GameScreen.getAdManager().timerY = Integer.parseInt(temp[7]);
            GameScreen.getAdManager().heartX = Integer.parseInt(temp[8]);
            GameScreen.getAdManager().heartY = Integer.parseInt(temp[9]);
         }

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // Coin button image.
         continueState.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         continueState.x = Integer.parseInt(temp[1]);
         continueState.y = Integer.parseInt(temp[2]);
         continueState.width = Integer.parseInt(temp[3]);
         continueState.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // Lives number font; its size also becomes dragScale for the pulse.
         connected = Boolean.parseBoolean(temp[0]);
         if (connected) {
            ItemData data = new ItemData();
            data.label = temp[1];
            data.weight = Integer.parseInt(temp[2]);
            data.count = Color.rgb(Integer.parseInt(temp[3]),
                  Integer.parseInt(temp[4]), Integer.parseInt(temp[5]));
            data.ratio = Float.parseFloat(temp[6]);

            Integer.parseInt(temp[7]);

            data.rank = Color.rgb(Integer.parseInt(temp[8]),
                  Integer.parseInt(temp[9]), Integer.parseInt(temp[10]));
            GameScreen.getAdManager().numberFont = new TextPainter(act, data.label,
                  data.weight, data.count, data.ratio, data.rank, 1);
            if (Color.alpha(data.rank) == 0)
               GameScreen.getAdManager().numberFont.setOutlineEnabled(false);
            dragScale = data.weight;
         }

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // Title font for the ad manager.
         connected = Boolean.parseBoolean(temp[0]);
         if (connected) {
            ItemData data = new ItemData();
            data.label = temp[1];
            data.weight = Integer.parseInt(temp[2]);
            data.count = Color.rgb(Integer.parseInt(temp[3]),
                  Integer.parseInt(temp[4]), Integer.parseInt(temp[5]));
            data.ratio = Float.parseFloat(temp[6]);
            data.rank = Color.rgb(Integer.parseInt(temp[7]),
                  Integer.parseInt(temp[8]), Integer.parseInt(temp[9]));
            GameScreen.getAdManager().titleFont = new TextPainter(act, data.label,
                  data.weight, data.count, data.ratio, data.rank, 1);
         }

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // Sound button image.
         overlayH.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         overlayH.x = Integer.parseInt(temp[1]);
         overlayH.y = Integer.parseInt(temp[2]);
         overlayH.width = Integer.parseInt(temp[3]);
         overlayH.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // Timer row: chip position and two pulsing painters that animate between light blue and
         // yellow.
         hasTimer = Boolean.parseBoolean(temp[0]);
         if (hasTimer) {
            chipX = Integer.parseInt(temp[1]);
            chipY = Integer.parseInt(temp[2]);
            ItemData data = new ItemData();
            data.label = temp[3];
            data.weight = Integer.parseInt(temp[4]);
            data.count = Color.rgb(Integer.parseInt(temp[5]),
                  Integer.parseInt(temp[6]), Integer.parseInt(temp[7]));
            data.ratio = Float.parseFloat(temp[8]);
            data.rank = Color.argb(Integer.parseInt(temp[9]),
                  Integer.parseInt(temp[10]), Integer.parseInt(temp[11]),
                  Integer.parseInt(temp[12]));
            buttonA2 = new PulsingText(act, data.label, data.weight,
                  data.count, data.ratio, data.rank, 1);
            buttonB2 = new PulsingText(act, data.label, data.weight,
                  data.count, data.ratio, data.rank, 2);
            // A fully transparent outline colour (alpha 0) turns the button outline off.
            if (Color.alpha(data.rank) == 0)
               buttonA2.setOutlineEnabled(false);
            buttonA2.setAnimation(Color.rgb(113, 213, 255), Color.YELLOW, 250L);
            if (Color.alpha(data.rank) == 0)
               buttonB2.setOutlineEnabled(false);
            buttonB2.setAnimation(Color.rgb(113, 213, 255), Color.YELLOW, 250L);
         }

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // difficulty and autoPlay flag.
         difficulty = Integer.parseInt(temp[0]);
         autoPlay = Boolean.parseBoolean(temp[1]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // frameCount is the ticker's y.
         frameCount = Integer.parseInt(temp[0]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         // Map panel image with hitRectA, the map tab's touch area; the image takes panelRect's
         // size.
         iconAdd.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         hitRectA.left = Integer.parseInt(temp[1]);
         hitRectA.top = Integer.parseInt(temp[2]);
         hitRectA.right = Integer.parseInt(temp[3]);
         hitRectA.bottom = Integer.parseInt(temp[4]);

         // same size as the panel
         iconAdd.width = panelRect.width;
         iconAdd.height = panelRect.height;

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

         temp = line.split(prefix);

         // Background tile for phase 0; this row, dayTile's and greenTile's all write menuX, so
         // the last decides it.
         iconTiger.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         iconTiger.width = Integer.parseInt(temp[1]);
         iconTiger.height = Integer.parseInt(temp[2]);

         menuX = Integer.parseInt(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         dayTile.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         dayTile.width = Integer.parseInt(temp[1]);
         dayTile.height = Integer.parseInt(temp[2]);
         menuX = Integer.parseInt(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         greenTile.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         greenTile.width = Integer.parseInt(temp[1]);
         greenTile.height = Integer.parseInt(temp[2]);
         menuX = Integer.parseInt(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // Flyer rows: sheet, start x through toScreenX, and frame size.
         blueBird.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         blueBird.currentX = toScreenX(Integer.parseInt(temp[1]));
         blueBird.frameWidth = Integer.parseInt(temp[2]);
         blueBird.frameHeight = Integer.parseInt(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         frameSpriteB.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         frameSpriteB.currentX = toScreenX(Integer.parseInt(temp[1]));
         frameSpriteB.frameWidth = Integer.parseInt(temp[2]);
         frameSpriteB.frameHeight = Integer.parseInt(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         frameSpriteC.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());

         frameSpriteC.currentX = toScreenX(Integer.parseInt(temp[1]));
         frameSpriteC.frameWidth = Integer.parseInt(temp[2]);
         frameSpriteC.frameHeight = Integer.parseInt(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // Icon slot row: one image and size, then eight x, y pairs.
         int base = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         int width = Integer.parseInt(temp[1]);
         int height = Integer.parseInt(temp[2]);
         int index = 0;
         int pos = 3;
         // the eight slots share image and size; each has its own position
         while (index < 8) {
            iconSlots[index].resId = base;
            iconSlots[index].width = width;
            iconSlots[index].height = height;
            iconSlots[index].x = Integer.parseInt(temp[pos++]);
            iconSlots[index].y = Integer.parseInt(temp[pos++]);
            index++;
         }

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         iconTileJ.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         iconTileJ.x = Integer.parseInt(temp[1]);
         iconTileJ.y = Integer.parseInt(temp[2]);
         iconTileJ.width = Integer.parseInt(temp[3]);
         iconTileJ.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         iconTileK.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         iconTileK.x = Integer.parseInt(temp[1]);
         iconTileK.y = Integer.parseInt(temp[2]);
         iconTileK.width = Integer.parseInt(temp[3]);
         iconTileK.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         iconRabbit.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         iconRabbit.x = Integer.parseInt(temp[1]);
         iconRabbit.y = Integer.parseInt(temp[2]);

         iconRabbit.width = Integer.parseInt(temp[3]);
         iconRabbit.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // Cell size, gap, padding, margin, page bottom and column count.
         cellSize = Integer.parseInt(temp[0]);
         cellGap = Integer.parseInt(temp[1]);
         cellPadding = Integer.parseInt(temp[2]);
         cellMargin = Integer.parseInt(temp[3]);
         pageBottom = Integer.parseInt(temp[4]);
         columnCount = Integer.parseInt(temp[5]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         cloudSprite.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         cloudSprite.x = Integer.parseInt(temp[1]);
         cloudSprite.y = Integer.parseInt(temp[2]);
         cloudSprite.width = Integer.parseInt(temp[3]);
         cloudSprite.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         animA.left = Float.parseFloat(temp[0]);
         animA.top = Float.parseFloat(temp[1]);
         animA.right = Float.parseFloat(temp[2]);
         animA.bottom = Float.parseFloat(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         animB.left = Float.parseFloat(temp[0]);
         animB.top = Float.parseFloat(temp[1]);
         animB.right = Float.parseFloat(temp[2]);
         animB.bottom = Float.parseFloat(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         alphaX = Integer.parseInt(temp[0]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         // friendsRect as left, top, right, bottom.
         friendsRect.left = Integer.parseInt(temp[0]);
         friendsRect.top = Integer.parseInt(temp[1]);
         friendsRect.right = Integer.parseInt(temp[2]);
         friendsRect.bottom = Integer.parseInt(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         lives = Integer.parseInt(temp[0]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         bottomPanelRect.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         bottomPanelRect.x = Integer.parseInt(temp[1]);
         bottomPanelRect.y = Integer.parseInt(temp[2]);
         bottomPanelRect.width = Integer.parseInt(temp[3]);
         bottomPanelRect.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         // Quest panel image; the same row gives hitRectB, the area that selects the friends tab.
         // Its height copies hitRectA's.
         fgPanelRect.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());

         hitRectB.left = Integer.parseInt(temp[1]);
         hitRectB.top = Integer.parseInt(temp[2]);
         hitRectB.right = Integer.parseInt(temp[3]);
         hitRectB.bottom = Integer.parseInt(temp[4]);

         fgPanelRect.width = panelRect.width;
         fgPanelRect.height = hitRectA.height();

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         // Quest-row cloud; dragOffsetY is its x.
         cloudBottom.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         cloudBottom.width = Integer.parseInt(temp[1]);
         cloudBottom.height = Integer.parseInt(temp[2]);

         dragOffsetY = Integer.parseInt(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         // Upper cloud; gridRow and gridCol are its x and y offset in a row, also used for the
         // reward text and coin.
         cloudTop.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         cloudTop.width = Integer.parseInt(temp[1]);
         cloudTop.height = Integer.parseInt(temp[2]);

         gridRow = Integer.parseInt(temp[3]);
         gridCol = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // itemSpacing is one quest row; pageOffset the title's y offset; pageScroll the text
         // box's.
         itemSpacing = Integer.parseInt(temp[0]);
         pageOffset = Integer.parseInt(temp[1]);
         pageScroll = Integer.parseInt(temp[2]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         gapX = Integer.parseInt(temp[0]);
         // Both values pass through BitmapCache.virtualToPixelX before being stored; gapX on
         // this line is stored as read.
         pageFrames = BitmapCache.virtualToPixelX(Integer
               .parseInt(temp[1]));
         gapY = BitmapCache.virtualToPixelX(Integer.parseInt(temp[2]));

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         // Quest icon size and offset.
         gridWidth = Integer.parseInt(temp[0]);
         gridHeight = Integer.parseInt(temp[1]);
         minWidth = Integer.parseInt(temp[2]);
         minHeight = Integer.parseInt(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // frameIndex is the alpha for open quests.
         frameIndex = Integer.parseInt(temp[0]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         // Friends panel image with hitRectC, the area that selects the quest tab.
         iconLike.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         hitRectC.left = Integer.parseInt(temp[1]);
         hitRectC.top = Integer.parseInt(temp[2]);
         hitRectC.right = Integer.parseInt(temp[3]);
         hitRectC.bottom = Integer.parseInt(temp[4]);

         iconLike.width = panelRect.width;
         iconLike.height = hitRectA.height();

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         // Login button image.
         spriteP.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         spriteP.x = Integer.parseInt(temp[1]);
         spriteP.y = Integer.parseInt(temp[2]);
         spriteP.width = Integer.parseInt(temp[3]);
         spriteP.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // Achievements button image.
         iconWater.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());

         iconWater.x = Integer.parseInt(temp[1]);
         iconWater.y = Integer.parseInt(temp[2]);
         iconWater.width = Integer.parseInt(temp[3]);
         iconWater.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // Leaderboard button image.
         iconMapPoint.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         iconMapPoint.x = Integer.parseInt(temp[1]);
         iconMapPoint.y = Integer.parseInt(temp[2]);
         iconMapPoint.width = Integer.parseInt(temp[3]);
         iconMapPoint.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // Friend row image with two source regions, animE for other rows and animF for the
         // player's own row; createButtons later replaces rowHeight with this image's height.
         iconBear.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         iconBear.x = Integer.parseInt(temp[1]);
         iconBear.y = Integer.parseInt(temp[2]);
         iconBear.width = Integer.parseInt(temp[3]);
         iconBear.height = Integer.parseInt(temp[4]);

         animE.left = Float.parseFloat(temp[5]);
         animE.top = Float.parseFloat(temp[6]);
         animE.right = Float.parseFloat(temp[7]);
         animE.bottom = Float.parseFloat(temp[8]);

         animF.left = Float.parseFloat(temp[9]);
         animF.top = Float.parseFloat(temp[10]);
         animF.right = Float.parseFloat(temp[11]);
         animF.bottom = Float.parseFloat(temp[12]);

         rowHeight = Integer.parseInt(temp[13]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // Invite button image.
         highlightRect.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());

         highlightRect.x = Integer.parseInt(temp[1]);
         highlightRect.y = Integer.parseInt(temp[2]);
         highlightRect.width = Integer.parseInt(temp[3]);
         highlightRect.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         spriteR.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         spriteR.x = Integer.parseInt(temp[1]);
         spriteR.y = Integer.parseInt(temp[2]);
         spriteR.width = Integer.parseInt(temp[3]);
         spriteR.height = Integer.parseInt(temp[4]);
         // The arrow is also where a tap opens the side panel.
         hitRectD.set(spriteR.x, spriteR.y, spriteR.x + spriteR.width, spriteR.y + spriteR.height);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // Bobbing icon with its bob ranges.
         spriteO.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         spriteO.x = Integer.parseInt(temp[1]);
         spriteO.y = Integer.parseInt(temp[2]);

         spriteO.width = Integer.parseInt(temp[3]);
         spriteO.height = Integer.parseInt(temp[4]);

         lineSpacing = Integer.parseInt(temp[5]);
         bobRangeX = Integer.parseInt(temp[6]);
         bobRangeY = Integer.parseInt(temp[7]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         // Side panel image, then its three buttons' images.
         spriteQ.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         spriteQ.x = Integer.parseInt(temp[1]);
         spriteQ.y = Integer.parseInt(temp[2]);
         spriteQ.width = Integer.parseInt(temp[3]);
         spriteQ.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         moreGamesState.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         moreGamesState.x = Integer.parseInt(temp[1]);
         moreGamesState.y = Integer.parseInt(temp[2]);
         moreGamesState.width = Integer.parseInt(temp[3]);
         moreGamesState.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         playState.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         playState.x = Integer.parseInt(temp[1]);
         playState.y = Integer.parseInt(temp[2]);
         playState.width = Integer.parseInt(temp[3]);
         playState.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         levelSixState.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         levelSixState.x = Integer.parseInt(temp[1]);
         levelSixState.y = Integer.parseInt(temp[2]);
         levelSixState.width = Integer.parseInt(temp[3]);

         levelSixState.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // Orbit icon spriteN with its bob ranges.
         spriteN.resId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         spriteN.x = Integer.parseInt(temp[1]);
         spriteN.y = Integer.parseInt(temp[2]);
         spriteN.width = Integer.parseInt(temp[3]);
         spriteN.height = Integer.parseInt(temp[4]);

         dialogWidth = Integer.parseInt(temp[5]);
         dialogHeight = Integer.parseInt(temp[6]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData data = new ItemData();
         data.label = temp[0];
         data.weight = Integer.parseInt(temp[1]);
         data.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data.ratio = Float.parseFloat(temp[5]);
         data.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         // Ticker painter: white with a black outline, so the row's own colours are not used.
         shadowSprite = new TextPainter(act, data.label, data.weight,
               Color.WHITE, 2.0f, Color.BLACK, 0);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData p1 = new ItemData();
         p1.label = temp[0];
         p1.weight = Integer.parseInt(temp[1]);
         p1.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         // The fill is forced to white after reading; bgSpriteG draws level numbers and bgSpriteJ
         // the invite count at size baseW.
         p1.count = Color.WHITE;
         p1.ratio = Float.parseFloat(temp[5]);
         p1.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         bgSpriteG = new TextPainter(act, p1.label, p1.weight, p1.count, 2.0f,
               Color.BLACK, 1);

         bgSpriteJ = new TextPainter(act, p1.label, baseW, p1.count, p1.ratio,
               p1.rank, 1);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         ItemData data3 = new ItemData();
         data3.label = temp[0];
         data3.weight = Integer.parseInt(temp[1]);
         data3.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data3.ratio = Float.parseFloat(temp[5]);
         data3.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         bgSpriteB = new TextPainter(act, data3.label, data3.weight,
               data3.count, data3.ratio, data3.rank, 1);
         if (Color.alpha(data3.rank) == 0)
            bgSpriteB.setOutlineEnabled(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         ItemData data4 = new ItemData();
         data4.label = temp[0];
         data4.weight = Integer.parseInt(temp[1]);
         data4.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data4.ratio = Float.parseFloat(temp[5]);
         data4.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         bgSpriteA = new TextPainter(act, data4.label, data4.weight,
               data4.count, data4.ratio, data4.rank, 0);
         if (Color.alpha(data4.rank) == 0)
            bgSpriteA.setOutlineEnabled(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         ItemData data5 = new ItemData();
         data5.label = temp[0];
         data5.weight = Integer.parseInt(temp[1]);
         data5.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data5.ratio = Float.parseFloat(temp[5]);
         data5.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         bgSpriteE = new TextPainter(act, data5.label, data5.weight,
               data5.count, data5.ratio, data5.rank, 1);
         if (Color.alpha(data5.rank) == 0)
            bgSpriteE.setOutlineEnabled(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData data6 = new ItemData();
         data6.label = temp[0];
         data6.weight = Integer.parseInt(temp[1]);
         data6.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data6.ratio = Float.parseFloat(temp[5]);
         data6.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         bgSpriteC = new TextPainter(act, data6.label, data6.weight,
               data6.count, data6.ratio, data6.rank, 1);
         if (Color.alpha(data6.rank) == 0)
            bgSpriteC.setOutlineEnabled(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData data7 = new ItemData();
         data7.label = temp[0];
         data7.weight = Integer.parseInt(temp[1]);
         data7.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data7.ratio = Float.parseFloat(temp[5]);
         data7.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         bgSpriteD = new TextPainter(act, data7.label, data7.weight,
               data7.count, data7.ratio, data7.rank, 1);
         if (Color.alpha(data7.rank) == 0)
            bgSpriteD.setOutlineEnabled(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData data8 = new ItemData();
         data8.label = temp[0];
         data8.weight = Integer.parseInt(temp[1]);
         data8.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data8.ratio = Float.parseFloat(temp[5]);
         data8.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         // Painter for the friends tab's prompt and loading texts.
         bgSpriteF = new TextPainter(act, data8.label, data8.weight,
               data8.count, data8.ratio, data8.rank, 1);
         if (Color.alpha(data8.rank) == 0)
            bgSpriteF.setOutlineEnabled(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData data9 = new ItemData();
         data9.label = temp[0];
         data9.weight = Integer.parseInt(temp[1]);
         data9.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data9.ratio = Float.parseFloat(temp[5]);
         data9.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         // Friend rank and name painter; the next row's iconB draws each friend's timestamp.
         iconA = new TextPainter(act, data9.label, data9.weight, data9.count,
               data9.ratio, data9.rank, 1);
         if (Color.alpha(data9.rank) == 0)
            iconA.setOutlineEnabled(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData data10 = new ItemData();
         data10.label = temp[0];
         data10.weight = Integer.parseInt(temp[1]);
         data10.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data10.ratio = Float.parseFloat(temp[5]);
         data10.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         iconB = new TextPainter(act, data10.label, data10.weight,
               data10.count, data10.ratio, data10.rank, 1);
         if (Color.alpha(data10.rank) == 0)
            iconB.setOutlineEnabled(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData data11 = new ItemData();
         data11.label = temp[0];
         data11.weight = Integer.parseInt(temp[1]);
         data11.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data11.ratio = Float.parseFloat(temp[5]);
         Integer.parseInt(temp[6]);
         data11.rank = Color.rgb(Integer.parseInt(temp[7]),
               Integer.parseInt(temp[8]), Integer.parseInt(temp[9]));
         // Achieved quest title.
         iconLabel = new TextPainter(act, data11.label, data11.weight,
               data11.count, data11.ratio, data11.rank, 1);
         if (Color.alpha(data11.rank) == 0)
            iconLabel.setOutlineEnabled(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData data12 = new ItemData();
         data12.label = temp[0];
         data12.weight = Integer.parseInt(temp[1]);
         data12.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data12.ratio = Float.parseFloat(temp[5]);
         Integer.parseInt(temp[6]);
         data12.rank = Color.rgb(Integer.parseInt(temp[7]),
               Integer.parseInt(temp[8]), Integer.parseInt(temp[9]));
         buttonD2 = new PulsingText(act, data12.label, data12.weight,
               data12.count, data12.ratio, data12.rank, 1);
         if (Color.alpha(data12.rank) == 0)
            buttonD2.setOutlineEnabled(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData data13 = new ItemData();
         data13.label = temp[0];
         data13.weight = Integer.parseInt(temp[1]);
         data13.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data13.ratio = Float.parseFloat(temp[5]);
         data13.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         // Open quest title (H) and reward number (I) share a row.
         bgSpriteH = new TextPainter(act, data13.label, data13.weight,
               data13.count, data13.ratio, data13.rank, 1);
         bgSpriteI = new TextPainter(act, data13.label, data13.weight,
               data13.count, data13.ratio, data13.rank, 2);
         if (Color.alpha(data13.rank) == 0)
            bgSpriteH.setOutlineEnabled(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData data14 = new ItemData();
         data14.label = temp[0];
         data14.weight = Integer.parseInt(temp[1]);
         data14.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data14.ratio = Float.parseFloat(temp[5]);
         data14.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         buttonC = new PulsingText(act, data14.label, data14.weight,
               data14.count, data14.ratio, data14.rank, 1);
         if (Color.alpha(data14.rank) == 0)
            buttonC.setOutlineEnabled(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData data15 = new ItemData();
         data15.label = temp[0];
         data15.weight = Integer.parseInt(temp[1]);
         data15.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data15.ratio = Float.parseFloat(temp[5]);
         data15.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         iconC = new TextPainter(act, data15.label, data15.weight,
               data15.count, data15.ratio, data15.rank, 1);
         // glowSprite uses the same font at a fixed size 18.
         glowSprite = new TextPainter(act, data15.label, 18.0F, data15.count,
               data15.ratio, data15.rank, 1);
         if (Color.alpha(data15.rank) == 0) {
            iconC.setOutlineEnabled(false);
         }

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // Extras row: a flag, then ten fields for each of the two buttonArray painters.
         hasExtras = Boolean.parseBoolean(temp[0]);
         if (hasExtras) {
            // ten values per button, read one after another from the same line
            int i = 1;
            for (int j = 0; j < buttonArray.length; j++) {
               ItemData data16 = new ItemData();
               data16.label = temp[i++];
               data16.weight = Integer.parseInt(temp[i++]);
               data16.count = Color.rgb(Integer.parseInt(temp[i++]),
                     Integer.parseInt(temp[i++]), Integer.parseInt(temp[i++]));
               data16.ratio = Float.parseFloat(temp[i++]);
               data16.rank = Color.argb(Integer.parseInt(temp[i++]),
                     Integer.parseInt(temp[i++]), Integer.parseInt(temp[i++]),
                     Integer.parseInt(temp[i++]));
               buttonArray[j] = new TextPainter(act, data16.label,
                     data16.weight, data16.count, data16.ratio, data16.rank, 1);
               if (Color.alpha(data16.rank) == 0)
                  buttonArray[j].setOutlineEnabled(false);
            }
         }

         // The options menu continues reading its own rows from the same reader.
         menuScreen.loadConfig(buffer, act);

      } catch (IOException e) {
         e.printStackTrace();
      }
   }

	// Reads the banner and four header-button rows, then builds those buttons.
	public void loadSpriteRows(BufferedReader in, Context context) {
		String delims = "~";
		String line;
		String[] tokens;
		try {
			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));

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

			// Buttons are built only after their rows are read.
			createSideButtons(context);
		} catch (IOException e) {
		}
	}

	// Reads five sound rows, resolved as raw resources, then preloads them.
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

			// loadSounds needs the ids set above.
			loadSounds(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Reads the offline overlay bgSprite and four icon rows, then calls createButtons, which needs
	// every row read so far.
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

	// Preloads the sounds the map plays: ids from the layout plus the fixed animal, fling, jump
	// and coin sounds.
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

	// Routes a touch to the buttons live for the current state: friends buttons with a token, the
	// HUD in state 1, the side panel in state 5, the friends tab's buttons, the header in state 6,
	// and level points on the map tab.
	public void handleTouch(int mx, int my, int action) {
		if (!toastShown)
			if (FacebookController.hasAccessTokenNow()) {
				if (connected && !levelComplete) {
					invitableButton.handleTouch(mx, my, action);
					friendsButton.handleTouch(mx, my, action);
				}
			}

		if (GameScreen.getState() == 1 && !levelComplete) {
			hudLeft.handleTouch(mx, my, action);
			continueButton.handleTouch(mx, my, action);
			soundButton.handleTouch(mx, my, action);
		}
		if (toastShown && GameScreen.getState() == 5) {
			moreGamesButton.handleTouch(mx, my, action);
			playButton.handleTouch(mx, my, action);
			menuButton.handleTouch(mx, my, action);
		}
		if (screenMode == 3 && GameScreen.getState() == 1) {
			if (FacebookController.hasAccessTokenNow() == false) {
				leaderboardButton.handleTouch(mx, my, action);
				achievementsButton.handleTouch(mx, my, action);
				facebookLoginButton.handleTouch(mx, my, action);
			} else {
				// The invite button takes touches only between 145 and 395 virtual units in y,
				// converted to pixels.
				if (FacebookController.getSortedFriends().size() > 0
						&& (my > BitmapCache.virtualToPixelY(145.0F) && my < BitmapCache
								.virtualToPixelY(395.0F))) {
					inviteButton.handleTouch(mx, my, action);
				}
			}
		}
		if (GameScreen.getState() == 6) {

			buttonF.handleTouch(mx, my, action);

			if (musicOn) {
				buttonG.handleTouch(mx, my, action);
			}

			buttonA.handleTouch(mx, my, action);
			buttonB.handleTouch(mx, my, action);
			buttonJ.handleTouch(mx, my, action);

		}

		// Only points whose position lies in friendsRect are offered the touch, and the loop stops
		// at the first that consumes it.
		if (screenMode == 1 && GameScreen.getState() == 1) {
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
					if (hitCheck)
						break;
				}
			}
		}

	}

	// Saves progress after a finished level. For level 5 in a 30-level pack it saves the level-6
	// lock flag as false, raises "Level to be Played" to 6 if it was lower, saves level 5's star
	// total if higher, commits, then clears menuItems[6].visible.
	public static void unlockNextLevel() {
		if (getLevelIndex() < packs[getPackIndex()].iconId) {// if not last level in pack
			// Lock keys start with the selected language text, so each language keeps its own
			// locks.
			packLockEditor.putBoolean(OptionsMenu.getSelectedText() + "lockpack"
					+ getPackIndex() + "level" + (getLevelIndex() + 1), false);

			if (getLevelIndex() < packs[getPackIndex()].iconId - 1)
				if (levelPrefs.getInt("Level to be Played", 0) < getLevelIndex() + 1)
					packLockEditor.putInt("Level to be Played",
							getLevelIndex() + 1);

			if (levelPrefs.getInt(
					"Pack no " + getPackIndex() + " Level " + getLevelIndex() + "Total stars",
					0) < getLevelStars(getPackIndex(), getLevelIndex()))
				packLockEditor.putInt(
						"Pack no " + getPackIndex() + " Level " + getLevelIndex() + "Total stars",
						getLevelStars(getPackIndex(), getLevelIndex()));

			packLockEditor.commit();

			if (getLevelIndex() < packs[getPackIndex()].iconId - 1)
				packs[getPackIndex()].menuItems[getLevelIndex() + 1].visible = false;
		}
	}

	// Loads packinfo.txt into packs, then fills per-level state. The finally block builds packs
	// even after an IOException, from whatever lines were read. loadLevelFailCounts must come
	// first, since it creates each pack's menuItems.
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
		loadLevelFailCounts();
		loadLevelProgress();
		updateTotals();
		loadLockStates();
		loadPurchasedFlags();

	}

	// Creates iconId items per pack and restores each one's fail count; pack 1 level 12 reads
	// "LEVEL_FAILED_COUNT112".
	public static void loadLevelFailCounts() {
		for (int packIndex = 0; packIndex < packs.length; packIndex++) {
			packs[packIndex].menuItems = new ItemSpec[packs[packIndex].iconId];
			for (int levelIndex = 0; levelIndex < packs[packIndex].menuItems.length; levelIndex++) {
				packs[packIndex].menuItems[levelIndex] = new ItemSpec();
				packs[packIndex].menuItems[levelIndex].offsetX = ratePrefs
						.getInt("LEVEL_FAILED_COUNT" + packIndex + levelIndex,
								0);
			}
		}
	}

	// Each pack line holds "pack" plus a number, a category key, the level count, a width, a
	// subtitle, two star thresholds, a hidden flag and, when hidden, a tag. A bad number stops
	// parsing and keeps the packs read so far; the title is null when categoryNames lacks the key.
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

				// For example "pack3" gives level 3.
				pack.level = Integer.parseInt(tokens[0].replace("pack", ""));
				pack.description = tokens[1];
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

	// Restores best scores. Until indexed flag 108 is set, older ratePrefs scores are handed to
	// adManager pack by pack, stopping at a pack's first level without one. Then each level's kind
	// comes from adManager, sortOrder is summed, stars are derived unless hasBonus, and a pack is
	// marked locked when all its levels are open and the last has a score.
	public static void loadLevelProgress() {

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
			packs[packIndex].sortOrder = countCompletedLevels(packs[packIndex].menuItems);
			if (!ResultScreen.hasBonus)
				computePackStars(packIndex);
		}
		// The loop stops at the first locked level, so locked is set only when it reaches the last
		// level.
		for (int packIndex = 0; packIndex < packs.length; packIndex++) {
			for (int levelIndex = 0; levelIndex < packs[packIndex].menuItems.length
					&& !packs[packIndex].menuItems[levelIndex].visible; levelIndex++) {
				if (levelIndex == packs[packIndex].menuItems.length - 1
						&& packs[packIndex].menuItems[levelIndex].kind > 0)
					packs[packIndex].locked = true;
			}
		}
	}

	// Stars are saved before the score so that lastStarCount is already set when submitScore
	// runs.
	public static void recordLevelResult(int completedLines, int starsAchieved,
			int levelTime) {
		saveStarRating(getPackIndex(), getLevelIndex(), starsAchieved);
		submitScore(completedLines, levelTime);
	}

	// Keeps the best star count per level: saved 2 and new 3 saves 3; new 1 changes nothing but
	// lastStarCount, which is set on every call. With prefixByUser the key starts with the
	// language text.
	private static void saveStarRating(int packIndex, int levelIndex,
			int starCount) {
		lastStarCount = starCount;

		String prefix = UserOptions.prefixByUser ? OptionsMenu.getSelectedText() : "";
		if (starCount > ratePrefs.getInt(prefix + "star_pack" + packIndex
				+ "level" + levelIndex, 0)) {
			packs[packIndex].menuItems[levelIndex].weight = starCount;
			gameEditor.putInt(prefix + "star_pack" + packIndex + "level"
					+ levelIndex, starCount);
			gameEditor.commit();
		}
	}

	// Replaces every level's stars with its saved rating, then recomputes the pack averages.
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

	// Average stars over each pack's leading run of scored levels; the first unscored level ends
	// the run. Stars 3 and 2 followed by an unscored level give 2.5; with no scored level the
	// pack's scale stays as it was.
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

	// Restores each pack's purchased flag under the selected language.
	public static void loadPurchasedFlags() {
		for (int i = 0; i < packs.length; i++) {
			packs[i].complete = packPurchasePrefs.getBoolean(
					"SINGLE_PACK_PURCHASED_" + OptionsMenu.getSelectedText()
							+ "pack" + i, false);
		}
	}

	// Sums kind, the best scores, over the items: kinds 120, 80 and 0 give 200.
	public static int countCompletedLevels(ItemSpec[] items) {
		int count = 0;

		for (int i = 0; i < items.length; i++)
			count += items[i].kind;

		return count;

	}

	// The same sum over all packs, as a long.
	protected static long countAllCompletions() {
		long count = 0;

		for (int p = 0; p < packs.length; p++)
			for (int i = 0; i < packs[p].menuItems.length; i++)
				count += packs[p].menuItems[i].kind;

		return count;
	}

	// Sets each level's stars from its score and the pack's two thresholds, then averages over
	// every scored level, not only a leading run as computeAverageStars does.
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

	/**
	 * For producing ratios in the star rating formula: If a player scores at
	 * least the second number, they get 3 stars. If a player scores at least
	 * the first number, they get 2 stars. If a player gets more than 0, they
	 * get 1 star.
	 */
	public static float starsForScore(int score, int[] pars) {
		// With thresholds {100, 200}: 250 gives 3, 150 gives 2, 50 gives 1 and 0 gives 0.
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
		// packTotal adds sortOrder only for packs whose active flag is false. Per pack, levels
		// count as cleared from the first while kind is above 1: kinds 5, 3, 1, 8 clear two levels
		// and add their stars.
		int packTotal = 0;
		int ratingTotal = 0;
		int clearedTotal = 0;

		for (int p = 0; p < packs.length; p++) {
			if (!packs[p].active) {
				packTotal += packs[p].sortOrder;
			}

			int cleared = 0;
			for (int l = 0; l < packs[p].menuItems.length && packs[p].menuItems[l].kind > 1; l++) {
				clearedTotal++;
				cleared++;
				ratingTotal += (int) packs[p].menuItems[l].weight;
			}
			packs[p].clearedCount = cleared;
		}

		scoreTotal = packTotal;
		starTotal = ratingTotal;
		clearedLevels = clearedTotal;
	}

	// Reads each pack's active flag, defaulting to its hidden flag, then each level's lock: level
	// 0 defaults to open and the rest to locked.
	public static void loadLockStates() {
		for (int p = 0; p < packs.length; p++) {

			packs[p].active = levelPrefs.getBoolean(OptionsMenu.getSelectedText() + "packLock" + p, packs[p].hidden);

			for (int l = 0; l < packs[p].menuItems.length; l++) {

				if (l == 0) {
					// initially cleared playable button
					packs[p].menuItems[l].visible = levelPrefs.getBoolean(OptionsMenu.getSelectedText() + "lockpack" + p + "level"
							+ l, false);
				} else {
					packs[p].menuItems[l].visible = levelPrefs.getBoolean(OptionsMenu.getSelectedText() + "lockpack" + p + "level"
							+ l, true);
				}

				// This key has no language prefix; each pack reads the star total stored for its
				// own levels.
				packs[p].menuItems[l].offsetY = levelPrefs.getInt(
						"Pack no " + p + " Level " + l + "Total stars", 0);
			}

		}
		// Passing the saved value makes setLevelToPlay fall back to that same value, so
		// levelToPlay equals what is saved.
		setLevelToPlay(levelPrefs.getInt("Level to be Played", 0));
	}

	// Reads category keys and labels, from a per-language file when a language is active. It reads
	// through appContext, not the context argument, so the constructor must have run. An
	// IOException leaves categoryNames with whatever it held at that point.
	public static void loadCategoryNames(Context context) {
		String[] tmp;
		String key, label;
		AssetManager manager;
		String catStr =  new String("~");
		try {

			manager = appContext.getAssets();
			InputStream open; 
			
			// read the localized category names list when a language is selected
			String sp = "Categories/catinfo.txt";
			if (Language.isActive()) {
				sp = "Categories/" + "L" + FriendTarget.languages[OptionsMenu.items[Language.langIndex].selected].code + "_catInfo.txt";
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
			// The first data line's first field is the number of key~label lines that follow.
			categoryCount = Integer.parseInt(line.split(catStr)[0]);

			categoryNames.clear();

			for (int c = 0; c < categoryCount; c++) {
				do {
					line = br.readLine();
				} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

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
		// Starts the coin reward for every result. Only a score above the saved best updates kind,
		// sortOrder and the saved best, and pushes totals to the social service or, without a
		// token, updates the local entry and re-sorts. Unlock, lock reload, totals and summary
		// follow in every case.
		ResultScreen.startCoinReward(score, moves);
		if (score > adManager.getInt(OptionsMenu.getSelectedText() + "pack" + getPackIndex() + "level" + getLevelIndex(), 0,
				false)) {
			packs[getPackIndex()].menuItems[getLevelIndex()].kind = score;
			packs[getPackIndex()].sortOrder = countCompletedLevels(packs[getPackIndex()].menuItems);
			if (FacebookController.hasAccessTokenNow()) {
				if (FacebookController.getCurrentUser() != null) {
					if (FacebookController.getCurrentUser().timestamp < countAllCompletions()) {
						FacebookController.getCurrentUser().timestamp = countAllCompletions();
					}
					if (FacebookController.getCurrentUser().count < getClearedLevels()) {
						FacebookController.getCurrentUser().count = getClearedLevels();
					}
					if (Language.isActive()) {
						FacebookController.submitScore(FacebookController.getCurrentUser().timestamp,
								OptionsMenu.getSelectedText(), FacebookController.getCurrentUser().count);
					} else {
						FacebookController.submitScore(FacebookController.getCurrentUser().timestamp, "English",
								FacebookController.getCurrentUser().count);
					}
				}
				if (FacebookController.getCurrentUser() != null) {
					GameScreen.friendScores = FacebookController.getSortedFriends();
					if (GameScreen.friendScores != null) {
						GameStats.hasFriendScores = true;
					} else {
						GameStats.hasFriendScores = false;
					}
					FacebookController.setNeedSortFriends(true);
				}
			} else {
				FriendEntry localEntry = FriendList.getLocalEntry();
				if (localEntry != null) {
					localEntry.timestamp = countAllCompletions();
				}
				Collections.sort(GameScreen.friendEntries, new WeightComparator());
			}
			adManager.putInt(OptionsMenu.getSelectedText() + "pack" + getPackIndex() + "level" + getLevelIndex(), score,
					true);
		}
		unlockNextLevel();
		loadLockStates();
		updateTotals();
		showScoreSummary();
		// The rate scroll starts in the first week or with alwaysScroll, and shouldShowRateDialog
		// may record a showing as it decides. With bgSprite.x 40, dx is -280 over 800 ms.
		if ((playDays < 7 || alwaysScroll) && shouldShowRateDialog()) {
			forceScroll = true;
			int dx = bgSprite.x - 320;
			scroller.startScroll(320, bgSprite.y, dx, 0, 800);
		}
	}

	// Loads every bitmap the map draws into BitmapCache; sizes come from the layout rows, so
	// loadMenu must have run first.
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
		// The other two birds and the side panel's images, which the layout file names and the map
		// draws.
		BitmapCache.loadImage(frameSpriteB.resId, 8, 1, 64, 64, false);
		BitmapCache.loadImage(frameSpriteC.resId, 8, 1, 64, 64, false);
		BitmapCache.loadImage(spriteR.resId, spriteR.width, spriteR.height, false);
		BitmapCache.loadImage(spriteQ.resId, spriteQ.width, spriteQ.height, false);
		BitmapCache.loadImage(spriteN.resId, spriteN.width, spriteN.height, false);
		// star_hd is a 3 by 2 sheet; drawStars cuts it by fractions.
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
			// Each quest loads its icon for the normal and the selected look (quest.txt gives one image
			// for both), scaled to the grid cell size of this map.
			BitmapCache.loadImage(quests[q].imageId, gridWidth, gridHeight, quests[q].spriteRect.left,
					quests[q].spriteRect.top, quests[q].spriteRect.right, quests[q].spriteRect.bottom, false);
			BitmapCache.loadImage(quests[q].imageId, gridWidth, gridHeight, quests[q].spriteRect.left,
					quests[q].spriteRect.top, quests[q].spriteRect.right,
					quests[q].spriteRect.bottom, false);
		}
		// Only the first entry of iconSlots is loaded here.
		if (iconSlots.length > 0) {
			BitmapCache.loadImage(iconSlots[0].resId, iconSlots[0].width, iconSlots[0].height, false);
		}
		BitmapCache.loadImage(R.drawable.coin, 50.0F, 50.0F, false);
		BitmapCache.loadImage(R.drawable.qcoin1, 64.0F, 64.0F, false);
		BitmapCache.loadImage(R.drawable.qcoin2, 64.0F, 64.0F, false);
		BitmapCache.loadImage(R.drawable.qcoin3, 64.0F, 64.0F, false);
	}

	// Releases the map's bitmaps; quest icons are released twice, matching the two loads in
	// loadSprites.
	public void unloadMapSprites() {
		BitmapCache.unloadImage(R.drawable.lock);
		BitmapCache.unloadImage(R.drawable.coin);
		BitmapCache.unloadImage(R.drawable.qcoin1);
		BitmapCache.unloadImage(R.drawable.qcoin2);
		BitmapCache.unloadImage(R.drawable.qcoin3);

		BitmapCache.unloadImage(R.drawable.shop_life_bg);
		BitmapCache.unloadImage(R.drawable.shop_coin_bg);
		BitmapCache.unloadImage(R.drawable.head_shop);
		BitmapCache.unloadImage(R.drawable.btn_purch_coin);
        BitmapCache.unloadImage(R.drawable.btn_blank);

		BitmapCache.unloadImage(backgroundImage.resId);
		
		BitmapCache.unloadImage(bottomPanelRect.resId);
		
		BitmapCache.unloadImage(iconTiger.resId);
		BitmapCache.unloadImage(dayTile.resId);
		BitmapCache.unloadImage(greenTile.resId);
		
		BitmapCache.unloadImage(iconAdd.resId);
		
		BitmapCache.unloadImage(fgPanelRect.resId);
		
		BitmapCache.unloadImage(iconLike.resId);
		
		BitmapCache.unloadImage(leftArrow.resId);
		BitmapCache.unloadImage(signArrow.resId);
		BitmapCache.unloadImage(premiumRibbon.resId);
		BitmapCache.unloadImage(sharedIcon.resId);
		
		BitmapCache.unloadImage(cloudBottom.resId);
		BitmapCache.unloadImage(cloudTop.resId);
		
		BitmapCache.unloadImage(iconMapPoint.resId);
		
		
		BitmapCache.unloadImage(iconWater.resId);
		
		BitmapCache.unloadImage(iconNight.resId);
		
		BitmapCache.unloadImage(R.drawable.star_hd);
		
		BitmapCache.unloadImage(R.drawable.like_igold);
		BitmapCache.unloadImage(R.drawable.like_game);
		
		BitmapCache.unloadImage(R.drawable.mappoint_withrabbit);
		BitmapCache.unloadImage(R.drawable.fox_idle_map);
		BitmapCache.unloadImage(R.drawable.bear_idle_map);
		BitmapCache.unloadImage(R.drawable.elephant_idle_map);
		BitmapCache.unloadImage(R.drawable.tiger_map_idle);
		BitmapCache.unloadImage(R.drawable.wolf_map_idle);
		
		BitmapCache.unloadImage(R.drawable.btn_add);
		BitmapCache.unloadImage(R.drawable.rabbit_rotation);

		BitmapCache.unloadImage(R.drawable.map_cloud);
		BitmapCache.unloadImage(R.drawable.map_green_water);
		BitmapCache.unloadImage(R.drawable.map_water_night);
		BitmapCache.unloadImage(R.drawable.map_night_green);
		
		BitmapCache.unloadImage(R.drawable.dragonfly);

		BitmapCache.unloadImage(continueState.resId);
		BitmapCache.unloadImage(blueBird.resId);
		BitmapCache.unloadImage(frameSpriteB.resId);
		BitmapCache.unloadImage(frameSpriteC.resId);
		BitmapCache.unloadImage(spriteR.resId);
		BitmapCache.unloadImage(spriteQ.resId);
		BitmapCache.unloadImage(spriteN.resId);
		
		BitmapCache.unloadImage(topFrame.resId);
		BitmapCache.unloadImage(bottomFrame.resId);
		
		BitmapCache.unloadImage(iconRabbit.resId);

		BitmapCache.unloadImage(packsRow.resId);
		BitmapCache.unloadImage(zoomSign.resId);
		BitmapCache.unloadImage(sharedPanel.resId);

		
		
		BitmapCache.unloadImage(scoreBoard.resId);
		BitmapCache.unloadImage(scoreBar.resId);
		BitmapCache.unloadImage(levelFrame.resId);
		BitmapCache.unloadImage(levelBadge.resId);
		
		BitmapCache.unloadImage(tileLight.resId);
		BitmapCache.unloadImage(tileDark.resId);
		BitmapCache.unloadImage(tileEdge.resId);
		
		BitmapCache.unloadImage(iconFox.resId);
		BitmapCache.unloadImage(iconBear.resId);
		
		// Only the first slot's image is released. The slots are read through their resId, so
		// they must be set before this runs.
		if (iconSlots.length > 0)
			BitmapCache.unloadImage(iconSlots[0].resId);
		
		
		// quest icons
		for (int c = 0; c < quests.length; c++) {
			BitmapCache.unloadImage(quests[c].imageId);
			BitmapCache.unloadImage(quests[c].imageId);
		}
		
	}
	public static void loadQuests(Context c)
	{
		// Each quest takes two non-blank, non-"//" lines of "~"-separated fields. The first line
		// holds name, title, description, message and the coin reward. The second holds an image
		// file name, then the left, top, right and bottom of its region as fractions of the image.
		String DELIM = new String("~");
		List<MapIcon> lst = new ArrayList<MapIcon>();
		AssetManager assets = c.getAssets();
		InputStream is;
		
		try {
			is = assets.open("quest.txt");
			InputStreamReader iReader = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(iReader);

			while (true) {
				String line = reader.readLine();

				// skip blank lines and comments
				if ((line != null) && ((line.trim().length() == 0) || line.startsWith("//")))
					continue;

				// End of file returns; the finally block still runs and builds quests from what
				// was read.
				if (line == null)
					return;

				// process line
				String csv[] = line.split(DELIM);
				
				MapIcon mi = new MapIcon();
				mi.name=csv[0];
				mi.title=csv[1];
				mi.description=csv[2];
				mi.message=csv[3];
				mi.reward = Integer.parseInt(csv[4]);
				
				do {
					line = reader.readLine();
				} while ((line != null) && ((line.trim().length() == 0) || line.startsWith("//")));
				
				csv=line.split(DELIM);
				
				mi.imageId = c.getResources().getIdentifier(
						csv[0].substring(0, csv[0]
								.indexOf('.')),
						"drawable",
						c.getPackageName());
				mi.spriteRect.left=Float.parseFloat(csv[1]);
				mi.spriteRect.top=Float.parseFloat(csv[2]);
				mi.spriteRect.right=Float.parseFloat(csv[3]);
				mi.spriteRect.bottom=Float.parseFloat(csv[4]);
				lst.add(mi);
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			// copy what was read
			quests = new MapIcon[lst.size()];
			lst.toArray(quests);
		}


	
	}
	// Records the quest id, sets the flag and saves it under QUEST_ACHIEVED plus the index; the id
	// is added again if already present.
	public static void setQuestAchieved(int questID, boolean achieved) {
		achievedQuests.add(Integer.valueOf(questID));
		quests[questID].achieved = achieved;
		
		// save self-states
		questEditor.putBoolean("QUEST_ACHIEVED"+ questID, quests[questID].achieved);
		// save prefs
		questEditor.commit();
	}
	// Returns whether the rate prompt is due. A click ends it for good; a forced request shows at
	// once, clearing forceScroll and putting the time without committing it here. Otherwise the
	// wait is two days up to count 5 and three after: with count 6, 3 * 86400000 = 259200000 ms
	// must pass, then the count rises and both values are committed.
	private static boolean shouldShowRateDialog()
	{
		boolean show = false;
		
		if (rateClicked)
		{
			return false;
		}
		if (forceScroll)
		{
			show = true;
			forceScroll=false;
			gameEditor.putLong("RATE_IT_SHOWN", System.currentTimeMillis());
		}
		else
		{
			int count;
			if (currentPack>5 ) 
				count = 3;
			else count = 2;
			
			
			lastRateShown = ratePrefs.getLong("RATE_IT_SHOWN", 0);
			
			if (System.currentTimeMillis() - lastRateShown >= count * 86400000L)
			{
				show = true;
				currentPack++;
				gameEditor.putLong("RATE_IT_SHOWN", System.currentTimeMillis());		
				gameEditor.putInt("RATE_IT_COUNT", currentPack);
				gameEditor.commit(); 
			}
			
		}
		
		return show;
		
	}
	
	// Brings the level to play into view. afterScroll is friendsRect.top plus the point's y less
	// friendsRect.height() and 200; past level 2 the map scrolls by -afterScroll over 2000 ms,
	// earlier levels jump to offset 145 as in createButtons.
	public static void scrollToCurrentQuest()
	{
		// scroll or jump
		int level = getLevelToPlay();
		if (level<0)
			level=0;
		
		int afterScroll = friendsRect.top + (int) ballSprites[level].posY
				- friendsRect.height() - 200;
		
		// jump
		if (level>2)
			mapScroller.startScroll(0, LevelMap.scrollY, 0, -afterScroll, (int) 2000);
		else
			LevelMap.scrollY=145;
	}
	
	// Same scroll for any level, without the jump; a negative level becomes 0.
	public static void scrollToQuest(int level)
	{
		if (level<0)
			level=0;
		
		int afterScroll = friendsRect.top + (int) ballSprites[level].posY
				- friendsRect.height() - 200;

		mapScroller.startScroll(0, LevelMap.scrollY, 0, -afterScroll, (int) 2000);
	
}
	// Scrolls the friends list so the player's row shows. A list shorter than friendsRect slides
	// down to the top: with rowHeight 50, 3 friends and height 250 it starts 150 above and moves
	// 150 over 2000 ms. Longer lists scroll by the rows from two above the player to the end, or
	// line the last row up with the bottom.
	private void scrollListToFocus()
	{
		int scrollnow=(friendsRect.top - rowHeight * FacebookController.getSortedFriends().size() );
		int indexOfMe = FacebookController.getSortedFriends().indexOf(FacebookController.getCurrentUser()) - 2;

		if (indexOfMe < 0 )
			indexOfMe = 0;
		int count = FacebookController.getSortedFriends().size() - indexOfMe;
		
		float sy = scrollnow + count * rowHeight + (indexOfMe + 2) * rowHeight;
		
		int count2 = FacebookController.getSortedFriends().size()-indexOfMe-2;
		
		
		if ((FacebookController.getSortedFriends().size() * rowHeight < (friendsRect.height())))
		{
			// scroll items, when fit
			int FY=(friendsRect.top-FacebookController.getSortedFriends().size() * rowHeight) ;
			int TS=friendsRect.top-FY;
			friendsScroller.startScroll(0, FY, 0, TS, (int) (2000));
		} else
		
		if ((sy + count2 * rowHeight > friendsRect.bottom))
		{
			// scroll let my friends in visible area
			int FY=scrollnow;
			int TS=count * rowHeight ;
			friendsScroller.startScroll(0, FY, 0, TS, (int) (2000));
		} else 
			
			if ( (FacebookController.getSortedFriends().size() * rowHeight > (friendsRect.height())) && (
			
						sy + count2 * rowHeight <  (friendsRect.bottom) ))
		{
			int FY=(friendsRect.top-FacebookController.getSortedFriends().size() * rowHeight) ;
			int TS=friendsRect.bottom-
					FacebookController.getSortedFriends().size() * rowHeight-FY;
			friendsScroller.startScroll(0, FY, 0, TS, (int) (2000));
			
		}
	}
	// When friends finish loading, raises the current user's nonzero totals to the local ones and
	// submits them, with the language text or "English", while the timestamp is nonzero.
	protected void registerQuestCallback()
	{
			FacebookController.setFriendsLoadedListener(new FacebookController.FriendsLoadedListener() {
			
			@Override
			public void onFriendsLoaded() {
				if (FacebookController.hasAccessTokenNow() && (FacebookController.getCurrentUser()!=null ))
				{
					if ((FacebookController.getCurrentUser().timestamp!=0) && (FacebookController.getCurrentUser().timestamp<  countAllCompletions()) )
					{
						FacebookController.getCurrentUser().timestamp = countAllCompletions();
					}
					if  (  (FacebookController.getCurrentUser().count!=0) &&  (FacebookController.getCurrentUser().count < getClearedLevels() ) )
					{
						FacebookController.getCurrentUser().count = getClearedLevels();
					}
					
					if ((FacebookController.getCurrentUser().timestamp!=0) )
					{
						if (Language.isActive())
								FacebookController.submitScore(FacebookController.getCurrentUser().timestamp, OptionsMenu.getSelectedText(), FacebookController.getCurrentUser().count);
						else
								FacebookController.submitScore(FacebookController.getCurrentUser().timestamp,"English", FacebookController.getCurrentUser().count);
					}
					
				}
				
			}
		});
	}
	// Synchronized on the class because it changes the shared static fillPaint2; coordinates and
	// radii are virtual units converted to screen units.
	public static synchronized void drawFillRoundRect(Canvas canvas, float rx, float ry, float rw, float rh,
			float radW, float radH, int color, int alpha) {
		fillPaint2.setColor(color);
		fillPaint2.setAlpha(alpha);
		canvas.drawRoundRect(
				new RectF(BitmapCache.virtualToScreenX(rx),
						BitmapCache.virtualToScreenY(ry),
						BitmapCache.virtualToScreenX(rx + rw),
						BitmapCache.virtualToScreenY(ry + rh)),
				BitmapCache.virtualToScreenX(radW),
				BitmapCache.virtualToScreenY(radH), LevelMap.fillPaint2);
	}

	// Sets outlinePaint's colour and width and leaves them set, so the avatar border in
	// drawFriendsList uses whatever the last call chose.
	public static synchronized void drawStrokeRoundRect(Canvas canvas,
			float rx, float ry, float w, float h, float radW, float radH,
			int color, float lineWidth,int alpha) {
		outlinePaint.setColor(color);
		outlinePaint.setStrokeWidth(BitmapCache.virtualToScreenY(lineWidth));
		canvas.drawRoundRect(new RectF(BitmapCache.virtualToScreenX(rx),
				BitmapCache.virtualToScreenY(ry),
				BitmapCache.virtualToScreenX(rx + w),
				BitmapCache.virtualToScreenY(ry + h)),
				BitmapCache.virtualToScreenX(radW),
				BitmapCache.virtualToScreenY(radH), outlinePaint);
	}
	
	// Restarts the rate interval from now and also clears adsEnabled.
	public static void resetRateTimer()
	{	
		adsEnabled = false;
		lastRateShown = System.currentTimeMillis();
		gameEditor.putLong("RATE_IT_SHOWN", lastRateShown);
		gameEditor.commit(); 
	}
	
	// Switches to state 5 before the ad shows.
	public static void showInterstitialAd()
	{
		GameScreen.changeState(5);
		Ad_Handler.ad_ints_displayAd();
	}
	// A saved value of 1 makes the first tap on level 0 offer a login; see the level point
	// listener in createButtons.
	public static void saveFbLoginLevel(int level)
	{
		
		prefsEditor.putInt("php_value_fb_login_first_level", level);
		prefsEditor.commit();
	}
	private static int getFbLoginLevel()
	{
		return  prefs.getInt("php_value_fb_login_first_level", 0);
	
	}

	// Maps x on a 640-wide design to friendsRect: with left 0 and width 320, 320 becomes 160 and
	// 123 becomes Math.round(61.5) = 62.
	public int toScreenX(float x)
	{
		return Math.round(friendsRect.left + friendsRect.width() *( x)/640);
		
	}
	// Maps y on a 960-high design to twice friendsRect's height, without adding its top: with
	// height 250, 960 gives 500 and -150 gives -78.
	public int toScreenY(float y)
	{
		return Math.round( friendsRect.height()*2*( y)/960);
		
	}
}
