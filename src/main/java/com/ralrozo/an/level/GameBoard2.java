/*
 * Declares the state of a game board screen that extends AppBase; no behaviour is defined in this
 * part of the class. Static fields hold flags, counters, preferences, shared paints and button
 * sprites that any code can read or reset without a board instance. They keep their values across
 * board instances for as long as the class stays loaded. Instance fields hold per-board layout,
 * touch and drag tracking, timers, tween animators, sprites and dialog screens. Fields without
 * initializers start at the Java defaults of zero, false or null.
 */
package com.ralrozo.an.level;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;
import com.ralrozo.an.analytics.AnalyticsTracker;
import com.ralrozo.an.animation.FrameAnimator;
import com.ralrozo.an.animation.ParticleSystem;
import com.ralrozo.an.animation.ScrollController;
import com.ralrozo.an.animation.SlideTransition;
import com.ralrozo.an.game.AppBase;
import com.ralrozo.an.game.GameScreen;
import com.ralrozo.an.game.LevelMap;
import com.ralrozo.an.game.LifeCounter;
import com.ralrozo.an.game.OptionsMenu;
import com.ralrozo.an.game.ResultScreen;
import com.ralrozo.an.game.WaveAnimation;
import com.ralrozo.an.share.ShareHelper;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.MusicService;
import com.ralrozo.engine.graphicslibrary.MusicServiceConnection;
import com.ralrozo.engine.graphicslibrary.NinePatchCache;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.engine.graphicslibrary.SpriteData;
import com.ralrozo.engine.graphicslibrary.TextPainter;
import com.ralrozo.engine.graphicslibrary.Transition;
import com.ralrozo.facebook.FacebookController;
import com.ralrozo.unblockzoo.AchievementChecker;
import com.ralrozo.unblockzoo.CaughtScreen;
import com.ralrozo.unblockzoo.ContinuePlayScreen;
import com.ralrozo.unblockzoo.EventLogger;
import com.ralrozo.unblockzoo.ExitDialog;
import com.ralrozo.unblockzoo.ExitInfo;
import com.ralrozo.unblockzoo.GameView;
import com.ralrozo.unblockzoo.R;
import com.ralrozo.unblockzoo.RateItDialog;
import com.ralrozo.unblockzoo.RetryLifeDialog;
import com.ralrozo.unblockzoo.ShopScreen;
import com.ralrozo.unblockzoo.UnBlockActivity;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

/**
 * Only fields appear here, so every object-typed field without an initializer stays null until
 * something assigns it, and dereferencing it before then throws NullPointerException.
 */
public class GameBoard2 extends AppBase {

	public static boolean gamePaused;
	/**
	 * Static, so one pool is shared by every GameBoard2 instance rather than created per board.
	 */
	public static ParticleSystem particlePool;
	static long lastFrameTime;
	public static Paint highlightPaint;
	public static Paint gridPaint;
	public static int movesLeft;
	public static int totalMoves;
    /**
     * Static obstacle list read by bounceOffWalls, shared by every instance.
     */
	/**
	 * Bombs placed on the board; drawBombs visits every entry each frame but only acts on those
	 * whose tileLocked is true.
	 */
	/**
	 * Static and shared by all boards; it stays null until a list is assigned, so calling add or
	 * iterating before then fails.
	 */
	static ArrayList<Tile> bombs;
	public static int currentMoves;
	public static int lifeCount;
	public static int pinkHorseType;
	public static int blueHorseType;
	public static int greenHorseType;
	public static int wolfBaseType;
	static boolean bounceStarted;
    /**
     * Static, so each construction replaces the preferences handle and editor that every listener
     * shares. Every write through prefsEditor is followed by commit.
     */
	/**
	 * Changes made through prefsEditor reach the stored preferences only after commit() or apply()
	 * is called on that editor.
	 */
	public static SharedPreferences prefs;
	//Preferences
	/**
	 * Must be non-null before a blast reaches animals; nothing in this class commits or applies
	 * the edits it puts.
	 */
	public static SharedPreferences.Editor prefsEditor;
	/**
	 * The main-menu listener pre-increments this before storing it, so the saved value always
	 * equals the new in-memory total.
	 */
	public static int totalLifeConsumed;
    /**
     * Filled from a primitive getBoolean, so after construction it holds a non-null boxed value.
     * Before any board has been built it is still null.
     */
	/**
	 * Has no initializer, so it stays null until one blast frame hits two or more animals of kinds
	 * 10 to 24.
	 */
	/**
	 * Unlike the Boolean flags further down, this one has no initializer and starts null, so
	 * unboxing it in a condition before assignment throws NullPointerException.
	 */
	public static Boolean bombDoubleKill;
	public static int selectedLevel;
	public static boolean soundOn;
	public static boolean musicEnabled;
	public static boolean vibrationOn;
	public static boolean hintShown;
	public static boolean tutorialShown;
	public static boolean rated;
	/**
	 * Set only on ACTION_MOVE, so it holds the latest drag point rather than the first down point;
	 * handleTouchDrag reads it as the current finger position.
	 */
	public static int touchDownX;
	public static int touchDownY;
	public static long levelStartTime;
	/**
	 * Holds the time startTimer last ran, used as the start of the paused gap.
	 */
	public static long bestTime;
	public static long elapsedTime2;
	/**
	 * Chooses the render branch: 0 draws the live board, 1 the pause menu and 2 the game-over
	 * screen. Any other value draws only the panels that follow the switch. The clock also updates
	 * only while this is 0.
	 */
	/**
	 * Chooses which button set dispatchLayerTouch serves: 0 is normal play with the item buttons,
	 * 1 and 2 are the other two button sets. Any non-zero value also stops updateGameState.
	 */
	/**
	 * Pause-menu result code written by the listeners: 0 after resume, retry or main menu, 2 when
	 * settings opens, and 1 when the close button is tapped.
	 */
	public static int lastResult;
	static boolean inputLocked;
	public static boolean isDragging;
	static boolean shopOpen;
	static boolean caughtShown;
	static boolean exitShown;
	static boolean retryShown;
	/**
	 * Static, and set back to false by every construction, so a new board never starts in the
	 * previous level's game-over state.
	 */
	public static boolean gameOverFlag;
	public static boolean levelComplete;
	static boolean hintActive;
	static boolean bonusActive;
	static boolean continueShown;
	static boolean lifeScreenShown;
	public static boolean endless;
	public static boolean timeUp;
	public static boolean shareShown;
	public static boolean menuVisible;
	public static TextPainter textPainter;
	public static int waterDropPattern;
	public static boolean eagleShown;
	public static boolean loaded;
	public static boolean levelUnlocked;
	public static int sessionLevels;

	static ButtonSprite pauseButton;
	static ButtonSprite hudLayer;
	static ButtonSprite pauseLayer;
	static ButtonSprite mainMenuButton;
	static ButtonSprite bannerLayer;
	static ButtonSprite meatButton;
	static ButtonSprite timerButton;
	static ButtonSprite elephantButton;
	static ButtonSprite bombButton;
	static ButtonSprite hintButton;

	/**
	 * These are Boolean objects initialised to false, so unboxing them is valid from class load;
	 * assigning null to any of them would make a later unboxing throw.
	 */
	public static Boolean killedType2 = false;
	public static Boolean killedType3 = false;
	public static Boolean killedType4 = false;
	public static Boolean killedType5 = false;
	public static Boolean timeBonus = false;
	public static Boolean isLoaded = false;

	//Exit animal pairs
	/**
	 * These kind ids are compared against animalKind in drawBombs to set isLoaded and killedType2
	 * to killedType5.
	 */
	/**
	 * These five ids are the range 20–24 that updateAnimal tests to pick blocker routing, and each
	 * one maps to one of the isLoaded/killedType flags when that kind settles in a slot.
	 */
	public static int animalTypeIdA = 20;
	/**
	 * The ids run consecutively from 20 to 24 but are not final, so any class can reassign them at
	 * runtime and code comparing against them sees the new value.
	 */
	public static int animalTypeIdB = 21;
	/**
	 * These three values match the stage numbers 22, 23 and 24 that render tests to choose the
	 * fox, wolf and bear sprites.
	 */
	public static int FOX_TYPE = 22;
	public static int WOLF_TYPE = 23;
	public static int BEAR_TYPE = 24;

    /**
     * Splits retry and main-menu behaviour. Retry restarts directly only below 10, and main menu
     * restores one life only above 9 when hasExtraLife is set.
     */
	/**
	 * render tests it for two values: 0 (with other conditions) draws the hand, and 44 draws the
	 * rotated arrow.
	 */
	/**
	 * Level number that selects the tutorial text and which power buttons exist: 4 and up bomb, 7
	 * and up meat, 9 and up elephant, 13 and up timer.
	 */
	/**
	 * These static initial values are applied once when the class loads, so creating a new board
	 * does not reset them; anything that must restart per level has to be reassigned explicitly.
	 */
	public static int currentDifficulty = 0;
	/**
	 * Checked after the switch, so the out-of-moves panel appears over whichever lastResult branch
	 * ran.
	 */
	public static boolean gameOver = false;
	/**
	 * Set while the crush animation at crushX/crushY is playing. render clears it when the
	 * follow-up explosion finishes.
	 */
	public static boolean crushActive = false;
	public static int levelsWithoutKill = 0;
	static int sessionCount = 0;
	static int retryCount = 0;
	public static boolean canUndo = false;
	/**
	 * Created once at class load and shared by every instance, so its state carries over from one
	 * board to the next.
	 */
	public static ScrollController gameState = new ScrollController();

	int dataIndex;
	/**
	 * Mode code that the item taps write: 0 clears the mode, dragId (102) for meat, and the
	 * literal 101 (equal to closeId) for bomb.
	 */
	int frame;
	int eagleState;
	/**
	 * Time in milliseconds of the last countdown tick sound, so ticks play at most once per
	 * second.
	 */
	long lastTick;
	long lastFireTime;
	boolean shooting;
	/**
	 * While set, the clock text is not drawn, although startTime keeps updating.
	 */
	/**
	 * The elephant is refused while this is true, and the timer item is accepted only while it is
	 * true.
	 */
	boolean eagleActive;
	int frameCount;
	/**
	 * rowCount by columnCount grid whose cells record the covering block, occupancy, hole and
	 * carrot flags; initLevel replaces every Cell on each level.
	 */
	/**
	 * Indexed as cells[row][col]; the drag scans read its block, wall, locked, hole and blocked
	 * flags, and teleporting reads occupied.
	 */
	/**
	 * Indexed [row][col]. Traps set and clear blocked and occupant here, and carrots clear
	 * carrotPresent when they finish fading.
	 */
	// board grid cells indexed by row/col
	/**
	 * Grid indexed [row][column]; a block being dragged has its own references removed, so it does
	 * not block itself.
	 */
	/**
	 * Indexed as cells[row][col]. findPath reads each cell's occupied, blocked, wall, carrot and
	 * exit flags.
	 */
    /**
     * Indexed [row][col] by both hint methods.
     */
	/**
	 * Two-dimensional and null until allocated; each inner row is a separate array, so rows can
	 * differ in length unless allocated together.
	 */
	Cell[][] cells;
	/** position of the sliding wall sprite */
	public float shiftX;
	public float shiftY;
	public int animalIndex;
	ArrayList<Quad> quadList;
	int eagleFrame;
	int bonusMultiplierInt;
	long showHintCounter;
	/** size of eagle bitmap */
	/**
	 * The clip rectangle uses eagleSize / 4. That is integer division, so 110 / 4 = 27.
	 */
	int eagleSize;
	String playerName;
	String[] ids;
	/**
	 * baseScore is the value shown; displayedScore is the target it counts toward.
	 */
	int baseScore;
	int displayedScore;
	int unlockedCount;
	public float wobble;
	public int touchPixelX;
	public int touchPixelY;
	public float collectedWidth;
	public float currentY;
	/** all block holes */
	/**
	 * Hole entries that drawPins draws as pins and that updateWallSegments receives one index at a
	 * time each frame.
	 */
	/**
	 * Obstacles read by bounceOffBumpers; entries whose holeIndex is 5 are skipped as hit sources.
	 */
	ArrayList<Hole> walls;
	ArrayList<Slot> slots;
	/**
	 * An entry with exitIndex 3 names the cell one column left of its exitCol, and one with
	 * exitIndex 4 names the cell at its exitCol. The search treats a cell of one kind as adjacent
	 * to the cell of the other kind.
	 */
	/**
	 * Teleporting pairs the first entry of type 3 with the first of type 4, using each entry's row
	 * and col.
	 */
	ArrayList<ExitInfo> anchorList;
	public boolean visible;
	/** index of block still being moved */
	/**
	 * Starts at -1, which is never a valid list index.
	 */
	int activeBlockIndex;
	boolean animating;
	int carrotCount;
	/**
	 * Set by the meat and bomb taps on their tutorial levels to the centre of the highlighted
	 * cell.
	 */
	float dragOriginX;
	float dragOriginY;
	float offsetX;
	float progress;
	public int moveIndex;
	/**
	 * Elapsed seconds, refreshed from elapsedSeconds() and shown as mm:ss. Because the refresh
	 * runs after the text is drawn, the clock shows the previous frame's value.
	 */
	public long startTime;
	int lastX;
	int lastY;
	boolean collideX;
	boolean collideY;
	float handDriftX;
	float handDriftY;
	int exitRow;
	int exitCol;
	float frameDelta;
	public boolean dragging;
	public boolean isMusicOn;
	public int cursorY;
	boolean movedSinceTouch;
	PointF dragTarget;
	int remainingTime;
	/**
	 * Anchor handling in findPath runs only while this is above zero.
	 */
	/**
	 * When this is 0 or below, no exits are drawn at all.
	 */
	int barrierTotal;
	int animalCount;
	int blockCount;
	/**
	 * These explicit initial values are applied to each new instance before the constructor body
	 * runs.
	 */
	boolean flagOn = false;
	public int touchCellColumn = 0;
	public int touchCellRow = 0;
	/**
	 * Final with no initializer, so Java requires every constructor to assign each of these
	 * exactly once, and they cannot change afterwards; the same holds for burnAlpha, the three ids
	 * and the hud values below.
	 */
	final int boardLeft;
	final int boardTop;
	final int cellOffset;
	final int cellSpacing;
	final int boardColCount;
	final int cellBorder;
	final int cellGap;
	final int buttonLeft;
	/**
	 * Final, so every constructor must assign it exactly once, and it cannot change after
	 * construction.
	 */
	final int frameWidth;
	final int modeIdle;
	/** sentinel index and distance meaning that no segment was hit */
	/**
	 * Also serves as the "nothing found" sentinel in every bounce method: the chosen side and the
	 * best distance both start at this value, and a write-back happens only once the side has
	 * changed.
	 */
	int boardBottom;
	int boardOffset;
	int savedY;
	int musicResId;
	/**
	 * Together with targetCol, marks the cell where the blinking deer marker appears. The marker
	 * shows only while targetCol is 0 or more.
	 */
	int targetRow;
	int targetCol;
	int moveLimit;
	public final int burnAlpha;
	Paint iconPaint;
	Paint bitmapPaint;
	int levelScore;
	int starsEarned;
	/**
	 * Fixed ids 100 to 104. frame is set to dragId by the meat tap.
	 */
	final int openId;
	final int closeId;
	final int resetId;
	String levelName;
	public int currentLevel;
	public float scaleFactor;
	public float buttonIntervalX;
	public boolean needsSave;
	public int boardWidth;
	public int boardHeight;
	int selectedColumn;
	int selectedRow;
	/**
	 * While set, the clock stops updating.
	 */
	boolean isEnded;
	boolean isWon;
	boolean isPlaying;
	float shadeAlpha;
	int bonusScore;
	float bounceRate;
	float bounceY;
	float idleTimer;
	int hintFrame;
	double arrowAngle;
	double arrowLength;
	int arrowX;
	int arrowY;
	int[] rowOrder;
	int[] columnOrder;
	/**
	 * Null until a Random is assigned, so drawing numbers from it before then throws
	 * NullPointerException.
	 */
	Random rng;
	float flashTimer;
	boolean eagleEnter;
	boolean eagleFailed;
	float alertTimer;
	public boolean needsLayout;
	public boolean showMenu;
	boolean released;
	int eagleStep;
	boolean collected;
	float popupLeft;
	float popupTop;
	float popupRight;
	float popupBottom;
	int popupState;
	/** position of the eagle */
	PointF eaglePosition;
	PointF scorePos;
	PointF handOffset;
	PointF dragStart;
	PointF dragEnd;
	PointF arrowStart;
	PointF arrowEnd;
	float eagleSpeed;
	float eagleScale;
	float eagleAngle;
	int eagleDirection;
	/**
	 * Set to true just before onLevelFailed when a clash finishes.
	 */
	boolean canContinue;
	float lifeY;
	int hudTop;
	int hudLeft;
	int hudSpacing;
	int hudWidth;
	int hudHeight;
	/**
	 * Holds boxed Integers, so remove(int) removes by position, not by value; removing a value
	 * needs remove(Integer.valueOf(x)).
	 */
	ArrayList<Integer> popOrder;
	/**
	 * Holds boxed Longs, so comparing two elements with == compares references rather than values;
	 * equals or unboxing compares the numbers.
	 */
	ArrayList<Long> borderUsage;
	/**
	 * Passed to the music service when a theme starts its track.
	 */
	Context context;
	Paint shadowPaint;
	Paint titlePaint;
	Paint scorePaint;
	Paint labelPaint;
	int hintIndex;
	boolean eagleVisible;
	boolean eagleHidden;
	//Crush Animal Trap
	// Set when the next finished crush should play its sound.
	boolean crushPending;
	/**
	 * Becomes true when the crush animation reaches frame 7. While it stays true, the one-shot
	 * explosion plays instead of the crush restarting.
	 */
	boolean crushHold;
	boolean animalsActive;
	boolean canDrag;
	boolean showHint2Flag;
	float animTimer;
	/** metrics of the play field */
	/** distance between vertical lines in grid */
	/**
	 * Size of one board cell in virtual screen units. Piece positions come out as col * cellWidth
	 * + originX and row * cellHeight + originY.
	 */
	// cell dimensions in pixels
	/**
	 * Cell size in pixels. Bounce methods place a snap point half of it away from the contact
	 * point, and clampToBounds keeps a piece's origin at least half a cell from each board edge.
	 */
	float cellWidth;
	/** distance between horizontal lines in grid */
	float cellHeight;
	/**
	 * Each animator field is independent and null until constructed, so each one must be created
	 * before it is used.
	 */
	FrameAnimator scoreTween;
	FrameAnimator starTween;
	FrameAnimator bannerTween;
	FrameAnimator popupTween;
	FrameAnimator buttonTween;
	FrameAnimator fadeTween;
	FrameAnimator eagleTween;
	FrameAnimator handTween;
	FrameAnimator lifeTween;
	FrameAnimator continueTween;
	FrameAnimator shopTween;
	FrameAnimator hintTween;
	FrameAnimator bonusTween;
	FrameAnimator exitTween;
	FrameAnimator caughtTween;
	PointF touchPoint;
	RectF popupRect;
	int livesShown;
	int coinCount;
	int bombCount;
	boolean debugDraw;
	int hintLevel;
	long pauseTime;
	long levelStartMillis;
	LifeCounter lifeCounter;
	/**
	 * These field names do not match their declared types, for example boardRenderer is a
	 * RetryLifeDialog and levelLoader is a ShopScreen, so go by the type when changing them.
	 */
	RetryLifeDialog boardRenderer;
	ExitDialog effects;
	ShopScreen levelLoader;
	ContinuePlayScreen hintPanel;
	ContinuePlayScreen bonusPanel;
	CaughtScreen bannerView;
	SpriteData boardSprite;
	SpriteData eagleFlyingSprite;
	SpriteData howToPlaySprite;
	SpriteData caughtSprite;
	SpriteData bonusSprite;
	SpriteData timePocketSprite;
	SpriteData fragmentSprite;
	SpriteData purchaseSprite;
	SpriteData heatShieldSprite;
	SpriteData emptyLifeSprite;
	SpriteData enemyWarningSprite;
	SpriteData carrotSprite;
	boolean showShareButton;
	boolean achievedHighScore;
	Paint backdropPaint;
	Paint iPaint;
	Paint shadePaint;
	Paint overlayPaint;
	boolean isActive;
	WaveAnimation overlay;
	RectF clipBounds;
	/**
	 * Like the static buttons above, these instance sprites and the slide transition are null
	 * until assigned.
	 */
	ButtonSprite skipButton;
	ButtonSprite swapButton;
	ButtonSprite handPointer;
	SlideTransition slideTransition;

/*
 * Builds the in-level game screen. The constructor gives every field its starting value and resets
 * the shared static flags. It reads saved counters and hint flags from the "moveCountPref"
 * preferences file, then creates fonts, paints and button sprites, attaches tap and toggle
 * listeners, and preloads every sound the listeners and board play. The item, pause-menu and
 * settings listeners talk to the rest of the class only by changing shared values such as frame,
 * lastResult, boardBounds and the static selection flags. Many fields are static, so each new
 * instance resets them for every user of the class, and persisted values go through one shared
 * editor with commit.
 */
/*
 * The constructor also assigns fields declared in AppBase or its supertypes rather than here, such
 * as the fonts, hintPanel, menuButtonA to C, overlay, clipBounds and effectManager.
 */
    /**
     * Zeroed in the constructor together with pauseMillis when startMillis is captured.
     */
    static long elapsedTime;
    public static Paint highlightPaint2;
	/** rows and columns present in the grid */
	/** number of grid rows */
	/**
	 * Compared with ExitInfo.position to choose the top, middle or bottom exit art. A position of
	 * 0 uses the top strip and rowCount - 1 uses the bottom strip.
	 */
	// number of rows/columns in the level grid
	/**
	 * Shared by every instance. findPath sizes its distance grid from rowCount and columnCount, so
	 * cells must hold at least rowCount rows of columnCount cells.
	 */
    /**
     * Grid size shared by every bounds check; valid rows run from 0 to rowCount - 1 and valid
     * columns from 0 to columnCount - 1.
     */
    public static int rowCount;
	/** number of grid columns */
	/**
	 * An exit whose side equals this value is drawn as a right-edge exit, and side 0 as a
	 * left-edge exit. Exits with any other side value draw nothing through the "exits" image path.
	 */
    /**
     * Grid size in cells. With cellWidth, cellHeight and originX/originY it sets the playfield
     * limits used by clampToBounds; being static, it is shared by every instance.
     */
    public static int columnCount;
    /**
     * The timer listener compares this with whole elapsed minutes. With elapsedSeconds 125 the
     * minute count is 2, so if this holds 2 the tap does nothing and no timer item is used.
     */
    public static int bonusTierB;
    public static int moveCount;

    static ButtonSprite gameContext;
    static ButtonSprite btnHint;
    static ButtonSprite btnRetry;
    static ButtonSprite btnResume;
    static ButtonSprite btnMainMenu;
    static ButtonSprite btnSettings;
    static boolean bombHintActive;
    /**
     * Only a successful timer use sets this to true. The other item taps clear it.
     */
    public static boolean dragDirectionSet;
    public static boolean isBoosting;
    /**
     * Loaded from the saved "meat hint" key, not from any animation state.
     */
    static boolean isAnimating;
    /**
     * Restored from the saved "elephant hint" key. Using an elephant sets it to true and persists
     * it.
     */
    static boolean elephantHintShown;
    public static boolean isSelectingExit;
    public static boolean isStopped;
    public static boolean hasExtraLifeFlag;
    public static boolean isYes;
    public static SpriteData backgroundSprite;
    /**
     * Hint progress for the current level; onLevelFailed caps it so the stored value never exceeds
     * 10, and loadRepeatPlay restores it.
     */
    public static int hintStep;
    public static boolean clashActive;
    public static boolean hasExtraLife;
    /**
     * Set while an animal is caught on a hole and cleared again when that animal is retired.
     */
    public static boolean isEditing;
    /**
     * Created once with the class and shared by all instances. The constructor resets it with
     * reset(true) rather than replacing it.
     */
    public static ScrollController scrollController = new ScrollController();
    /**
     * Whole seconds; integer division by 60 turns it into the minute count used for the time bonus
     * and for the bonusTierB failure check.
     */
    long elapsedSeconds;
    public int selectedType;
    long pausedTime;
    final int boardRowCount;

    int x;
    int y;
    int z;
    int touchCount;
    int releaseCount;
    int moveTicks;
    int dropTicks;
    int eatTicks;
    int fallTicks;
    /**
     * Starts at the same value as maxSlots (4), but unlike maxSlots it can be changed later.
     */
    int slotLimit;
    public final int maxSlots;
    int alphaStep;
    int fadeValue;
    int fadeMax;
    final int idleFrames;
    String separator;
    public int displayedLives;
    public float touchX;
    public float touchY;
    public boolean touched;
	/**
	 * Supplies the left and right deer strip ids used by drawDeer.
	 */
	/**
	 * Supplies the background, exit, block and fill bitmaps that render draws.
	 */
    /**
     * Receives the drawable resource ids of the active theme from applyTheme.
     */
    BoardImages gestureTracker;
	/** location of the play field */
    // top left of the board
	/** left edge of the grid in screen coordinates */
	/**
	 * Top-left corner of the board grid in virtual coordinates. It is added to every cell-based
	 * position.
	 */
	/**
	 * Board top-left in pixels; every cell-to-pixel conversion adds these.
	 */
    /**
     * Top-left corner of the grid. Cell (col, row) spans originX + cellWidth*col to originX +
     * cellWidth*(col+1), and likewise for rows.
     */
    public int originX;
	/** top edge of the grid in screen coordinates */
    /**
     * Pixel offset of the grid; every cell index here is (position - origin) / cell size,
     * truncated, so posX 175 with originX 10 and cellWidth 60 gives column 2.
     */
    public int originY;
    boolean pressed;
    float scale;
    /**
     * Builds up Transition.getFrameDelta and never resets in render, so the blinking target marker
     * stops for good once it passes 15000.
     */
    float animY;
    /**
     * Runs from 0 up to 1000 and then resets. The target marker is visible during the 500–1000
     * half of each cycle.
     */
    float animAlpha;
	/** frame shown by the animal effect sprites */
    int frameIndex;
    /**
     * Animation period for the current animal. It is chosen by stage before each frame advance and
     * overwritten for every animal.
     */
    int cycleTime;
    int comboCount;
    /**
     * Board-level motion totals, copied into an animal when its carrot animation ends.
     */
    double accumX;
    double accumY;
	/**
	 * Entries 0 and 1 are used as sound ids, one picked at random, when a carrot is eaten.
	 */
    /**
     * Despite the name, holds two raw sound resource ids filled in the constructor.
     */
    int[] colorIndexes;
    /**
     * Four raw sound ids, one per cheering clip.
     */
    int[] boySoundIds;
    Random random;
    public boolean movedFlag;
    /**
     * Unused: the constructor and the elephant listener set canUndo2, which the spotlight reads.
     */
    boolean canUndo2Flag;
    int tickCountValue;
    boolean animalsActiveFlag;
    float boundLeft;
    float boundTop;
    /**
     * Together with boundBottom, the anchor point for the elephant jump sprite. It is offset by
     * half a cell and drawn two cells across.
     */
    float boundRight;
    /**
     * Written by setJumpFrame as a point one cell, or half a cell, back from the hole against the
     * jumbo animal's direction of travel.
     */
    float boundBottom;
    int armLimits;
    /**
     * The four Bezier control points passed to ScrollController.bezierPoint; when progress wraps
     * they collapse to pathTarget, pathTarget, pathOffset, pathOffset.
     */
    PointF pathStart;
    PointF pathEnd;
    PointF pathControl1;
    PointF pathControl2;
    PointF pathPoint;
    PointF pathTarget;
    PointF pathOffset;
    float eagleOffsetX;
    float eagleOffsetY;
    boolean eagleEnabled;
    boolean rabbitEnabled;
    float fadeAlpha;
    final int dragId;
    final int dropId;
    /**
     * Scratch lists reused by chooseDirection and cleared at the start of every call, so they only
     * reflect the latest decision.
     */
    ArrayList<Integer> removedIds;
    ArrayList<Long> removedTimes;
	//Slider Drawables
    Paint borderPaint;
    Paint fillPaint;
    Paint bgPaint;
    Paint dimPaint;
    Paint alphaPaint;
    Paint greenPaint;
    Paint darkGreenPaint;
    TextPainter titleFont, hintFont, labelFont, countFont, smallFont, alertFont, subFont;
    boolean flagV;
    int alphaLevel;
    int borderAlpha;
    boolean levelStarted;
    boolean firstFrame;
    boolean busy;
    boolean waiting;
    boolean eagleDone;
    boolean eagleReady;
	/**
	 * While true, the overlay is drawn every frame; it turns false when overlay.drawText returns
	 * false.
	 */
    boolean timeBonusActive;
    boolean levelFailed;
    boolean levelWon;
    float panLeft;
    float panTop;
    float panRight;
    float panBottom;
	/** animator for the eagle */
    /**
     * animator loops the sitting eagle; eagleFlySprite plays the take-off that comes before it.
     */
    FrameAnimator animator;
    FrameAnimator eagleFlySprite;
	/** animator for wall sliding */
    FrameAnimator slideSprite;
    FrameAnimator slideTween4;
    FrameAnimator eagleRabbitSprite;
    FrameAnimator catchSound;
    /**
     * clashAnim, idleAnim and crushAnim are single animators shared by every caller. Two rabbits
     * blocked at once therefore both draw from idleAnim's one frame position.
     */
    FrameAnimator clashAnim;
    FrameAnimator idleAnim;
    FrameAnimator exitSprite;
    FrameAnimator handTapSprite;
    FrameAnimator crushAnim;
    FrameAnimator elephantSprite;
    FrameAnimator meatSprite;
    FrameAnimator bombSprite;
    FrameAnimator slideTween15;
    /**
     * One reusable rectangle that the meat and bomb taps overwrite with a single cell's bounds. It
     * is never reallocated.
     */
    RectF boardBounds;
    int menuSlotC;
    int menuSlotB;
    int menuSlotA;
    Coord menuState;
    long startMillis;
    long pauseMillis;
    /**
     * Created fresh by each constructor, so these objects are not shared between boards.
     */
    LifeCounter lifeSystem;

    /**
     * Initializes all sprites, fonts, buttons, sounds and saved progress values.
     */
    public GameBoard2(Context context) {
        boardLeft = 1;
        boardTop = 2;
        boardColCount = 3;
        boardRowCount = 4;
        buttonLeft = 6;
        cellSpacing = 9;
        cellOffset = 8;
        cellBorder = 10;
        frameWidth = 11;
        cellGap = 12;
        x = 0;
        y = 0;
        this.z = 0;
        touchCount = 0;
        releaseCount = 0;
        moveTicks = 0;
        dropTicks = 0;
        eatTicks = 0;
        fallTicks = 0;
        // Both start at 4. Only slotLimit can be changed afterwards.
        slotLimit = 4;
        maxSlots = 4;
        bitmapPaint = new Paint();
        iconPaint = new Paint();
        alphaStep = 0;
        fadeValue = 0;
        fadeMax = 100;
        modeIdle = 0;
        idleFrames = 1;
        burnAlpha = 2;
        // Built with new String, so this is a separate object from the "~" literal. It must be
        // compared with equals, not ==.
        separator = new String("~");
        displayedLives = 0;
        touchX = 0.0f;
        touchY = 0.0f;
        touched = false;
        gestureTracker = new BoardImages();
        originX = 10;
        originY = 130;
        boardBottom = 404;
        activeBlockIndex = -1;
        pressed = false;
        released = false;
        visible = true;
        scale = 1.0f;
        frameCount = 0;
        animTimer = 0.0f;
        animY = 0.0f;
        animAlpha = 0.0f;
        frameIndex = 0;
        cycleTime = 0;
        comboCount = 0;
        accumX = 0.0;
        accumY = 0.0;
        emptyRow = -1;
        emptyCol = -1;
        this.colorIndexes = new int[2];
        this.boySoundIds = new int[4];
        random = new Random();
        wobble = 0.0f;
        crushPending = false;
        crushHold = false;
        handDriftX = 15.0f;
        showHint2Flag = false;
        movedFlag = false;
        canUndo2 = true;
        tickCountValue = 0;
        animalsActiveFlag = true;
        boundLeft = 0.0f;
        boundTop = 0.0f;
        boundRight = 0.0f;
        boundBottom = 0.0f;
        armLimits = 0;
        pathStart = new PointF();
        pathEnd = new PointF();
        pathControl1 = new PointF();
        pathControl2 = new PointF();
        pathPoint = new PointF();
        pathTarget = new PointF();
        pathOffset = new PointF();
        // The eagle's starting angle and size. The clip rectangle below depends on eagleSize.
        eagleAngle = -35.0f;
        eagleOffsetX = 0.0f;
        eagleOffsetY = 0.0f;
        eagleSize = 110;
        eagleEnabled = true;
        rabbitEnabled = true;
        fadeAlpha = 0.0f;
        openId = 100;
        closeId = 101;
        dragId = 102;
        dropId = 103;
        resetId = 104;
        removedIds = new ArrayList<>();
        removedTimes = new ArrayList<>();
        this.context = context;
        borderPaint = new Paint();
        fillPaint = new Paint();
        bgPaint = new Paint();
        dimPaint = new Paint();
        alphaPaint = new Paint();
        alphaLevel = 0;
        borderAlpha = 255;
        // Static flags are reset here on every construction, so they describe the current board
        // only.
        gameOverFlag = false;
        levelStarted = false;
        firstFrame = true;
        elephantHinted = false;
        tickCount = 0;
        clashActive = false;
        busy = false;
        waiting = false;
        eagleDone = false;
        eagleReady = true;
        timeBonusActive = false;
        levelFailed = false;
        levelWon = false;
        panLeft = 0.0f;
        panTop = 0.0f;
        panRight = 0.0f;
        panBottom = 0.0f;
        eagleOffsetX = 0.0f;
        eagleOffsetY = 0.0f;
        // Turns on bitmap filtering so scaled bitmaps drawn with these paints are smoothed.
        bitmapPaint.setFilterBitmap(true);
        iconPaint.setFilterBitmap(true);
        // The static controller is reset instead of being recreated, so any existing reference to
        // it stays valid.
        scrollController.reset(true);
        animator = new FrameAnimator();
        eagleFlySprite = new FrameAnimator();
        slideSprite = new FrameAnimator();
        slideTween4 = new FrameAnimator();
        eagleRabbitSprite = new FrameAnimator();
        catchSound = new FrameAnimator();
        clashAnim = new FrameAnimator();
        idleAnim = new FrameAnimator();
        exitSprite = new FrameAnimator();
        handTapSprite = new FrameAnimator();
        crushAnim = new FrameAnimator();
        elephantSprite = new FrameAnimator();
        meatSprite = new FrameAnimator();
        bombSprite = new FrameAnimator();
        slideTween15 = new FrameAnimator();

        // eaglePosition and eagleSize must be set before clipBounds is computed further down,
        // because that computation reads both.
        eaglePosition = new PointF();
        eaglePosition.x = 171f;
        eaglePosition.y = 68f;
        boardBounds = new RectF();
        menuSlotC = 5;
        menuSlotB = 0;
        menuSlotA = 0;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setTextSize(20);
        fillPaint.setColor(Color.GREEN);
        fillPaint.setTextSize(15);
        menuState = new Coord();
        isEditing = false;
        isEnded = false;

        // Mode 0 is Context.MODE_PRIVATE. The editor created here is the single one that all
        // listeners commit through.
        prefs = context.getSharedPreferences("moveCountPref", 0);
        prefsEditor = prefs.edit();

        prefs.getBoolean("call elephant to complete a level", false);
        prefs.getBoolean("use meat to complete a level", false);
        prefs.getBoolean("use timer to complete a level", false);
        prefs.getBoolean("kill any animal using BOMB", false);
        // The later keys are read into fields. Saved booleans default to false and counters to 0
        // on a fresh install.
        bombDoubleKill = prefs.getBoolean("kill 2 animal using 1 BOMB", false);
        levelsWithoutKill = prefs.getInt("igt_level_count_without_killing_wildAnimal", 0);

        // Restores which item hints were already shown. The elephant listener writes the "elephant
        // hint" key back.
        bombHintActive = prefs.getBoolean("bomb hint", false);
        isAnimating = prefs.getBoolean("meat hint", false);
        elephantHintShown = prefs.getBoolean("elephant hint", false);

        // No item is ever selected when a board starts, whatever was saved.
        bombHintDismissed = false;
        dragPaused = false;
        meatHintDismissed = false;
        dragDirectionSet = false;

        // Persistent counters. The main-menu listener updates the life-consumption total.
        moveCount = prefs.getInt("igt_unblock__move_count", 0);
        bombAnimalKills = prefs.getInt("igt_unblock__bomb_kill_count", 0);
        totalLifeConsumed = prefs.getInt("igt_unblock_total_life_consumed", 0);

        // Eating sounds
        colorIndexes[0] = R.raw.yummy;
        // Resource ids only; the same sounds are also preloaded at the end of the constructor.
        colorIndexes[1] = R.raw.sweet;

        // The boy's cheering sounds
        boySoundIds[0] = R.raw.boy_wow;
        boySoundIds[1] = R.raw.boy_yes3;
        boySoundIds[2] = R.raw.boy_oohoo;
        boySoundIds[3] = R.raw.boy_yipee;

        // Game timer
        startMillis = System.currentTimeMillis();
        pauseMillis = 0;
        elapsedTime = 0;

        // Static dialog and extra-life flags, reset per board.
        isYes = false;
        isStopped = false;
        hasExtraLifeFlag = false;

        lifeSystem = new LifeCounter(context);
        boardRenderer = new RetryLifeDialog(context, 170f);
        effects = new ExitDialog(context, 170f);
        levelLoader = new ShopScreen(context);
        hintPanel = new ContinuePlayScreen(context);
        bonusPanel = new ContinuePlayScreen(context);
        bannerView = new CaughtScreen(context);
        animalsActiveFlag = true;

        titleFont = new TextPainter(context, "Nunito-Bold.ttf", 22.0f, Color.rgb(255, 0, 120), 2.0f,
                -16777216, 1);
        hintFont = new TextPainter(context, "Lemon-Regular.ttf", 14.0f, Color.rgb(239, 180, 1), 2.0f,
                -16777216, 1);
        labelFont = new TextPainter(context, "Lemon-Regular.ttf", 18.0f, -1, 2.0f, -16777216, 1);
        countFont = new TextPainter(context, "Lemon-Regular.ttf", 12.0f, -16711936, 2.0f, -16777216, 1);
        smallFont = new TextPainter(context, "Lemon-Regular.ttf", 12.0f, -1, 2.0f, -16777216, 1);
        headerFont = new TextPainter(context, "comic.ttf", 20.0f, Color.rgb(219, 154, 81), 2.0f, -16777216, 1);
        labelText = new TextPainter(context, "TT_Master.otf", 16.0f, Color.rgb(219, 154, 81), 2.0f, -16777216,
                1);
        highlightFont = new TextPainter(context, "TT_Master.otf", 15.0f, -1, 2.0f, -16777216, 2);
        footerFont = new TextPainter(context, "TT_Master.otf", 12.0f, -1, 1.0f, -16777216, 1);
        ledFont = new TextPainter(context, "LED.ttf", 14.0f, -1, 2.0f, -16777216, 1);
        dataFont = new TextPainter(context, "Nunito-Bold.ttf", 12.0f, Color.rgb(192, 215, 232), 2.0f,
                -16777216, 1);
        negativeFont = new TextPainter(context, "Nunito-Bold.ttf", 12.0f, Color.rgb(192, 215, 232), 0.0f,
                -16777216, 1);
        dimFont = new TextPainter(context, "TT_Master.otf", 16.0f, Color.rgb(179, 179, 179), 2.0f,
                -16777216, 0);
        alertFont = new TextPainter(context, "Lemon-Regular.ttf", 16.0f, -256, 2.0f, -16777216, 1);
        subFont = new TextPainter(context, "Lemon-Regular.ttf", 14.0f, Color.rgb(255, 255, 255), 2.0f,
                -16777216, 1);
        bigFont = new TextPainter(context, "Lemon-Regular.ttf", 26.0f, -1, 3.0f, -16777216, 1);
        captionFont = new TextPainter(context, "Lemon-Regular.ttf", 14.0f, Color.rgb(224, 224, 224), 2.0f,
                -16777216, 1);
        scoreFont = new TextPainter(context, "Nunito-Bold.ttf", 20.0f, Color.rgb(200, 240, 120), 2.0f,
                -16777216, 1);
        lifeFont = new TextPainter(context, "Lemon-Regular.ttf", 10.0f, -1, 2.0f, -16777216, 1);
        isWon = false;
        canDrag = true;
        isOverlay = false;
        hintStep = 0;

        particlePool = new ParticleSystem(200);
        trailPaint = new Paint();
        highlightPaint = new Paint();
        greenPaint = new Paint();
        darkGreenPaint = new Paint();
        highlightPaint2 = new Paint();
        gridPaint = new Paint();

        // Outline only. The stroke width goes through scaleForScreen instead of being a fixed
        // pixel value.
        gridPaint.setColor(Color.rgb(206, 198, 28));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(scaleToScreen(4f));

        lastResult = 0;

        highlightPaint.setColor(Color.WHITE);
        highlightPaint.setTextSize(20);
        greenPaint.setColor(Color.GREEN);
        darkGreenPaint.setColor(Color.rgb(0, 150, 0));
        greenPaint.setTextSize(15);
        trailPaint.setTextSize(26);

        flagV = false;
        // Main-menu button sprite; it slides in from the bottom like the pause button.
        gameContext = new ButtonSprite(context, R.drawable.btn_mm, 0);
        gameContext.placeScaled(80, 426, 48, 48);
        gameContext.setEnabled(true);
        gameContext.startTransition(Transition.Effect.BOTTOM_IN);

        // Despite its name, this button shows the pause image, and its listener pauses the game.
        btnHint = new ButtonSprite(context, R.drawable.btn_pause, 0);
        btnHint.placeScaled(0, 433, 48, 48);
        btnHint.setEnabled(true);
        btnHint.startTransition(Transition.Effect.BOTTOM_IN);

        // The four item buttons are 45 units square in one row at y 430, at x 57, 115, 176 and
        // 234.
        elephantButton = new ButtonSprite(context, R.drawable.btn_elephant, 0);
        elephantButton.placeScaled(57, 430, 45, 45);
        elephantButton.setEnabled(true);

        meatButton = new ButtonSprite(context, R.drawable.btn_meat, 0);
        meatButton.placeScaled(115, 430, 45, 45);
        meatButton.setEnabled(true);

        bombButton = new ButtonSprite(context, R.drawable.btn_bomb, 0);
        bombButton.placeScaled(176, 430, 45, 45);
        bombButton.setEnabled(true);

        timerButton = new ButtonSprite(context, R.drawable.btn_timer, 0);
        timerButton.placeScaled(234, 430, 45, 45);
        timerButton.setEnabled(true);

        overlay = new WaveAnimation(context, "+1 min", 3, 10, 240, 440, 171, 108, 205, 280);

        // Square centred on the eagle's start position with half-width eagleSize / 4 = 27. It
        // spans x 144 to 198 and y 41 to 95 before conversion to pixels.
        clipBounds = new RectF(BitmapCache.virtualToPixelX(eaglePosition.x - eagleSize / 4),
                BitmapCache.virtualToPixelY(eaglePosition.y - eagleSize / 4),
                BitmapCache.virtualToPixelX(eaglePosition.x + eagleSize / 4),
                BitmapCache.virtualToPixelY(eaglePosition.y + eagleSize / 4));

        // The pause-menu buttons are 128 by 44 and stacked 45 units apart at y 193, 238, 283 and
        // 328.
        btnResume = new ButtonSprite(context, R.drawable.btn_resume, 0);
        btnResume.placeAt(95, 193, 128, 44);
        btnResume.setEnabled(true);
        btnResume.startTransition(Transition.Effect.TOP_IN);

        btnRetry = new ButtonSprite(context, R.drawable.btn_retry, 0);
        btnRetry.placeScaled(95, 238, 128, 44);
        btnRetry.setEnabled(true);
        btnRetry.startTransition(Transition.Effect.ZOOM_IN);

        btnMainMenu = new ButtonSprite(context, R.drawable.btn_mainmenu, 0);
        btnMainMenu.placeAt(95, 283, 128, 44);
        btnMainMenu.setEnabled(true);
        btnMainMenu.startTransition(Transition.Effect.ZOOM_IN);

        btnSettings = new ButtonSprite(context, R.drawable.btn_settings, 0);
        btnSettings.placeAt(95, 328, 128, 44);
        btnSettings.setEnabled(true);
        btnSettings.startTransition(Transition.Effect.BOTTOM_IN);

        menuButtonA = new ButtonSprite(context, R.drawable.btn_close, 0);
        menuButtonA.placeAt(264, 171, 32, 32);
        menuButtonA.setEnabled(true);
        menuButtonA.startTransition(Transition.Effect.ZOOM_IN);

        // The two toggles start in the on state. The settings listener re-syncs them with the real
        // sound and music settings each time settings opens.
        menuButtonB = new ButtonSprite(context, R.drawable.on_btn, 1);
        menuButtonB.placeAt(188, 198, 64, 32);
        menuButtonB.setEnabled(true);
        menuButtonB.setToggled(true);

        menuButtonC = new ButtonSprite(context, R.drawable.on_btn, 1);
        menuButtonC.placeAt(188, 235, 64, 32);
        menuButtonC.setEnabled(true);
        menuButtonC.setToggled(true);

        elephantButton.setTapListener(new ButtonSprite.OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                // Turns the first small animal into an elephant
                for (int j = 0; j < animals.size(); j++) {
                    // The stock is checked on every pass. With an empty animal list the tap does
                    // nothing at all.
                    if (GameBoard.getStoreCount() > 0) {
                        // Only an animal with boardOffset at most 4 on an untimed level qualifies.
                        // Setting boardOffset to 25 below stops the same animal from qualifying on
                        // later taps.
                        if (animals.get(j).animalType <= 4 && !eagleActive) {
                            SoundPlayer.playSound(R.raw.elephant_trumpet, 1);
                            canUndo2 = false;
                            elephantHinted = true;
                            elephantHintShown = true;
                            prefsEditor.putBoolean("elephant hint", true);
                            // commit writes the hint flag before the animal is changed, so it
                            // stays saved even if the level is left right after.
                            prefsEditor.commit();
                            animals.get(j).animalType = 25;
                            // Each weight is scaled to two thirds. For example, a weightC of 90.0
                            // becomes 90.0 / 3 * 2 = 60.0.
                            animals.get(j).angleC = animals.get(j).angleC / 3.0 * 2.0;
                            animals.get(j).angleD = animals.get(j).angleD / 3.0 * 2.0;
                            animals.get(j).velY = animals.get(j).velY / 3.0 * 2.0;
                            animals.get(j).angleA = animals.get(j).angleA / 3.0 * 2.0;
                            animals.get(j).velX = animals.get(j).velX / 3.0 * 2.0;
                            animals.get(j).angleB = animals.get(j).angleB / 3.0 * 2.0;

                            // One elephant is deducted only after the conversion succeeds.
                            GameBoard.consumeFromStore(1);
                            // Clears any bomb or meat selection and the frame mode, then pauses
                            // dragging.
                            frame = 0;
                            bombHintDismissed = false;
                            meatHintDismissed = false;
                            dragPaused = true;
                            dragDirectionSet = false;

                            // Returns after the first matching animal, so one tap converts at most
                            // one animal.
                            return;
                        }
                    } else {
                        startTimer();
                        gameOverFlag = true;
                    }
                }
            }

        });

        meatButton.setTapListener(new ButtonSprite.OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {

                // First tap with stock selects meat, a second tap deselects it, and a tap with no
                // stock starts the timer and raises gameOverFlag instead.
                if (Slot.getStoreCount() > 0 && !meatHintDismissed) {

                    // On level index 7 the hint targets column 3, row 7. With originX 10 and a
                    // cellWidth of 40, the cell spans x 130 to 170 and dragOriginX is 150.
                    if (LevelMap.getLevelIndex() == 7) {
                        boardBounds.set(originX + cellWidth * 3, originY + cellHeight * 7, originX + cellWidth * 4, originY + cellHeight * 8);
                        dragOriginX = (originX + cellWidth * 3) + (cellWidth / 2);
                        dragOriginY = (originY + cellHeight * 7) + (cellHeight / 2);
                    }
                    bombHintDismissed = false;
                    meatHintDismissed = true;
                    dragPaused = false;
                    dragDirectionSet = false;
                    // frame carries the meat mode on to the rest of the board code.
                    frame = dragId;
                } else if (meatHintDismissed) {

                    meatHintDismissed = false;
                    frame = 0;
                } else {
                    startTimer();
                    gameOverFlag = true;
                }
            }

        });

        bombButton.setTapListener(new ButtonSprite.OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {

                // Same select, deselect and out-of-stock flow as meat, but for Tile's store count.
                if (Tile.getStoreCount() > 0 && !bombHintDismissed) {
                    // On level index 4 the hint targets column 5, row 2. With originX 10 and a
                    // cellWidth of 40, the cell spans x 210 to 250 with its centre at 230.
                    if (LevelMap.getLevelIndex() == 4) {
                        boardBounds.set(originX + cellWidth * 5, originY + cellHeight * 2, originX + cellWidth * 6, originY + cellHeight * 3);
                        dragOriginX = (originX + cellWidth * 5) + (cellWidth / 2);
                        dragOriginY = (originY + cellHeight * 2) + (cellHeight / 2);
                    }
                    bombHintDismissed = true;
                    meatHintDismissed = false;
                    dragPaused = false;
                    dragDirectionSet = false;
                    frame = 101;
                } else if (bombHintDismissed) {
                    bombHintDismissed = false;
                    frame = 0;
                } else {
                    startTimer();
                    gameOverFlag = true;
                }
            }

        });

        timerButton.setTapListener(new ButtonSprite.OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {

                // With stock but on an untimed level, or in the minute that matches bonusTierB,
                // the tap is ignored and nothing is used.
                if (ItemCounter.getCount() > 0) {

                    if (eagleActive && ((elapsedSeconds / 60L) != bonusTierB)) {
                        bombHintDismissed = false;
                        meatHintDismissed = false;
                        dragPaused = false;
                        dragDirectionSet = true;

                        // Sets the static boost flag and the local timeBonusActive before spending
                        // one timer item.
                        GameBoard2.isBoosting = true;
                        SoundPlayer.playSound(R.raw.collect, 1);
                        timeBonusActive = true;

                        ItemCounter.useCount(1);
                        frame = 0;
                    }
                } else {
                    startTimer();
                    gameOverFlag = true;
                }
            }

        });

        btnRetry.setTapListener(new ButtonSprite.OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {

                // Retry restarts straight away only when a life remains and difficulty is below
                // 10. It also stores a life count of 0.
                if (LifeCounter.getLives() > 0 && currentDifficulty < 10) {
                    GameScreen.screenMode = 2;
                    GameScreen.changeState(3);
                    prefsEditor.putInt("igt_unblock_life_count", 0);
                    prefsEditor.commit();
                } else {
                    // Otherwise lastResult is reset. With lives left, isSelectingExit is raised
                    // and lifeY is set to 400; with none left, the two GameScreen flags are set.
                    startTimer();
                    lastResult = 0;
                    if (LifeCounter.getLives() > 0) {
                        isSelectingExit = true;
                        lifeY = 400;
                        GameView.debugMode = false;
                    }

                    if (LifeCounter.getLives() < 1) {
                        GameScreen.lifeShopVisible = true;
                        GameScreen.lifeShopOpening = true;
                    }

                }
            }

        });

        btnHint.setTapListener(new ButtonSprite.OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                // Pausing is blocked while editing or busy.
                if (!isEditing && !busy) {
                    startTimer();
                    pause();
                }
            }

        });
        btnResume.setTapListener(new ButtonSprite.OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {

                // lastResult is cleared before resume runs.
                lastResult = 0;
                resume();
            }

        });

        btnMainMenu.setTapListener(new ButtonSprite.OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                // Only when hasExtraLife is set and difficulty is above 9 does leaving restore one
                // life. Every other exit records one more consumed life.
                if (hasExtraLife && currentDifficulty > 9) {
                    LifeCounter.addLives(1);
                } else {
                    prefsEditor.putInt("igt_unblock_life_count", 0);
                    prefsEditor.putInt("igt_unblock_total_life_consumed", ++GameBoard2.totalLifeConsumed);
                    prefsEditor.commit();
                }
                // Both GameScreen and LevelMap are told to show screen 1 before the state change
                // and the interstitial ad call.
                GameScreen.screenMode = 1;
                LevelMap.screenMode = 1;
                GameScreen.changeState(1);
                Ad_Handler.ad_ints_displayAd();

                lastResult = 0;
                // The music service is checked for null before use, and menu music plays only when
                // music is enabled.
                if (MusicServiceConnection.getMusicService() != null && OptionsMenu.isMusicEnabled())
                    MusicServiceConnection.getMusicService().playInBackground(context, R.raw.game_menu, 2000);
            }

        });

        btnSettings.setTapListener(new ButtonSprite.OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {

                // Opening settings sets code 2, then each toggle's state and image are matched to
                // the current sound and music settings.
                lastResult = 2;

                if (SoundPlayer.isEnabled()) {
                    menuButtonB.setToggled(true);
                    menuButtonB.setImage(R.drawable.on_btn, 0.0f, 0.0f, 1f, 1f);
                } else {
                    menuButtonB.setToggled(false);
                    menuButtonB.setImage(R.drawable.off_btn, 0.0f, 0.0f, 1f, 1f);
                }

                if (OptionsMenu.isMusicEnabled()) {
                    menuButtonC.setToggled(true);
                    menuButtonC.setImage(R.drawable.on_btn, 0.0f, 0.0f, 1f, 1f);
                } else {
                    menuButtonC.setToggled(false);
                    menuButtonC.setImage(R.drawable.off_btn, 0.0f, 0.0f, 1f, 1f);
                }
            }

        });

        menuButtonA.setTapListener(new ButtonSprite.OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                lastResult = 1;
            }

        });

        menuButtonB.setToggleListener(new ButtonSprite.OnToggleListener() {

            @Override
            public void onToggle(ButtonSprite button, boolean toggled) {

                // The new state comes from SoundPlayer.isEnabled(), not from the toggled argument.
                // The click sound plays only after sound is switched on, so it can be heard.
                if (SoundPlayer.isEnabled()) {
                    OptionsMenu.setSoundEnabled(false);
                    menuButtonB.setImage(R.drawable.off_btn, 0.0f, 0.0f, 1f, 1f);
                } else {
                    OptionsMenu.setSoundEnabled(true);
                    SoundPlayer.playSound(R.raw.button_sud, 1);
                    menuButtonB.setImage(R.drawable.on_btn, 0.0f, 0.0f, 1f, 1f);
                }

            }

        });

        menuButtonC.setToggleListener(new ButtonSprite.OnToggleListener() {

            @Override
            public void onToggle(ButtonSprite button, boolean toggled) {

                // Turning on only changes the image and soundOn. Turning off stops the music,
                // shows the off image and disables music in OptionsMenu.
                if (!OptionsMenu.isMusicEnabled() && !soundOn) {
                    menuButtonC.setImage(R.drawable.on_btn, 0.0f, 0.0f, 1f, 1f);
                    soundOn = true;
                } else {
                    MusicServiceConnection.getMusicService().fadeOut(2);
                    menuButtonC.setImage(R.drawable.off_btn, 0.0f, 0.0f, 1f, 1f);
                    OptionsMenu.setMusicEnabled(false);
                    soundOn = false;
                }
            }

        });

        // Preloads every clip the board and listeners play, including elephant_trumpet, collect
        // and button_sud, so later playSound calls find them loaded.
        SoundPlayer.loadSound(R.raw.eagle_sud, context);
        SoundPlayer.loadSound(R.raw.papperblast_sud, context);
        SoundPlayer.loadSound(R.raw.ohoh_levelfailed, context);
        SoundPlayer.loadSound(R.raw.blocktouch, context);
        SoundPlayer.loadSound(R.raw.blockrelease, context);
        SoundPlayer.loadSound(R.raw.magicwall_sud, context);
        SoundPlayer.loadSound(R.raw.button_sud, context);
        SoundPlayer.loadSound(R.raw.jump, context);
        SoundPlayer.loadSound(R.raw.collect, context);
        SoundPlayer.loadSound(R.raw.bomb, context);
        SoundPlayer.loadSound(R.raw.t_crush, context);
        SoundPlayer.loadSound(R.raw.countdown_extreme, context);
        SoundPlayer.loadSound(R.raw.countdown_normal, context);
        SoundPlayer.loadSound(R.raw.clash_sound, context);
        SoundPlayer.loadSound(R.raw.elephant_trumpet, context);
        SoundPlayer.loadSound(R.raw.woohoo, context);
        SoundPlayer.loadSound(R.raw.sweet, context);
        SoundPlayer.loadSound(R.raw.yummy, context);
        SoundPlayer.loadSound(R.raw.rabbit_squeak, context);
        SoundPlayer.loadSound(R.raw.rabbitvoice, context);
        SoundPlayer.loadSound(R.raw.tiger_touch, context);
        SoundPlayer.loadSound(R.raw.beer_touch1, context);
        SoundPlayer.loadSound(R.raw.elephant_touch, context);
        SoundPlayer.loadSound(R.raw.boy_wow, context);
        SoundPlayer.loadSound(R.raw.boy_yes3, context);
        SoundPlayer.loadSound(R.raw.boy_oohoo, context);
        SoundPlayer.loadSound(R.raw.boy_yipee, context);
        SoundPlayer.loadSound(R.raw.ohno_sud, context);

        // Static sprite data, replaced each construction: a 216-unit square stamp image placed at
        // (160, 270).
        backgroundSprite = new SpriteData();

        backgroundSprite.resId = R.drawable.levelup_stamp;
        backgroundSprite.left = 160;
        backgroundSprite.top = 270;
        backgroundSprite.width = 216;
        backgroundSprite.height = 216;

        // The slide transition is created last, after every other asset is ready.
        effectManager = new SlideTransition(context);
    }

/*
 * Sets up one level of a grid puzzle in which blocks, animals, carrots, holes and exits sit on a
 * board of rowCount by columnCount cells. The static fields hold flags and counters shared across
 * the game, and the instance fields hold the current board, its objects and its drawing state.
 * initLevel first resets every per-level flag and timer. It then reads the level's tokens in a
 * fixed order from labels, using dataParseIndex as a cursor. From them it builds each kind of object,
 * marks them on the cells grid and on each animal's grid, and then enables tools and hints based
 * on the level number. Before the call, labels, dataParseIndex and the counts (blockCount, animalCount,
 * carrotCount, carrotTarget, barrierTotal) must already hold the new level's values, and the arrays,
 * paints, buttons and helpers it uses must already exist.
 */

	public static boolean soundPending;
	public static Paint textPaint;
	/**
	 * Minutes on the eagle countdown; the shown minutes are this value minus the elapsed whole
	 * minutes.
	 */
	public static int bonusTierA;
	public static Boolean unblocked;
	/**
	 * The out-of-time panel is drawn only when this is set and gameOverFlag is not, so the shop-style
	 * overlay hides it.
	 */
	public static boolean showBonusPanel;
	public static boolean showHint;
	public static boolean alertActive;
	public static long levelLoadTime;
	public static boolean toolHintPending;
	static boolean dragDirectionLocked;
	/**
	 * When true, render plays the clash sound once during an active clash and then sets it back to
	 * false, so the sound does not repeat every frame.
	 */
	public static boolean clashSoundPending;
	public static boolean bombDoubleKillActive;
	public static int tickCount = 0;
	long pauseStartTime;
	long pausedTotal;
	int actionCount;
	public int boardPadding;
	/**
	 * Each carrot draws the left half of the carrot sheet while state is 1. In any other state it
	 * fades out using the right half.
	 */
	ArrayList<Carrot> carrots;
	/**
	 * Flat token list for the level, read in order: blocks, animals, carrots, holes, exits, then
	 * one boolean token for eagleActive.
	 */
	String[] labels;
	/**
	 * Barriers indexed by an animal's barrierIndex; a finished crush locks the barrier and frees
	 * its cell.
	 */
	/**
	 * Each trap draws bait meat while bait is 1 and plays its bamboo and explosion animations once
	 * triggered.
	 */
	/**
	 * Obstacles read by bounceOffBarriers; only entries whose visible flag is set act as hit
	 * sources.
	 */
	ArrayList<Slot> barrierList;
	/** all the blocks that exist on the field */
	/**
	 * activeBlockIndex indexes this list, and it is also compared with a cell's block.blockIndex
	 * so the active block never stops on its own cells.
	 */
	/**
	 * Sliding blocks; an index into this list is what findBlockAt returns and what startDragging
	 * takes.
	 */
	/**
	 * Obstacles read by bounceOffBlocks. Each block's corners array gives four side rectangles,
	 * and curDrawX, curDrawY, blockWidth and blockHeight give the area a snapped piece must not
	 * overlap.
	 */
	ArrayList<Block> blockList;
	/**
	 * Moving pieces. Each entry carries its position, velocity, the eight probe segments in
	 * slotRects, and the turn flags that bounceBlock and collideBlock toggle.
	 */
    /**
     * Moving pieces. Every method here takes an index into this list and changes that element in
     * place, so the index must be in range or get throws.
     */
	/**
	 * Only animals with state 1 are counted or pushed by the drag clamps; resetAnimalMotion sets
	 * state back to 0.
	 */
	/**
	 * Animals are drawn in list order. A predator's targetIndex points back into this same list,
	 * so removing items would shift those indexes.
	 */
	/**
	 * Animal pieces; an index here is the argument of the timer helpers and markStalledPiece.
	 */
  /**
   * Entries are addressed only by position; resetEntry needs this list to be non-null and the
   * index to fall within 0 to size-1.
   */
	/**
	 * findPath reads kind, mode, row and col of every entry, and uses the path queue and found
	 * flag of the moving one.
	 */
	/**
	 * The constructor never assigns this list, yet the elephant listener iterates it. It must be
	 * set before the elephant button is tapped.
	 */
	ArrayList<GameBoard> animals;
	public boolean canSelect;
	int idleTimeout;
	int idleRemaining;
	int idleElapsed;
	/**
	 * Set when a carrot is taken; cleared once its sound has played, so the sound plays once.
	 */
	boolean carrotCollected;
	float touchDeltaX;
	float touchDeltaY;
	public boolean undoEnabled;
	public boolean resetEnabled;
	boolean levelEnded;
	public static boolean bonusCounter;
	/** grid cells of the two magic walls */
	/**
	 * Grid coordinates of the left-edge exit (exitRow1/exitCol1) and the right-edge exit
	 * (exitRow2/exitCol2); exitCol2 is already moved in to the last column.
	 */
	int exitRow1;
	/**
	 * The two exit cells; markStalledPiece flags these same positions in a stalled animal's own
	 * grid.
	 */
	int exitCol1;
	int exitRow2;
	int exitCol2;
	int undoLimit;
	public int gridSize;
	int recordedMoves;
	int meterValue;
	public int score;
	int animFrame;
	/**
	 * Package-private, so other classes in com.ralrozo.an.level can read and write it directly.
	 */
	int dragRow;
	int dragCol;
	int killCount;
	/** horizontal drag offset of the active block */
	float scrollX;
	/** vertical drag offset of the active block */
	float scrollY;
	/**
	 * Progress counter for the clash effect. It grows by drawCycle's return value while below 3,
	 * then by one per frame from 2 on, and the clash ends at 8.
	 */
	int clashFrame;
	float arrowOffset;
	/**
	 * Center of the clash effect. The effect is drawn one cell up and to the left of this point,
	 * two cells wide and tall.
	 */
	float clashX;
	/**
	 * Centre of the crushed piece's cell from the most recent catch.
	 */
	float clashY;
	int alphaMax;
	boolean hintArrowVisible;
	boolean hintGlowVisible;
	/**
	 * Opacity of the tutorial text; drawHints lowers it by one per qualifying call and clamps it
	 * at 0.
	 */
	int alphaValue;
	boolean isRunning;
	boolean optionsShown;
	boolean quitShown;
	boolean eagleHinting;
	SlideTransition effectManager;

	/**
	 * Resets everything from the previous level and prepares a fresh one:
	 * parses the level data and builds blocks, animals, carrots, holes and exits,
	 * then marks them on the board grid and sets up the tool buttons.
	 */
	public void initLevel(){

		// This only ever sets soundOn to true; when music is off, the previous value stays.
		if(OptionsMenu.isMusicEnabled()) soundOn = true;
		dragDirectionSet = false;
		dragDirectionLocked = false;
		isBoosting = false;
		meatHintDismissed = false;
		bombHintDismissed = false;
		bombHintActive = false;
		dragPaused = false;

		frame = 0;

		// Holds two sound resource ids despite its name; the array must have room for at least two
		// entries, and boySoundIds for at least four.
		colorIndexes[0] = R.raw.yummy;
		colorIndexes[1] = R.raw.sweet;

		boySoundIds[0] = R.raw.boy_wow;
		boySoundIds[1] = R.raw.boy_yes3;
		boySoundIds[2] = R.raw.boy_oohoo;
		boySoundIds[3] = R.raw.boy_yipee;

		alphaValue = 255;
		carrotCollected = false;
		isEditing = false;
		isEnded = false;
		isActive = true;
		soundPending = false;
		crushPending = true;
		isRunning = true;
		animY = 0;
		animAlpha = 0;
		targetCol = -1;
		targetRow = -1;
		dragRow = -1;
		dragCol = -1;
		pauseStartTime = 0;
		pausedTotal = 0;
		animFrame = 0;
		emptyRow = 0;
		emptyCol = 0;
		animating2 = 0;
		scrollX = 0;
		scrollY = 0;
		clashFrame = 0;
		// The offset is scaled through scaleY, so it follows the screen size instead of being a
		// fixed pixel count.
		arrowOffset = scaleY(-35);
		alphaMax = 128;
		isOverlay = false;
		starsVisible = true;
		eagleHidden = false;
		exitReached = false;
		collideX = false;
		collideY = false;
		shiftY = 0;
		optionsShown = false;
		quitShown = false;
		hintArrowVisible = true;
		hintGlowVisible = true;
		this.eaglePosition.x = 171;
		this.eaglePosition.y = 68;
		animator.reset();
		LifeCounter.lifeRegained = false;
		activeBlockIndex = -1;
		isSelectingExit = false;
		needsLayout = true;
		tickCount = 0;
		needsSave = true;
		undoEnabled = true;
		resetEnabled = true;
		canUndo = true;
		actionCount = 1;
		lastResult = 0;
		alertActive = false;
		recordedMoves = 0;
		animalsActive = true;
		levelComplete = false;
		meterValue = 100;
		gameOver = false;
		crushActive = false;
		showBonusPanel = false;
		endless = false;
		showHint = false;
		bombsFrozen = false;
		levelEnded = false;
		clashSoundPending = false;
		bombDoubleKillActive = false;
		isSelectingExit = false;
		lifeY = 400f;
		killCount = 0;
		bonusCounter = false;
		scale = 1.0f;
		offsetX = 0;
		idleTimeout = 30000;
		idleRemaining = 30000;
		idleElapsed = 0;
		eagleVisible = false;
		isPlaying = true;
		eagleHinting = false;
		// When the key has never been saved, getInt returns the default, so a new install starts
		// with 0 lives here.
		lifeCount = prefs.getInt("igt_unblock_life_count", 0);
		touchDeltaX = 0;
		touchDeltaY = 0;

		buildBorders();

		Bundle[] blocks;

		// Fresh lists are made every level, so nothing from the previous level carries over.
		blockList = new ArrayList<Block>();
		blockList.clear();

		blocks = new Bundle[blockCount];
		levelLoadTime = System.currentTimeMillis();
		// Each block uses five tokens: type, row, col, width and height, all counted in cells.
		// Width and height are each parsed twice, once without moving the cursor, so the block
		// gets both a cell count and a pixel size. For example, width 2 with cellWidth 40 gives
		// nBWidth 2 and nBlockWidth 80.
		for(int i = 0; i < blockCount ; i++)
		{
			blocks [i] = new Bundle();

			blocks[i].putInt("blockType", Integer.parseInt(temp[dataParseIndex++]));

			blocks[i].putInt("nBlockIndex", i);
			blocks[i].putInt("nCurrentRow", Integer.parseInt(temp[dataParseIndex++]));

			blocks[i].putInt("nCurrentCol",   Integer.parseInt(temp[dataParseIndex++]));

			blocks[i].putInt("nBWidth", Integer.parseInt(temp[dataParseIndex]));

			blocks[i].putFloat("nBlockWidth", Integer.parseInt(temp[dataParseIndex++])*cellWidth);
			blocks[i].putInt("nBHeight", Integer.parseInt(temp[dataParseIndex]));
			blocks[i].putFloat("nBlockHeight", Integer.parseInt(temp[dataParseIndex++])*cellHeight);
			// Screen position is the top-left corner of the block's cell, col*cellWidth+originX;
			// the target position is set equal to it, so the block starts at rest.
			blocks [i].putFloat("nCurDrawPosX", blocks[i].getInt("nCurrentCol", 1)* cellWidth +originX);

			blocks[i].putFloat("nCurDrawPosY", blocks[i].getInt("nCurrentRow", 1)* cellHeight +originY);

			blocks[i].putFloat("nTarDrawPosX", blocks[i].getFloat("nCurDrawPosX", 1));
			blocks[i].putFloat("nTarDrawPosY", blocks[i].getFloat("nCurDrawPosY", 1));

			blockList.add(new Block ( blocks[i]));
		}

		animals = new ArrayList<GameBoard>();
		animals.clear();

		GameBoard[] animalz = new GameBoard[animalCount];

		// Each animal uses eight tokens: row, col, energy, shield, speed, hp, level, kind.
		for(int i = 0; i < animalCount ; i++)
		{
			GameBoard roundedCorners = new GameBoard();
			animalz[i] =  roundedCorners;

			roundedCorners.index = i;

			roundedCorners.curRow = Integer.parseInt(temp[dataParseIndex++]);
			roundedCorners.curCol = Integer.parseInt(temp[dataParseIndex++]);
			roundedCorners.timer = 0;

			// energy and shield get a 30% bonus over the level data
			float energyValue = Integer.parseInt(temp[dataParseIndex++]);
			// Worked example: energy 50 gives 50+15 = 65, and 33 gives 42.9, which the int cast
			// cuts to 42. energy and displayEnergy both start full.
			roundedCorners.maxEnergy = (int) (energyValue + energyValue/100f*30f);
			roundedCorners.velX = roundedCorners.maxEnergy;
			roundedCorners.displayEnergy = roundedCorners.maxEnergy;

			float shieldValue = Integer.parseInt(temp[dataParseIndex++]);
			roundedCorners.maxShield = (int) (shieldValue + shieldValue/100f*30f);
			roundedCorners.velY = roundedCorners.maxShield;
			roundedCorners.speed = Integer.parseInt(temp[dataParseIndex++]);
			roundedCorners.hitSize =  roundedCorners.speed;

			// The centre is the middle of the animal's cell; for example, col 2 with cellWidth 40
			// gives 80+20+originX.
			roundedCorners.originX = roundedCorners.curCol*cellWidth +originX + (cellWidth/2f);
			roundedCorners.originY = roundedCorners.curRow*cellHeight +originY + (cellHeight/2f);

			roundedCorners.hp = Integer.parseInt(temp[dataParseIndex++]);
			roundedCorners.level = Integer.parseInt(temp[dataParseIndex++]);
			roundedCorners.animalType = Integer.parseInt(temp[dataParseIndex++]);
			// radius is derived from the base speed value, so speed 20 gives radius 10.
			roundedCorners.blockHalfSize = (float) roundedCorners.hitSize/2f;

			animals.add(roundedCorners);
		}

		bombs = new ArrayList<Tile>();
		bombs.clear();

		barrierList = new ArrayList<Slot>();
		barrierList.clear();

		carrots = new ArrayList<Carrot>();
		carrots.clear();

		Bundle[] carrotz = new Bundle[carrotCount];

		// Each carrot uses four tokens: row, col, a draw value and an image name. It covers
		// exactly one cell and its draw position is the cell centre.
		for(int i = 0; i < carrotz.length; i++){
			carrotz[i] = new Bundle();

			int row = Integer.parseInt(temp[dataParseIndex++]);
			int col = Integer.parseInt(temp[dataParseIndex++]);

			carrotz[i].putInt("carrotRow", row);
			carrotz[i].putInt("carrotCol", col);
			carrotz[i].putInt("carrotDraw", Integer.parseInt(temp[dataParseIndex++]));
			carrotz[i].putString("imageName", temp[dataParseIndex++]);

			carrotz[i].putFloat("centreX", col*cellWidth +originX + (cellWidth/2f));
			carrotz[i].putFloat("centreY", row*cellHeight +originY + (cellHeight/2f));
			carrotz[i].putFloat("nCurDrawPosX",
					carrotz[i].getInt("carrotCol")*cellWidth +originX + (cellWidth/2f));
			carrotz[i].putFloat("nCurDrawPosY",
					carrotz[i].getInt("carrotRow")*cellHeight +originY + (cellHeight/2f));

			carrotz[i].putFloat("nCarrotWidth", 1*cellWidth);
			carrotz[i].putFloat("nCarrotHeight", 1*cellHeight);

			carrots.add(new Carrot(carrotz[i]));
		}

		walls = new ArrayList<Hole>();
		walls.clear();

		Bundle[] wallBrick = new Bundle[carrotTarget];

		// Each hole uses four tokens: index, row, col and image name. Row and col are each read
		// once for the grid position and again, with the cursor moving on, for the centre point.
		// holeDrawX/holeDrawY give the cell's top-left corner.
		for(int i = 0; i < wallBrick.length ; i++){
			wallBrick[i] = new Bundle();
			wallBrick[i].putInt("holeIndex", Integer.parseInt(temp[dataParseIndex++]));
			int holeRow = 0, holeCol = 0;
			holeRow = Integer.parseInt(temp[dataParseIndex]);
			wallBrick[i].putInt("holeRow", holeRow);
			wallBrick[i].putFloat("centreY", Integer.parseInt(temp[dataParseIndex++])*cellHeight +originY + (cellHeight/2f));

			holeCol = Integer.parseInt(temp[dataParseIndex]);
			wallBrick[i].putInt("holeCol", holeCol);
			wallBrick[i].putFloat("holeDrawX", holeCol*cellWidth +originX);
			wallBrick[i].putFloat("holeDrawY", holeRow*cellHeight +originY);
			wallBrick[i].putFloat("width",
					cellWidth);
			wallBrick[i].putFloat("centreX", Integer.parseInt(temp[dataParseIndex++])*cellWidth +originX + (cellWidth/2f));
			wallBrick[i].putString("imageName", temp[dataParseIndex++]);

			wallBrick[i].putFloat("cellSize", cellWidth);

			walls.add(new Hole(wallBrick[i]));
		}
		// The list is created even when there are no exits, so later loops over anchorList simply
		// find it empty.
		anchorList = new   ArrayList<ExitInfo>();

		if(barrierTotal>0){
			anchorList.clear();

			Bundle[] anchor = new Bundle[barrierTotal];

			// Each exit uses four tokens: index, row, col and image name. The col token is read
			// twice before the cursor moves past it at the dataParseIndex++ step.
			for(int i = 0; i < barrierTotal ; i++)
			{
				anchor[i] = new Bundle();

				int exitIndex = Integer.parseInt(temp[dataParseIndex++]);
				anchor[i].putInt("nExitIndex",exitIndex );
				int exitRow = Integer.parseInt(temp[dataParseIndex]);
				anchor[i].putInt("nExitRow", exitRow );

				int exitY = Integer.parseInt(temp[dataParseIndex++]);

				anchor[i].putFloat("nExitDrawY", exitY*cellHeight+originY);

				int exitCol = Integer.parseInt(temp[dataParseIndex]);
				anchor[i].putInt("nExitCol", exitCol);

				int exitX = Integer.parseInt(temp[dataParseIndex]);

				if(exitX == 0)
					anchor[i].putFloat("nExitDrawX", exitX*cellWidth+originX);
				else
					anchor[i].putFloat("nExitDrawX", exitX*cellWidth+originX);

				dataParseIndex++;
				anchor[i].putString("imageName", temp[dataParseIndex++]);

				anchorList.add(new ExitInfo (anchor[i]));
			}

		}
		// This must be the level's last token; parseBoolean yields true only for the text "true",
		// ignoring case, and false for anything else.
		eagleActive  = Boolean.parseBoolean(temp[dataParseIndex++]);

		canSelect = true;

		// Every tool button is enabled first, then the ones not yet unlocked are disabled: bomb
		// from level 4, meat from level 7 and elephant from level 9.
		elephantButton.setEnabled(true);
		bombButton.setEnabled(true);
		meatButton.setEnabled(true);

		if(currentDifficulty < 4) bombButton.setEnabled(false);
		if(currentDifficulty < 7) meatButton.setEnabled(false);
		if(currentDifficulty < 9) elephantButton.setEnabled(false);

		int npcLevelCount = 0;

		// The shared cells grid is rebuilt on every animal pass, together with that animal's own
		// grid. Blocks, holes and carrots are marked only after this loop ends, so those marks are
		// not wiped.
		for(int i = 0; i<animals.size(); i++ ){

			for(int j = 0; j<rowCount; j++){
				for(int k = 0 ; k<columnCount; k++){
					cells[j][k] = new Cell();
					cells[j][k].block = null;
					cells[j][k].occupied = false;

					animals.get(i).grid[j][k].visited = false;
					animals.get(i).grid[j][k].visitTime = 0;
				}
			}

			// Each animal gets its own start time and random jump delay, and then its entry state
			// is reset by resetEntry.
			animals.get(i).startTime = System.currentTimeMillis();
			setRandomJumpDelay(i);

			// On the bomb and meat tutorials the animals wait, spotlight on, until the item is placed.
			if(currentDifficulty == 4 || currentDifficulty == 7 ) {
				animals.get(i).state = 0;
				canUndo2 = true;
				elephantHinted = false;
			}

			resetEntry(i);

			// Exits in column 0 are marked where they are; any other exit is marked one column in.
			// For example, with 6 columns an exit at col 6 marks column 5.
			if(barrierTotal>0){
				for(int  k = 0; k<anchorList.size(); k++){
					if(anchorList.get(k).exitCol == 0) {
						exitRow1 = anchorList.get(k).exitRow;
						exitCol1 = anchorList.get(k).exitCol;
						animals.get(i).grid[anchorList.get(k).exitRow][anchorList.get(k).exitCol].exit = true;
					} else {
						// exits on the right edge lie outside the grid, so mark the last column
						exitRow2 = anchorList.get(k).exitRow;
						exitCol2 = anchorList.get(k).exitCol-1;
						animals.get(i).grid[anchorList.get(k).exitRow][anchorList.get(k).exitCol-1].exit = true;
					}
				}
			}

			// Counts animals whose level is 5 or lower; with more than one, the elephant tool and
			// the eagle are turned off below.
			if(animals.get(i).level <=5) npcLevelCount++;
		}
		// This can turn the eagle on for levels above 39 with at most 14 moves, but the
		// npcLevelCount check that follows can still turn it off.
		if(currentDifficulty>39 && currentMoves<=14){
			this.eagleActive = true;
		}
		bgPaint.setAlpha(255);
		// An alpha of 100 dims the button's paint so that it looks disabled; every paint is first
		// reset to 255.
		if(npcLevelCount > 1)	{elephantButton.setEnabled(false); bgPaint.setAlpha(100);  this.eagleActive = false;}

		timerButton.setEnabled(true);
		dimPaint.setAlpha(255);
		alphaPaint.setAlpha(alphaValue);
		// The timer button follows eagleActive. When the eagle is active, the elephant tool is
		// disabled instead, so the two are never enabled together.
		if(!eagleActive) {timerButton.setEnabled(false);dimPaint.setAlpha(100);}
		else {
			elephantButton.setEnabled(false);
			bgPaint.setAlpha(100);
		}

		// This must run after the animal loop, because that loop replaces every Cell object.
		for(int i = 0; i<blockList.size(); i++ ){

			int naxXRow = blockList.get(i).currentRow, naxXColumn =blockList.get(i).currentCol;

			// The block's size in cells comes back from its pixel size, for example 80/40 = 2. It
			// covers rows currentRow up to currentRow+height-1, and these must lie inside the
			// grid.
			int blockHeight =(int)  ( blockList.get(i).blockHeight/ (float) cellHeight);

			int blockWidth =(int) ( blockList.get(i).blockWidth/cellWidth );

			for ( int j = naxXRow; j<naxXRow+blockHeight; j++){
				for ( int k =  naxXColumn; k<naxXColumn+blockWidth; k++){
					cells[j][k].block = blockList.get(i);
					cells[j][k].occupied = true;

					cells[j][k].wasOccupied = cells[j][k].occupied;
				}
			}
		}

		for(int  k = 0; k<walls.size(); k++){

			// Holes with index 5 are not marked on the grid. Their draw position and cell go to
			// clashX/clashY and targetRow/targetCol instead, and if there are several, the last
			// one wins.
			if(walls.get(k).holeIndex != 5)cells[walls.get(k).holeRow][walls.get(k).holeCol].hole = true;

			if(walls.get(k).holeIndex == 5) {

				clashX = walls.get(k).holeDrawX;
				clashY = walls.get(k).holeDrawY;

				targetRow = walls.get(k).holeRow;
				targetCol = walls.get(k).holeCol;
			}
		}
		for(int  k = 0; k<carrots.size(); k++){
			cells[carrots.get(k).carrotRow][carrots.get(k).carrotCol].carrot = true;
		}
		// Levels 4, 7 and 9 are where bomb, meat and elephant unlock. There, the hint starts from
		// a point half a cell right of and below the matching button's position, and boardBounds
		// gets a fixed rectangle for that button.
		if(LevelMap.getLevelIndex()==4){
			toolHintPending = bombHintActive;
			dragOriginX = bombButton.posX + cellWidth/2f;
			dragOriginY = bombButton.posY + cellHeight/2f;
			boardBounds.set(174, 432, 222, 478);
		}
		else if(LevelMap.getLevelIndex()==7){
			toolHintPending = isAnimating;
			dragOriginX = meatButton.posX + cellWidth/2f;
			dragOriginY = meatButton.posY + cellHeight/2f;
			boardBounds.set(116, 432, 164, 478);
		}else if(LevelMap.getLevelIndex()==9){

			toolHintPending = elephantHintShown;
			dragOriginX = elephantButton.posX + cellWidth/2f;
			dragOriginY = elephantButton.posY + cellHeight/2f;
			boardBounds.set(58, 432, 106, 478);
		}
		// The hint flags are cleared again here, after the board has been built.
		meatHintDismissed = false;
		bombHintDismissed = false;
		dragPaused = false;
		bombHintActive = false;
		btnHint.setEnabled(true);
		// Both start times are taken after parsing, so time spent loading is not counted against
		// the level.
		levelStartMillis = System.currentTimeMillis();
		levelStartTime = System.currentTimeMillis();
		elapsedTime2 = 59000;
		bonusTierA = 2;
		bonusTierB = 3;
		elapsedTime = 0;

		// The pool is cleared before spawning, so particles from the previous level do not stay on
		// screen.
		particlePool.clear();
		particlePool.spawn(160f, 260f, 60, 10, 5f, 5f, 5, 5);
		effectManager.setup(backgroundSprite);
		applyTheme();
		drawBoardFrame();

		// eagleShown is only ever set to true here; when the eagle is off, it keeps its earlier
		// value.
		if(eagleActive)	{
			eagleShown = true;
		}
		EventLogger.logMissionProgress(LevelMap.getLevelIndex());
		// The frame-rate totals are reset, so measurements for this level start from zero.
		Transition.fpsSum = 0;
		Transition.fpsSampleCount = 0L;
	}

/*
 * Moves the animal pieces across a grid of cells. Each piece probes ahead of itself with short
 * line segments, and it is snapped or turned when a probe crosses the field's outline or a block's
 * outline. Each frame, moveBlock advances a piece by its velocity times the clamped frame time and
 * rebuilds its eight probes. bounceBlock and collideBlock then test those probes through intersect
 * against the border segments from buildBorders and the block edges from updateExitSegments. A hit
 * overwrites the piece's position and velocity, so probes must be rebuilt before each test.
 * applyTheme separately chooses the drawables and music for one of three themes.
 */
	/** segments demarcating the boundary of the play field */
	Quad[] borders;

	/**
	 * Seconds since the previous frame, as last clamped by moveBlock.
	 */
	public float deltaTime;
	float moveDistance;

	/**
	 * Values of LevelMap.animPhase2 other than 0, 1 and 2 match no case, so the previous drawables
	 * and musicResId stay in place. Music starts only once the scene is ready, music is enabled
	 * and a music service exists. Otherwise only the id is stored.
	 */
	public void applyTheme() {
		switch (LevelMap.animPhase2) {
		case 0:
			gestureTracker.background = R.drawable.gamebg_green;

			gestureTracker.block1x2 = R.drawable.block_green_1x2;
			gestureTracker.block1x3 = R.drawable.block_green_1x3;
			gestureTracker.block1x4 = R.drawable.block_green_1x4;
			gestureTracker.block2x1 = R.drawable.block_green_2x1;
			gestureTracker.block3x1 = R.drawable.block_green_3x1;
			gestureTracker.block4x1 = R.drawable.block_green_4x1;

			gestureTracker.magicWall = R.drawable.magicwall_green;
			musicResId = R.raw.green_music;
			if (GameView.sceneReady && OptionsMenu.isMusicEnabled() && MusicServiceConnection.getMusicService() != null) {
				MusicServiceConnection.getMusicService().playInBackground(context, musicResId, 1000);

			}
			gestureTracker.exitLeft = R.drawable.deer_exit_green_left;
			gestureTracker.exitRight = R.drawable.deer_exit_green_right;
			break;
		case 1:
			gestureTracker.background = R.drawable.gamebg_water;

			gestureTracker.block1x2 = R.drawable.block_water_1x2;
			gestureTracker.block1x3 = R.drawable.block_water_1x3;
			gestureTracker.block1x4 = R.drawable.block_water_1x4;
			gestureTracker.block2x1 = R.drawable.block_water_2x1;
			gestureTracker.block3x1 = R.drawable.block_water_3x1;
			gestureTracker.block4x1 = R.drawable.block_water_4x1;

			gestureTracker.magicWall = R.drawable.magicwall_water;
			musicResId = R.raw.ocean_music;
			if (GameView.sceneReady && OptionsMenu.isMusicEnabled() && MusicServiceConnection.getMusicService() != null) {
				MusicServiceConnection.getMusicService().playInBackground(context, musicResId, 1000);

			}
			gestureTracker.exitLeft = R.drawable.deer_exit_left;
			gestureTracker.exitRight = R.drawable.deer_exit_right;
			break;
		case 2:
			gestureTracker.background = R.drawable.gamebg_night;

			gestureTracker.block1x2 = R.drawable.block_night_1x2;
			gestureTracker.block1x3 = R.drawable.block_night_1x3;
			gestureTracker.block1x4 = R.drawable.block_night_1x4;
			gestureTracker.block2x1 = R.drawable.block_night_2x1;
			gestureTracker.block3x1 = R.drawable.block_night_3x1;
			gestureTracker.block4x1 = R.drawable.block_night_4x1;

			gestureTracker.magicWall = R.drawable.magicwall_night;
			musicResId = R.raw.night_music;
			if (GameView.sceneReady && OptionsMenu.isMusicEnabled() && MusicServiceConnection.getMusicService() != null) {

				MusicServiceConnection.getMusicService().playInBackground(context, musicResId, 1000);

			}

			gestureTracker.exitLeft = R.drawable.deer_leftexit_nightmode;
			gestureTracker.exitRight = R.drawable.deer_rightexit_nightmode;

			break;
		}
	}

	/**
	 * Builds the outline clockwise from the top-left corner: top runs left to right, right runs
	 * top to bottom, bottom runs right to left, and left runs bottom to top. bounceBlock relies on
	 * this index order (0 top, 1 right, 2 bottom, 3 left). borders must already hold four slots,
	 * and this must run again whenever origin, cell size or grid size changes.
	 */
	public void buildBorders() {
		borders[0] = new Quad(originX, originY, originX + (cellWidth * columnCount), originY);
		borders[1] = new Quad(originX + (columnCount * cellWidth), originY, originX + (cellWidth * columnCount), originY
				+ (cellHeight * rowCount));
		borders[2] = new Quad(originX + (cellWidth * columnCount), originY + (cellHeight * rowCount), originX, originY + (cellHeight * rowCount));
		borders[3] = new Quad(originX, originY + (cellHeight * rowCount), originX, originY);
	}

	/**
	 * Takes the piece's current centre as x and y. Settled pieces are left untouched, probes
	 * included.
	 */
	public void moveBlock(int i, float x, float y) {
		if (animals.get(i).settled) {
			return;
		}
		// The frame difference is divided by 1000 to give seconds. A gap of one second or more is
		// replaced by half a second, which limits how far one step can jump past a probe.
		deltaTime = (float) (GameView.getFrameTimeDiff() / 1000f);

		float checkOffset = 0;
		if (deltaTime >= 1) {
			deltaTime = .5f;
		}
		// Half the block size, so probes start on the block's edges rather than at its centre.
		checkOffset = (animals.get(i).hitSize / 2);

		animals.get(i).posX = ((float) (x + (animals.get(i).velX * ((double) deltaTime))));
		animals.get(i).posY = ((float) (y + (animals.get(i).velY * ((double) deltaTime))));

		// Per-frame displacement truncated toward zero, so any step under one pixel stores 0.
		animals.get(i).slotWidth = (int) (animals.get(i).velX * ((double) deltaTime));

		animals.get(i).slotHeight = (int) (animals.get(i).velY * ((double) deltaTime));

		moveDistance = 0;

		// Default probes stretch from the bottom, left, top and right edge midpoints (0 to 3) and
		// from the four corners (4 top-left, 5 top-right, 6 bottom-right, 7 bottom-left), each by
		// this frame's displacement.
		animals.get(i).slotRects[0].setBounds(x, y + checkOffset, x, y + checkOffset + (animals.get(i).posY - y));
		animals.get(i).slotRects[1].setBounds(x - checkOffset, y, x - checkOffset + (animals.get(i).posX - x), y);
		animals.get(i).slotRects[2].setBounds(x, y - checkOffset, x, y - checkOffset + (animals.get(i).posY - y));
		animals.get(i).slotRects[3].setBounds(x + checkOffset, y, x + checkOffset + (animals.get(i).posX - x), y);
		animals.get(i).slotRects[4].setBounds(x - checkOffset, y - checkOffset, x - checkOffset + (animals.get(i).posX - x), y - checkOffset + (animals.get(i).posY - y));
		animals.get(i).slotRects[5].setBounds(x + checkOffset, y - checkOffset, x + checkOffset + (animals.get(i).posX - x), y - checkOffset + (animals.get(i).posY - y));
		animals.get(i).slotRects[6].setBounds(x + checkOffset, y + checkOffset, x + checkOffset + (animals.get(i).posX - x), y + checkOffset + (animals.get(i).posY - y));
		animals.get(i).slotRects[7].setBounds(x - checkOffset, y + checkOffset, x - checkOffset + (animals.get(i).posX - x), y + checkOffset + (animals.get(i).posY - y));

		// For purely vertical motion, the vertical probes are rebuilt from the centre row and
		// reach half the cell-to-block gap past the block's edge. Example: blockSize 40, cellWidth
		// 50, y 100, velY 200, dt 0.05 gives posY 110, so probe 0 runs from y 100 to 100+20+10+5 =
		// 135.
		if (animals.get(i).velX == 0 && animals.get(i).velY != 0) {

			animals.get(i).slotRects[0].setBounds(x, y, x, y + checkOffset + (animals.get(i).posY - y) + ((cellWidth - animals.get(i).hitSize) / 2));
			animals.get(i).slotRects[6].setBounds(x + checkOffset, y, x + checkOffset, y + checkOffset + (animals.get(i).posY - y) + ((cellWidth - animals.get(i).hitSize) / 2));
			animals.get(i).slotRects[7].setBounds(x - checkOffset, y, x - checkOffset, y + checkOffset + (animals.get(i).posY - y) + ((cellWidth - animals.get(i).hitSize) / 2));
			animals.get(i).slotRects[2].setBounds(x, y, x, y - checkOffset + (animals.get(i).posY - y) - ((cellWidth - animals.get(i).hitSize) / 2));
			animals.get(i).slotRects[4].setBounds(x - checkOffset, y, x - checkOffset, y - checkOffset + (animals.get(i).posY - y) - ((cellWidth - animals.get(i).hitSize) / 2));
			animals.get(i).slotRects[5].setBounds(x + checkOffset, y, x + checkOffset, y - checkOffset + (animals.get(i).posY - y) - ((cellWidth - animals.get(i).hitSize) / 2));
		} else if (animals.get(i).velY == 0 && animals.get(i).velX != 0) {
			// For purely horizontal motion, the horizontal probes are rebuilt the same way. The
			// overshoot again uses cellWidth. A piece with both velocities zero or both nonzero
			// keeps the default probes.
			animals.get(i).slotRects[1].setBounds(x, y, x + (animals.get(i).posX - x) - checkOffset - ((cellWidth - animals.get(i).hitSize) / 2), y);
			animals.get(i).slotRects[4].setBounds(x, y - checkOffset, x - checkOffset + (animals.get(i).posX - x) - ((cellWidth - animals.get(i).hitSize) / 2), y - checkOffset);
			animals.get(i).slotRects[7].setBounds(x, y + checkOffset, x - checkOffset + (animals.get(i).posX - x) - ((cellWidth - animals.get(i).hitSize) / 2), y + checkOffset);
			animals.get(i).slotRects[3].setBounds(x, y, x + checkOffset + (animals.get(i).posX - x) + ((cellWidth - animals.get(i).hitSize) / 2), y);
			animals.get(i).slotRects[5].setBounds(x, y - checkOffset, x + checkOffset + (animals.get(i).posX - x) + ((cellWidth - animals.get(i).hitSize) / 2), y - checkOffset);
			animals.get(i).slotRects[6].setBounds(x, y + checkOffset, x + checkOffset + (animals.get(i).posX - x) + ((cellWidth - animals.get(i).hitSize) / 2), y + checkOffset);
		}

	}

	/**
	 * Rebuilds a block's four edges clockwise from its draw position: 0 top, 1 right, 2 bottom, 3
	 * left. collideBlock switches on that edge order, so this must run whenever curDrawX or
	 * curDrawY change. Index -1 or 404 is ignored.
	 */
	public void updateExitSegments(int index) {
		if (index == -1 || index == 404) {
			// do nothing
		} else {
			blockList.get(index).corners[0].setBounds(blockList.get(index).curDrawX, blockList.get(index).curDrawY,
					blockList.get(index).curDrawX + blockList.get(index).blockWidth, blockList.get(index).curDrawY);
			blockList.get(index).corners[1].setBounds(blockList.get(index).curDrawX + blockList.get(index).blockWidth,
					blockList.get(index).curDrawY,
					blockList.get(index).curDrawX + blockList.get(index).blockWidth,
					blockList.get(index).curDrawY + blockList.get(index).blockHeight);
			blockList.get(index).corners[2].setBounds(blockList.get(index).curDrawX + blockList.get(index).blockWidth,
					blockList.get(index).curDrawY + blockList.get(index).blockHeight, blockList.get(index).curDrawX,
					blockList.get(index).curDrawY + blockList.get(index).blockHeight);
			blockList.get(index).corners[3].setBounds(blockList.get(index).curDrawX,
					blockList.get(index).curDrawY + blockList.get(index).blockHeight, blockList.get(index).curDrawX,
					blockList.get(index).curDrawY);
		}

	}

	/**
	 * Same clockwise edge layout for a hole, treated as a square whose side is holeWidth. Index -1
	 * or 404 is ignored.
	 */
	public void updateWallSegments(int index) {
		if (index == -1 || index == 404) {
			// do nothing
		} else {
			walls.get(index).corners[0].setBounds(walls.get(index).holeDrawX, walls.get(index).holeDrawY,
					walls.get(index).holeDrawX + walls.get(index).holeWidth, walls.get(index).holeDrawY);
			walls.get(index).corners[1].setBounds(walls.get(index).holeDrawX + walls.get(index).holeWidth,
					walls.get(index).holeDrawY,
					walls.get(index).holeDrawX + walls.get(index).holeWidth,
					walls.get(index).holeDrawY + walls.get(index).holeWidth);
			walls.get(index).corners[2].setBounds(walls.get(index).holeDrawX + walls.get(index).holeWidth,
					walls.get(index).holeDrawY + walls.get(index).holeWidth, walls.get(index).holeDrawX,
					walls.get(index).holeDrawY + walls.get(index).holeWidth);
			walls.get(index).corners[3].setBounds(walls.get(index).holeDrawX,
					walls.get(index).holeDrawY + walls.get(index).holeWidth, walls.get(index).holeDrawX,
					walls.get(index).holeDrawY);
		}
	}

	/**
	 * Intersection of segment AB with segment CD, with endpoints counted as touching. Returns null
	 * when they miss.
	 */
	public PointF intersect(PointF A, PointF B, PointF C, PointF D) {
		PointF result_ret = new PointF();
		double Ax, Ay, Bx, By, Cx, Cy;

		Ax = B.x - A.x;
		Ay = B.y - A.y;
		Bx = D.x - C.x;
		By = D.y - C.y;
		Cx = A.x - C.x;
		Cy = A.y - C.y;

		// Parallel, collinear or zero-length segments make Det zero. The divisions then give an
		// infinity or NaN, which fails the range test below, so null is returned.
		double Det = (-Bx * Ay + Ax * By);

		double Alpha = (-By * Cx + Bx * Cy) / Det;
		double Beta = (-Ay * Cx + Ax * Cy) / Det;

		// Alpha is the fraction along AB and Beta the fraction along CD. Example: A(0,0) B(2,0)
		// C(1,-1) D(1,1) gives Det 4, Alpha 0.5 and Beta 0.5, so the point is (1,0).
		if (Alpha >= 0.0f && Alpha <= 1.0f && Beta >= 0.0f && Beta <= 1.0f)

		{
			// They intersect! Start with point A
			result_ret.x = (float) (A.x + (Ax * Alpha));
			result_ret.y = (float) (A.y + (Alpha * Ay));
			return result_ret;
		} else {
			return null;
		}
	}

	/**
	 * Finds the nearest crossing between the piece's edge-midpoint probes (0 to 3) and the four
	 * field borders. It snaps the piece half a cell inside that border and may turn it. Returns
	 * the border index 0 to 3, or boardBottom when nothing was crossed, in which case position and
	 * velocity stay untouched. moveBlock must have built the probes first.
	 */
	public int bounceBlock(int i) {
		PointF intersectPoint = new PointF();
		PointF borderPoint = new PointF();
		intersectPoint.set(0, 0);

		int borderIndex = boardBottom;
		float rangeX = 0;
		float rangeY = 0;

		float checkOffset = 0;

		checkOffset = animals.get(i).hitSize;

		int slot = 0;
		double length = borderIndex;
		double range = 0;
		for (int k = 0; k < borders.length; k++) {
			// The four j passes visit the four edge probes in an order that depends on travel
			// direction. Moving down tests only probe 0, four times. With no single axis of
			// motion, slot stays at its last value.
			for (int j = 0; j < 4; j++) {
				if (animals.get(i).velX == 0) {
					if (animals.get(i).velY > 0) {
						slot = (0) % 4;
					} else if (animals.get(i).velY < 0) {
						slot = (j + 2) % 4;
					}
				} else if (animals.get(i).velY == 0) {
					if (animals.get(i).velX > 0) {
						slot = (j + 3) % 4;
					} else if (animals.get(i).velX < 0) {
						slot = (j + 1) % 4;
					}
				}

				intersectPoint = intersect(borders[k].topLeft,
						borders[k].bottomRight,
						animals.get(i).slotRects[slot].topLeft,
						animals.get(i).slotRects[slot].bottomRight);

				if (intersectPoint != null) {
					borderPoint = intersectPoint;
					range = (double) distance((float) borderPoint.x,
							(float) borderPoint.y, animals.get(i).slotRects[slot].topLeft.x, animals.get(i).slotRects[slot].topLeft.y);
					// The first hit is always taken. Later hits replace it only when they lie
					// closer to the probe's topLeft point.
					if (length == boardBottom || length > range) {
						length = range;
						borderIndex = k;
						rangeX = borderPoint.x;
						rangeY = borderPoint.y;

					}

				}
			}

		}

		// rangeX and rangeY are 0 when no border was hit. They are only read here when a border
		// case matches.
		switch (borderIndex) {
		case 0:
			animals.get(i).posX = rangeX;
			animals.get(i).posY = rangeY + (cellWidth / 2);

			// Hitting the top while moving up turns the piece sideways. The turn direction
			// alternates through hitTop. Example: velY -300 with hitTop false gives velX 300
			// (right) and hitTop true. The next such hit gives velX -300.
			if (animals.get(i).velY < 0) {
				if (animals.get(i).hitTop) {
					animals.get(i).velX = animals.get(i).velY;
					animals.get(i).velY = 0;
					animals.get(i).hitTop = false;
				} else {
					animals.get(i).velX = -animals.get(i).velY;
					animals.get(i).velY = 0;
					animals.get(i).hitTop = true;
				}

			}
			break;
		// Hitting the right side while moving right turns the piece up first (velY negative), then
		// down on the next hit, alternating through hitRight. The bottom and left cases alternate
		// the same way through their own flags.
		case 1: // right

			animals.get(i).posX = originX + (cellWidth * columnCount)
					- (cellWidth / 2);
			animals.get(i).posY = rangeY;

			if (animals.get(i).velX > 0) {
				if (animals.get(i).hitRight) {
					animals.get(i).velY = animals.get(i).velX;
					animals.get(i).velX = 0;
					animals.get(i).hitRight = false;
				} else {
					animals.get(i).velY = -animals.get(i).velX;
					animals.get(i).velX = 0;
					animals.get(i).hitRight = true;
				}

			}
			break;
		case 2:
			animals.get(i).posX = rangeX;
			animals.get(i).posY = rangeY - (cellHeight / 2);

			if (animals.get(i).velY > 0) {
				if (animals.get(i).hitBottom) {
					animals.get(i).velX = -animals.get(i).velY;
					animals.get(i).velY = 0;
					animals.get(i).hitBottom = false;
				} else {
					animals.get(i).velX = animals.get(i).velY;
					animals.get(i).velY = 0;
					animals.get(i).hitBottom = true;
				}

			}
			break;
		case 3: // left
			animals.get(i).posX = originX + (cellWidth / 2);
			animals.get(i).posY = rangeY;

			if (animals.get(i).velX < 0) {
				if (animals.get(i).hitLeft) {
					animals.get(i).velY = -animals.get(i).velX;
					animals.get(i).velX = 0;
					animals.get(i).hitLeft = false;
				} else {
					animals.get(i).velY = animals.get(i).velX;
					animals.get(i).velX = 0;
					animals.get(i).hitLeft = true;
				}

			}
			break;
		default:
			break;
		}

		return borderIndex;
	}

	/**
	 * Euclidean distance, computed in float before the square root.
	 */
	public double distance(float x, float y, float x2, float y2) {
		float deltaX = x2 - x;
		float deltaY = y2 - y;
		return Math.sqrt(deltaX * deltaX
				+ deltaY * deltaY);
	}

	/**
	 * Tests all eight probes of piece i against every edge of every block. It applies the position
	 * and velocity from the nearest crossing. Returns that edge's index 0 to 3 (not the block's
	 * index), or boardBottom if nothing was crossed.
	 */
	public int collideBlock(int i) {
		PointF intersectPoint = new PointF();
		PointF blockPoint = new PointF();
		// Working values start from the piece's state. Each hit overwrites them, and a turn at one
		// hit changes the velocity seen by later hits in the same call.
		float blockX = animals.get(i).posX;
		float blockY = animals.get(i).posY;
		double blockVelX = animals.get(i).velX;
		double blockVelY = animals.get(i).velY;
		float nearestX = 0;
		float nearestY = 0;
		float checkOffset = 0;

		double nearestVelX = 0;
		double nearestVelY = 0;
		intersectPoint.set(0, 0);

		int minBlockIndex = boardBottom;
		checkOffset = animals.get(i).hitSize;

		double length = minBlockIndex;
		double range = 0;
		for (int m = 0; m < blockList.size(); m++) {
			for (int j = 0; j < 8; j++) {
				for (int k = 0; k < 4; k++) {

					intersectPoint = intersect(blockList.get(m).corners[k].topLeft,
							blockList.get(m).corners[k].bottomRight,
							animals.get(i).slotRects[j].topLeft,
							animals.get(i).slotRects[j].bottomRight);
					if (intersectPoint != null) {

						// On a top or bottom edge the piece is centred on its offsetX column and
						// placed half a cell beyond the edge. On a left or right edge it is
						// centred on its offsetY row. A piece heading into the edge turns onto the
						// other axis, alternating direction through its blockHit flag.
						switch (k) {
						case 0:
							blockX = originX
									+ (animals.get(i).curCol * cellWidth)
									+ cellWidth / 2;
							blockY = (float) (intersectPoint.y - cellHeight / 2);

							if (blockVelY > 0) {
								// The flags toggle on every crossing found, including crossings
								// later discarded as farther away.
								if (animals.get(i).blockHitTop) {
									animals.get(i).blockHitTop = false;
									blockVelX = -blockVelY;
									blockVelY = 0;
								} else {
									animals.get(i).blockHitTop = true;
									blockVelX = blockVelY;
									blockVelY = 0;
								}
							}

							break;
						case 1:

							blockX = intersectPoint.x + cellWidth / 2;
							blockY = originY + (animals.get(i).curRow * cellHeight) + cellHeight / 2;

							if (blockVelX < 0) {
								if (animals.get(i).blockHitRight) {
									animals.get(i).blockHitRight = false;
									blockVelY = blockVelX;
									blockVelX = 0;
								} else {
									animals.get(i).blockHitRight = true;
									blockVelY = -blockVelX;
									blockVelX = 0;
								}
							}

							break;
						case 2:
							blockX = originX
									+ (animals.get(i).curCol * cellWidth)
									+ cellWidth / 2;
							blockY = (float) (intersectPoint.y + cellHeight / 2);
							if (blockVelY < 0) {
								if (animals.get(i).blockHitBottom) {
									animals.get(i).blockHitBottom = false;
									blockVelX = blockVelY;
									blockVelY = 0;
								} else {
									animals.get(i).blockHitBottom = true;
									blockVelX = -blockVelY;
									blockVelY = 0;
								}
							}

							break;

						case 3:
							blockX = intersectPoint.x - cellWidth / 2;
							blockY = originY + (animals.get(i).curRow * cellHeight) + cellHeight / 2;

							// The left edge reverses the flag test of the other cases: the first
							// hit with the flag clear turns the piece up (velY negative), and the
							// next turns it down.
							if (blockVelX > 0) {
								if (!animals.get(i).blockHitLeft) {
									animals.get(i).blockHitLeft = true;
									blockVelY = -blockVelX;
									blockVelX = 0;
								} else {
									animals.get(i).blockHitLeft = false;
									blockVelY = blockVelX;
									blockVelX = 0;
								}
							}

							break;
						}
						blockPoint = intersectPoint;

						range = (double) distance((float) blockPoint.x,
								(float) blockPoint.y, animals.get(i).slotRects[j].topLeft.x, animals.get(i).slotRects[j].topLeft.y);
						// keep the state of the nearest hit
						if (length == boardBottom || length > range) {
							length = range;
							minBlockIndex = k;
							nearestVelY = blockVelY;
							nearestVelX = blockVelX;
							nearestY = blockY;
							nearestX = blockX;

						}
					}
				}
			}
		}
		// Nothing is written back unless some crossing was found.
		if (minBlockIndex != boardBottom) {
			animals.get(i).posX = nearestX;
			animals.get(i).posY = nearestY;
			animals.get(i).velX = nearestVelX;
			animals.get(i).velY = nearestVelY;
		}

		return minBlockIndex;
	}

/*
 * Resolves collisions between the moving pieces in animals and four obstacle lists, and keeps
 * pieces inside the grid. Each bounce method uses intersect to test the piece's edge rectangles
 * against the four side rectangles of every obstacle. A hit becomes a snap point half a cell
 * outside that side; the point is dropped if the piece would overlap an obstacle there, and among
 * the rest the hit nearest the piece's rectangle corner wins. Only the winner's position and
 * velocity are written back to the piece, once per call. Three variants also turn axis-aligned
 * velocity by ninety degrees, alternating the turn through per-side flags on the piece;
 * clampToBounds confines the piece's origin and reflects outward velocity.
 */
	/**
	 * Amount added to boardFrame and to each animal's frame when their timers roll over. A value
	 * of 0 freezes every sprite on its current frame.
	 */
    int frameCounter;
    int boardBottom2;
    Paint trailPaint;

    /**
     * Recomputed for each animal before its switch. It is a field, not a local, only for storage;
     * no value carries from one animal to the next.
     */
    int animalStateCode;
    public int carrotsCollected;

    /**
     * Snaps the piece beside the nearest block side it touches, without turning its velocity. Edge
     * rectangles 4 to 7 are tested against each block's four sides. A hit is kept only if the
     * snapped piece clears every block, and the kept hit with the smallest distance to its edge
     * rectangle's top-left corner wins. When no hit survives, the piece is left as it was.
     */
    public void bounceOffBlocks(int index) {
        PointF endPoint = new PointF();
        PointF startPoint = new PointF();
        float finalX = animals.get(index).posX;
        float finalY = animals.get(index).posY;
        double dx = animals.get(index).velX;
        double dy = animals.get(index).velY;
        boolean stuck = false;
        float endX = 0, endY = 0;
        double deltaX = 0;
        double deltaY = 0;
        double tmpDX = 0;
        startPoint.set(endX, endY);
        // side to snap to; boardBottom means none was found
        int foundStartingCorner = boardBottom;
        double closestDistance = boardBottom;

        for (int i = 0; i < blockList.size(); i++) {
            // Only slotRects 4 to 7 are used here; the other bounce methods pick from slotRects 0
            // to 3.
            for (int j = 4; j < 8; j++) {
                for (int k = 0; k < 4; k++) {
                    // intersect gives null when the two rectangles do not meet, and the contact
                    // point otherwise.
                    endPoint = intersect(blockList.get(i).corners[k].topLeft, blockList.get(i).corners[k].bottomRight,
                            animals.get(index).slotRects[j].topLeft, animals.get(index).slotRects[j].bottomRight);
                    if (endPoint != null) {
                        // The side index decides which way the centre is pushed from the contact
                        // point: 0 puts it half a cell above, 1 half a cell to the right, 2 half a
                        // cell below, 3 half a cell to the left.
                        switch (k) {
                            case 0:
                                finalX = endPoint.x;
                                finalY = endPoint.y - cellHeight / 2;
                               
                                break;
                            case 1:
                                finalX = endPoint.x + cellWidth / 2;
                                finalY = endPoint.y;
                               
                                break;
                            case 2:
                                finalX = endPoint.x;
                                finalY = endPoint.y + cellHeight / 2;
                                
                                break;
                            case 3:
                                finalX = endPoint.x - cellWidth / 2;
                                finalY = endPoint.y;
                               
                                break;
                        }
                        // Rejects the candidate if the piece, centred on finalX/finalY with side
                        // size, would overlap any block. Each block is inset by 0.5 and shrunk by
                        // 1, so a piece resting exactly against a neighbour does not count. For
                        // example, a block at x 100, width 80, covers 100.5 to 179.5, so a piece
                        // starting at 180 is clear.
                        for (int m = 0; m < blockList.size(); m++) {
                            stuck = rectsOverlap(blockList.get(m).curDrawX + 0.5f, blockList.get(m).curDrawY + 0.5f,
                                    blockList.get(m).blockWidth - 1, blockList.get(m).blockHeight - 1,
                                    finalX - animals.get(index).blockHalfSize, finalY - animals.get(index).blockHalfSize, animals.get(index).hitSize, animals.get(index).hitSize);
                            if (stuck) {
                                // dx/dy never change in this method, so this reset only leaves the
                                // stored velocity in place for the next candidate.
                                dx = animals.get(index).velX;
                                dy = animals.get(index).velY;
                                break;
                            }
                        }
                        if(!stuck) {
                            tmpDX = distance(endPoint.x, endPoint.y, animals.get(index).slotRects[j].topLeft.x, animals.get(index).slotRects[j].topLeft.y);
                            // The first accepted candidate always wins because closestDistance
                            // still equals the sentinel. After that, only a strictly smaller
                            // distance replaces it, so on a tie the earliest block, edge and side
                            // in loop order is kept.
                            if (closestDistance == boardBottom || closestDistance > tmpDX) {
                                foundStartingCorner = k;
                                closestDistance = tmpDX;
                                endX = finalX;
                                endY = finalY;
                                deltaX = dx;
                                deltaY = dy;
                            }
                        }
                    }
                }
            }
        }

        // Writes back only when a hit was kept, so a call with no contact leaves snapX, snapY,
        // velX and velY untouched.
        if (foundStartingCorner != boardBottom) {
            animals.get(index).posX = endX;
            animals.get(index).posY = endY;
            animals.get(index).velX = deltaX;
            animals.get(index).velY = deltaY;
        }
    }

    /**
     * Like bounceOffBlocks but against visible barriers, and a hit on the side facing the motion
     * also turns the velocity by ninety degrees. It returns the side index 0 to 3 of the winning
     * hit, or boardBottom when none was kept. The turn direction alternates through the piece's
     * flagTop, flagRight, flagBottom and flagLeft fields, which are shared with bounceOffWalls.
     */
    public int bounceOffBarriers(int index) {
        PointF endPoint = new PointF();
        PointF startPoint = new PointF();
        float finalX = animals.get(index).posX;
        float finalY = animals.get(index).posY;
        double dx = animals.get(index).velX;
        double dy = animals.get(index).velY;
        boolean stuck = false;
        float endX = 0, endY = 0;
        double deltaX = 0;
        double deltaY = 0;
        startPoint.set(endX, endY);
        double tmpDX = 0;
        int k = 0;
        int foundStartingCorner = boardBottom;
        double closestDistance = boardBottom;
        float bumperWidth = animals.get(index).hitSize;
        for (int i = 0; i < barrierList.size(); i++) {
            if (!barrierList.get(i).visible)
                continue;
            // j only feeds the choice of edge rectangle k. With dx 0 and dy > 0 every pass uses
            // rectangle 0; with dy < 0 the passes use 2, 3, 0, 1; with dx > 0 they use 3, 0, 1, 2;
            // with dx < 0, 1, 2, 3, 0. If both components are non-zero or both are zero, k keeps
            // its previous value, which is 0 at the start.
            for (int j = 0; j < 4; j++) {
                if (dx == 0) {
                    if (dy > 0)
                        k = 0;
                    else if (dy < 0)
                        k = (j + 2) % 4;
                } else if (dy == 0) {
                    if (dx > 0)
                        k = (j + 3) % 4;
                    else if (dx < 0)
                        k = (j + 1) % 4;
                }
                for (int m = 0; m < 4; m++) {
                    endPoint = intersect(barrierList.get(i).corners[m].topLeft, barrierList.get(i).corners[m].bottomRight,
                            animals.get(index).slotRects[k].topLeft, animals.get(index).slotRects[k].bottomRight);
                    if (endPoint != null) {
                        // turn the velocity by 90 degrees, alternating the direction on each hit
                        switch (m) {
                            case 0:
                                finalX = endPoint.x;
                                finalY = endPoint.y - cellHeight / 2;
                                // Turns only when the piece moves toward this side. For example,
                                // with dy 6 and flagTop set, dx becomes -6 and the flag clears;
                                // the next top hit finds it clear, sets dx to 6 and sets the flag
                                // again.
                                if (dy > 0) {
                                    if (animals.get(index).flagTop) {
                                        animals.get(index).flagTop = false;
                                        dx = -dy;
                                        dy = 0;
                                    } else {
                                        animals.get(index).flagTop = true;
                                        dx = dy;
                                        dy = 0;
                                    }
                                }
                                break;
                            case 1:
                                finalX = endPoint.x + cellWidth / 2;
                                finalY = endPoint.y;
                                // On the right side a leftward motion becomes vertical. With dx
                                // -4, a set flagRight gives dy -4 and an unset one gives dy 4, and
                                // the flag flips each time.
                                if (dx < 0) {
                                    if (animals.get(index).flagRight) {
                                        animals.get(index).flagRight = false;
                                        dy = dx;
                                        dx = 0;
                                    } else {
                                        animals.get(index).flagRight = true;
                                        dy = -dx;
                                        dx = 0;
                                    }
                                }
                                break;
                            case 2:
                                finalX = endPoint.x;
                                finalY = endPoint.y + cellHeight / 2;
                                if (dy < 0) {
                                    if (animals.get(index).flagBottom) {
                                        animals.get(index).flagBottom = false;
                                        dx = -dy;
                                        dy = 0;
                                    } else {
                                        animals.get(index).flagBottom = true;
                                        dx = dy;
                                        dy = 0;
                                    }
                                }
                                break;
                            case 3:
                                finalX = endPoint.x - cellWidth / 2;
                                finalY = endPoint.y;
                                if (dx > 0) {
                                    if (animals.get(index).flagLeft) {
                                        animals.get(index).flagLeft = false;
                                        dy = -dx;
                                        dx = 0;
                                    } else {
                                        animals.get(index).flagLeft = true;
                                        dy = dx;
                                        dx = 0;
                                    }
                                }
                                break;
                        }
                        // The overlap test walks every barrier, including ones skipped above as
                        // hit sources. Each square covers slotSize - 1 from slotX/slotY + 0.5, and
                        // the piece square is bumperWidth on each side.
                        for (int n = 0; n < barrierList.size(); n++) {
                            stuck = rectsOverlap(barrierList.get(n).slotX + 0.5f, barrierList.get(n).slotY + 0.5f,
                                    barrierList.get(n).slotSize - 1, barrierList.get(n).slotSize - 1,
                                    finalX - animals.get(index).blockHalfSize, finalY - animals.get(index).blockHalfSize, bumperWidth, bumperWidth);
                            if (stuck) {
                                // Undoes this candidate's turn, so the next side starts again from
                                // the stored velocity. The flag flipped in the switch stays
                                // flipped even though the candidate is dropped. After an accepted
                                // hit, dx/dy stay turned and also drive the choice of k for later
                                // passes.
                                dx = animals.get(index).velX;
                                dy = animals.get(index).velY;
                                break;
                            }
                        }
                        if(!stuck) {
                            // Distances are measured from the contact point to the top-left corner
                            // of the edge rectangle that was hit.
                            tmpDX = distance(endPoint.x, endPoint.y, animals.get(index).slotRects[k].topLeft.x, animals.get(index).slotRects[k].topLeft.y);
                            if (closestDistance == boardBottom || closestDistance > tmpDX) {
                                closestDistance = tmpDX;
                                endX = finalX;
                                endY = finalY;
                                deltaX = dx;
                                deltaY = dy;
                                foundStartingCorner = m;
                            }
                        }

                    }
                }
            }
        }


        if (foundStartingCorner != boardBottom) {
            animals.get(index).posX = endX;
            animals.get(index).posY = endY;
            animals.get(index).velX = deltaX;
            animals.get(index).velY = deltaY;
        }
        // Callers can compare the result with boardBottom to tell whether any barrier contact was
        // applied.
        return foundStartingCorner;
    }

    /**
     * Same nearest-contact search and ninety-degree turn as bounceOffBarriers, applied to walls.
     * Entries with holeIndex 5 are not hit sources. The alternation uses the piece's wallTop,
     * wallRight, wallBottom and wallLeft flags, so it runs independently of the flag* fields used
     * by the other two turning methods. It returns the winning side index, or boardBottom when
     * nothing was kept.
     */
    public int bounceOffBumpers(int index) {
        PointF endPoint = new PointF();
        PointF startPoint = new PointF();
        float finalX = animals.get(index).posX;
        float finalY = animals.get(index).posY;
        double dx = animals.get(index).velX;
        double dy = animals.get(index).velY;
        boolean stuck = false;
        float endX = 0, endY = 0;
        double deltaX = 0;
        double deltaY = 0;
        startPoint.set(endX, endY);
        double tmpDX = 0;
        int k = 0;
        int foundStartingCorner = boardBottom;
        double closestDistance = boardBottom;
        float bumperWidth = animals.get(index).hitSize;
        // make sure you check only the acting nodes.
        for (int i = 0; i < walls.size(); i++) {
            if(walls.get(i).holeIndex == 5)
                continue;
            for (int j = 0; j < 4; j++) {


                // Chooses the edge rectangle k from the current direction exactly as in
                // bounceOffBarriers, so a diagonal or zero velocity reuses the last k.
                if (dx == 0) {
                    if (dy > 0)
                        k = 0;
                    else if (dy < 0)
                        k = (j + 2) % 4;
                } else if (dy == 0) {
                    if (dx > 0)
                        k = (j + 3) % 4;
                    else if (dx < 0)
                        k = (j + 1) % 4;
                }
                for (int m = 0; m < 4; m++) {
                    endPoint = intersect(walls.get(i).corners[m].topLeft, walls.get(i).corners[m].bottomRight,
                            animals.get(index).slotRects[k].topLeft, animals.get(index).slotRects[k].bottomRight);
                    if (endPoint != null) {

                        switch (m) {
                            case 0:
                                finalX = endPoint.x;
                                finalY = endPoint.y - cellHeight / 2;
                                // For example, with dy 5 and wallTop clear, the flag is set and
                                // the piece turns to dx 5, dy 0; the next top contact turns it to
                                // dx -5 instead.
                                if (dy > 0) {
                                    if (animals.get(index).wallTop) {
                                        animals.get(index).wallTop = false;
                                        dx = -dy;
                                        dy = 0;
                                    } else {
                                        animals.get(index).wallTop = true;

                                        dx = dy;
                                        dy = 0;
                                    }
                                }
                                break;
                            case 1:
                                finalX = endPoint.x + cellWidth / 2;
                                finalY = endPoint.y;
                                if (dx < 0) {
                                    if (animals.get(index).wallRight) {
                                        animals.get(index).wallRight = false;
                                        dy = dx;
                                        dx = 0;
                                    } else {
                                        animals.get(index).wallRight = true;
                                        dy = -dx;
                                        dx = 0;
                                    }
                                }
                                break;
                            case 2:
                                finalX = endPoint.x;
                                finalY = endPoint.y + cellHeight / 2;
                                if (dy < 0) {
                                    if (animals.get(index).wallBottom) {
                                        animals.get(index).wallBottom = false;
                                        dx = -dy;
                                        dy = 0;
                                    } else {
                                        animals.get(index).wallBottom = true;
                                        dx = dy;
                                        dy = 0;
                                    }
                                }
                                break;
                            case 3:
                                finalX = endPoint.x - cellWidth / 2;
                                finalY = endPoint.y;
                                if (dx > 0) {
                                    if (animals.get(index).wallLeft) {
                                        animals.get(index).wallLeft = false;
                                        dy = -dx;
                                        dx = 0;
                                    } else {
                                        animals.get(index).wallLeft = true;
                                        dy = dx;
                                        dx = 0;
                                    }
                                }
                                break;
                        }
                        // Each wall is treated as a square with side holeWidth - 1, using
                        // holeWidth for both dimensions, inset half a pixel from
                        // holeDrawX/holeDrawY. Every wall is checked, including those with
                        // holeIndex 5.
                        for (int n = 0; n < walls.size(); n++) {
                            stuck = rectsOverlap(walls.get(n).holeDrawX + 0.5f, walls.get(n).holeDrawY + 0.5f,
                                    walls.get(n).holeWidth - 1, walls.get(n).holeWidth - 1,
                                    finalX - animals.get(index).blockHalfSize, finalY - animals.get(index).blockHalfSize, bumperWidth, bumperWidth);
                            if (stuck) {
                                dx = animals.get(index).velX;
                                dy = animals.get(index).velY;
                                break;
                            }
                        }
                        if(!stuck) {
                            tmpDX = distance(endPoint.x, endPoint.y, animals.get(index).slotRects[k].topLeft.x, animals.get(index).slotRects[k].topLeft.y);
                            if (closestDistance == boardBottom || closestDistance > tmpDX) {
                                closestDistance = tmpDX;
                                foundStartingCorner = m;
                                endX = finalX;
                                endY = finalY;
                                deltaX = dx;
                                deltaY = dy;
                            }
                        }
                    }
                }
            }
        }

        if (foundStartingCorner != boardBottom) {
            animals.get(index).posX = endX;
            animals.get(index).posY = endY;
            animals.get(index).velX = deltaX;
            animals.get(index).velY = deltaY;
        }
        // The returned side index refers to the wall side of the accepted contact, not to the edge
        // rectangle k.
        return foundStartingCorner;
    }

    /**
     * Runs the same nearest-contact search and ninety-degree turn against the static bombs list.
     * It shares flagTop, flagRight, flagBottom and flagLeft with bounceOffBarriers, so a turn here
     * changes which way the next barrier turn goes. It returns the winning side index, or
     * boardBottom when no contact survives the overlap check.
     */
    public int bounceOffWalls(int index) {
        PointF endPoint = new PointF();
        PointF startPoint = new PointF();
        float finalX = animals.get(index).posX;
        float finalY = animals.get(index).posY;
        double dx = animals.get(index).velX;
        double dy = animals.get(index).velY;
        boolean stuck = false;
        float endX = 0, endY = 0;
        double deltaX = 0;
        double deltaY = 0;
        startPoint.set(endX, endY);
        double tmpDX = 0;
        int k = 0;
        int foundStartingCorner = boardBottom;
        double closestDistance = boardBottom;
        float bumperWidth = animals.get(index).hitSize;
        for (int i = 0; i < bombs.size(); i++) {
            for (int j = 0; j < 4; j++) {


                if (dx == 0) {
                    if (dy > 0)
                        k = 0;
                    else if (dy < 0)
                        k = (j + 2) % 4;
                } else if (dy == 0) {
                    if (dx > 0)
                        k = (j + 3) % 4;
                    else if (dx < 0)
                        k = (j + 1) % 4;
                }
                for (int m = 0; m < 4; m++) {
                    endPoint = intersect(bombs.get(i).corners[m].topLeft, bombs.get(i).corners[m].bottomRight,
                            animals.get(index).slotRects[k].topLeft, animals.get(index).slotRects[k].bottomRight);
                    if (endPoint != null) {

                        switch (m) {
                            case 0:
                                finalX = endPoint.x;
                                finalY = endPoint.y - cellHeight / 2;
                                // Uses the same turn rule as the barrier case. A downward speed of
                                // 3 becomes dx 3 when flagTop was clear, or dx -3 when it was set,
                                // and the flag is toggled either way.
                                if (dy > 0) {
                                    if (animals.get(index).flagTop) {
                                        animals.get(index).flagTop = false;
                                        dx = -dy;
                                        dy = 0;
                                    } else {
                                        animals.get(index).flagTop = true;

                                        dx = dy;
                                        dy = 0;
                                    }
                                }
                                break;
                            case 1:
                                finalX = endPoint.x + cellWidth / 2;
                                finalY = endPoint.y;
                                if (dx < 0) {
                                    if (animals.get(index).flagRight) {
                                        animals.get(index).flagRight = false;
                                        dy = dx;
                                        dx = 0;
                                    } else {
                                        animals.get(index).flagRight = true;
                                        dy = -dx;
                                        dx = 0;
                                    }
                                }
                                break;
                            case 2:
                                finalX = endPoint.x;
                                finalY = endPoint.y + cellHeight / 2;
                                if (dy < 0) {
                                    if (animals.get(index).flagBottom) {
                                        animals.get(index).flagBottom = false;
                                        dx = -dy;
                                        dy = 0;
                                    } else {
                                        animals.get(index).flagBottom = true;
                                        dx = dy;
                                        dy = 0;
                                    }
                                }
                                break;
                            case 3:
                                finalX = endPoint.x - cellWidth / 2;
                                finalY = endPoint.y;
                                if (dx > 0) {
                                    if (animals.get(index).flagLeft) {
                                        animals.get(index).flagLeft = false;
                                        dy = -dx;
                                        dx = 0;
                                    } else {
                                        animals.get(index).flagLeft = true;
                                        dy = dx;
                                        dx = 0;
                                    }
                                }
                                break;
                        }
                        for (int n = 0; n < bombs.size(); n++) {
                            // Unlike walls and barriers, each tile's clearance box uses separate
                            // tileWidth and tileHeight, still inset 0.5 and shrunk by 1 on each
                            // axis.
                            stuck = rectsOverlap(bombs.get(n).drawX + 0.5f, bombs.get(n).drawY + 0.5f,
                                    bombs.get(n).tileWidth - 1, bombs.get(n).tileHeight - 1,
                                    finalX - animals.get(index).blockHalfSize, finalY - animals.get(index).blockHalfSize, bumperWidth, bumperWidth);
                            if (stuck) {
                                dx = animals.get(index).velX;
                                dy = animals.get(index).velY;
                                break;
                            }
                        }
                        if(!stuck) {
                            tmpDX = distance(endPoint.x, endPoint.y, animals.get(index).slotRects[k].topLeft.x, animals.get(index).slotRects[k].topLeft.y);
                            if (closestDistance == boardBottom || closestDistance > tmpDX) {
                                closestDistance = tmpDX;
                                endX = finalX;
                                endY = finalY;
                                deltaX = dx;
                                deltaY = dy;
                                foundStartingCorner = m;
                            }
                        }
                    }
                }
            }
        }

        // The four fields are written together, so a kept contact always pairs its snap point with
        // the velocity computed for that same contact.
        if (foundStartingCorner != boardBottom) {
            animals.get(index).posX = endX;
            animals.get(index).posY = endY;
            animals.get(index).velX = deltaX;
            animals.get(index).velY = deltaY;
        }
        return foundStartingCorner;
    }

    /**
     * Keeps an active piece's originX/originY inside the grid of columnCount by rowCount cells. A
     * piece that reaches an edge is placed half a cell inside it, and its velocity on that axis is
     * negated only if it still points outward, so a piece already moving back in is not turned
     * around again. Pieces whose active is 0 are left untouched.
     */
    public void clampToBounds(int index) {
        if (animals.get(index).state == 0)
            return;
        // For example, with board originX 40 and cellWidth 80, a piece whose originX is 70 gives
        // 30 <= 40, so it moves to 80 and a velX of -2 becomes 2.
        if (animals.get(index).originX - cellWidth / 2 <= originX) {
            animals.get(index).originX = originX + cellWidth / 2;
            if(animals.get(index).velX < 0)
                animals.get(index).velX *= -1;
        }
        // The right limit is originX + cellWidth * columnCount. With originX 40, cellWidth 80 and
        // 6 columns that is 520, so any centre at or beyond 480 is pulled back to 480.
        if (animals.get(index).originX + cellWidth / 2 >= originX + cellWidth * (columnCount)) {
            animals.get(index).originX = originX + cellWidth * columnCount - cellWidth / 2;
            if(animals.get(index).velX > 0)
                animals.get(index).velX *= -1;
        }
        // The top check uses <=, so a piece exactly half a cell below originY is treated as
        // touching the edge.
        if (animals.get(index).originY - cellHeight / 2 <= originY) {
            animals.get(index).originY = originY + cellHeight / 2;
            if(animals.get(index).velY < 0)
                animals.get(index).velY*=-1;
        }
        // With originY 100, cellHeight 60 and 8 rows, the bottom limit is 580, so a centre at or
        // below 550 is set to 550 and downward velY is reversed.
        if (animals.get(index).originY + cellHeight / 2 >= originY + cellHeight * (rowCount)) {
            animals.get(index).originY = originY + cellHeight * rowCount - cellHeight / 2;
            if(animals.get(index).velY > 0)
                animals.get(index).velY*=-1;
        }
    }

    /**
     * Takes x, y, width and height for each rectangle and tests both axes. Edges count as closed,
     * so rectangles that only touch along an edge are reported as overlapping; callers inset
     * obstacles to avoid this.
     */
    public boolean rectsOverlap(float x0, float y0, float w0, float h0,
                                float x, float y, float w, float h) {
        return rangesOverlap(x0, x0 + w0, x, x + w)
                && rangesOverlap(y0, y0 + h0, y, y + h);
    }

    /**
     * The second and fourth arguments are end coordinates, not widths. Ranges 0 to 10 and 10 to 20
     * give max 10 <= min 10, which is true, so shared endpoints count as overlap.
     */
    public boolean rangesOverlap(float x0, float w0, float x, float w) {
        return Math.max(x0, x) <= Math.min(w0, w);
    }

/*
 * Runs one level's end-of-level sequences and moves each animal on a grid board every frame.
 * drawScene branches on the static animating2: value 1 plays a win celebration and then hands over
 * to the result screen, while the other values fly an eagle along a Bezier path, dim the board and
 * route to a result or map state once the slide ends. updateAnimal moves one animal either along a
 * scripted route or freely, with bounce, collision and slot checks, and it calls canMoveTo to
 * decide whether the animal is boxed in. The parts share state through many static flags
 * (clashActive, canUndo, boardChanged, the killed flags, prefs) and through the cells grid, whose
 * marked flags are rebuilt whenever an animal changes cell.
 */

    public static boolean globalFlag;
    static boolean boardChanged;
	/**
	 * Set to 2 by onLevelFailed when the failure stamp is shown.
	 */
	/**
	 * Any positive value makes render clear alertActive and draw the scene layer every frame.
	 */
	/**
	 * When it equals 1, bomb icons and detonation are both held back.
	 */
	/**
	 * Any non-zero value freezes updateGameState and blocks new selections and item placement.
	 */
    /**
     * Selects the branch drawScene takes: 1 is the celebration path, and 2, 3 and 4 choose where
     * control goes after the overlay slide finishes.
     */
    public static int animating2 = 0;
    boolean timerStarted;

    int selectedCol;
    float goodPocketTime;
    int digitTotal, hitDelay;
    int bearFrameId;
    public int hitCounter;
    public boolean hasBlocked;
    int cursorX;


    /**
     * Cleared at the start of routeSprites and set when an animal gets a carrot or hole route;
     * routeBlockers plays its alarm only while it is still false.
     */
    boolean dirty;
    TextPainter bigFont;

    public void drawScene(Canvas canvas) {
        int i;

        if (animating2 == 1) {
            // needsLayout is a one-shot latch, so the two celebration sounds play on the first
            // frame of the sequence only and not on every redraw.
            if (needsLayout) {
                SoundPlayer.playSound(R.raw.woohoo, 1);
                SoundPlayer.playSound(R.raw.papperblast_sud, 1);
                needsLayout = false;
            }

            // A mostly opaque dark tint is drawn before the particles and the slide so that they
            // show over a dimmed board; the failure overlay uses the same colour.
            canvas.drawColor(Color.argb(200, 0, 16, 45));
            particlePool.drawParticles(canvas);
            effectManager.drawSlide(canvas, 50);

            // The handover waits for the particle system to finish. It then shows the summary and
            // the interstitial, sets result state 1, switches to state 4 in mode 1, restarts menu
            // music if enabled, and pre-caches a reward video and the rate prompt.
            if (particlePool.finished) {
                LevelMap.showScoreSummary();
                showInterstitialAd();
                ResultScreen.setScreenState(1);
                GameScreen.changeState(4);
                GameScreen.setScreenMode(1);
                if (MusicServiceConnection.getMusicService() != null && OptionsMenu.isMusicEnabled())
                    MusicServiceConnection.getMusicService().playInBackground(context, R.raw.game_menu, 5000);
                IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
                RateItDialog.shouldShowPrompt();
            }
        } else {
            if (!isPlaying) {
                // progress advances once for each animal of kind 4 or lower, so two such animals
                // double its speed. With one animal and a 16 ms frame it gains 0.004, which takes
                // about 4000 ms to reach 1.
                for (i = 0; i < animals.size(); i++) {
                    if (animals.get(i).animalType <= 4) {
                        progress += GameView.getFrameTimeDiff() * 0.00025F;
                        // On wrap the curve becomes a plain run from pathTarget to pathOffset. Both
                        // current and target then point to the same object, and the sprite choice
                        // below tests exactly that. The animal whose step caused the wrap is set
                        // back to stage 0.
                        if (progress >= 1) {
                            pathStart = pathTarget;
                            pathEnd = pathTarget;
                            animals.get(i).state = 0;
                            pathControl1 = pathOffset;
                            pathControl2 = pathOffset;
                            progress = 0;
                        }
                        eaglePosition = ScrollController.bezierPoint(pathStart, pathEnd, pathControl1, pathControl2, 0, 0, progress);
                    }
                    // Only the most recently computed eaglePosition is tested. Once it passes x
                    // 120 and y 460, the failure overlay starts and eagleHidden is cleared, which
                    // stops all eagle drawing.
                    if (eaglePosition.x >= 120 && eaglePosition.y >= 460) {
                        canContinue = true;
                        eagleHidden = false;
                    }
                }
            } else if (!eagleHidden)
                canContinue = true;
            // There are three sprite states: a one-time takeoff whose playOnce result clears
            // isPlaying when it ends, a carrying loop once pathControl1 and pathControl2 are the same
            // object, and a searching loop otherwise. Each is centred by subtracting half of
            // eagleSize, using integer division.
            if (eagleHidden) {
                if (isPlaying) {
                    isPlaying = animator.playOnce(canvas, R.drawable.eagle_fly_from_branch, eaglePosition.x - eagleSize / 2, eaglePosition.y - eagleSize / 2, eagleSize, eagleSize, 150);
                } else if (pathControl1 == pathControl2) {
                    // isRunning works as a one-shot latch so the eagle sound plays only on the
                    // first carrying frame.
                    if (isRunning)
                        SoundPlayer.playSound(R.raw.eagle_sud, 1);
                    isRunning = false;

                    eagleRabbitSprite.drawQuarterPingPong(canvas, R.drawable.eagle_fly_rabbit, eaglePosition.x - eagleSize / 2, eaglePosition.y - eagleSize / 2, eagleSize, eagleSize, 200);
                } else {
                    animator.drawQuarter(canvas, R.drawable.eagle_search_fly, eaglePosition.x - eagleSize / 2, eaglePosition.y - eagleSize / 2, eagleSize, eagleSize, 200);
                }
            }
            if (canContinue) {
                // needsSave works as a one-shot latch for the level-failed sound. The slide here
                // is given 750, compared with 50 on the win path.
                if (needsSave) {
                    SoundPlayer.playSound(R.raw.ohoh_levelfailed, 1);
                    needsSave = false;
                }
                canvas.drawColor(Color.argb(200, 0, 16, 45));
                effectManager.drawSlide(canvas, 750);

            }
            // The slide's finished flag gates all three outcomes, so none of them fires while the
            // overlay is still moving.
            if (effectManager.finished) {
                if (animating2 == 2) {
                    LevelMap.showScoreSummary();
                    // The interstitial is shown only when at least 3 lives remain. With 2 or
                    // fewer, the block below may offer the gift flow.
                    if (LifeCounter.getLives() >= 3) {
                        showInterstitialAd();
                    }
                    GameScreen.setScreenMode(1);
                    ResultScreen.setScreenState(2);
                    GameScreen.changeState(4);
                    // The gift flow needs 2 or fewer lives, at least one taggable friend and a
                    // network connection. It clears any earlier ask selection, resets the
                    // controller flags and switches to state 14 with the gift view visible.
                    if (LifeCounter.getLives() <= 2 && FacebookController.getTaggableFriendIds().size() > 0 && ShareHelper.isNetworkAvailable(context)) {
                        if (GameScreen.askSelectedList != null)
                            GameScreen.askSelectedList.clear();
                        FacebookController.resetFlags();
                        GameScreen.changeState(14);
                        GameScreen.setAskVisible(false);
                        GameScreen.giftOpen = true;
                    }

                    UnBlockActivity.scheduleLifeNotification();
                    if (MusicServiceConnection.getMusicService() != null && OptionsMenu.isMusicEnabled())
                        MusicServiceConnection.getMusicService().playInBackground(context, R.raw.game_menu, 5000);
                }
                if (animating2 == 3) {
                    LevelMap.showScoreSummary();
                    showInterstitialAd();
                    GameScreen.changeState(1);
                    GameScreen.setScreenMode(1);
                    UnBlockActivity.scheduleLifeNotification();
                }
                // This outcome sets screenPhase and LevelMap.screenMode directly instead of
                // calling setScreenMode, and resets lastResult to 0.
                if (animating2 == 4) {
                    LevelMap.showScoreSummary();
                    GameScreen.screenMode = 1;
                    LevelMap.screenMode = 1;
                    GameScreen.changeState(1);
                    UnBlockActivity.scheduleLifeNotification();
                    lastResult = 0;
                }
            }
        }
    }

    /**
     * While a share is pending the interstitial is skipped, so the ad cannot cover the share flow.
     */
    public void showInterstitialAd() {
        if (ResultScreen.isShareRequested())
            return;
        Ad_Handler.ad_ints_displayAd();
    }

    /**
     * The share caption is chosen by level first and by score only as a fallback. Level 40 passes
     * 40 < 100 and 40 % 20 == 0 and shares "41". Level 150 passes the every-50 rule and shares
     * "151". Level 0 also matches and shares "1". No share happens without an access token.
     */
    private void showScoreMilestone(int level, int score) {
        if (!FacebookController.hasAccessTokenNow()) return;

        if (level < 100 && level % 20 == 0) {
            ResultScreen.setShareRequested(true);
            ResultScreen.setShareText(GameScreen.getCaptionB(), "" + (level + 1));
        } else if (level > 99 && level % 50 == 0) {
            ResultScreen.setShareRequested(true);
            ResultScreen.setShareText(GameScreen.getCaptionB(), "" + (level + 1));
        } else if (score > 500000 + prefs.getInt("current_feed_story_score", 0)) {
            ResultScreen.setShareRequested(true);
            ResultScreen.setShareText(GameScreen.getCaptionA(), "" + score);
            prefsEditor.putInt("current_feed_story_score", score);
            // commit writes synchronously, so the new baseline is saved before the method returns.
            prefsEditor.commit();
        }
    }

    public void drawGoodPocket(Canvas canvas) {
        float centerY;
        // isWon starts the animation on the first call: it resets the timer and the latch once and
        // stays true until the exit test below clears it.
        if (!isWon) {
            goodPocketTime = 0;
            bounceStarted = false;
            isWon = true;
        }
        // The eased value is used as a horizontal offset: the text is drawn at that value plus
        // 160, on a fixed baseline of 245.
        centerY = easeOutBack(goodPocketTime, -250, 0, 4);
        bigFont.drawText(canvas, "Good Pocket", centerY + 160, 245.0F);
        // Time advances by the frame delta divided by 250, so it scales with real elapsed time
        // rather than with the frame count.
        goodPocketTime += Transition.getFrameDelta() / 250.0F;
        if (goodPocketTime >= 3) {
            if (!bounceStarted)
                if (goodPocketTime >= 4) {
                    bounceStarted = true;
                }
        }
        // The sequence ends only when the eased value reaches 320. It then clears the overlay,
        // re-enables dragging and resets every field so the next call starts again.
        if (centerY >= 320) {
            isOverlay = false;
            bounceStarted = false;
            goodPocketTime = 0;
            canDrag = true;
            isWon = false;
        }
    }

    public boolean canMoveTo(int index, int row, int col) {
        // True when all four neighbours of (row, col) are closed; the animal is then recentred on its cell
        int kind = animals.get(index).animalType;
        boolean a, b, c, d;

        // Kinds above 25 never count as boxed in.
        if (kind <= 25) {
            // A type-2 wall on this cell rules it out
            for (int idx = 0; idx < walls.size(); idx++) {
                if (walls.get(idx).holeIndex == 2) {
                    if (row == walls.get(idx).holeRow)
                        if (col == walls.get(idx).holeCol)
                            return false;
                }
            }

            // A side counts as closed when it is off the board or its cell is blocked
            if (!inBounds(row - 1, col))
                a = true;
            else a = cells[row - 1][col].occupied || cells[row - 1][col].blockedA || cells[row - 1][col].blockedB || cells[row - 1][col].barrier || (cells[row - 1][col].exit && kind > 4);

            if (!inBounds(row, col + 1))
                b = true;
            else b = cells[row][col + 1].occupied || cells[row][col + 1].blockedA || cells[row][col + 1].blockedB || cells[row][col + 1].barrier || (cells[row][col + 1].exit && kind > 4);

            if (!inBounds(row + 1, col))
                c = true;
            else c = cells[row + 1][col].occupied || cells[row + 1][col].blockedA || cells[row + 1][col].blockedB || cells[row + 1][col].barrier || (cells[row + 1][col].exit && kind > 4);

            if (!inBounds(row, col - 1))
                d = true;
            else d = cells[row][col - 1].occupied || cells[row][col - 1].blockedA || cells[row][col - 1].blockedB || cells[row][col - 1].barrier || (cells[row][col - 1].exit && kind > 4);

            // A stuck animal never counts as boxed in, whatever its neighbours are.
            if (a && b && c && d && !animals.get(index).stuck) {
                // updateAnimal stores this result in blocked, so the recentring runs only on the
                // first frame the animal becomes boxed in and not on every later frame.
                if (!animals.get(index).blocked) {
                    // The pixel centre of the cell is origin plus index times cell size plus half
                    // a cell. For gridCol 2 and cellWidth 80 that is originX + 200.
                    animals.get(index).originX = originX + (animals.get(index).curCol * cellWidth) + (cellWidth / 2);
                    animals.get(index).originY = originY + (animals.get(index).curRow * cellHeight) + (cellHeight / 2);
                    animals.get(index).bounceCount = 0;
                    animals.get(index).lastMoveTime = System.currentTimeMillis();
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void updateAnimal(int index) {
        int col, row, targetCol, targetRow, kind;
        float newTargetY, newTargetX, edgeX, edgeY;
        float offsetX, offsetY;

        // The scripted branch needs a route with moves still left, and pathIndex must be inside
        // pendingMoves. Any other animal that has not arrived takes the free-movement branch.
        if ((animals.get(index).routed || animals.get(index).waypointRouted) && !animals.get(index).arrived && animals.get(index).pathSteps.size() != 0 && animals.get(index).stepIndex < animals.get(index).pathSteps.size()) {
            // Following a scripted path
            if (animals.get(index).state == 1) {
                // The animal takes one frame's step along its path for kinds 4 and lower, or for
                // any animal that has not arrived.
                if (animals.get(index).animalType <= 4 || !animals.get(index).arrived) {
                    advanceSprite(index, animals.get(index).speed);
                }
                // The pixel-to-cell conversion truncates. For example, originX + 2.5 × cellWidth
                // gives column 2.
                col = (int) ((animals.get(index).originX - originX) / cellWidth);
                row = (int) ((animals.get(index).originY - originY) / cellHeight);
                animals.get(index).curRow = row;
                animals.get(index).curCol = col;
                targetCol = (int) ((animals.get(index).posX - originX) / cellWidth);
                targetRow = (int) ((animals.get(index).posY - originY) / cellHeight);
                // While clashActive is set, positions are not committed from targets, which
                // freezes every animal in place.
                if (!clashActive) {
                    animals.get(index).originX = animals.get(index).posX;
                    animals.get(index).originY = animals.get(index).posY;
                }
                // Entering a new cell clears moved, so the next arrival can plan again, and it
                // counts one more step.
                if (row != targetRow || col != targetCol) {
                    animals.get(index).moved = false;
                    animals.get(index).steps++;
                }
                // Route rebuilding is split by kind: kinds 4 and lower and kind 25 use sprite and
                // target routing, and kinds 20–24 use blocker and waypoint routing. Frozen animals
                // trigger neither.
                if (!animals.get(index).frozen && (animals.get(index).animalType <= 4 || animals.get(index).animalType == 25)) {
                    routeSprites(false);
                    routeToTargets(false);
                }
                if (!animals.get(index).frozen) {
                    if (animals.get(index).animalType >= 20 && animals.get(index).animalType <= 24) {
                        routeBlockers(false);
                        routeWaypoints();
                    }
                }

                // boardRect starts at the centre minus blockHalfSize and spans extent on each
                // axis, and it is converted to screen space with scaleX/scaleY.
                offsetX = animals.get(index).originX - animals.get(index).blockHalfSize;
                offsetY = animals.get(index).originY - animals.get(index).blockHalfSize;
                edgeX = (int) (animals.get(index).hitSize + offsetX);
                edgeY = (int) (animals.get(index).hitSize + offsetY);
                animals.get(index).boardRect.set(scaleX((int) offsetX), scaleY((int) offsetY), scaleX((int) edgeX), scaleY((int) edgeY));
                animals.get(index).curCol = (int) ((animals.get(index).originX - originX) / cellWidth);
                animals.get(index).curRow = (int) ((animals.get(index).originY - originY) / cellHeight);
                // The cursor marker is cleared once the animal occupies the cursor's cell.
                if (animals.get(index).curRow == cursorY && animals.get(index).curCol == cursorX) {
                    cursorY = -1;
                    cursorX = -1;
                }
                animals.get(index).curCol = (int) ((animals.get(index).originX - originX) / cellWidth);
                animals.get(index).curRow = (int) ((animals.get(index).originY - originY) / cellHeight);

                // Only slots with slotRow 1 accept animals, and only kinds above 5 other than 25.
                // As compared here, slotType holds the column and slotCol holds the row.
                for (int idx = 0; idx < barrierList.size(); idx++) {
                    if (barrierList.get(idx).slotRow == 1 && animals.get(index).animalType > 5 && animals.get(index).animalType != 25) {
                        if (animals.get(index).curCol == barrierList.get(idx).slotType && animals.get(index).curRow == barrierList.get(idx).slotCol) {
                            edgeX = barrierList.get(idx).slotType * cellWidth + originX;
                            edgeY = barrierList.get(idx).slotCol * cellWidth + originY;

                            // On settling, both origin and target are snapped to the slot's cell
                            // centre and motion is cleared. The animal is marked arrived, which
                            // excludes it from both movement branches on later frames.
                            animals.get(index).originX = (cellWidth / 2) + edgeX;
                            animals.get(index).posX = edgeX + cellWidth / 2;

                            animals.get(index).originY = (cellHeight / 2) + edgeY;
                            animals.get(index).posY = edgeY + cellHeight / 2;
                            clearRabbitMotion(index);
                            animals.get(index).arrived = true;
                            animals.get(index).exited = false;
                            animals.get(index).settledSlot = idx;

                            kind = animals.get(index).animalType;

                            if (kind == animalTypeIdA) {
                                isLoaded = true;
                            } else if (kind == animalTypeIdB) {
                                killedType2 = true;
                            } else if (kind == FOX_TYPE) {
                                killedType3 = true;
                            } else if (kind == WOLF_TYPE) {
                                killedType4 = true;
                            } else if (kind == BEAR_TYPE) {
                                killedType5 = true;
                            }
                            // The slot is flagged as selected and the animal's slotIndex is set to
                            // -1 before resetEntry runs.
                            barrierList.get(idx).selected = true;

                            animals.get(index).slotIndex = -1;
                            resetEntry(index);
                            // This puts the achievement key only for difficulty above 7 and does
                            // not commit it here.
                            if (currentDifficulty > 7)
                                prefsEditor.putBoolean("use meat to complete a level", true);
                        }
                    }
                }
                animals.get(index).moved = false;
            }
        } else {
            if (!animals.get(index).arrived) {
                // bounceOffWalls runs once for each bomb tile of kind 1, so two such tiles apply
                // it twice in one frame.
                for (int idx = 0; idx < bombs.size(); idx++) {
                    if (bombs.get(idx).tileKind == 1)
                        bounceOffWalls(index);
                }
                bounceOffBarriers(index);

                if (animals.get(index).animalType > 4 && animals.get(index).animalType != 25) {
                    bounceOffBumpers(index);
                }

                col = (int) ((animals.get(index).originX - originX) / cellWidth);
                row = (int) ((animals.get(index).originY - originY) / cellHeight);
                animals.get(index).curRow = row;
                animals.get(index).curCol = col;
                targetCol = (int) ((animals.get(index).posX - originX) / cellWidth);
                targetRow = (int) ((animals.get(index).posY - originY) / cellHeight);
                newTargetY = animals.get(index).posY;
                newTargetX = animals.get(index).posX;
                edgeX = targetCol * cellWidth + originX + cellWidth / 2;
                edgeY = targetRow * cellHeight + originY + cellHeight / 2;
                animals.get(index).curRow = row;
                animals.get(index).curCol = col;
                // Changing cells clears every marked flag. The loop further down then re-marks
                // only the cells of stage-1 animals, so the grid always reflects the latest set.
                if (row != targetRow || col != targetCol) {
                    animals.get(index).moved = false;
                    for (int r = 0; r < rowCount; r++)
                        for (int c = 0; c < columnCount; c++) {
                            cells[r][c].marked = false;
                        }
                }
                // blockedNow is refreshed before the axis checks, and it suppresses planning on
                // both axes for this frame.
                animals.get(index).blockedNow = isBlinking(index);
                if (animals.get(index).velX > 0 && !animals.get(index).blockedNow) {
                    // Planning runs when the target crosses the centre of its cell in the
                    // direction of travel. With cellWidth 80, originX 0 and targetX 175, edgeX is
                    // 200, so planMove waits until targetX reaches 200. If it stops the animal,
                    // targetX snaps to 200.
                    if (!animals.get(index).moved && newTargetX >= edgeX && !animals.get(index).skipCollide) {
                        chooseDirection(index, targetRow, targetCol);

                        if (animals.get(index).velX == 0)
                            animals.get(index).posX = edgeX;
                    }
                } else if (animals.get(index).velX < 0 && !animals.get(index).blockedNow) {
                    if (!animals.get(index).moved && newTargetX <= edgeX && !animals.get(index).skipCollide) {
                        chooseDirection(index, targetRow, targetCol);

                        if (animals.get(index).velX == 0)
                            animals.get(index).posX = edgeX;
                    }
                }

                // The vertical axis repeats the same centre-crossing rule using edgeY and
                // velocityY.
                if (animals.get(index).velY > 0 && !animals.get(index).blockedNow) {
                    if (!animals.get(index).moved && newTargetY >= edgeY && !animals.get(index).skipCollide) {
                        chooseDirection(index, targetRow, targetCol);

                        if (animals.get(index).velY == 0)
                            animals.get(index).posY = edgeY;
                    }
                } else if (animals.get(index).velY < 0 && !animals.get(index).blockedNow) {
                    if (!animals.get(index).moved && newTargetY <= edgeY && !animals.get(index).skipCollide) {
                        chooseDirection(index, targetRow, targetCol);

                        if (animals.get(index).velY == 0)
                            animals.get(index).posY = edgeY;
                    }
                }

                for (int idx = 0; idx < animals.size(); idx++) {
                    if (animals.get(idx).state == 1) {
                        if (inBounds(animals.get(idx).curRow, animals.get(idx).curCol))
                            cells[animals.get(idx).curRow][animals.get(idx).curCol].marked = true;
                    }
                }
                // blocked is recomputed every frame from the cell the animal is in now.
                if (!animals.get(index).arrived)
                    animals.get(index).blocked = canMoveTo(index, row, col);
                // A new direction is chosen only for kinds below 9 with neither edge flag set,
                // while nothing is busy and the animal has not yet planned in this cell.
                if (animals.get(index).animalType < 9 && !animals.get(index).hasEdgeA && !animals.get(index).hasEdgeB && !busy && !animals.get(index).moved)
                    chooseRabbitDirection(index);
                if (collideBlock(index) == boardBottom) {
                    bounceOffBlocks(index);
                }
                if (!animals.get(index).bounceChecked) {
                    bounceBlock(index);
                }
                // The target is committed to the position only when the animal is not docked, held
                // or blocked and no clash is active. Otherwise it keeps its last drawn position.
                if (!animals.get(index).docked && !clashActive) {
                    if (!animals.get(index).blocked && !animals.get(index).held) {
                        animals.get(index).originX = animals.get(index).posX;
                        animals.get(index).originY = animals.get(index).posY;
                    }
                }
                // The free branch re-routes with true and includes kinds up to 9, while the
                // scripted branch passes false and stops at kind 4.
                if (col != targetCol || row != targetRow) {
                    if (animals.get(index).animalType <= 9 || animals.get(index).animalType == 25) {
                        routeSprites(true);
                        routeToTargets(true);
                    }
                }
                if (col != targetCol || row != targetRow) {
                    if (animals.get(index).animalType >= 20 && animals.get(index).animalType <= 24) {
                        routeBlockers(true);
                        routeWaypoints();
                    }
                }
                // boardChanged is a one-shot latch that forces one waypoint rebuild even when this
                // animal stayed in its cell.
                if (boardChanged) {
                    routeWaypoints();
                    boardChanged = false;
                }

                // applyMagicWall runs only while barrierTotal is positive, and clampToBounds runs
                // only while effectPending is set.
                if (barrierTotal > 0)
                    teleportThroughMagicWall(index);
                if (animals.get(index).effectPending)
                    clampToBounds(index);
                offsetX = animals.get(index).originX - animals.get(index).blockHalfSize;
                offsetY = animals.get(index).originY - animals.get(index).blockHalfSize;
                edgeX = (int) (animals.get(index).hitSize + offsetX);
                edgeY = (int) (animals.get(index).hitSize + offsetY);
                animals.get(index).boardRect.set(scaleX((int) offsetX), scaleY((int) offsetY), scaleX((int) edgeX), scaleY((int) edgeY));
            }
        }
        // A pending undo replays a touch at the selected cell exactly once. It runs after either
        // branch, or after neither if the animal has arrived.
        if (canUndo) {
            touchAnimalAt(selectedRow, selectedCol);
            canUndo = false;
        }
        // Carrot collection and rabbit collisions run on every call, including for animals that
        // have arrived or are waiting on a route.
        collectCarrots(index);
        handleRabbitCollisions(index);
    }

/*
 * Runs the per-frame checks for each animal on a grid board: reaching a matching hole, picking up
 * carrots, choosing jump sprites, steering a chased animal away from its pursuer, and drawing a
 * floating score popup. handleRabbitCollisions retires an animal whose type matches a hole it
 * touches, and once no required animal is still active it writes the level result to shared
 * preferences, LevelMap and ScreenState. collectCarrots snaps an animal onto a carrot it touches,
 * hides the carrot and counts it, raising flags that drawScorePopup later reads and clears. Much
 * of the state is static and shared between calls (prefs, prefsEditor, isEditing, starCount and
 * the counters), and prefsEditor is committed only on the level-complete path. Pixel positions are
 * always the grid index times the cell size plus originX/originY, plus half a cell to reach the
 * cell centre.
 */

	int						completedCount;

	int baseScore2;

	public int	carrotDrawable		= 0;

	/**
	 * Kept between frames and between rabbits. A rabbit moving on both axes at once keeps whatever
	 * direction sheet was assigned last.
	 */
	public int rabbitDrawable = 0;

	int colLimit;


	int bonusMultiplier;

	TextPainter labelText;

	/**
	 * Checks the animal at index against every hole; on a type match it retires the animal, and
	 * when that was the last required animal it runs the full level-complete save sequence.
	 */
	public void handleRabbitCollisions(int index){
		for (int j = 0; j < walls.size(); j++) {
			float x;
			float y;
			// Only types up to 4 and type 25 rebuild the hole's hit box here, as a scaled square
			// cellWidth wide; other types test against whatever box the hole already has.
			if(animals.get(index).animalType <=4 || animals.get(index).animalType ==25 ){
				x = walls.get(j).holeDrawX;

				y = walls.get(j).holeDrawY;
				int squaresize = (int) cellWidth;


				walls.get(j).bounds.set((int) scaleX((int)x),
						scaleY((int) y), (int) scaleX((int)x +
								squaresize), (int) scaleY((int) y + squaresize));
			}

			// Top-left of the hole's cell; cellWidth is used for both axes, so this assumes square
			// cells.
			x = walls.get(j).holeCol * cellWidth + originX;
			y = walls.get(j).holeRow * cellWidth + originY ;
			// Picks the jump sprite for this hole before the match test, so type 25 changes sprite
			// even when the hole does not match.
			setJumpFrame(j, index);
			// Matches on contact, or when the animal is not interactive, or when the hole is
			// visible; the type must equal holeIndex, except that type 25 also accepts hole 2.
			if((animals.get(index).boardRect.intersect(walls.get(j).bounds) || animals.get(index).interactive==false || walls.get(j).visible)
					&& (animals.get(index).animalType == walls.get(j).holeIndex || (animals.get(index).animalType == 25 && walls.get(j).holeIndex == 2)))
			{

				// Types 5 to 8 that are still active become inactive and hit, and a hidden hole is
				// marked filled; the other matching types are snapped to the hole centre instead.
				if(animals.get(index).animalType >4 && animals.get(index).animalType !=25 ){

					if((animals.get(index).animalType)<9 && animals.get(index).state==1)
					{
						if(walls.get(j).visible == false)
							walls.get(j).filled=true;
						animals.get(index).state = 0;
						animals.get(index).hit = true;
						isEditing =true;

					}

				}else{
					animals.get(index).originX = x + cellWidth /2;
					animals.get(index).originY = y + cellHeight /2;
					animals.get(index).arrived = true;
					isEditing =true;
				}
				// The animal is retired unless it is stuck on a hidden hole, which leaves it
				// caught with isEditing still set.
				if( animals.get(index).stuck == false || walls.get(j).visible){
					isEditing = false;
					animals.get(index).hit = false;
					animals.get(index).state = 0;
					resetAnimalMotion(index);
					completedCount++;
					if(currentDifficulty>9 && animals.get(index).animalType ==25)
						prefsEditor.putBoolean("call elephant to complete a level", true);


					// The level counts as complete only when no animal of type up to 9, or type
					// 25, is still active; the scan stops at the first such animal, so later
					// animals are not checked for the no-kill flag.
					boolean complete = true;
					boolean noWildAnimalKilled = true;
					for (int q = 0; q < animals.size(); q++) {
						if((animals.get(q).animalType<=9 || animals.get(q).animalType==25 || animals.get(q).locked) && animals.get(q).state==1){
							complete = false;
							break;
						}else if(animals.get(q).animalType>10 && animals.get(q).state==0){
							noWildAnimalKilled = false;
						}

					}
					if(complete){
						if(currentDifficulty>=13 && GameBoard2.isBoosting)
						{
							GameBoard2.prefsEditor.putBoolean("use timer to complete a level", true);
						}
						isEnded = true;
						actionCount++;
						starCount++;
						// Keeps the saved star count within 0 to 3.
						if(starCount>3){
							starCount = 3;
						}

						if(currentDifficulty> 9)
							LifeCounter.addLives(1);
						backgroundSprite.resId = R.drawable.levelup_stamp;
						animalsActive=false;
						animating2 = 1;
						// Integer minutes, so 119 s gives 1, which still earns the time bonus
						// while eagleActive is set.
						long min = (elapsedSeconds )/60;
						if(min<=1 && eagleActive){
							timeBonus=true;
						}
						// The stored value defaults to 500, so the first clear of a level adds 5
						// coins; for example, killCount 3 and bonusMultiplier 2 give 3*2+5 = 11
						// coins.
						int i=0;
						if(prefs.getInt("Level Completed"+LevelMap.getLevelIndex(),500)!=LevelMap.getLevelIndex())
							i=5;
						else
							i=0;
						int coins = killCount*bonusMultiplier+i;
						GameBoard2.prefsEditor.putInt("Level Completed"+LevelMap.getLevelIndex(), LevelMap.getLevelIndex());
						// Records the index of each carrot eaten on this run that has no stored
						// entry yet, so that collectCarrots can recognise it on later replays.
						for (int k = 0; k < carrots.size(); k++) {

							if(carrots.get(k).carrotDraw==0 && GameBoard2.prefs.getInt("Is_Carrot_Already_Catched_Level"+LevelMap.getLevelIndex()+k,500)==500)
								GameBoard2.prefsEditor.putInt("Is_Carrot_Already_Catched_Level"+LevelMap.getLevelIndex()+k,k);
						}
						if(currentDifficulty==9 && LevelMap.packs[LevelMap.getPackIndex()].menuItems[LevelMap.getLevelIndex()].weight==0){
							RateItDialog.markShown();
						}
						// The stars value is read before setLevelStars below, so these lifetime
						// counters only grow on a level's first clear; moving that call above this
						// block would stop them growing.
						if(LevelMap.packs[LevelMap.getPackIndex()].menuItems[LevelMap.getLevelIndex()].weight==0){
							// Counts the clear toward the move statistic only when the moves used,
							// currentMoves minus movesLeft, are 10 or fewer.
							if(GameBoard2.currentMoves-movesLeft<=10)
								GameBoard2.prefsEditor.putInt("igt_unblock__move_count", ++moveCount);
							GameBoard2.prefsEditor.putInt("igt_unblock_life_count", ++lifeCount);
							if(noWildAnimalKilled)
								levelsWithoutKill++;
							else
								levelsWithoutKill=0;
							GameBoard2.prefsEditor.putInt("igt_level_count_without_killing_wildAnimal", levelsWithoutKill);
						}
						LevelMap.setLevelStars(carrotsCollected, currentDifficulty, starCount);

						LevelMap.recordLevelResult(
								baseScore,
								starCount,
								coins);
						LevelMap.unlockNextLevel();
						LevelMap.setLevelToPlay(currentDifficulty + 1);
						ResultScreen.levelCleared = true;
						GameView.gameStarted = false;
						GameView.gamePaused = false;
						// All puts above go through prefsEditor and are written in one commit
						// after the pack has been updated.
						LevelMap.updateTotals();
						GameBoard2.prefsEditor.commit();
						AchievementChecker.checkAchievements(gameContext.context);
						AchievementChecker.showLeaderboards(gameContext.context);
						showScoreMilestone(LevelMap.getClearedLevels(), LevelMap.getScoreTotal());
						// Guards the average-FPS division against a zero sample count.
						if(Transition.fpsSampleCount<=0)
							Transition.fpsSampleCount=1;
						EventLogger.logFps(Transition.fpsSum/(int)Transition.fpsSampleCount);

					}
				}
			}

			// Runs once per hole, but eagleActive is cleared inside, so the failure normally fires
			// only once; it needs the elapsed minutes to equal bonusTierB exactly.
			if(elapsedSeconds/60 == bonusTierB && eagleActive && !isEnded){
				if(!canContinue)
					eagleHidden = true;
				eagleVisible = false;
				animator.reset();
				for (int k = 0; k < animals.size(); k++) {
					if(animals.get(k).animalType <=4){
						animals.get(k).velX = 0;
						animals.get(k).velY = 0;
						float speed = animals.get(k).lastSpeed;	
						// Sets up the animation path: a fixed start (155,77), the animal's
						// position and a fixed end (152,500); pathStart and pathEnd both refer to
						// the same pathPoint object.
						pathPoint.x=155;pathPoint.y=77; pathTarget.x=animals.get(k).originX; pathTarget.y = animals.get(k).originY;pathOffset.x=152; pathOffset.y=500;
						pathStart = pathEnd = pathPoint; pathControl1=pathTarget; pathControl2= pathOffset;
						SoundPlayer.playSound(R.raw.eagle_sud, 1);
						eagleActive = false;
						if(animals.get(k).state==0)
							break;

					}

				}
				// Resets the timer and stops the animals before handing over to onLevelFailed.
				startTime=0;
				animalsActive = false;
				onLevelFailed();			

			}

		}
	}

	/**
	 * Tests the animal at index against every carrot; only types up to 4 and type 25 can eat
	 * carrots.
	 */
	public void collectCarrots(int index){
		for (int j = 0; j < carrots.size(); j++) {
			if((animals.get(index).animalType>4 && animals.get(index).animalType !=25)) continue;
			// The hit box starts a third of a cell left of the carrot's draw point.
			float x = carrots.get(j).curDrawX - cellWidth/3;
			float y = carrots.get(j).curDrawY;

			if(animals.get(index).animalType ==25){
				// Type 25 gets a box two-thirds of a cell wide and half a cell tall; other types
				// get a zero-area box at the draw point.
				int carrotsize = (int) (cellWidth/3*2);
				carrots.get(j).bounds.set((int) scaleX((int)x),
						scaleY((int) y), (int) scaleX((int)x +
								carrotsize), (int) scaleY((int) (y + cellHeight/2)));
			}else{
				carrots.get(j).bounds.set((int) scaleX((int)carrots.get(j).curDrawX),
						scaleY((int) carrots.get(j).curDrawY), (int) scaleX((int)carrots.get(j).curDrawX), (int) scaleY((int) carrots.get(j).curDrawY));
			}

			// Only carrots that are still shown (carrotDraw 1) can be eaten.
			if(animals.get(index).boardRect.intersect(carrots.get(j).bounds) && carrots.get(j).carrotDraw == 1 ){
				// Ordinary animals snap to the carrot cell centre; type 25 instead chooses its
				// carrot sprite from its motion, with velY acting as vertical speed
				// (positive means down).
				if(animals.get(index).animalType!=25){
					animals.get(index).originX = (int) (carrots.get(j).carrotCol * cellWidth + originX + (cellWidth / 2));
					animals.get(index).originY = (int) (carrots.get(j).carrotRow * cellHeight + originY + (cellHeight / 2));

				}else if(animals.get(index).velX==0){
					if(animals.get(index).velY> 0)
						carrotDrawable = R.drawable.jumbo_carrot_down;
					else if(animals.get(index).velY <0)
						carrotDrawable = R.drawable.jumbo_carrot_up;
				}else if(animals.get(index).velX >0){
					carrotDrawable = R.drawable.jumbo_carrot_right;
				}else if(animals.get(index).velX <0){
					carrotDrawable = R.drawable.jumbo_carrot_left;
				}

				// Keeps the current velocities in accumX/accumY before clearRabbitMotion runs.
				accumX = animals.get(index).velX;
				accumY = animals.get(index).velY;
				clearRabbitMotion(index);
				animals.get(index).pendingRelease = false;


				// A carrot already recorded on a level that was cleared before does not raise
				// killCount, so replays earn no coins for it; both branches otherwise hide the
				// carrot and move the animal's position and home to the carrot cell centre.
				if(prefs.getInt("Level Completed"+LevelMap.getLevelIndex(),500) == LevelMap.getLevelIndex() &&	prefs.getInt("Is_Carrot_Already_Catched_Level"+LevelMap.getLevelIndex()+j,500) == j){
					carrots.get(j).carrotDraw = 0;
					carrotCount--;
					actionCount++;
					animals.get(index).originX = (int) (carrots.get(j).carrotCol * cellWidth
							+ originX + (cellWidth / 2));
					animals.get(index).originY = (int) (carrots.get(j).carrotRow * cellHeight
							+ originY + (cellHeight / 2));
					animals.get(index).homeX = (int) (carrots.get(j).carrotCol * cellWidth
							+ originX + (cellWidth / 2));
					animals.get(index).homeY = (int) (carrots.get(j).carrotRow * cellHeight
							+ originY + (cellHeight / 2));
					carrotCollected=true;
				}else{

					carrots.get(j).carrotDraw = 0;
					carrotCount--;
					killCount++;
					actionCount++;
					animals.get(index).originX = (int) (carrots.get(j).carrotCol * cellWidth
							+ originX + (cellWidth / 2));
					animals.get(index).originY = (int) (carrots.get(j).carrotRow * cellHeight
							+ originY + (cellHeight / 2));
					animals.get(index).homeX = (int) (carrots.get(j).carrotCol * cellWidth
							+ originX + (cellWidth / 2));
					animals.get(index).homeY = (int) (carrots.get(j).carrotRow * cellHeight
							+ originY + (cellHeight / 2));

					carrotCollected = true;
				}

				// These flags start the score popup and the catch sound; drawScorePopup clears
				// showScore when its arc ends.
				animals.get(index).hunting = true;
				busy = true;
				animals.get(index).showScore = true;
				catchSound.reset();
				animals.get(index).running = false;
				animals.get(index).landed = false;
				resetEntry(index);


			}
		}
	}

	/**
	 * Only type 25 touching the hole changes frame; the else-if chain is the body of the unbraced
	 * if, checked in the order down, left, up, right.
	 */
	public void setJumpFrame(int j, int index){

		if(animals.get(index).animalType ==25 && animals.get(index).boardRect.intersect(walls.get(j).bounds))
			if(animals.get(index).velY > 0){
				// Moving down, the bound sits one cell above the hole, on the side the animal came
				// from.
				boundRight = walls.get(j).holeDrawX;
				boundBottom = walls.get(j).holeDrawY - cellHeight;
				jumpDrawable = R.drawable.jumbo_rabbit_jump_down;
				if(animals.get(index).interactive)
					animals.get(index).jumping = true;


			}else if(animals.get(index).velX < 0){
				boundRight = walls.get(j).holeDrawX + cellWidth;
				boundBottom = walls.get(j).holeDrawY - cellHeight/2;
				jumpDrawable = R.drawable.jumbo_rabbit_jump_left;
				if(animals.get(index).interactive)
					animals.get(index).jumping = true;

			}else if(animals.get(index).velY < 0){
				boundRight = walls.get(j).holeDrawX ;
				boundBottom = walls.get(j).holeDrawY + cellHeight;
				jumpDrawable = R.drawable.jumbo_rabbit_jump_up;
				if(animals.get(index).interactive)
					animals.get(index).jumping = true;

			}else if(animals.get(index).velX > 0){
				boundRight = walls.get(j).holeDrawX - cellWidth;
				boundBottom = walls.get(j).holeDrawY- cellHeight/2;
				jumpDrawable = R.drawable.jumbo_rabbit_jump_right;
				if(animals.get(index).interactive)
					animals.get(index).jumping = true;
			}
	}

	// Steers the animal to the free neighbouring cell farthest from the animal that follows it.
	public void chooseRabbitDirection(int index){
		// Only the first active animal of types 10 to 24 whose groupIndex equals index is used,
		// because the loop breaks after handling it.
		float targetX;
		float targetY;
		for (int j = 0; j < animals.size(); j++) {
			if(animals.get(j).state==1 && animals.get(j).animalType >9 && animals.get(j).animalType<25  &&  animals.get(j).targetIndex==index){
				// Needs 1 to 8 pending moves; otherwise routing is switched off and the animal
				// keeps its course.
				if(animals.get(j).pathSteps.size()>0 && animals.get(j).pathSteps.size()<9){
					int row = (int)(animals.get(index).curRow);
					int col = (int)(animals.get(index).curCol);
					// With more than 3 pending moves, the point to flee is the second-to-last
					// queued PathStep's cell centre; otherwise it is the pursuer's own cell
					// centre.
					if(animals.get(j).pathSteps.size()>3){
						Coord step = (Coord) animals.get(j).pathSteps.get(animals.get(j).pathSteps.size()-2);
						targetX = step.col * cellWidth + originX + (cellWidth/2);
						targetY = step.row * cellHeight + originY + (cellHeight/2);
					}else{
						targetX = animals.get(j).curCol * cellWidth + originX + (cellWidth/2);
						targetY = animals.get(j).curRow * cellHeight + originY + (cellHeight/2);
					}
					int dist = 0;
					int mag = 0;
					int dir = 0;
					animals.get(index).routing = false;
					// The current cell is marked visited first, so neighbours already passed
					// through are skipped and the animal does not double back.
					animals.get(index).grid[row][col].visited = true;
					if (inBounds(row, col))
					{
						if (!cells[row][col].blocked)
						{
							// Candidates are scored in the order stay, up, left, right, down, with
							// a strict greater-than, so the earlier one wins a tie. Example:
							// cellWidth 40, origin 0, animal at (2,2) with its centre at (100,100)
							// and the target at (180,100): stay 80, up 89, left 120, right 40,
							// down 89, so left (103) wins.
							dist = (int)Math.sqrt((((col * cellWidth + originX + (cellWidth/2)) - targetX)*
									((col * cellWidth + originX + (cellWidth/2)) - targetX))+
									((((row * cellHeight + originY + (cellHeight/2))-targetY)*
											((row * cellHeight + originY + (cellHeight/2))-targetY))));
							if (mag<dist)
							{
								mag = dist;
								dir = 104;
								animals.get(index).routing = true;
							}
						}
					}
					if (inBounds(row-1, col))
					{
						if (!cells[row-1][col].blocked && !animals.get(index).grid[row - 1][col].visited)
						{
							dist = (int)Math.sqrt((((col * cellWidth + originX + (cellWidth/2)) - targetX)*
									((col * cellWidth + originX + (cellWidth/2)) - targetX))+
									(((((row-1) * cellHeight + originY + (cellHeight/2))-targetY)*
											(((row-1) * cellHeight + originY + (cellHeight/2))-targetY))));
							if (mag<dist)
							{
								mag = dist;
								dir = 100;
								animals.get(index).routing = true;
							}
						}
					}
					if (inBounds(row, col-1))
					{
						if (!cells[row][col-1].blocked && !animals.get(index).grid[row][col - 1].visited)
						{
							dist = (int)Math.sqrt(((((col-1) * cellWidth + originX + (cellWidth/2)) - targetX)*
									(((col-1) * cellWidth + originX + (cellWidth/2)) - targetX))+
									((((row * cellHeight + originY + (cellHeight/2))-targetY)*
											((row * cellHeight + originY + (cellHeight/2))-targetY))));
							if (mag<dist)
							{
								mag = dist;
								dir = 103;
								animals.get(index).routing = true;
							}
						}
					}

					if (inBounds(row, col+1))
					{
						if (!cells[row][col+1].blocked && !animals.get(index).grid[row][col+1].visited)
						{
							dist = (int)Math.sqrt(((((col+1) * cellWidth + originX + (cellWidth/2)) - targetX)*
									(((col+1) * cellWidth + originX + (cellWidth/2)) - targetX))+
									((((row * cellHeight + originY + (cellHeight/2))-targetY)*
											((row * cellHeight + originY + (cellHeight/2))-targetY))));
							if (mag<dist)
							{
								mag = dist;
								dir = 101;
								animals.get(index).routing = true;
							}
						}
					}

					if (inBounds(row+1, col))
					{
						if (!cells[row+1][col].blocked && !animals.get(index).grid[row + 1][col].visited)
						{
							dist = (int)Math.sqrt((((col * cellWidth + originX + (cellWidth/2)) - targetX)*
									((col * cellWidth + originX + (cellWidth/2)) - targetX))+
									(((((row+1) * cellHeight + originY + (cellHeight/2))-targetY)*
											(((row+1) * cellHeight + originY + (cellHeight/2))-targetY))));
							if (mag<dist)
							{
								mag = dist;
								dir = 102;
								animals.get(index).routing = true;
							}
						}
					}
					// 100 is up, 101 right, 102 down, 103 left and 104 stay; when the move turns a
					// corner, the old axis's anchor is moved to the current cell centre.
					switch (dir)
					{
					case 103: {
						animals.get(index).velX = -animals.get(index).speed;
						if(animals.get(index).velY!=0)
							animals.get(index).posY = (animals.get(index).curRow * cellHeight) + originY + (cellWidth/2);
						animals.get(index).velY = 0;
						break;
					}
					case 101: {
						animals.get(index).velX = animals.get(index).speed;
						if(animals.get(index).velY!=0)
							animals.get(index).posY = (animals.get(index).curRow* cellHeight) + originY + (cellWidth/2);
						animals.get(index).velY = 0;
						break;
					}
					case 100: {
						animals.get(index).velY = -animals.get(index).speed;
						if(animals.get(index).velX!=0)
							animals.get(index).posX =  (animals.get(index).curCol * cellWidth) + originX + (cellWidth/2);
						animals.get(index).velX = 0;
						break;
					}
					case 102: {
						animals.get(index).velY = animals.get(index).speed;
						if(animals.get(index).velX!=0)
							animals.get(index).posX =  (animals.get(index).curCol * cellWidth) + originX + (cellWidth/2);
						animals.get(index).velX = 0;
						break;
					}
					// Staying where it is gives the animal no new direction and clears routing.
					case 104: {
						animals.get(index).routing = false;
						break;
					}
					default:
						break;
					}

				}else{
					animals.get(index).routing= false;
				}
				break;
			}
		}

	}

	/**
	 * Plays the collect sound only on the first frame of a popup, then moves the "10000" label
	 * along a curve for about one second.
	 */
	public void drawScorePopup(Canvas g, int i, float start_x, float start_y){
		if(animals.get(i).playCollect)
			SoundPlayer.playSound(R.raw.collect, 1);
		animals.get(i).playCollect = false;
		// Frame delta in seconds; adding it to progress makes the arc finish after about one
		// second of frames.
		float dt =	Transition.getFrameDelta()/ 1000f;

		// quadratic Bezier curve from the start point towards (258, 62)
		float x = (1-animals.get(i).progress)*(1-animals.get(i).progress)*start_x+2*(1-animals.get(i).progress)*animals.get(i).progress * 280f +animals.get(i).progress*animals.get(i).progress* 258f;
		float y = (1-animals.get(i).progress)*(1-animals.get(i).progress)*start_y+2*(1-animals.get(i).progress)*animals.get(i).progress * 140f +animals.get(i).progress*animals.get(i).progress * 62f;

		// rise grows by 0.015 per millisecond, so about 0.24 in a 16 ms frame; it is capped at 23
		// only after drawing, so one frame can pass 23.
		animals.get(i).rise += (Transition.getFrameDelta() * 0.015f);
		animals.get(i).progress += dt;

		labelText.drawTextWithColor(g, "10000", x, y, animals.get(i).rise,Color.rgb(225, 240,170));

		if(animals.get(i).rise>=23)
			animals.get(i).rise=23;
		// When the arc ends, rise and progress reset for the next popup, 10000 is added to
		// baseScore2, and displayedScore is set to baseScore plus 10000.
		if(animals.get(i).progress>=1){
			animals.get(i).rise = 10f;
			animals.get(i).progress = 0f;
			baseScore2+=10000;
			displayedScore = baseScore+10000;
			animals.get(i).showScore=false;
		}
	}

/*
 * Drives animal movement on a grid board: each live animal gets a path toward a goal, then follows
 * that path frame by frame, and a lost level is recorded. Each route* method handles a range of
 * animal types. It turns pixel positions into cells using originX/originY and
 * cellWidth/cellHeight, and stores the findPath result in the animal's pathSteps and pathFound.
 * Carrot and hole routing set dirty, routed and routedTargets, which later passes read to skip
 * animals or mute sounds. routeTo is the fallback toward emptyRow/emptyCol. advanceSprite consumes
 * pathSteps, while chooseDirection steers by each animal's visit grid.
 */

	String currentLevelFile;

	// Picks a new heading for the animal at (row, col) without turning straight back:
	// an unvisited neighbour at random, else the neighbour visited longest ago.
	// Headings: 100 up, 101 right, 102 down, 103 left.
	public void chooseDirection(int i, int row, int col) {
		Coord current = new Coord(row, col);
		Coord[] neighbours = new Coord[3];
		int[] headings = new int[3];
		long[] ages = new long[3];
		long now = System.currentTimeMillis();
		double velY = this.animals.get(i).velY;
		int heading = 0;
		// Each branch lists only the three neighbours that don't reverse the current motion; a
		// stationary animal falls into the left-facing case and may go up, left or down.
		if (velY == 0) {
			if (this.animals.get(i).velX > 0) {
				neighbours[2] = new Coord(current.row + 1, current.col);
				neighbours[1] = new Coord(current.row, current.col + 1);
				neighbours[0] = new Coord(current.row - 1, current.col);
				headings[0] = 100;
				headings[1] = 101;
				headings[2] = 102;
			} else {
				neighbours[2] = new Coord(current.row + 1, current.col);
				neighbours[1] = new Coord(current.row, current.col - 1);
				neighbours[0] = new Coord(current.row - 1, current.col);
				headings[0] = 100;
				headings[1] = 103;
				headings[2] = 102;
			}
		} else if (this.animals.get(i).velY > 0) {
			neighbours[2] = new Coord(current.row + 1, current.col);
			neighbours[1] = new Coord(current.row, current.col + 1);
			neighbours[0] = new Coord(current.row, current.col - 1);
			headings[0] = 103;
			headings[1] = 101;
			headings[2] = 102;
		} else {
			neighbours[2] = new Coord(current.row, current.col + 1);
			neighbours[1] = new Coord(current.row, current.col - 1);
			neighbours[0] = new Coord(current.row - 1, current.col);
			headings[0] = 100;
			headings[1] = 103;
			headings[2] = 101;
		}
		// First pass collects headings toward in-bounds, unblocked cells this animal has never
		// visited.
		this.removedIds.clear();
		this.removedTimes.clear();
		for (int n = 0; n < 3; n++) {
			if (this.inBounds(neighbours[n].row, neighbours[n].col)
					&& !this.cells[neighbours[n].row][neighbours[n].col].blocked
					&& !this.animals.get(i).grid[neighbours[n].row][neighbours[n].col].visited) {
				this.removedIds.add(Integer.valueOf(headings[n]));
			}
		}
		int oldest;
		// With no fresh cell, measure how long ago each open visited neighbour was entered;
		// blocked or out-of-range neighbours keep age 0, so they lose to any older visit.
		if (this.removedIds.size() == 0) {
			for (int n = 0; n < 3; n++) {
				if (this.inBounds(neighbours[n].row, neighbours[n].col)
						&& !this.cells[neighbours[n].row][neighbours[n].col].blocked
						&& this.animals.get(i).grid[neighbours[n].row][neighbours[n].col].visited) {
					ages[n] = now
							- this.animals.get(i).grid[neighbours[n].row][neighbours[n].col].visitTime;
					this.removedTimes.add(Long.valueOf(ages[n]));
				}
			}
			long maxAge = ages[0];
			oldest = headings[0];
			// The strict comparison keeps the earliest slot on ties; for ages {0, 500, 200} the
			// heading in slot 1 is chosen.
			for (int n = 0; n < 3; n++) {
				if (maxAge < ages[n]) {
					maxAge = ages[n];
					oldest = headings[n];
				}
			}
		} else {
			// Placeholder only; when fresh candidates exist, the random pick below decides.
			oldest = 10;
		}
		Random random = new Random();
		// If both lists are empty, heading stays 0, the switch does nothing and the animal keeps
		// its velocity.
		if (this.removedIds.size() != 0) {
			int pick = random.nextInt(this.removedIds.size());
			heading = this.removedIds.get(pick).intValue();
		} else if (this.removedTimes.size() != 0) {
			heading = oldest;
		}
		GameBoard animal = this.animals.get(i);
		switch (heading) {
		case 100: {
			animal.velY = -animal.speed;
			animal.velX = 0;
			// Projects one frame ahead and stamps the cell being entered as visited now, so the
			// next call sees it as the most recently visited option.
			animal.posY = (float) (animal.originY + animal.velY * this.deltaTime);
			animal.moved = true;
			int next = row - 1;
			if (this.inBounds(next, col)) {
				animal.grid[next][col].visitTime = System.currentTimeMillis();
				animal.grid[next][col].visited = true;
			}
			break;
		}
		case 101: {
			animal.velX = animal.speed;
			animal.velY = 0;
			animal.posX = (float) (animal.originX + animal.velX * this.deltaTime);
			animal.moved = true;
			int next = col + 1;
			if (this.inBounds(row, next)) {
				animal.grid[row][next].visitTime = System.currentTimeMillis();
				animal.grid[row][next].visited = true;
			}
			break;
		}
		case 102: {
			animal.velY = animal.speed;
			animal.velX = 0;
			animal.posY = (float) (animal.originY + animal.velY * this.deltaTime);
			animal.moved = true;
			int next = row + 1;
			if (this.inBounds(next, col)) {
				animal.grid[next][col].visitTime = System.currentTimeMillis();
				animal.grid[next][col].visited = true;
			}
			break;
		}
		case 103: {
			animal.velX = -animal.speed;
			animal.velY = 0;
			animal.posX = (float) (animal.originX + animal.velX * this.deltaTime);
			animal.moved = true;
			int next = col - 1;
			if (this.inBounds(row, next)) {
				animal.grid[row][next].visitTime = System.currentTimeMillis();
				animal.grid[row][next].visited = true;
			}
			break;
		}
		default:
			break;
		}
	}

	public boolean inBounds(int row, int col) {
		return row >= 0 && row < rowCount && col >= 0
				&& col < columnCount;
	}

	/**
	 * Routes carrot eaters (state 1, type up to 4 or type 25, not locked) to whichever drawn
	 * carrot gives the shorter path, with at most one move sound per call.
	 */
	public void routeSprites(boolean withSound) {
		this.dirty = false;
		for (int i = 0; i < this.animals.size(); i++) {
			if (this.animals.get(i).state != 1
					|| (this.animals.get(i).animalType > 4 && this.animals.get(i).animalType != 25)
					|| this.animals.get(i).locked)
				continue;
			// Column comes from x and row from y; findPath takes the row before the column.
			int i2 = (int) ((this.animals.get(i).originX - this.originX) / this.cellWidth);
			int i3 = (int) ((this.animals.get(i).originY - this.originY) / this.cellHeight);
			List[] paths = new List[2];
			boolean[] found = new boolean[2];
			// An animal that was already routed on an earlier pass doesn't trigger the sound, and
			// sound stays off for the rest of this call.
			if (this.animals.get(i).routed)
				withSound = false;
			for (int i4 = 0; i4 < this.carrots.size(); i4++) {
				// routed and the entry are cleared before each carrot so a failed search can't
				// leave a stale result; paths and found hold one slot each for carrots 0 and 1.
				this.animals.get(i).routed = false;
				resetEntry(i);
				paths[i4] = new LinkedList<Coord>();
				if (this.carrots.get(i4).carrotDraw != 1)
					continue;
				found[i4] = false;
				paths[i4] = findPath(i, i3, i2,
						this.carrots.get(i4).carrotRow,
						this.carrots.get(i4).carrotCol, false);

				if (this.animals.get(i).pathFound) {
					this.animals.get(i).routed = true;
					this.dirty = true;
					if (withSound) {
						this.playMoveSound();
						withSound = false;
					}

					if (i4 == 0) {
						this.animals.get(i).pathSteps = (List<Coord>) paths[i4];
						found[i4] = this.animals.get(i).pathFound;
						// When there is no second carrot or it isn't drawn, the first carrot's path
						// is final.
						if (i4 + 1 == this.carrots.size() || this.carrots.get(i4 + 1).carrotDraw == 0) {
							break;
						}
					}
					if (i4 != 1)
						continue;
					// keep the shorter of the two carrot paths
					if (found[i4 - 1]) {
						if (paths[i4].size() >= paths[i4 - 1].size())
							break;
						this.animals.get(i).pathSteps = (List<Coord>) paths[i4];
						found[i4] = this.animals.get(i).pathFound;
						break;
					}
					this.animals.get(i).pathSteps = (List<Coord>) paths[i4];
					found[i4] = this.animals.get(i).pathFound;
					break;
				}
				// A failed search for carrot 1 cleared the flags set by carrot 0, so they are
				// restored when carrot 0 had succeeded.
				if (i4 != 1 || !found[i4 - 1])
					continue;
				this.animals.get(i).pathFound = true;
				this.animals.get(i).routed = true;
			}
		}
	}

	/**
	 * Sends animals of type up to 9, or type 25, that have no carrot route to a hole whose
	 * holeIndex equals their type; type 25 also accepts holeIndex 2.
	 */
	public void routeToTargets(boolean withSound) {
		for (int i = 0; i < this.animals.size(); i++) {
			if (this.animals.get(i).state != 1
					|| (this.animals.get(i).animalType > 9 && this.animals.get(i).animalType != 25)
					|| this.animals.get(i).routed
					|| this.animals.get(i).locked
					|| this.animals.get(i).removed)
				continue;
			int i2 = (int) ((this.animals.get(i).originX - this.originX) / this.cellWidth);
			int i3 = (int) ((this.animals.get(i).originY - this.originY) / this.cellHeight);
			// Same rule as carrot routing: once an animal already had a hole route, the rest of
			// this call is silent.
			if (this.animals.get(i).routedTargets)
				withSound = false;
			for (int i4 = 0; i4 < this.walls.size(); i4++) {

				if (this.animals.get(i).animalType == this.walls.get(i4).holeIndex
						|| this.animals.get(i).animalType == 25
						&& this.walls.get(i4).holeIndex == 2) {

					int i5 = this.walls.get(i4).holeRow;
					int i6 = this.walls.get(i4).holeCol;
					this.animals.get(i).routedTargets = false;
					resetEntry(i);
					this.animals.get(i).pathSteps = findPath(i, i3, i2, i5, i6,
							false);
					// The first reachable matching hole wins.
					if (this.animals.get(i).pathFound) {
						this.animals.get(i).routedTargets = true;
						this.dirty = true;
						if (!withSound)
							break;
						this.playMoveSound();

						break;
					}
					// An unreachable matching hole sends every eligible animal toward the empty
					// cell, and later holes are still tried.
					this.routeTo(this.emptyRow, this.emptyCol);

				}
			}

		}
	}

	/**
	 * Cycles through four move sounds: alphaLevel 3 plays entry 3 and becomes 4, and the next call
	 * wraps back to entry 0, so boySoundIds needs at least four entries.
	 */
	private void playMoveSound() {
		if (this.alphaLevel > 3) {
			this.alphaLevel = 0;
		}
		SoundPlayer.playSound(this.boySoundIds[this.alphaLevel], 1);
		++this.alphaLevel;
	}

	/**
	 * Gives each animal of type 20 to 24 a path toward the first live, unsafe animal of type up to
	 * 9 that it can reach. It stores that animal's index in blocker and flags it blocked, so
	 * routeTo leaves that animal alone.
	 */
	public void routeBlockers(boolean withSound) {
		for (int i = 0; i < this.animals.size(); i++) {
			if (this.animals.get(i).state != 1
					|| this.animals.get(i).animalType < 20
					|| this.animals.get(i).animalType > 24
					|| this.animals.get(i).blockerRouted)
				continue;
			int i2 = (int) ((this.animals.get(i).originX - this.originX) / this.cellWidth);
			int i3 = (int) ((this.animals.get(i).originY - this.originY) / this.cellHeight);
			// An animal that already had a prey stays silent, as does the rest of this call.
			if (this.animals.get(i).targetIndex >= 0)
				withSound = false;
			for (int i4 = 0; i4 < this.animals.size(); i4++) {
				if (this.animals.get(i4).animalType <= 9
						&& this.animals.get(i4).state == 1
						&& !this.animals.get(i4).safe) {
					// The prey's cell comes from its pixel position and is passed to findPath as
					// row, then column.
					int i5 = (int) ((this.animals.get(i4).originX - this.originX) / this.cellWidth);
					int i6 = (int) ((this.animals.get(i4).originY - this.originY) / this.cellHeight);
					this.animals.get(i).targetIndex = -1;
					resetEntry(i);
					this.animals.get(i).pathSteps = findPath(i, i3, i2, i6, i5,
							false);
					if (this.animals.get(i).pathFound) {
						// The alarm plays only when no carrot or hole route has set dirty since
						// routeSprites last cleared it.
						if (withSound && !this.dirty) {
							SoundPlayer.playSound(R.raw.ohno_sud, 3);
							withSound = false;
						}
						this.animals.get(i).targetIndex = i4;
						if (!this.animals.get(i4).blocked) {
							this.animals.get(i4).blocked = true;
						}
						break;
					}
					// An unreachable prey is released from blocked before the next candidate is
					// tried.
					this.animals.get(i).targetIndex = -1;
					this.animals.get(i4).blocked = false;
					continue;
				}
				// Non-prey entries, including the animal itself, just clear any stale blocker.
				this.animals.get(i).targetIndex = -1;
				resetEntry(i);
			}
		}
	}

	/**
	 * Routes animals of type 15 to 24 that have no prey toward the first reachable active barrier
	 * slot, using the projected animX/animY instead of posX/posY.
	 */
	public void routeWaypoints() {
		for (int i = 0; i < this.animals.size(); ++i) {
			if (this.animals.get(i).state != 1
					|| this.animals.get(i).animalType < 15
					|| this.animals.get(i).animalType > 24
					|| this.animals.get(i).targetIndex >= 0)
				continue;
			int i2 = (int) ((this.animals.get(i).posX - this.originX) / this.cellWidth);
			int i3 = (int) ((this.animals.get(i).posY - this.originY) / this.cellHeight);
			for (int i4 = 0; i4 < this.barrierList.size(); i4++) {
				resetEntry(i);
				// Only slots with slotRow 1 are targets; their slotCol and slotType are passed to
				// findPath as target row and column.
				if (this.barrierList.get(i4).slotRow == 1) {
					int i5 = this.barrierList.get(i4).slotType;
					int i6 = this.barrierList.get(i4).slotCol;
					this.animals.get(i).pathSteps = findPath(i, i3, i2, i6, i5,
							false);
					if (this.animals.get(i).pathFound) {
						this.animals.get(i).waypointRouted = true;
						break;
					}
					// Each failed or inactive slot triggers the empty-cell fallback for the whole
					// board.
					this.animals.get(i).waypointRouted = false;
					this.routeTo(this.emptyRow, this.emptyCol);
					continue;
				}
				this.routeTo(this.emptyRow, this.emptyCol);
			}
			// With no slots at all, the animal still gets the empty-cell fallback.
			if (this.barrierList.size() != 0)
				continue;
			this.routeTo(this.emptyRow, this.emptyCol);
		}
	}

	/**
	 * Routes every animal that has no other goal toward (row, col); routeFound is set only on
	 * success and is never cleared here.
	 */
	public void routeTo(int row, int col) {
		for (int i = 0; i < this.animals.size(); ++i) {
			// First group: types up to 9 and type 25 with no carrot or hole route, not locked and
			// not held by a blocker.
			if (this.animals.get(i).state == 1
					&& (this.animals.get(i).animalType <= 9 || this.animals.get(i).animalType == 25)
					&& !this.animals.get(i).routed
					&& !this.animals.get(i).locked
					&& !this.animals.get(i).routedTargets
					&& this.inBounds(row, col)
					&& !this.animals.get(i).blocked) {
				int i2 = (int) ((this.animals.get(i).originX - this.originX) / this.cellWidth);
				int i3 = (int) ((this.animals.get(i).originY - this.originY) / this.cellHeight);
				resetEntry(i);
				this.animals.get(i).pathSteps = findPath(i, i3, i2, row,
						col, false);
				if (this.animals.get(i).pathFound)
					this.animals.get(i).routeFound = true;
			}
			// Second group: types 10 to 24 with no waypoint route or prey, checked on every
			// iteration independently of the first group.
			if (this.animals.get(i).state != 1
					|| this.animals.get(i).animalType <= 9
					|| this.animals.get(i).animalType >= 25
					|| this.animals.get(i).waypointRouted
					|| this.animals.get(i).targetIndex >= 0
					|| !this.inBounds(row, col))
				continue;
			int i4 = (int) ((this.animals.get(i).originX - this.originX) / this.cellWidth);
			int i5 = (int) ((this.animals.get(i).originY - this.originY) / this.cellHeight);
			resetEntry(i);
			this.animals.get(i).pathSteps = findPath(i, i5, i4, row,
					col, false);
			if (!this.animals.get(i).pathFound)
				continue;
			this.animals.get(i).routeFound = true;
		}
	}

	/**
	 * Records a lost level: shows the failure stamp, empties the life count, adds one consumed
	 * life, saves hint progress and decides whether to offer a skip.
	 */
	public static void onLevelFailed() {
		GameBoard2.backgroundSprite.resId = R.drawable.levelfailed_stamp;
		GameBoard2.animating2 = 2;
		ResultScreen.resetState();
		GameBoard2.prefsEditor.putInt("igt_unblock_life_count", 0);
		GameBoard2.prefsEditor.putInt("igt_unblock_total_life_consumed",
				++GameBoard2.totalLifeConsumed);
		// Caps hintStep at 9 before the pre-increment below, so the stored value tops out at 10.
		if (GameBoard2.hintStep >= 10) {
			GameBoard2.hintStep = 9;
		}
		// Stored as pack~difficulty~hintStep; loadRepeatPlay reads the second and third fields
		// back.
		GameBoard2.prefsEditor.putString("igt_repeat_play", "" + LevelMap.getPackIndex()
				+ "~" + GameBoard2.currentDifficulty + "~"
				+ ++GameBoard2.hintStep);
		// A skip is offered from the fifth failure on, only for a level with no stars whose next
		// level in the same pack exists and is locked; hintStep 4 becomes 5 here and qualifies.
		if (GameBoard2.hintStep >= 5
				&& LevelMap.packs[LevelMap.getPackIndex()].menuItems[LevelMap
						.getLevelIndex()].weight == 0
				&& LevelMap.getLevelIndex() + 1 < LevelMap.packs[LevelMap
						.getPackIndex()].menuItems.length
				&& LevelMap.packs[LevelMap.getPackIndex()].menuItems[LevelMap.getLevelIndex() + 1].visible == true) {
			ResultScreen.setSkipMode(true);
		}
		// commit writes synchronously, so the values are saved before the achievement check runs.
		GameBoard2.prefsEditor.commit();
		AchievementChecker.checkAchievements(GameBoard2.gameContext.context);
		// Floors the sample count at one so a failure before any frame sample doesn't divide by
		// zero.
		if (Transition.fpsSampleCount <= 0L) {
			Transition.fpsSampleCount = 1L;
		}
		EventLogger.logFps(Transition.fpsSum
				/ (int) Transition.fpsSampleCount);
	}

	/**
	 * Moves animal i one frame along pathSteps at speed d. Each step is loaded once, the animal
	 * turns onto that step's row or column, and stepIndex advances when the projected position
	 * reaches the target cell.
	 */
	public void advanceSprite(int i, double d) {
		GameBoard animal = this.animals.get(i);

		// Loads the next step only when none is active; the target is the cell centre, so column 2
		// with cellWidth 60 and originX 10 gives targetX 160.
		if (!animal.stepReady && animal.stepIndex < animal.pathSteps.size()) {
			Coord coord = (Coord) animal.pathSteps.get(animal.stepIndex);
			animal.targetRow = coord.row;
			animal.targetCol = coord.col;
			animal.targetDrawX = (int) (coord.col * this.cellWidth
					+ this.originX + this.cellWidth / 2.0f);
			animal.targetDrawY = (int) (coord.row * this.cellHeight
					+ this.originY + this.cellHeight / 2.0f);
			animal.stepReady = true;
			animal.curCol = (int) ((animal.originX - this.originX) / this.cellWidth);
			animal.curRow = (int) ((animal.originY - this.originY) / this.cellHeight);
		}
		// A blocked target cell, or an edge cell for types up to 4, ends the route by clearing
		// pathFound.
		if (this.cells[animal.targetRow][animal.targetCol].blocked
				|| (this.cells[animal.targetRow][animal.targetCol].edgeUp || this.cells[animal.targetRow][animal.targetCol].edgeDown)
				&& animal.animalType <= 4) {
			animal.pathFound = false;
		} else if ((animal.curCol == 0 && animal.targetCol == columnCount - 1)
				|| (animal.curCol == columnCount - 1 && animal.targetCol == 0 && animal.curRow != animal.targetRow)) {
			// Steps between column 0 and the last column wrap across the board, so the animal
			// jumps straight to the target centre.
			animal.posX = animal.targetDrawX;
			animal.posY = animal.targetDrawY;
		} else if (animal.curRow != animal.targetRow
				&& animal.curCol != animal.targetCol) {
			animal.pathFound = false;

		} else if (animal.curRow != animal.targetRow
				&& animal.curCol == animal.targetCol) {

			if (animal.curRow > animal.targetRow) {

				// An animal already moving vertically keeps its x; one coming from horizontal
				// motion snaps x to the column centre so the turn stays on the grid line.
				if (animal.velX == 0) {
					animal.velY = -d;
					animal.velX = 0;
					animal.posY = (float) (animal.originY + animal.velY
							* this.deltaTime);
					animal.posX = animal.originX;
				} else {
					animal.velY = -d;
					animal.velX = 0;
					animal.posX = animal.curCol * this.cellWidth
							+ this.originX + this.cellWidth / 2.0f;
					animal.posY = (float) (animal.originY + animal.velY
							* this.deltaTime);
				}
			} else if (animal.curRow < animal.targetRow) {

				if (animal.velX == 0) {
					animal.velY = d;
					animal.velX = 0;
					animal.posY = (float) (animal.originY + animal.velY
							* this.deltaTime);
					animal.posX = animal.originX;
				} else {
					animal.velY = d;
					animal.velX = 0;
					animal.posX = animal.curCol * this.cellWidth
							+ this.originX + this.cellWidth / 2.0f;
					animal.posY = (float) (animal.originY + animal.velY
							* this.deltaTime);
				}
			}
		} else if (animal.curCol != animal.targetCol
				&& animal.curRow == animal.targetRow) {

			if (animal.curCol > animal.targetCol) {

				// Mirror of the vertical case: a turn from vertical motion snaps y to the row
				// centre.
				if (animal.velY == 0) {
					animal.velX = -d;
					animal.velY = 0;
					animal.posX = (float) (animal.originX + animal.velX
							* this.deltaTime);
					animal.posY = animal.originY;
				} else {
					animal.velX = -d;
					animal.velY = 0;
					animal.posY = animal.curRow * this.cellHeight
							+ this.originY + this.cellHeight / 2.0f;
					animal.posX = (float) (animal.originX + animal.velX
							* this.deltaTime);
				}
			} else if (animal.curCol < animal.targetCol) {

				if (animal.velY == 0) {
					animal.velX = d;
					animal.velY = 0;
					animal.posX = (float) (animal.originX + animal.velX
							* this.deltaTime);
					animal.posY = animal.originY;
				} else {
					animal.velX = d;
					animal.velY = 0;
					animal.posY = animal.curRow * this.cellHeight
							+ this.originY + this.cellHeight / 2.0f;
					animal.posX = (float) (animal.originX + animal.velX
							* this.deltaTime);
				}
			}
		}

		// Inside the target cell already, the animal keeps its current velocity.
		if (animal.curRow == animal.targetRow
				&& animal.curCol == animal.targetCol) {

			animal.posX = (float) (animal.originX + animal.velX * this.deltaTime);
			animal.posY = (float) (animal.originY + animal.velY * this.deltaTime);
		}
		// once half a cell short of the target, move on to the next path step
		if (animal.velY != 0) {
			if (animal.velY > 0) {
				// Half a cell short of the centre is the cell's near edge: targetY 250 with
				// cellHeight 60 advances at animY 220, and the cell being left is marked in the
				// visit grid.
				if (animal.posY >= animal.targetDrawY - this.cellHeight / 2.0f) {
					animal.stepIndex++;
					animal.stepReady = false;

					if (this.inBounds(animal.curRow, animal.curCol)) {
						animal.grid[animal.curRow][animal.curCol].marked = true;
					}
				}
			} else if (animal.velY < 0) {
				if (animal.posY <= animal.targetDrawY + this.cellHeight / 2.0f) {
					animal.stepIndex++;
					animal.stepReady = false;

					if (this.inBounds(animal.curRow, animal.curCol)) {
						animal.grid[animal.curRow][animal.curCol].marked = true;
					}
				}
			}
		} else if (animal.velX != 0) {
			if (animal.velX > 0) {
				if (animal.posX >= animal.targetDrawX - this.cellWidth / 2.0f) {
					animal.stepIndex++;
					animal.stepReady = false;

					if (this.inBounds(animal.curRow, animal.curCol)) {
						animal.grid[animal.curRow][animal.curCol].marked = true;
					}
				}
			} else if (animal.velX < 0) {
				if (animal.posX <= animal.targetDrawX + this.cellWidth / 2.0f) {
					animal.stepIndex++;
					animal.stepReady = false;

					if (this.inBounds(animal.curRow, animal.curCol)) {
						animal.grid[animal.curRow][animal.curCol].marked = true;
					}
				}
			}
		}

	}

	/**
	 * Restores hintStep from the repeat-play preference, which defaults to "9~0~0". The value is
	 * kept only when the stored difficulty field equals currentDifficulty; otherwise it starts
	 * again at zero.
	 */
	private void loadRepeatPlay() {
		// The stored string is split using currentLevelFile as the separator pattern, and fields 1
		// and 2 are parsed as integers.
		final String[] array = GameBoard2.prefs.getString("igt_repeat_play",
				"9~0~0").split(this.separator);

		if (GameBoard2.currentDifficulty == Integer.parseInt(array[1])) {
			GameBoard2.hintStep = Integer.parseInt(array[2]);
		} else {
			GameBoard2.hintStep = 0;
		}
	}

/*
 * Moves the active block of a sliding-block grid and keeps animals on the board in step with it.
 * clampHorizontalMove and clampVerticalMove scan the block's row or column in the cells grid for
 * the first cell that stops it. They shrink that limit by one cell for each animal caught in the
 * path, clamp the drag, shove overlapping animals past the block's edges, and store the result in
 * scrollX or scrollY. teleportThroughMagicWall moves an animal between the type 3 and type 4
 * entries of anchorList. The drawing helpers advance the eagle, a sliding wall, animal spawning
 * and effect frames by elapsed time, and each returns or sets a flag when its motion ends.
 */
	public static int packIndex;
	/** true while magic walls must not move animals */
	public static boolean magicWallsDisabled;
	/** true when hole cells stop a sliding block */
	public static boolean holesBlock;
	int cellSize;
	long clashStartTime;
	/** true until the eagle sound has been played */
	boolean eagleSoundPending;
	/** furthest position the active block may be dragged to */
	public float stopPosition;
	/** vertical position of the entering eagle */
	float eagleY;
	/** true when locked cells stop a sliding block */
	boolean lockedCellsBlock;

	/** Moves an animal standing on a magic wall to the matching wall on the other side. */
	private void teleportThroughMagicWall(int animalIndex) {
		// Every anchor is tested on each call, and both the type 3 and type 4 branches may run for
		// the same anchor index.
		for (int wallIndex = 0; wallIndex < anchorList.size(); wallIndex++) {
			int animalRow = animals.get(animalIndex).curRow;
			int animalCol = animals.get(animalIndex).curCol;
			int wallRow = anchorList.get(wallIndex).exitRow;
			int wallCol = anchorList.get(wallIndex).exitCol;
			// The anchor column is matched one cell to its left, unless it is already column 0;
			// for example, an anchor in col 6 matches an animal in col 5.
			if (wallCol != 0) {
				wallCol--;
			}
			// The animal teleports only while its own flag for that cell is enabled, the cell is
			// not occupied and magic walls are not disabled.
			if (animalRow == wallRow && animalCol == wallCol && animals.get(animalIndex).grid[animalRow][animalCol].exit
					&& !cells[wallRow][wallCol].occupied && !magicWallsDisabled) {
				if (anchorList.get(wallIndex).exitIndex == 3) {
					// Finds the first type 4 anchor. If there is none, the search falls back to
					// index 0.
					int otherIndex = 0;
					while (true) {
						if (otherIndex >= anchorList.size()) {
							otherIndex = 0;
							break;
						}
						if (anchorList.get(otherIndex).exitIndex == 4) {
							break;
						}
						otherIndex++;
					}
					int targetRow = anchorList.get(otherIndex).exitRow;
					int targetCol = anchorList.get(otherIndex).exitCol;
					// If the destination cell is occupied, nothing changes and the flags stay
					// enabled, so the move is tried again on a later call.
					if (!cells[targetRow][targetCol].occupied) {
						// x is set to the centre of column 0 whatever the target column. y is the
						// centre of targetRow; for example, originY 50, cellHeight 40 and row 2
						// give 50 + 80 + 20 = 150.
						float targetX = originX + this.cellWidth / 2.0F;
						float top = originY;
						float rowHeight = this.cellHeight;
						SoundPlayer.playSound(R.raw.magicwall_sud, 1);
						animals.get(animalIndex).originX = targetX;
						animals.get(animalIndex).originY = top + targetRow * rowHeight + rowHeight / 2.0F;
						// Makes VX non-negative, so -2 becomes 2, while a zero or positive value
						// is kept.
						if (animals.get(animalIndex).velX < 0.0) {
							animals.get(animalIndex).velX = -animals.get(animalIndex).velX;
						}
						// Clearing both magic wall flags makes the check at the top fail for this
						// animal at those cells until something enables them again.
						animals.get(animalIndex).grid[exitRow1][exitCol1].exit = false;
						animals.get(animalIndex).grid[exitRow2][exitCol2].exit = false;
						animals.get(animalIndex).lastTeleportTime = System.currentTimeMillis();
					}
				}
				if (anchorList.get(wallIndex).exitIndex == 4) {
					int otherIndex = 0;
					while (true) {
						if (otherIndex >= anchorList.size()) {
							otherIndex = 0;
							break;
						}
						if (anchorList.get(otherIndex).exitIndex == 3) {
							break;
						}
						otherIndex++;
					}
					int targetRow = anchorList.get(otherIndex).exitRow;
					// The target is one column left of the type 3 anchor, the same offset used
					// when matching.
					int targetCol = anchorList.get(otherIndex).exitCol - 1;
					if (!cells[targetRow][targetCol].occupied) {
						float left = originX;
						float colWidth = this.cellWidth;
						float top = originY;
						float rowHeight = this.cellHeight;
						SoundPlayer.playSound(R.raw.magicwall_sud, 1);
						// Centre of the target cell: left + col * width + width / 2.
						animals.get(animalIndex).originX = left + targetCol * colWidth + colWidth / 2.0F;
						animals.get(animalIndex).originY = top + targetRow * rowHeight + rowHeight / 2.0F;
						// Makes VX non-positive, the mirror of the type 3 branch.
						if (animals.get(animalIndex).velX > 0.0) {
							animals.get(animalIndex).velX = -animals.get(animalIndex).velX;
						}
						animals.get(animalIndex).grid[exitRow1][exitCol1].exit = false;
						animals.get(animalIndex).grid[exitRow2][exitCol2].exit = false;
						animals.get(animalIndex).lastTeleportTime = System.currentTimeMillis();
					}
				}
			}
		}
	}

	/** Clears the state, position and velocity of an animal. */
	private void resetAnimalMotion(int animalIndex) {
		animals.get(animalIndex).state = 0;
		animals.get(animalIndex).originX = 0.0F;
		animals.get(animalIndex).originY = 0.0F;
		animals.get(animalIndex).velX = 0.0;
		animals.get(animalIndex).velY = 0.0;
	}

	/**
	 * Limits a horizontal drag of the active block by the cells and animals in its way
	 * and pushes animals it touches aside.
	 */
	float clampHorizontalMove(float dx) {
		// A negative dx drags left. The default limit keeps the block 3 px inside the grid's left
		// edge.
		if (dx < 0.0F) {
			this.stopPosition = originX + 3;
			int row = blockList.get(activeBlockIndex).currentRow;
			int col = blockList.get(activeBlockIndex).currentCol;
			boolean holeFound = false;
			int holeCol = 0;
			// Scans left from the block's own column. The active block's cells pass the blockIndex
			// test, and the first stopping cell puts the limit 3 px right of that cell. For
			// example, with cellWidth 40 and originX 10, a blocker in col 1 gives 2 * 40 + 10 + 3
			// = 93.
			while (true) {
				// col becomes -1 when nothing stops the scan, and the hole adjustment below uses
				// that value.
				if (col < 0) {
					col = -1;
					break;
				}
				// The hole recorded is the last one the scan meets before it stops, which is the
				// leftmost one scanned.
				if (cells[row][col].hole) {
					holeCol = col;
					holeFound = true;
				}
				if (cells[row][col].block != null && cells[row][col].block.blockIndex != activeBlockIndex || cells[row][col].wall
						|| lockedCellsBlock && cells[row][col].locked || holesBlock && cells[row][col].hole || cells[row][col].blocked) {
					this.stopPosition = (col + 1) * cellWidth + originX + 3.0F;
					break;
				}
				col--;
			}
			// Clamps the move to the limit. For example, drawX 130 and dx -50 land at 80 ≤ 93, so
			// dx becomes -37 and the block ends at 93.
			if (dx + blockList.get(activeBlockIndex).curDrawX <= this.stopPosition) {
				dx += this.stopPosition - (dx + blockList.get(activeBlockIndex).curDrawX);
			}
			// Each active animal in the strip between the limit and the block's left edge takes up
			// one cell. An animal right of a hole adds (holeCol - col) more cells; for example, a
			// hole in col 2 with a blocker in col 0 adds 2.
			float animalShift = 0.0F;
			for (int i = 0; i < animals.size(); i++) {
				if (animals.get(i).state == 1 && rectsOverlap(this.stopPosition, blockList.get(activeBlockIndex).curDrawY,
						blockList.get(activeBlockIndex).curDrawX - this.stopPosition, blockList.get(activeBlockIndex).blockHeight,
						animals.get(i).originX - animals.get(i).blockHalfSize, animals.get(i).originY - animals.get(i).blockHalfSize,
						animals.get(i).hitSize, animals.get(i).hitSize)) {
					animalShift += cellWidth;
					if (holeFound && animals.get(i).curCol > holeCol) {
						animalShift += (holeCol - col) * cellWidth;
					}
				}
			}
			this.stopPosition += animalShift;
			// The clamp runs again because animals may have pulled the limit closer.
			if (dx + blockList.get(activeBlockIndex).curDrawX <= this.stopPosition) {
				dx += this.stopPosition - (dx + blockList.get(activeBlockIndex).curDrawX);
			}
			// If the limit has reached the block's current position, the drag is cancelled
			// entirely.
			if (this.stopPosition >= blockList.get(activeBlockIndex).curDrawX) {
				dx = 0.0F;
			} else {
				// Animals overlapping the block's new span (trimmed by 10 px in width and 4 px at
				// the top) are placed half a cell plus 3 px outside the block's near or far edge,
				// centred on the block's top row.
				for (int i = 0; i < animals.size(); i++) {
					if (animals.get(i).state == 1 && rectsOverlap(blockList.get(activeBlockIndex).curDrawX + dx,
							blockList.get(activeBlockIndex).curDrawY + 4.0F, blockList.get(activeBlockIndex).blockWidth - 10.0F - dx,
							blockList.get(activeBlockIndex).blockHeight - 4.0F, animals.get(i).originX - animals.get(i).blockHalfSize,
							animals.get(i).originY - animals.get(i).blockHalfSize, animals.get(i).hitSize, animals.get(i).hitSize)) {
						// The pushed flag is set only for animals that have already appeared.
						if (animals.get(i).appeared) {
							animals.get(i).pushed = true;
						}
						if (animals.get(i).originX < blockList.get(activeBlockIndex).curDrawX) {
							animals.get(i).originX = blockList.get(activeBlockIndex).curDrawX + dx - cellWidth / 2.0F - 3.0F;
						} else {
							animals.get(i).originX = blockList.get(activeBlockIndex).curDrawX + blockList.get(activeBlockIndex).blockWidth
									+ cellWidth / 2.0F - dx + 3.0F;
						}
						animals.get(i).originY = blockList.get(activeBlockIndex).curDrawY + cellHeight / 2.0F;
					}
				}
			}
		}
		// A positive dx drags right. The default limit leaves the block's right edge 3 px short of
		// the grid's; for example, 6 columns of 40, originX 10 and width 80 give 10 + 240 - 80 - 3
		// = 167.
		if (dx > 0.0F) {
			int columns = columnCount;
			int row = blockList.get(activeBlockIndex).currentRow;
			this.stopPosition = originX + columnCount * cellWidth - blockList.get(activeBlockIndex).blockWidth - 3.0F;
			// The scan starts at the block's rightmost column.
			int col = blockList.get(activeBlockIndex).currentCol + blockList.get(activeBlockIndex).blockGridWidth - 1;
			int holeCol = columns;
			boolean holeFound = false;
			while (true) {
				if (col >= columnCount) {
					col = columns;
					break;
				}
				if (cells[row][col].hole) {
					holeCol = col;
					holeFound = true;
				}
				if (cells[row][col].block != null && cells[row][col].block.blockIndex != activeBlockIndex || cells[row][col].wall
						|| lockedCellsBlock && cells[row][col].locked || holesBlock && cells[row][col].hole || cells[row][col].blocked) {
					// Puts the block's left edge so its right edge sits 3 px before the blocker.
					// For example, width 2 cells and a blocker in col 5 give (5 - 2) * 40 + 10 - 3
					// = 127, and 127 + 80 = 207, which is 3 px before col 5 starts at 210.
					this.stopPosition = (col - blockList.get(activeBlockIndex).blockGridWidth) * cellWidth + originX - 3.0F;
					break;
				}
				col++;
			}
			if (dx + blockList.get(activeBlockIndex).curDrawX >= this.stopPosition) {
				dx -= dx + blockList.get(activeBlockIndex).curDrawX - this.stopPosition;
			}
			// Same per-animal cell count as for the left drag, over the strip from the block to
			// the limit plus its width. Animals left of a hole add (col - holeCol) cells.
			float animalShift = 0.0F;
			for (int i = 0; i < animals.size(); i++) {
				if (animals.get(i).state == 1) {
					float blockX = blockList.get(activeBlockIndex).curDrawX;
					float blockY = blockList.get(activeBlockIndex).curDrawY;
					float gap = this.stopPosition - blockList.get(activeBlockIndex).curDrawX;
					if (rectsOverlap(blockX, blockY, blockList.get(activeBlockIndex).blockWidth + gap,
							blockList.get(activeBlockIndex).blockHeight, animals.get(i).originX - animals.get(i).blockHalfSize,
							animals.get(i).originY - animals.get(i).blockHalfSize, animals.get(i).hitSize, animals.get(i).hitSize)) {
						animalShift += cellWidth;
						if (holeFound && animals.get(i).curCol < holeCol) {
							animalShift += (col - holeCol) * cellWidth;
						}
					}
				}
			}
			this.stopPosition -= animalShift;
			// The clamp runs again after the animal shift.
			if (dx + blockList.get(activeBlockIndex).curDrawX >= this.stopPosition) {
				dx -= dx + blockList.get(activeBlockIndex).curDrawX - this.stopPosition;
			}
			// If there is no room, dx becomes 0.
			if (this.stopPosition <= blockList.get(activeBlockIndex).curDrawX) {
				dx = 0.0F;
			} else {
				// The hit box used to push animals skips 10 px at the block's trailing left side
				// and 2 px top and bottom.
				for (int i = 0; i < animals.size(); i++) {
					if (animals.get(i).state == 1 && rectsOverlap(blockList.get(activeBlockIndex).curDrawX + 10.0F,
							blockList.get(activeBlockIndex).curDrawY + 2.0F, blockList.get(activeBlockIndex).blockWidth + dx - 10.0F,
							blockList.get(activeBlockIndex).blockHeight - 4.0F, animals.get(i).originX - animals.get(i).blockHalfSize,
							animals.get(i).originY - animals.get(i).blockHalfSize, animals.get(i).hitSize, animals.get(i).hitSize)) {
						if (animals.get(i).appeared) {
							animals.get(i).pushed = true;
						}
						if (animals.get(i).originX > blockList.get(activeBlockIndex).curDrawX) {
							animals.get(i).originX = blockList.get(activeBlockIndex).curDrawX + blockList.get(activeBlockIndex).blockWidth
									+ dx + cellWidth / 2.0F + 3.0F;
						} else {
							animals.get(i).originX = blockList.get(activeBlockIndex).curDrawX - dx - cellWidth / 2.0F - 3.0F;
						}
						animals.get(i).originY = blockList.get(activeBlockIndex).curDrawY + cellHeight / 2.0F;
					}
				}
			}
		}
		// Only one axis moves per call, so the other offset is cleared.
		this.scrollX = dx;
		scrollY = 0.0F;
		return dx;
	}

	/**
	 * Limits a vertical drag of the active block by the cells and animals in its way
	 * and pushes animals it touches aside.
	 */
	float clampVerticalMove(float dy) {
		// The vertical drag mirrors the horizontal one, using rows, cellHeight and originY.
		if (dy < 0.0F) {
			this.stopPosition = originY + 3;
			int col = blockList.get(activeBlockIndex).currentCol;
			int row = blockList.get(activeBlockIndex).currentRow;
			boolean holeFound = false;
			int holeRow = 0;
			while (true) {
				if (row < 0) {
					row = -1;
					break;
				}
				if (cells[row][col].hole) {
					holeRow = row;
					holeFound = true;
				}
				if (cells[row][col].block != null && cells[row][col].block.blockIndex != activeBlockIndex || cells[row][col].wall
						|| lockedCellsBlock && cells[row][col].locked || holesBlock && cells[row][col].hole || cells[row][col].blocked) {
					// A blocker in row r puts the limit at (r + 1) * cellHeight + originY + 3.
					this.stopPosition = (row + 1) * cellHeight + originY + 3.0F;
					break;
				}
				row--;
			}
			if (dy + blockList.get(activeBlockIndex).curDrawY <= this.stopPosition) {
				dy += this.stopPosition - (dy + blockList.get(activeBlockIndex).curDrawY);
			}
			float animalShift = 0.0F;
			for (int i = 0; i < animals.size(); i++) {
				if (animals.get(i).state == 1 && rectsOverlap(blockList.get(activeBlockIndex).curDrawX, this.stopPosition,
						blockList.get(activeBlockIndex).blockWidth, blockList.get(activeBlockIndex).curDrawY - this.stopPosition,
						animals.get(i).originX - animals.get(i).blockHalfSize, animals.get(i).originY - animals.get(i).blockHalfSize,
						animals.get(i).hitSize, animals.get(i).hitSize)) {
					animalShift += cellHeight;
					// An animal below a hole adds (holeRow - row) cells, where row is -1 if no
					// blocker was found.
					if (holeFound && animals.get(i).curRow > holeRow) {
						animalShift += (holeRow - row) * cellHeight;
					}
				}
			}
			this.stopPosition += animalShift;
			if (dy + blockList.get(activeBlockIndex).curDrawY <= this.stopPosition) {
				dy += this.stopPosition - (dy + blockList.get(activeBlockIndex).curDrawY);
			}
			if (this.stopPosition >= blockList.get(activeBlockIndex).curDrawY) {
				dy = 0.0F;
			} else {
				for (int i = 0; i < animals.size(); i++) {
					if (animals.get(i).state == 1 && rectsOverlap(1.0F + blockList.get(activeBlockIndex).curDrawX,
							blockList.get(activeBlockIndex).curDrawY + dy, blockList.get(activeBlockIndex).blockWidth - 2.0F,
							blockList.get(activeBlockIndex).blockHeight - 10.0F - dy, animals.get(i).originX - animals.get(i).blockHalfSize,
							animals.get(i).originY - animals.get(i).blockHalfSize, animals.get(i).hitSize, animals.get(i).hitSize)) {
						if (animals.get(i).appeared) {
							animals.get(i).pushed = true;
						}
						if (animals.get(i).originY < blockList.get(activeBlockIndex).curDrawY) {
							animals.get(i).originY = blockList.get(activeBlockIndex).curDrawY + dy - cellHeight / 2.0F - 3.0F;
						} else {
							animals.get(i).originY = blockList.get(activeBlockIndex).curDrawY + blockList.get(activeBlockIndex).blockHeight
									+ cellHeight / 2.0F - dy + 3.0F;
						}
						// An animal pushed by an upward drag ends up with non-positive VY.
						if (animals.get(i).velY > 0.0) {
							animals.get(i).velY = -animals.get(i).velY;
						}
						// Pushed animals are centred on the block's left column.
						animals.get(i).originX = blockList.get(activeBlockIndex).curDrawX + cellWidth / 2.0F;
					}
				}
			}
		}
		if (dy > 0.0F) {
			int rows = rowCount;
			int col = blockList.get(activeBlockIndex).currentCol;
			// For example, 8 rows of 40, originY 50 and height 80 give 50 + 320 - 80 - 3 = 287.
			this.stopPosition = originY + rowCount * cellHeight - blockList.get(activeBlockIndex).blockHeight - 3.0F;
			int row = blockList.get(activeBlockIndex).currentRow + blockList.get(activeBlockIndex).blockGridHeight - 1;
			int holeRow = rows;
			boolean holeFound = false;
			while (true) {
				if (row >= rowCount) {
					row = rows;
					break;
				}
				if (cells[row][col].hole) {
					holeRow = row;
					holeFound = true;
				}
				if (cells[row][col].block != null && cells[row][col].block.blockIndex != activeBlockIndex || cells[row][col].wall
						|| lockedCellsBlock && cells[row][col].locked || holesBlock && cells[row][col].hole || cells[row][col].blocked) {
					this.stopPosition = (row - blockList.get(activeBlockIndex).blockGridHeight) * cellHeight + originY - 3.0F;
					break;
				}
				row++;
			}
			if (dy + blockList.get(activeBlockIndex).curDrawY >= this.stopPosition) {
				dy -= dy + blockList.get(activeBlockIndex).curDrawY - this.stopPosition;
			}
			float animalShift = 0.0F;
			for (int i = 0; i < animals.size(); i++) {
				if (animals.get(i).state == 1) {
					float blockX = blockList.get(activeBlockIndex).curDrawX;
					float blockY = blockList.get(activeBlockIndex).curDrawY;
					float blockWidth = blockList.get(activeBlockIndex).blockWidth;
					float gap = this.stopPosition - blockList.get(activeBlockIndex).curDrawY;
					if (rectsOverlap(blockX, blockY, blockWidth, blockList.get(activeBlockIndex).blockHeight + gap,
							animals.get(i).originX - animals.get(i).blockHalfSize, animals.get(i).originY - animals.get(i).blockHalfSize,
							animals.get(i).hitSize, animals.get(i).hitSize)) {
						animalShift += cellHeight;
						if (holeFound && animals.get(i).curRow < holeRow) {
							// An animal above a hole adds (row - holeRow) cells.
							animalShift += (row - holeRow) * cellHeight;
						}
					}
				}
			}
			this.stopPosition -= animalShift;
			if (dy + blockList.get(activeBlockIndex).curDrawY >= this.stopPosition) {
				dy -= dy + blockList.get(activeBlockIndex).curDrawY - this.stopPosition;
			}
			if (this.stopPosition <= blockList.get(activeBlockIndex).curDrawY) {
				dy = 0.0F;
			} else {
				for (int i = 0; i < animals.size(); i++) {
					if (animals.get(i).state == 1 && rectsOverlap(blockList.get(activeBlockIndex).curDrawX + 2.0F,
							blockList.get(activeBlockIndex).curDrawY + 10.0F, blockList.get(activeBlockIndex).blockWidth - 4.0F,
							blockList.get(activeBlockIndex).blockHeight + dy - 10.0F, animals.get(i).originX - animals.get(i).blockHalfSize,
							animals.get(i).originY - animals.get(i).blockHalfSize, animals.get(i).hitSize, animals.get(i).hitSize)) {
						if (animals.get(i).appeared) {
							animals.get(i).pushed = true;
						}
						if (animals.get(i).originY > blockList.get(activeBlockIndex).curDrawY) {
							animals.get(i).originY = blockList.get(activeBlockIndex).curDrawY + blockList.get(activeBlockIndex).blockHeight
									+ cellHeight / 2.0F + dy + 3.0F;
						} else {
							animals.get(i).originY = blockList.get(activeBlockIndex).curDrawY - dy - cellHeight / 2.0F - 3.0F;
						}
						// An animal pushed by a downward drag ends up with non-negative VY.
						if (animals.get(i).velY < 0.0) {
							animals.get(i).velY = -animals.get(i).velY;
						}
						animals.get(i).originX = blockList.get(activeBlockIndex).curDrawX + cellWidth / 2.0F;
					}
				}
			}
		}
		// Stores the vertical offset and clears the horizontal one.
		this.scrollY = dy;
		scrollX = 0.0F;
		return dy;
	}

	/** Scales a length given for a 320 pixel wide screen to the actual screen. */
	public static float scaleToScreen(float value) {
		// Lengths are given for a 320 px wide layout; for example, 160 becomes 320 on a 640 px
		// wide screen.
		return value * UnBlockActivity.screenWidth / 320.0F;
	}

	/** Draws the eagle flying in; returns true once it has reached its final height. */
	public boolean drawEagleEntering(Canvas canvas) {
		// eagleY grows by 0.05 px per unit of frame delta, so its speed follows elapsed time
		// rather than frame count.
		float step = Transition.getFrameDelta() * 0.05F;
		eagleY += step;
		// Below scaled height 22 the looping animation is drawn; from 22 on, the hold animation is
		// drawn.
		if (scaleY((int) eagleY) >= scaleY(22)) {
			animator.drawClampedSix(canvas, R.drawable.eagle_entering, eaglePosition.x - eagleSize / 2, eagleY - eagleSize / 2,
					eagleSize, eagleSize, 100);
			// At 68 the height snaps to exactly 68 and the animator is reset before returning
			// true.
			if (scaleY((int) eagleY) >= scaleY(68)) {
				eagleY = scaleY(68);
				this.animator.reset();
				return true;
			}
			// eagleSoundPending ensures the sound plays only once, on the first hold frame below
			// 68.
			if (eagleSoundPending) {
				SoundPlayer.playSound(R.raw.eagle_sud, 1);
				eagleSoundPending = false;
			}
		} else {
			animator.drawConditional(canvas, R.drawable.eagle_entering, eaglePosition.x - eagleSize / 2, eagleY - eagleSize / 2,
					eagleSize, eagleSize, 100, true);
		}
		return false;
	}

	/** Slides a wall sprite towards targetX; returns true once the target is reached. */
	public boolean drawWallSlide(Canvas canvas, int drawableId, float targetX, int wallIndex, String direction) {
		// shiftX moves by 0.03 per unit of frame time toward targetX.
		float step = GameView.getFrameTimeDiff() * 0.03F;
		// With any other direction, shiftX never changes, so the sprite keeps being drawn and true
		// is never returned.
		if (direction == "RIGHT") {
			shiftX += step;
			if (shiftX >= targetX) {
				// On arrival, the wall's sliding flag is cleared and the sprite reset, and that
				// frame is not drawn.
				walls.get(wallIndex).sliding = false;
				slideSprite.reset();
				return true;
			}
		} else if (direction == "LEFT") {
			shiftX -= step;
			if (shiftX <= targetX) {
				walls.get(wallIndex).sliding = false;
				slideSprite.reset();
				return true;
			}
		}
		// The sprite is drawn one cell in size at the current slide position.
		slideSprite.drawCycle(canvas, drawableId, shiftX, shiftY, cellWidth, cellHeight, 100);
		return false;
	}

	/** Lets a waiting animal appear on its grid cell once its spawn delay has passed. */
	public void updateAnimalSpawn(int animalIndex) {
		// While the animal waits, its timer restarts on every call, so the delay counts from when
		// waiting ends.
		if (animals.get(animalIndex).isWaiting) {
			animals.get(animalIndex).spawnTimerStart = System.currentTimeMillis();
		}
		// The appeared guard means this block runs once per animal. For example, spawnDelay 3
		// triggers on the first call at least 3 seconds after waiting ends.
		if (getSecondsSinceStart(animalIndex) % 60L >= animals.get(animalIndex).spawnDelay && !animals.get(animalIndex).isWaiting
				&& !animals.get(animalIndex).appeared) {
			animals.get(animalIndex).appearTime = System.currentTimeMillis();
			GameBoard animal = animals.get(animalIndex);
			float col = animals.get(animalIndex).curCol;
			float colWidth = this.cellWidth;
			// Centre of its cell; for example, col 2, width 40 and originX 10 give 80 + 10 + 20 =
			// 110.
			animal.originX = col * colWidth + originX + colWidth / 2.0F;
			GameBoard sameAnimal = animals.get(animalIndex);
			float row = animals.get(animalIndex).curRow;
			float rowHeight = this.cellHeight;
			sameAnimal.originY = row * rowHeight + originY + rowHeight / 2.0F;
			// The position must be set before placeAnimal and startAnimalMove run, and appeared is
			// set last.
			resetEntry(animalIndex);
			chooseDirection(animalIndex, animals.get(animalIndex).curRow, animals.get(animalIndex).curCol);
			animals.get(animalIndex).appeared = true;
		}
	}

	/** Draws an effect above an animal, picking a new frame every two seconds. */
	public void drawAnimalEffect(Canvas canvas, int animalIndex, int drawableId, float size, float padding) {
		// Every two seconds a new frame from 4 to 6 is picked. frameIndex is one field shared by
		// all animals, so a change here also alters the frame other animals draw.
		if (getSecondsSinceSelected(animalIndex) % 60L >= 2L) {
			animals.get(animalIndex).effectTimerStart = System.currentTimeMillis();
			frameIndex = new Random().nextInt(3) + 4;
		}
		FrameAnimator sprite = animals.get(animalIndex).cellBufferA;
		// The frame is drawn as a square of side size + padding, centred on x and above the
		// animal. For example, size 40 and padding 10 give a 50 px square at curDrawX - 25,
		// curDrawY - 45.
		float left = animals.get(animalIndex).originX - size / 2.0F;
		float halfPadding = padding / 2.0F;
		float top = animals.get(animalIndex).originY - size - halfPadding;
		float side = padding + size;
		sprite.drawStatic(canvas, drawableId, left - halfPadding, top, side, side, frameIndex);
	}

	/** Draws an effect above an animal with a random frame; animals of kind 25 get a larger one. */
	public void drawAnimalRandomEffect(Canvas canvas, int animalIndex, int drawableId, float size, float padding) {
		// Picks a frame from 0 to 6 every two seconds, again in the shared frameIndex.
		if (getSecondsSinceSelected(animalIndex) % 60L >= 2L) {
			animals.get(animalIndex).effectTimerStart = System.currentTimeMillis();
			frameIndex = new Random().nextInt(7);
		}
		// Kind 25 positions the frame by cell size and uses side size + 2 * padding; other kinds
		// use the same square as drawAnimalEffect.
		if (animals.get(animalIndex).animalType == 25) {
			FrameAnimator sprite = animals.get(animalIndex).cellBufferA;
			float left = animals.get(animalIndex).originX - cellWidth / 2.0F;
			float halfPadding = padding / 2.0F;
			float top = animals.get(animalIndex).originY - cellHeight - halfPadding;
			float side = padding * 2.0F + size;
			sprite.drawStatic(canvas, drawableId, left - halfPadding, top, side, side, frameIndex);
		} else {
			FrameAnimator sprite = animals.get(animalIndex).cellBufferA;
			float left = animals.get(animalIndex).originX - size / 2.0F;
			float halfPadding = padding / 2.0F;
			float top = animals.get(animalIndex).originY - size - halfPadding;
			float side = padding + size;
			sprite.drawStatic(canvas, drawableId, left - halfPadding, top, side, side, frameIndex);
		}
	}

/*
 * Draws the board's animated pieces and heads-up display each frame, working on shared per-animal,
 * hole, barrier and cell state. For each animal, the idle or sleep animation, the carrot-eating
 * animation or the shrinking crush animation runs until its animator reports it is done; then the
 * animal's motion and position are reset so the next turn can start. Deer walls animate while
 * filled, fade once emptied, and otherwise show a still first frame. The HUD methods count the
 * shown score toward its target, run the eagle countdown, which can end the level through
 * onTimeUp, and print the moves left.
 */
	TextPainter highlightFont, ledFont, dimFont;
	int gridMargin;
	int gridSpacing;
	int gridPadding;
	int offsetY;

	// Draws an animal at rest and, for the larger ones, the sleeping "zzz" above it.
	public void drawSleepingAnimal(Canvas canvas, int animalIndex, int bitmapId, float inset, float size) {
		// The modulo wraps at one minute, so at 70 s since the last move the value is 10, and with
		// sleepSeconds 8 the animal becomes asleep; alwaysAsleep skips the timer.
		if (getSecondsSinceLastMove(animalIndex) % 60L >= animals.get(animalIndex).jumpDelay || animals.get(animalIndex).alwaysAsleep) {
			animals.get(animalIndex).isAsleep = true;
		}
		// Type 24 gets a taller frame raised by a full size: with size 40 and inset 5, half is 20
		// and side is 50, so a 50 by 70 image is drawn from originX-25, originY-45.
		if (animals.get(animalIndex).animalType == 24) {
			float half = size / 2.0F;
			float side = size + inset * 2.0F;
			animals.get(animalIndex).finished = animals.get(animalIndex).cellBufferB.drawConditional(canvas, bitmapId, animals.get(animalIndex).originX - inset - half, animals.get(animalIndex).originY - inset - size, side, side + half, 175, animals.get(animalIndex).isAsleep);
		} else {
			// Other types use a square of size plus inset, centred by inset plus half.
			float half = size / 2.0F;
			float side = size + inset;
			animals.get(animalIndex).finished = animals.get(animalIndex).cellBufferB.drawConditional(canvas, bitmapId, animals.get(animalIndex).originX - inset - half, animals.get(animalIndex).originY - inset - half, side, side, 175, animals.get(animalIndex).isAsleep);
		}
		// The zzz loop is drawn only while isAsleep is false; type 24 places it without the
		// vertical inset, and types above 21 other than 24 use the inset.
		if (!animals.get(animalIndex).isAsleep && animals.get(animalIndex).animalType == 24) {
			float half = size / 2.0F;
			animals.get(animalIndex).cellBufferC.drawCycle(canvas, R.drawable.zzz_sleep, animals.get(animalIndex).originX - inset - half, animals.get(animalIndex).originY - half, half, half, 125);
		} else if (!animals.get(animalIndex).isAsleep && animals.get(animalIndex).animalType > 21) {
			float half = size / 2.0F;
			animals.get(animalIndex).cellBufferC.drawCycle(canvas, R.drawable.zzz_sleep, animals.get(animalIndex).originX - inset - half, animals.get(animalIndex).originY - inset - half, half, half, 125);
		}
		// Runs every frame, but only resets the animal once the idle animation has reported
		// finished.
		endRabbitTurn(animalIndex);
	}

	public void endRabbitTurn(int rabbitIndex) {
		// Stamps the time, draws a new random jump delay, returns the animal to its home cell and
		// clears moveDone and isAsleep.
		if (animals.get(rabbitIndex).finished) {
			animals.get(rabbitIndex).lastMoveTime = System.currentTimeMillis();
			setRandomJumpDelay(rabbitIndex);
			animals.get(rabbitIndex).velX = 0.0;
			animals.get(rabbitIndex).posX = animals.get(rabbitIndex).homeX;
			animals.get(rabbitIndex).posY = animals.get(rabbitIndex).homeY;
			animals.get(rabbitIndex).velY = 0.0;
			animals.get(rabbitIndex).moveDone = false;
			animals.get(rabbitIndex).isAsleep = false;
		}
	}

	public void animateCrush(Canvas canvas, int rabbitIndex, int bitmapIndex, float horizDistance) {
		// crushPending starts true, so the sound plays on the first frame of a crush only; it is
		// set true again when the crush completes, ready for the next one.
		if (crushPending) SoundPlayer.playSound(R.raw.t_crush, 1);
		crushPending = false;
		// Draws one frame of an eight-frame strip: spriteIndex 3 takes the span 0.375 to 0.5,
		// centred on the animal at crushSize.
		BitmapCache.drawImageRegion(canvas, bitmapIndex, animals.get(rabbitIndex).originX - (animals.get(rabbitIndex).crushSize / 2), animals.get(rabbitIndex).originY - (animals.get(rabbitIndex).crushSize / 2), animals.get(rabbitIndex).crushSize, animals.get(rabbitIndex).crushSize, animals.get(rabbitIndex).spriteIndex / 8.0F, 0, (animals.get(rabbitIndex).spriteIndex + 1) / 8.0F, 1, true);
		// The sprite shrinks by one unit per call, so the crush lasts about as many frames as its
		// starting size.
		animals.get(rabbitIndex).crushSize -= 1.0F;
		// At zero size the barrier is locked, its cell marked unoccupied and crushStep reset to 0.
		if (animals.get(rabbitIndex).crushSize <= 0) {
			int b = animals.get(rabbitIndex).settledSlot;
			crushPending = true;
			barrierList.get(b).locked = true;
			cells[barrierList.get(b).slotCol][barrierList.get(b).slotType].occupied = false;
			animals.get(rabbitIndex).crushStep = 0;
		}
	}

	public void drawRabbitBody(Canvas canvas, int rabbitIndex, float horizDistance, float vertDistance) {
		if (animals.get(rabbitIndex).animalType == 25) {
			// Type 25 plays the jumbo carrot once, sized 2*vertDistance plus 5/3 of horizDistance;
			// the upward carrot sits 2/3 of a cell above carrotY, the other 4/3 of a cell.
			animals.get(rabbitIndex).hunting = animals.get(rabbitIndex).cellBufferD.playOnce(canvas, carrotDrawable, animals.get(rabbitIndex).homeX - (cellWidth / 3 * 2) - (vertDistance / 2), carrotDrawable == R.drawable.jumbo_carrot_up ?
					animals.get(rabbitIndex).homeY - (cellHeight / 3 * 2) - (vertDistance / 2) :
					animals.get(rabbitIndex).homeY - (cellHeight / 3 * 4) - (vertDistance / 2), (vertDistance * 2) + (horizDistance / 3 * 5), (vertDistance * 2) + (horizDistance / 3 * 5), 200);
			// The eating sound waits until frame 2, and clearing carrotCollected keeps it from
			// repeating on later frames.
			if (animals.get(rabbitIndex).cellBufferD.frameIndex >= 2 && carrotCollected) {
				carrotCollected = false;
				int c = random.nextInt(2);
				SoundPlayer.playSound(colorIndexes[c], 1);
			}
		} else {
			// Other animals play the cell-sized rabbit carrot grid; the sound triggers once the
			// animator reaches row 1.
			animals.get(rabbitIndex).hunting = animals.get(rabbitIndex).cellBufferD.drawGridOnce(canvas, R.drawable.rabbit_carrot, animals.get(rabbitIndex).homeX - (cellWidth / 2), animals.get(rabbitIndex).homeY - (cellHeight / 2), cellWidth, cellHeight, 100);
			if (animals.get(rabbitIndex).cellBufferD.row == 1 && animals.get(rabbitIndex).cellBufferD.frameIndex >= 0 && carrotCollected) {
				carrotCollected = false;
				int c = random.nextInt(2);
				SoundPlayer.playSound(colorIndexes[c], 1);
			}
		}
		if (animals.get(rabbitIndex).hintVisible) {
			drawScorePopup(canvas, rabbitIndex, animals.get(rabbitIndex).originX, animals.get(rabbitIndex).originY);

		}
		float h = (animals.get(rabbitIndex).originX - (cellWidth / 2));
		float v = (animals.get(rabbitIndex).originY - (cellWidth / 2));
		// The hit area is a square one cellWidth wide on both sides around the animal's origin,
		// converted with scaleX and scaleY.
		animals.get(rabbitIndex).boardRect.set(scaleX((int) h), scaleY((int) v), scaleX((int) (h + cellWidth)), scaleY((int) (v + cellWidth)));
		// When the carrot animation ends the animal rests, the board is no longer busy, the animal
		// returns home and sprites and targets are routed again.
		if (!animals.get(rabbitIndex).hunting) {
			animals.get(rabbitIndex).isResting = true;
			busy = false;
			animals.get(rabbitIndex).velY = accumY;
			animals.get(rabbitIndex).velX = accumX;
			animals.get(rabbitIndex).posX = animals.get(rabbitIndex).homeX;
			animals.get(rabbitIndex).posY = animals.get(rabbitIndex).homeY;
			routeSprites(true);
			routeToTargets(true);
		}
	}

	public void clearRabbitMotion(int rabbitIndex) {
		animals.get(rabbitIndex).velX = 0.0;
		animals.get(rabbitIndex).velY = 0.0;
		animals.get(rabbitIndex).posX = 0;
		animals.get(rabbitIndex).posY = 0;
	}

	public void drawDeer(Canvas canvas, int holeIndex) {
		// A positive holeCol draws the right-facing deer; otherwise the two-cell-wide strip starts
		// one column to the left. Both are two cells tall and raised half a cell.
		if (walls.get(holeIndex).holeCol > 0) {
			// While filled, the tiles animate and the deer walks; visible follows the walker's
			// result.
			if (walls.get(holeIndex).filled) {
				walls.get(holeIndex).tiles.drawClampedEight(canvas, gestureTracker.exitRight, originX + (walls.get(holeIndex).holeCol * cellWidth), originY + (walls.get(holeIndex).holeRow * cellHeight) - (cellHeight / 2), cellWidth * 2, cellHeight * 2, 100);
				walls.get(holeIndex).visible = drawWallSlide(canvas, R.drawable.deer_right, walls.get(holeIndex).holeDrawX + (cellWidth * 2), holeIndex, "RIGHT");
			} else if (walls.get(holeIndex).visible) {
				walls.get(holeIndex).visible = walls.get(holeIndex).tiles.fadeOut(canvas, gestureTracker.exitRight, originX + (walls.get(holeIndex).holeCol * cellWidth), originY + (walls.get(holeIndex).holeRow * cellHeight) - (cellHeight / 2), cellWidth * 2, cellHeight * 2, 100);
			} else {
				// When idle, only the first frame of the eight-frame strip (0 to 1/8) is shown.
				BitmapCache.drawImageRegion(canvas, gestureTracker.exitRight, originX + (walls.get(holeIndex).holeCol * cellWidth), originY + (walls.get(holeIndex).holeRow * cellHeight) - (cellHeight / 2), cellWidth * 2, cellHeight * 2, 0, 0, 1.0F / 8, 1, true);
			}
		} else {
			if (walls.get(holeIndex).filled) {
				walls.get(holeIndex).tiles.drawClampedEight(canvas, gestureTracker.exitLeft, originX + (((walls.get(holeIndex).holeCol) - 1) * cellWidth), originY + (walls.get(holeIndex).holeRow * cellHeight) - (cellHeight / 2), cellWidth * 2, cellHeight * 2, 100);
				walls.get(holeIndex).visible = drawWallSlide(canvas, R.drawable.deer_left, walls.get(holeIndex).holeDrawX - cellWidth, holeIndex, "LEFT");
			} else if (walls.get(holeIndex).visible) {
				walls.get(holeIndex).visible = walls.get(holeIndex).tiles.fadeOut(canvas, gestureTracker.exitLeft, originX + (((walls.get(holeIndex).holeCol) - 1) * cellWidth), originY + (walls.get(holeIndex).holeRow * cellHeight) - (cellHeight / 2), cellWidth * 2, cellHeight * 2, 100);
			} else {
				BitmapCache.drawImageRegion(canvas, gestureTracker.exitLeft, originX + (((walls.get(holeIndex).holeCol) - 1) * cellWidth), originY + (walls.get(holeIndex).holeRow * cellHeight) - (cellHeight / 2), cellWidth * 2, cellHeight * 2, 0, 0, 1.0F / 8, 1, true);
			}
		}
	}

	// Counts the shown score up towards the target score.
	public void drawMoveCounter(Canvas canvas) {
		// The step scales with the target and frame time: a target of 4000 and a frame delta of 16
		// gives 32 per call, never less than 1.
		int s = Math.round((displayedScore / 2000F) * Transition.getFrameDelta());
		if (s < 1) {
			s = 1;
		}
		if (baseScore < displayedScore) {
			baseScore += s;
		}
		// Clamping to the target stops overshoot; the floor below keeps the shown score at least
		// 500.
		if (baseScore >= displayedScore) {
			baseScore = displayedScore;
		}
		if (baseScore <= 500) {
			baseScore = 500;
		}
		int h = 310 - 30, v = 64, sz = 26;
		// animPhase2 equal to 1 selects the smaller layout.
		if (LevelMap.animPhase2 == 1) {
			h = 263;
			v = 58;
			sz = 20;
		}
		highlightFont.drawTextWithColor(canvas, baseScore + "", h, v, sz, Color.rgb(225, 240, 170));
	}

	private void drawEagleTimer(Canvas canvas) {
		BitmapCache.drawImage(canvas, R.drawable.wood_piece, 138.0F, 65.0F, 70.0F, 70.0F, false);
		if (eagleActive && !bombsFrozen) {
			// drawEagle runs until it returns true; then the take-off plays until it reports done,
			// after which the sitting loop repeats.
			if (!eagleVisible && !eagleHidden && !canContinue) {
				eagleVisible = drawEagleEntering(canvas);
			}
			if (eagleVisible && !eagleHidden && !canContinue) {
				if (animating) {
					animator.drawCycle(canvas, R.drawable.eagle_sitting, eaglePosition.x - (eagleSize / 2), eaglePosition.y - (eagleSize / 2), eagleSize, eagleSize, 2000);
				} else {
					animating = eagleFlySprite.drawBackAndForth(canvas, R.drawable.eagle_fly_from_branch, eaglePosition.x - (eagleSize / 2), eaglePosition.y - (eagleSize / 2), eagleSize, eagleSize, 150);
				}
			}
			// Minutes left are bonusTierA minus elapsed whole minutes, and seconds are 59 minus
			// elapsed seconds: with bonusTierA 2 and 75 s elapsed this shows " 1:44". Negative
			// minutes hide the timer.
			if ((bonusTierA - ((int) (elapsedSeconds / 60) % 60)) >= 0) {
				ledFont.drawTextWithColor(canvas, "" + String.format("%2d", (bonusTierA - ((int) (elapsedSeconds / 60) % 60))) + ":" + String.format("%02d", 59 - (int) (elapsedSeconds % 60)), 171.0F, 108.0F, 16, Color.WHITE);
				// Ticks sound only in the last five seconds of the final minute, throttled by
				// lastTick to one per second.
				if ((59 - (int) (elapsedSeconds % 60)) <= 5) {
					if (bonusTierA - ((int) (elapsedSeconds / 60) % 60) == 0 && System.currentTimeMillis() - lastTick >= 1000) {
						lastTick = System.currentTimeMillis();
						if (!bombsFrozen) {
							// At zero seconds the final sound plays, and outside endless mode the
							// bonus panel is flagged and onTimeUp ends the round.
							if (59 - (int) (elapsedSeconds % 60) < 1) {
								SoundPlayer.playSound(R.raw.countdown_extreme, 1);
								if (!endless) {
									showBonusPanel = true;
									startTimer();
								}
							} else {
								SoundPlayer.playSound(R.raw.countdown_normal, 1);
							}
						}
					}
				}
			}
		}
	}

	private void drawMovesLeft(Canvas canvas) {
		int offset;
		int h;
		int labelY;
		int sz;
		// animPhase2 equal to 1 selects the compact layout, shifted right by 5.
		if (LevelMap.animPhase2 == 1) {
			offset = 5;
			h = 56;
			labelY = 71;
			sz = 11;
		} else {
			h = 65;
			labelY = 83;
			sz = 13;
			offset = 0;
		}
		labelText.drawTextWithColor(canvas, "MOVES LEFT", 79 + 13 + offset, labelY, sz, Color.rgb(126, 214, 255));
		dimFont.drawTextWithColor(canvas, "/" + currentMoves, 84 + 7 + offset, h, 14, Color.rgb(179, 179, 179));
		// A negative count is shown as 0, drawn at a fixed height of 80.
		if (movesLeft < 0) {
			highlightFont.drawTextWithColor(canvas, "0", offset + 87, 80, 23, Color.rgb(255, 254, 185));
		} else {
			highlightFont.drawTextWithColor(canvas, "" + movesLeft, offset + 87, h, 23, Color.rgb(255, 254, 185));
		}
	}

/*
 * Draws one frame of the puzzle board and, while drawing, moves much of its short-lived state
 * forward, so it has to be called once per frame. render picks a branch from lastResult: the board
 * itself, the pause menu or the game-over screen. It then stacks the exit, out-of-moves and
 * out-of-time panels on top of whichever branch ran. The board branch reads the level collections:
 * exits, holes, traps, carrots, blocks and animals. It also changes them as it goes: trap and
 * carrot alpha counts down, cells get blocked and unblocked, burning animals are switched off, and
 * the clash and crush sequences step forward. Timers advance by GameView.frameTimeDiff or
 * Transition.getFrameDelta, and the public static flags are shared with the screens and dialogs
 * that set them.
 */
/*
 * Holds the board grid, the piece lists and the per-frame animation counters, which render reads
 * and changes each frame. The public statics are read and written outside this class, so they work
 * as shared switches between the board and its overlays.
 */
	public static int hintCount;
	static ButtonSprite hudLayerB;
	static ButtonSprite pauseLayerA;
	/**
	 * While true, the animal loop is skipped entirely and a dimmed layer with the effects screen
	 * is drawn over the board.
	 */
	public static boolean isTouching;
	public static boolean isOverlay;
	long sessionSeconds;
	boolean touchLocked;
	String[] levelLines;
	/**
	 * Holds Hole entries. Only those with active == 1 are drawn, chosen by type: 2 and 3 draw a
	 * hole, 5 a deer, 40 meat.
	 */
	ArrayList<Hole> wallList;
	/**
	 * Each exit has a side, a position, a state and an imageName. Exits are drawn only when
	 * barrierTotal is above 0.
	 */
	ArrayList<ExitInfo> exitList;
	int selectedIndex;
	int touchCol;
	int touchRow;
	/**
	 * Builds up frameTimeDiff while debugMode is on and switches debugMode off after 1000 units.
	 */
	float lifeLostTimer;
	/**
	 * Builds up frameTimeDiff while alertActive is set and clears the alert after 1000 units.
	 */
	float popupTimer;
	/**
	 * Drawable used for the elephant jump and arrival frames. It starts at 0, so a value must be
	 * set before those states are reached.
	 */
	public int jumpDrawable = 0;
	int boardRight;
	int slotWidth;
	int slotHeight;
	int hudBottom;
	int panelTop;
	int tigerFrame;
	int lionFrame;
	int foxFrame;
	int wolfFrame;
	int bearFrame;
	int jumboFrame;
	public int levelCount;
	int maxRows;
	int maxCols;
	int maxAnimals;
	String levelFile;
	public int movesUsed;
	// Animation variables
	float frameTimer;
	/**
	 * Board animation frame, moved forward by frameCounter every 100 units of frameTimeDiff and
	 * wrapped to 0 at 7.
	 */
	int boardFrame;
	/**
	 * One of three conditions, with level 0 not unlocked and difficulty 0, that makes render draw
	 * the hand.
	 */
	boolean canUndo2;
	/**
	 * Top-left of the cell of the piece last released by releaseSelectedPiece.
	 */
	float crushX;
	float crushY;
	float dragX;
	float dragY;
	TextPainter headerFont;
	/**
	 * While set, drawStars runs each frame after the overlays and scene layer.
	 */
	boolean starsVisible;

	/**
	 * Runs every frame. It draws the header and clock first, then the board or menu picked by
	 * lastResult, then the result panels. Many branches change game state while drawing: traps
	 * unblock cells, burning rabbits, deer and elephants call onLevelFailed, and a finished clash
	 * fails the level. Skipping a frame therefore delays game logic as well as the picture.
	 */
	public void render(Canvas canvas)
	{
		// Fills the whole 320 by 480 virtual screen first, so everything drawn after it sits on
		// top.
		BitmapCache.drawImage(canvas, gestureTracker.background, 0, 0, 320, 480, false);

		// getLevelIndex is zero-based, so index 0 is shown as "LEVEL 1".
		headerFont.drawTextWithColor(canvas, "LEVEL " + (LevelMap.getLevelIndex() + 1), 170, 13, 14, Color.WHITE);

		// Minutes are wrapped mod 60 and seconds mod 60. For example, startTime 125 shows as 02:05
		// and 3725 as 02:05 too, because whole hours are dropped.
		if(!eagleActive)
			highlightFont.drawTextWithColor(canvas, ""+String.format("%02d:%02d", (int) (startTime/60) % 60, (int) (startTime % 60)), 182, 31, 10, Color.WHITE);
		
		// The move, move-counter and eagle-timer widgets are drawn every frame, whatever
		// lastResult is.
		drawMovesLeft(canvas);
		drawMoveCounter(canvas);
		drawEagleTimer(canvas);
		// This draw happens before the switch. When lastResult is 0 the same call is made again
		// near the end of the board branch, so the life-lost graphic is drawn twice in that case.
		if(GameView.debugMode)
		{
			drawLifeLost(canvas, 50);
		}
		
		// The clock and total seconds are refreshed only while play is live: not frozen, on the
		// board branch, no GameScreen update running, and the level not ended. Any of these stops
		// the shown time.
		if (!bombsFrozen && lastResult == 0 && !GameScreen.lifeShopVisible && !isEnded)
		{
			startTime = elapsedSeconds();
			elapsedSeconds = totalSeconds();
		}

		// Drawn in every branch, so the pause and game-over screens dim a board base that is still
		// visible.
		drawBoardBase(canvas);

		switch (lastResult)
		{
		case 0:
			// Builds up frame time. Once it reaches 100, it resets and boardFrame moves forward by
			// frameCounter; reaching 7 wraps it to 0, so with a step of 1 the frames run 0 to 6.
			frameTimer += GameView.frameTimeDiff;
			if (frameTimer / 100 >= 1)
			{
				frameTimer = 0;
				boardFrame += frameCounter;
				if (boardFrame >= 7)
				{
					boardFrame = 0;
				}
			}
			// debugMode turns itself off after 1000 units of frameTimeDiff, so the life-lost
			// graphic shows for about that long.
			if (GameView.debugMode)
			{
				lifeLostTimer += GameView.frameTimeDiff;
				if (lifeLostTimer / 1000 >= 1)
				{
					lifeLostTimer = 0;
					GameView.debugMode = false;
				}
			}
			// The score popup times out the same way, after 1000 units of popupTimer. animating2
			// can clear it sooner.
			if (alertActive)
			{
				popupTimer += GameView.frameTimeDiff;
				if (popupTimer / 1000 >= 1)
				{
					popupTimer = 0;
					alertActive = false;
				}
			}
			
			//Draw exits
			if(barrierTotal>0){		
				
				// imageID is looked up by resource name for every exit on every frame. It is only
				// used by the two fallback branches for images not named "exits".
				for(int i=0;i<anchorList.size();i++)
				{	
					final String thisImageName = anchorList.get(i).imageName;
					int imageID = context.getResources().getIdentifier(thisImageName, "drawable", context.getPackageName());
					// The shared exit sheet is split into six horizontal strips of one sixth each.
					// The side and position choose the strip, and u runs from start to start +
					// 1/6.
					if (thisImageName.equalsIgnoreCase("exits"))
					{
						// Left-edge exits are drawn 15 units left of the exit x. (5 / cellHeight)
						// * cellHeight is float arithmetic, so it works out to about 5 and the art
						// starts 5 units above the exit.
						if (anchorList.get(i).exitCol == 0)
						{
							// The top-row left exit uses the 0.5 to 0.6667 strip and is stretched
							// 10 units taller than a cell so it overlaps the board edge above and
							// below.
							if (anchorList.get(i).exitRow == 0)
							{
								BitmapCache.drawImageRegion(canvas, gestureTracker.magicWall,
                                              anchorList.get(i).exitDrawX - 15, anchorList.get(i).exitDrawY - (5 / cellHeight) * cellHeight,
                                              18, cellHeight + (10 / cellHeight) * cellHeight, 0.5f, 0f, 0.6666667f, 1f, true);
								// The slot graphic is drawn for any exit state except 1. The
								// left-side slot is passed 0 and raised 2 units to line up with
								// the taller top art.
								if (anchorList.get(i).state != 1)
									drawExitSlot(0, anchorList.get(i).exitDrawY - 2, canvas);

							}else if (anchorList.get(i).exitRow == rowCount - 1)
							{
								// The bottom-row left exit uses the last strip, 0.8333 to 1.0. It
								// starts 11 units above and is 11 units taller, and its slot is
								// lowered 4 units.
								BitmapCache.drawImageRegion(canvas, gestureTracker.magicWall,
                                              anchorList.get(i).exitDrawX - 15, anchorList.get(i).exitDrawY - (11 / cellHeight) * cellHeight,
                                              18, cellHeight + (11 / cellHeight) * cellHeight, 0.8333333f, 0f, 1.0f, 1f, true);
								if (anchorList.get(i).state != 1)
									drawExitSlot(0, anchorList.get(i).exitDrawY + 4, canvas);

							} else
							{
								// Middle-row left exits use the 0.1667 to 0.3333 strip and are 5
								// units taller than a cell, with the slot at the exit's own y.
								BitmapCache.drawImageRegion(canvas, gestureTracker.magicWall,
                                              anchorList.get(i).exitDrawX - 15, anchorList.get(i).exitDrawY - (5 / cellHeight) * cellHeight,
                                              18, cellHeight + (5 / cellHeight) * cellHeight, 0.16666667f, 0f, 0.33333334f, 1f, true);
								if (anchorList.get(i).state != 1)
									drawExitSlot(0, anchorList.get(i).exitDrawY, canvas);

							}
						}
						// A right-edge exit sits 5 units left of its x, rather than 15, so the
						// 18-wide art reaches into the board from the right. Its slot is passed 1.
						if (anchorList.get(i).exitCol == columnCount)
						{
							if (anchorList.get(i).exitRow == 0)
							{
								// The top-row right exit uses the 0.3333 to 0.5 strip, with the
								// same 5 up and 10 taller sizing as the top-left exit.
								BitmapCache.drawImageRegion(canvas, gestureTracker.magicWall,
                                              anchorList.get(i).exitDrawX - 5, anchorList.get(i).exitDrawY - (5 / cellHeight) * cellHeight,
                                              18, cellHeight + (10 / cellHeight) * cellHeight, 0.33333334f, 0f, 0.5f, 1f, true);
								if (anchorList.get(i).state != 1)
									drawExitSlot(1, anchorList.get(i).exitDrawY - 2, canvas);
							}else if (anchorList.get(i).exitRow == rowCount - 1)
							{
								// The bottom-row right exit uses the 0.6667 to 0.8333 strip, with
								// the 11-unit stretch and the slot lowered 4 units.
								BitmapCache.drawImageRegion(canvas, gestureTracker.magicWall,
                                              anchorList.get(i).exitDrawX - 5, anchorList.get(i).exitDrawY - (11 / cellHeight) * cellHeight,
                                              18, cellHeight + (11 / cellHeight) * cellHeight, 0.6666667f, 0f, 0.8333333f, 1f, true);
								if (anchorList.get(i).state != 1)
									drawExitSlot(1, anchorList.get(i).exitDrawY + 4, canvas);

							} else
							{
								// Middle-row right exits use the first strip, 0 to 0.1667.
								BitmapCache.drawImageRegion(canvas, gestureTracker.magicWall,
                                              anchorList.get(i).exitDrawX - 5, anchorList.get(i).exitDrawY - (5 / cellHeight) * cellHeight,
                                              18, cellHeight + (5 / cellHeight) * cellHeight, 0f, 0f, 0.16666667f, 1f, true);
								if (anchorList.get(i).state != 1)
									drawExitSlot(1, anchorList.get(i).exitDrawY, canvas);

							}

						}
					}
					else if (anchorList.get(i).exitRow == 0)
					{
						// Exits with their own image are drawn 12 wide and one cell tall. A
						// position-0 exit is raised 4 units.
						BitmapCache.drawImage(canvas, imageID, anchorList.get(i).exitDrawX, anchorList.get(i).exitDrawY - 4, 12, cellHeight, true);
					}
					else
					{
						// Any other position shifts the image 3 units right instead.
						BitmapCache.drawImage(canvas, imageID, anchorList.get(i).exitDrawX + 3, anchorList.get(i).exitDrawY, 12, cellHeight, true);
					}

				}
			}
			
			//Draw Holes
			for(int i=0;i<walls.size();i++)
			{
				// Inactive holes (active not equal to 1) are skipped without drawing anything.
				if(walls.get(i).active==1)
				{
					// Types 2 and 3 both draw the hole at 1.5 cells wide and 1.5 cells tall,
					// raised half a cell. Type 2 is shifted left by a quarter cell and type 3 by a
					// fifth. With cellWidth 40, that is 10 and 8 units.
					if(walls.get(i).holeIndex==2)
					{
						BitmapCache.drawImage(canvas, R.drawable.rabi_hole, walls.get(i).holeCol * cellWidth + originX - cellWidth / 4, walls.get(i).holeRow * cellHeight + originY - cellHeight / 2, cellWidth / 2 + cellWidth, cellHeight + (cellHeight / 2), true);
					}
					if(walls.get(i).holeIndex==3)
					{
						BitmapCache.drawImage(canvas, R.drawable.rabi_hole, walls.get(i).holeCol * cellWidth + originX - cellWidth / 5, walls.get(i).holeRow * cellHeight + originY - cellHeight / 2, cellWidth / 2 + cellWidth, cellHeight + (cellHeight / 2), true);
					}
					// Type 5 hands drawing to drawDeer with the hole's list index, not an animals
					// index.
					if (walls.get(i).holeIndex == 5)
					{
						drawDeer(canvas, i);
					}
					if(walls.get(i).holeIndex==40)
					{
						BitmapCache.drawImage(canvas, R.drawable.meat, walls.get(i).holeCol * cellWidth + originX, walls.get(i).holeRow * cellHeight + originY, cellWidth, cellHeight, true);
					}
				}
			}
			
			//Draw traps
			for(int i=0;i<barrierList.size();i++)
			{
				// Trap origins are computed once here and used for the bamboo and explosion
				// frames. The bait meat below uses its own row * cellHeight position.
				float trapX = barrierList.get(i).slotType * cellWidth + originX;
				float trapY = barrierList.get(i).slotCol * cellWidth + originY;
				// Bait is drawn only while bait is exactly 1. Triggering zeroes it, so the meat
				// disappears the frame the trap goes off.
				if(barrierList.get(i).slotRow==1)
				{
					BitmapCache.drawImage(canvas, R.drawable.meat, originX + barrierList.get(i).slotType * cellWidth, originY + barrierList.get(i).slotCol * cellHeight, cellWidth, cellHeight, true);
				}
				if(barrierList.get(i).selected)
				{
					// Counting before the reset means a trap adds to bombAnimalKills only on its
					// first triggered frame.
					if(barrierList.get(i).slotRow!=0)
						bombAnimalKills++;
					barrierList.get(i).slotRow=0;
					
					// The fade alpha is loaded into iconPaint before the last bamboo frame is
					// drawn with it.
					iconPaint.setAlpha(barrierList.get(i).alpha);
					
					// Frames 0 to 6 play the eight-frame bamboo strip. After that the final eighth
					// of the sheet (u 0.875 to 1.0) is held and faded with iconPaint.
					if(barrierList.get(i).fillBuffer.frameIndex < 7){
						barrierList.get(i).fillBuffer.drawClampedEight(canvas, R.drawable.trap_bamboo, trapX, trapY, cellWidth, cellHeight, 100);
					}
					else{
						BitmapCache.drawImageRegionPaint(canvas, R.drawable.trap_bamboo, trapX, trapY, cellWidth, cellHeight, 0.875f, 0, 1.0f, 1.0f, iconPaint);
					}
					// The trap cell is marked blocked on every triggered frame until the fade
					// ends, so pieces cannot enter it while it is visible.
					cells[barrierList.get(i).slotCol][barrierList.get(i).slotType].blocked = true;
					// Alpha drops by 3 per frame. Starting from 255, for example, the trap clears
					// after 85 frames.
					barrierList.get(i).alpha-=3;
					
					// When the fade ends, alpha is clamped at 0, the trap is disarmed, and its
					// cell is unblocked and emptied. A later frame would otherwise leave the cell
					// blocked for good.
					if(barrierList.get(i).alpha<=0)
					{
						barrierList.get(i).alpha=0;
						barrierList.get(i).visible=false;
						cells[barrierList.get(i).slotCol][barrierList.get(i).slotType].blocked = false;
						cells[barrierList.get(i).slotCol][barrierList.get(i).slotType].block = null;
					}
					
					// The explosion keeps playing while playOnce returns true. The flag takes that
					// return value, so the explosion stops itself after one pass.
					if(barrierList.get(i).locked)
					{
						barrierList.get(i).locked = barrierList.get(i).edgeBuffer.playOnce(canvas, R.drawable.trap_128, trapX, trapY, cellWidth, cellHeight, 50);
					}
					
					// Once three baited traps have fired in this level, the count is put into the
					// shared preferences editor under a fixed key on every following triggered
					// frame.
					if(bombAnimalKills>=3){
						prefsEditor.putInt("igt_unblock__bomb_3_animal_in_a_level", bombAnimalKills);
					}
				}
			}
			
			// The crush runs in two stages. The clamped bamboo animation plays to frame 7, then
			// the trap explosion plays once, and then the whole sequence is switched off.
			if(crushActive)
			{
				crushAnim.drawClampedEight(canvas, R.drawable.trap_bamboo, crushX, crushY, cellWidth, cellHeight, 100);
				// The sound plays on the first crush frame only. The flag is set back to true when
				// the sequence ends, so the next crush plays it again.
				if (crushPending)
				{
					SoundPlayer.playSound(R.raw.t_crush, 1);
					crushPending = false;
				}
				// Reaching frame 7 starts the explosion stage. Resetting crushAnim keeps the
				// bamboo strip from sticking on its last frame.
				if (crushAnim.frameIndex == 7)
				{
					crushHold = true;
					crushAnim.reset();
				}
				
				if (crushHold)
				{
					// crushHold takes playOnce's result. When it turns false, the explosion has
					// finished and the crush is closed below.
					crushHold = crushAnim.playOnce(canvas, R.drawable.trap_128, crushX, crushY, cellWidth, cellHeight, 50);
					if (!crushHold)
					{
						crushPending = true;
						crushActive = false;
					}
				}
				
			}
			//Draw carrots
			for(int t=0;t<carrots.size();t++)
			{
				float X=carrots.get(t).curDrawX;
				float Y=carrots.get(t).curDrawY;
				
				// A carrot in state 1 shows the whole-carrot half of the sheet. Any other state
				// shows the eaten half while fading.
				if(carrots.get(t).carrotDraw==1)
				{
					BitmapCache.drawImageRegion(canvas, R.drawable.carrot, (X - cellWidth / 2), (Y - cellHeight / 2), cellWidth, cellHeight,0,0,0.5f,1.0f,true);
				}else
				{
					// The fading carrot uses the shared bitmapPaint, so its alpha is set here
					// before every draw.
					bitmapPaint.setAlpha(carrots.get(t).alpha);
					BitmapCache.drawImageRegionPaint(canvas, R.drawable.carrot,(X - cellWidth / 2), (Y - cellHeight / 2), cellWidth, cellHeight,0.5f,0,1.0f,1.0f,bitmapPaint);
					// The fade drops by 1 per frame, so a carrot starting at 255 takes 255 frames.
					// At 0 it stops blocking the cell's carrot flag but is still drawn, fully
					// transparent.
					carrots.get(t).alpha--;
					if(carrots.get(t).alpha<=0)
					{
						cells[carrots.get(t).carrotRow][carrots.get(t).carrotCol].carrot=false;
						carrots.get(t).alpha=0;
					}
				}
			}
			
			//Draw blocks
			for(int i=0;i<blockList.size();i++)
			{
				// Orientation 0 uses the top-facing art and 1 the side-facing art, each picked by
				// type 2, 3 or 4. Orientation 2 uses the fill block. Any other combination is not
				// drawn.
				if(blockList.get(i).blockType==0)
				{
					if(blockList.get(i).blockGridWidth==2)
					{
					    BitmapCache.drawImage(canvas, gestureTracker.block2x1, blockList.get(i).curDrawX, blockList.get(i).curDrawY, blockList.get(i).blockWidth, blockList.get(i).blockHeight,  true);
					}
		    		if(blockList.get(i).blockGridWidth==3)
		    		{
						BitmapCache.drawImage(canvas, gestureTracker.block3x1, blockList.get(i).curDrawX, blockList.get(i).curDrawY, blockList.get(i).blockWidth, blockList.get(i).blockHeight, true);
					}
		    		if(blockList.get(i).blockGridWidth==4)
		    		{
		    			BitmapCache.drawImage(canvas, gestureTracker.block4x1, blockList.get(i).curDrawX, blockList.get(i).curDrawY, blockList.get(i).blockWidth, blockList.get(i).blockHeight, true);
		    		}
	    		}else if(blockList.get(i).blockType==1){
	    			
	    			if(blockList.get(i).blockGridHeight==2)
	    			{
	    				BitmapCache.drawImage(canvas, gestureTracker.block1x2, blockList.get(i).curDrawX, blockList.get(i).curDrawY, blockList.get(i).blockWidth, blockList.get(i).blockHeight, true);
					}
		    		if(blockList.get(i).blockGridHeight==3)
		    		{
		    			BitmapCache.drawImage(canvas, gestureTracker.block1x3, blockList.get(i).curDrawX, blockList.get(i).curDrawY, blockList.get(i).blockWidth, blockList.get(i).blockHeight, true);
					}
		    		if(blockList.get(i).blockGridHeight==4)
		    		{
		    		    BitmapCache.drawImage(canvas, gestureTracker.block1x4, blockList.get(i).curDrawX, blockList.get(i).curDrawY, blockList.get(i).blockWidth, blockList.get(i).blockHeight, true);
		    		}
	    		}
	    		else if(blockList.get(i).blockType==2)
	    		{
	    			BitmapCache.drawImage(canvas, gestureTracker.block1x1, blockList.get(i).curDrawX, blockList.get(i).curDrawY, blockList.get(i).blockWidth, blockList.get(i).blockHeight, true);
	    		}
			}
			
			// Animals are not drawn at all while the effects overlay is showing or bombs are
			// frozen, and their frame timers do not advance.
			if (!isTouching && !bombsFrozen)
			{
				//Draw Animals
				for (int i = 0; i < animals.size(); i++)
				{
					// Animation cycle speed depends on the animal type
					animals.get(i).animTimer += GameView.frameTimeDiff;
					
					// Smaller stages animate faster. Stage 4 or below rolls over every 47 units,
					// stages above 23 every 120, and everything between every 90. The frame wraps
					// to 0 at 7.
					if (animals.get(i).animalType <= 4)
					{
						cycleTime = 47;
					} else if (animals.get(i).animalType > 23)
					{
						cycleTime = 120;
					}else{
						cycleTime=90;
					}
					if (animals.get(i).animTimer / cycleTime >= 1)
					{
						animals.get(i).animTimer = 0;
						animals.get(i).frame += frameCounter;
						if (animals.get(i).frame >= 7)
						{
							animals.get(i).frame = 0;
						}
					}
	
					// baseSize is the sprite's small side. For stages below 25, drawSize is the
					// rest of the cell, so drawWidth + drawHeight equals cellWidth. For example,
					// cellWidth 40 and baseSize 30 give drawHeight 10 and a full-size sprite of
					// 40.
					float drawWidth=animals.get(i).baseSize;
							
					// Stage 25 and above add 20% of cellWidth to drawSize. With cellWidth 40 and
					// baseSize 30, drawHeight becomes 18 instead of 10.
					if (animals.get(i).animalType< 25)
					{
						animals.get(i).drawSize = cellWidth-animals.get(i).baseSize;
					}else
					{
						animals.get(i).drawSize = cellWidth-animals.get(i).baseSize+(cellWidth*20/100);
					}
					float drawHeight=animals.get(i).drawSize;
					
					// Animals with active not equal to 1 are skipped. That is how burned, clashed
					// and collided animals drop off the board.
					if (animals.get(i).state==1)
					{
						//Rabbit
						if (animals.get(i).animalType == 2)
						{
							// markStalledPiece runs before the state is chosen, so any flags it
							// sets are seen in this same frame.
							markStalledPiece(i);								
							
							// The order of these checks sets priority. Burning beats hunting,
							// which beats blocked, arrived, standing still and touching. Only a
							// rabbit that is none of these gets the moving sprites.
							if (animals.get(i).removed)
							{
								animalStateCode = 11;
							} else if (animals.get(i).hunting)
							{
								animalStateCode = 8;
							} else if (animals.get(i).blocked && !animals.get(i).routed)
							{
								animalStateCode = 6;
							} else if (animals.get(i).arrived)
							{
								animalStateCode = 9;
							} else if (animals.get(i).velX == 0 && animals.get(i).velY == 0)
							{
								animalStateCode = 10;
							} else if (animals.get(i).touching)
							{
								animalStateCode = 12;
							} else
							{
								animalStateCode = 1;
								// A direction sheet is picked only when one velocity is zero.
								// Right or down is used for positive speeds and left or up
								// otherwise.
								if (animals.get(i).velY == 0)
								{
									//Horizontal frame set
									if (animals.get(i).velX > 0)
									{
										rabbitDrawable = R.drawable.rabbit_right;
									} else
									{
										rabbitDrawable = R.drawable.rabbit_left;
									}
								} else if (animals.get(i).velX == 0)
								{
									if (animals.get(i).velY > 0)
									{
										rabbitDrawable = R.drawable.rabbit_down;
									} else
									{
										rabbitDrawable = R.drawable.rabbit_up;
									}
								}
							}	
							switch (animalStateCode)
							{
								case (1):
									// Shifted rabbits are drawn at the smaller drawWidth square.
									// The right shift moves it half of the full sprite size to the
									// right; with 30 and 10 that is 20 units.
									if (animals.get(i).shiftLeft)
									{
										BitmapCache.drawImageRegion(canvas, rabbitDrawable, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth, drawWidth, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else if (animals.get(i).shiftRight)
									{
										BitmapCache.drawImageRegion(canvas, rabbitDrawable, animals.get(i).originX - drawHeight / 2 - drawWidth / 2 + (drawWidth + drawHeight) / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth, drawWidth, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else
									{
										BitmapCache.drawImageRegion(canvas, rabbitDrawable, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									}
									break;
									
								case (6):
									// The blocked idle plays in halves. playHalf's return value
									// adds to animCounter until it passes 2, and from then on the
									// grid rows loop with no end.
									if (animals.get(i).animCounter <= 2)
									{
										animals.get(i).animCounter += idleAnim.playHalf(canvas, R.drawable.rabbit_idle_block, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 125);
									}else{
										idleAnim.drawGridRows(canvas, R.drawable.rabbit_idle_block, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 125);
									}
									break;
									
								case (8):
									drawRabbitBody(canvas, i, drawHeight, drawWidth);
									break;
									
								case(9):
									// On arrival, motion is cleared first, then the arrival sheet
									// plays once. stepState takes the return value, so it shows
									// whether the arrival animation is still running.
									clearRabbitMotion(i);
									animals.get(i).stepState=animals.get(i).cellBufferF.drawGridOnce(canvas, R.drawable.rabbit_reachdestination, animals.get(i).originX-cellWidth/4-cellWidth/2, animals.get(i).originY -cellHeight / 2-cellHeight/2, cellWidth/2+cellWidth, cellHeight+cellHeight/2,25);
									// The jump sound plays when the arrival animation is at stage
									// 0, frame 5. That ties the sound to the jump moment, not to
									// the first arrival frame.
									if (animals.get(i).cellBufferF.row == 0 && animals.get(i).cellBufferF.frameIndex == 5)
									{
										SoundPlayer.playSound(R.raw.jump,1);
									}
									break;
									
								case(10):
									float startX=animals.get(i).originX - drawHeight / 2, startY=animals.get(i).originY - drawWidth / 2 - drawHeight;
									// A stationary rabbit shows one still frame of the idle sheet:
									// u 0 to 0.125 and v 0.5 to 1, the first cell of its lower
									// row.
									BitmapCache.drawImageRegion(canvas, R.drawable.rabbit_idle_block,startX-drawWidth/2,startY,drawWidth+drawHeight,drawWidth+drawHeight,0,0.5f,0.125f,1f,true);
									break;
									
								case(11):
									//Set burn effect rabbit
									animals.get(i).paint.setAlpha(animals.get(i).alphaValue);
									// Burning fades through the animal's own paint, 5 alpha per
									// frame. From 255 that is 51 frames.
									animals.get(i).cellBufferG.drawPaintedFrames(canvas, R.drawable.animal_burn, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 750, animals.get(i).paint);
									animals.get(i).alphaValue-=5;
									
									// When a rabbit finishes burning it is switched off and the
									// level fails. Deer and elephants do the same, while burning
									// predators are only switched off.
									if(animals.get(i).alphaValue<=0)
									{
										animals.get(i).state=0;
										onLevelFailed();
									}
									break;
									
								case(12):
									// touching takes playOnce's result, so the touch animation
									// ends the touching state by itself after one pass.
									animals.get(i).touching = animals.get(i).cellBufferH.playOnce(canvas, R.drawable.bunny_touch_anim, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 100);
									break;
							}
							// A carrot target marker takes priority over a home marker. The home
							// marker is hidden once the rabbit has arrived. cellWidth / 3 * 3 is
							// simply one cell, drawn 1.5 cells above originY.
							if (!animals.get(i).removed)
							{
								if (animals.get(i).routed)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_carrot, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								} else if (animals.get(i).routedTargets && !animals.get(i).arrived)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_home, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
							}
						}
						//Deer sprites
						if(animals.get(i).animalType==5)
						{
							// A deer has fewer states than a rabbit: burning, blocked, touching or
							// moving. Unlike the other animals, it picks its direction sheet every
							// frame, whatever its state.
							markStalledPiece(i);								
							
							if (animals.get(i).removed)
							{
								animalStateCode = 11;
							} else if (animals.get(i).blocked)
							{
								animalStateCode = 2;
							} else if (animals.get(i).touching)
							{
								animalStateCode = 12;
							} else
							{
								animalStateCode = 1;
							}
							// With no vertical speed, a positive velX draws deer_right. A zero or
							// negative velX, including a deer standing still, draws deer_left.
							if (animals.get(i).velY == 0)
							{
								//Horizontal frame set
								if (animals.get(i).velX > 0)
								{
									deerFrameId = R.drawable.deer_right;
								} else
								{
									deerFrameId = R.drawable.deer_left;
								}
							} else if (animals.get(i).velY > 0)
							{
								deerFrameId = R.drawable.deer_down;
							} else
							{
								deerFrameId = R.drawable.deer_top;
							}
							
							switch (animalStateCode)
							{
								case (1):
									BitmapCache.drawImageRegion(canvas, deerFrameId, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									break;
								case (2):
									// A blocked deer uses the wide idle helper, as the blocked
									// elephant does. The predators use drawActorFrame instead.
									drawAnimalRandomEffect(canvas, i, R.drawable.deer_idle, drawHeight, drawWidth);
									break;
								case (11):
									//Set burn effect deer
									animals.get(i).paint.setAlpha(animals.get(i).alphaValue);
									animals.get(i).cellBufferG.drawPaintedFrames(canvas, R.drawable.animal_burn, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 750, animals.get(i).paint);
									animals.get(i).alphaValue-=5;
									
									if(animals.get(i).alphaValue<=0)
									{
										animals.get(i).state=0;
										onLevelFailed();
									}
									break;
								case(12):
									animals.get(i).touching = animals.get(i).cellBufferH.playOnce(canvas, R.drawable.deer_touch_anim, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 100);
									break;
									
								default:break;
							}
							// Deer show only a home marker, and only while not burning.
							if (!animals.get(i).removed && animals.get(i).routedTargets)
							{
								BitmapCache.drawImage(canvas, R.drawable.targ_home, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
							}
						}
	
						//Tiger
						if (animals.get(i).animalType == 20)
						{
							// Tiger, lion and bear call activateActor before markStalledPiece. Fox
							// and wolf skip it.
							updateAnimalSpawn(i);	
							markStalledPiece(i);								
							
							if (animals.get(i).removed)
							{
								animalStateCode = 11;
							} else if (animals.get(i).arrived)
							{
								// Chasing outranks blocked, hurt and touching. Because the
								// direction sheet is picked only in the moving branch, a chase is
								// drawn with the last tigerFrame chosen.
								animalStateCode = 4;
							} else if (animals.get(i).blocked)
							{
								animalStateCode = 2;
							} else if(animals.get(i).hurt)
							{
								animalStateCode=3;
							} else if (animals.get(i).touching)
							{
								animalStateCode = 12;
							} else
							{
								animalStateCode = 1;
								if (animals.get(i).velY == 0)
								{
									//Horizontal frame set
									if (animals.get(i).velX > 0)
									{
										tigerFrame = R.drawable.tiger_right;
									} else
									{
										tigerFrame = R.drawable.tiger_left;
									}
								} else if (animals.get(i).velY > 0)
								{
									tigerFrame = R.drawable.tiger_down;
								} else
								{
									tigerFrame = R.drawable.tiger_up;
								}
							}
							switch (animalStateCode)
							{
								case (1):
									if (animals.get(i).shiftLeft)
									{
										BitmapCache.drawImageRegion(canvas, tigerFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth, drawWidth, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else if (animals.get(i).shiftRight)
									{
										BitmapCache.drawImageRegion(canvas, tigerFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2 + drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth, drawWidth, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else
									{
										BitmapCache.drawImageRegion(canvas, tigerFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									}
									break;
								case (2):
									drawAnimalEffect(canvas, i, R.drawable.tiger_sleep_idle, drawHeight, drawWidth);
									break;
								case (3):
									// The hurt state reuses the sleep-idle sheet through
									// drawRabbit.
									drawSleepingAnimal(canvas, i, R.drawable.tiger_sleep_idle, drawHeight, drawWidth);
									break;
								case (4):
									// animateCrush receives the kept direction sheet and the
									// small-side size only.
									animateCrush(canvas, i, tigerFrame, drawHeight);
									break;
								case(11):
									animals.get(i).paint.setAlpha(animals.get(i).alphaValue);
									animals.get(i).cellBufferG.drawPaintedFrames(canvas, R.drawable.animal_burn, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 750, animals.get(i).paint);
									animals.get(i).alphaValue-=5;
									
									if(animals.get(i).alphaValue<=0)
									{
										// A burning predator only becomes inactive. The level does
										// not fail here.
										animals.get(i).state=0;
									}
									break;
								case(12):
									// The tiger touch animation is raised by half of drawHeight
									// rather than all of it, so it sits lower than the moving
									// sprite.
									animals.get(i).touching = animals.get(i).cellBufferH.playOnce(canvas, R.drawable.tiger_touch_anim, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight / 2, drawWidth + drawHeight, drawWidth + drawHeight, 100);
									break;
							}
							//draw target
							if (animals.get(i).targetIndex >= 0 && !clashActive && !animals.get(i).removed)
							{
								// A target at stage 4 or below gets the rabbit marker, and stages
								// below 9 the deer marker. An inactive target or a higher stage
								// shows no marker.
								if (animals.get(animals.get(i).targetIndex).animalType <= 4 && animals.get(animals.get(i).targetIndex).state == 1)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_rabbit, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
								else if (animals.get(animals.get(i).targetIndex).animalType < 9 && animals.get(animals.get(i).targetIndex).state == 1)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_deer, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
							}
						}
						
						//Lion
						if (animals.get(i).animalType == 21)
						{
							updateAnimalSpawn(i);	
							markStalledPiece(i);								
							
							if (animals.get(i).removed)
							{
								animalStateCode = 11;
							} else if (animals.get(i).arrived)
							{
								animalStateCode = 4;
							} else if (animals.get(i).blocked)
							{
								animalStateCode = 2;
							} else if(animals.get(i).hurt)
							{
								animalStateCode=3;
							} else if (animals.get(i).touching)
							{
								animalStateCode = 12;
							} else
							{
								animalStateCode = 1;
								if (animals.get(i).velY == 0)
								{
									//Horizontal frame set
									if (animals.get(i).velX > 0)
									{
										lionFrame = R.drawable.lion_right;
									} else
									{
										lionFrame = R.drawable.lion_left;
									}
								} else if (animals.get(i).velY > 0)
								{
									lionFrame = R.drawable.lion_down;
								} else
								{
									lionFrame = R.drawable.lion_up;
								}
							}
							
							switch (animalStateCode)
							{
								case (1):
									if (animals.get(i).shiftLeft)
									{
										BitmapCache.drawImageRegion(canvas, lionFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth, drawWidth, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else if (animals.get(i).shiftRight)
									{
										BitmapCache.drawImageRegion(canvas, lionFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2 + drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth, drawWidth, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else
									{
										BitmapCache.drawImageRegion(canvas, lionFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									}
									break;
								case (2):
									drawAnimalEffect(canvas, i, R.drawable.lion_sleep_idle, drawHeight, drawWidth);
									break;
								case (3):
									drawSleepingAnimal(canvas, i, R.drawable.lion_sleep_idle, drawHeight, drawWidth);
									break;
								case (4):
									animateCrush(canvas, i, lionFrame, drawHeight);
									break;
								case(11):
									animals.get(i).paint.setAlpha(animals.get(i).alphaValue);
									animals.get(i).cellBufferG.drawPaintedFrames(canvas, R.drawable.animal_burn, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 750, animals.get(i).paint);
									animals.get(i).alphaValue-=5;
									
									if(animals.get(i).alphaValue<=0)
									{
										animals.get(i).state=0;
									}
									break;
								case(12):
									animals.get(i).touching = animals.get(i).cellBufferH.playOnce(canvas, R.drawable.lion_touch_anim, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight / 2, drawWidth + drawHeight, drawWidth + drawHeight, 100);
									break;
							}
							//draw target
							if (animals.get(i).targetIndex >= 0 && !clashActive && !animals.get(i).removed)
							{
								if (animals.get(animals.get(i).targetIndex).animalType <= 4 && animals.get(animals.get(i).targetIndex).state == 1)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_rabbit, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
								else if (animals.get(animals.get(i).targetIndex).animalType < 9 && animals.get(animals.get(i).targetIndex).state == 1)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_deer, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
							}
						}
						
						//Fox
						if (animals.get(i).animalType == 22)
						{
							// The fox follows the tiger's logic but without activateActor and
							// without a hurt state, so case 3 never applies to it.
							markStalledPiece(i);								
							
							if (animals.get(i).removed)
							{
								animalStateCode = 11;
							} else if (animals.get(i).arrived)
							{
								animalStateCode = 4;
							} else if (animals.get(i).blocked)
							{
								animalStateCode = 2;
							} else if (animals.get(i).touching)
							{
								animalStateCode = 12;
							} else
							{
								animalStateCode = 1;
								if (animals.get(i).velY == 0)
								{
									//Horizontal frame set
									if (animals.get(i).velX > 0)
									{
										foxFrame = R.drawable.fox_right;
									} else
									{
										foxFrame = R.drawable.fox_left;
									}
								} else if (animals.get(i).velY > 0)
								{
									foxFrame = R.drawable.fox_down;
								} else
								{
									foxFrame = R.drawable.fox_up;
								}
							}
							switch (animalStateCode)
							{
								case (1):
									if (animals.get(i).shiftLeft)
									{
										BitmapCache.drawImageRegion(canvas, foxFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth, drawWidth, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else if (animals.get(i).shiftRight)
									{
										BitmapCache.drawImageRegion(canvas, foxFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2 + drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth, drawWidth, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else
									{
										// The unshifted fox sprite is raised by only half of
										// drawHeight, so it sits lower in its cell than the tiger
										// or lion at the same sizes.
										BitmapCache.drawImageRegion(canvas, foxFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight / 2, drawWidth + drawHeight, drawWidth + drawHeight, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									}
									break;
								case (2):
									drawAnimalEffect(canvas, i, R.drawable.fox_sleep_idle, drawHeight, drawWidth);
									break;
								case (4):
									animateCrush(canvas, i, foxFrame, drawHeight);
									break;
								case(11):
									animals.get(i).paint.setAlpha(animals.get(i).alphaValue);
									animals.get(i).cellBufferG.drawPaintedFrames(canvas, R.drawable.animal_burn, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 750, animals.get(i).paint);
									animals.get(i).alphaValue-=5;
									
									if(animals.get(i).alphaValue<=0)
									{
										animals.get(i).state=0;
									}
									break;
								case(12):
									animals.get(i).touching = animals.get(i).cellBufferH.playOnce(canvas, R.drawable.fox_touch_anim, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight / 2, drawWidth + drawHeight, drawWidth + drawHeight, 100);
									break;
							}
							//draw target
							if (animals.get(i).targetIndex >= 0 && !clashActive && !animals.get(i).removed)
							{
								if (animals.get(animals.get(i).targetIndex).animalType <= 4 && animals.get(animals.get(i).targetIndex).state == 1)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_rabbit, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
								else if (animals.get(animals.get(i).targetIndex).animalType < 9 && animals.get(animals.get(i).targetIndex).state == 1)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_deer, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
							}
						}
						
						//Wolf
						if (animals.get(i).animalType == 23)
						{
							// The wolf has the same states as the fox. Its unshifted sprite uses
							// the full drawHeight offset, like the tiger.
							markStalledPiece(i);								
							
							if (animals.get(i).removed)
							{
								animalStateCode = 11;
							} else if (animals.get(i).arrived)
							{
								animalStateCode = 4;
							} else if (animals.get(i).blocked)
							{
								animalStateCode = 2;
							} else if (animals.get(i).touching)
							{
								animalStateCode = 12;
							} else
							{
								animalStateCode = 1;
								if (animals.get(i).velY == 0)
								{
									//Horizontal frame set
									if (animals.get(i).velX > 0)
									{
										wolfFrame = R.drawable.wolf_right;
									} else
									{
										wolfFrame = R.drawable.wolf_left;
									}
								} else if (animals.get(i).velY > 0)
								{
									wolfFrame = R.drawable.wolf_down;
								} else
								{
									wolfFrame = R.drawable.wolf_up;
								}
							}
							switch (animalStateCode)
							{
								case (1):
									if (animals.get(i).shiftLeft)
									{
										BitmapCache.drawImageRegion(canvas, wolfFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth, drawWidth, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else if (animals.get(i).shiftRight)
									{
										BitmapCache.drawImageRegion(canvas, wolfFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2 + drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth, drawWidth, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else
									{
										BitmapCache.drawImageRegion(canvas, wolfFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									}
									break;
								case (2):
									drawAnimalEffect(canvas, i, R.drawable.wolf_sleep_idle, drawHeight, drawWidth);
									break;
								case (4):
									animateCrush(canvas, i, wolfFrame, drawHeight);
									break;
								case(11):
									animals.get(i).paint.setAlpha(animals.get(i).alphaValue);
									animals.get(i).cellBufferG.drawPaintedFrames(canvas, R.drawable.animal_burn, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 750, animals.get(i).paint);
									animals.get(i).alphaValue-=5;
									
									if(animals.get(i).alphaValue<=0)
									{
										animals.get(i).state=0;
									}
									break;
								case(12):
									animals.get(i).touching = animals.get(i).cellBufferH.playOnce(canvas, R.drawable.wolf_touch_anim, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight / 2, drawWidth + drawHeight, drawWidth + drawHeight, 100);
									break;
							}
							//draw target
							if (animals.get(i).targetIndex >= 0 && !clashActive && !animals.get(i).removed)
							{
								if (animals.get(animals.get(i).targetIndex).animalType <= 4 && animals.get(animals.get(i).targetIndex).state == 1)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_rabbit, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
								else if (animals.get(animals.get(i).targetIndex).animalType < 9 && animals.get(animals.get(i).targetIndex).state == 1)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_deer, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
							}
						}
						
						//Bear
						if (animals.get(i).animalType == 24)
						{
							// The bear has the same state set as the tiger, but its sprites are
							// larger.
							updateAnimalSpawn(i);	
							markStalledPiece(i);								
							
							if (animals.get(i).removed)
							{
								animalStateCode = 11;
							} else if (animals.get(i).arrived)
							{
								animalStateCode = 4;
							} else if (animals.get(i).blocked)
							{
								animalStateCode = 2;
							} else if (animals.get(i).hurt)
							{
								animalStateCode = 3;
							} else if (animals.get(i).touching)
							{
								animalStateCode = 12;
							} else
							{
								animalStateCode = 1;
								if (animals.get(i).velY == 0)
								{
									//Horizontal frame set
									if (animals.get(i).velX > 0)
									{
										bearFrame = R.drawable.bear_right;
									} else
									{
										bearFrame = R.drawable.bear_left;
									}
								} else if (animals.get(i).velY > 0)
								{
									bearFrame = R.drawable.bear_down;
								} else
								{
									bearFrame = R.drawable.bear_up;
								}
							}
							switch (animalStateCode)
							{
								case (1):
									if (animals.get(i).shiftLeft)
									{
										// Shifted bears keep the full sprite size. The right shift
										// adds drawWidth / 2, unlike the rabbit's shift.
										BitmapCache.drawImageRegion(canvas, bearFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else if (animals.get(i).shiftRight)
									{
										BitmapCache.drawImageRegion(canvas, bearFrame, animals.get(i).originX - drawHeight / 2 - drawWidth / 2 + drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									} else
									{
										// The unshifted bear adds drawHeight on every side. With
										// cellWidth 40 and baseSize 30 the sprite is 50 square and
										// centered 10 units further out than a tiger's.
										BitmapCache.drawImageRegion(canvas, bearFrame, animals.get(i).originX - drawHeight - drawWidth / 2, animals.get(i).originY - drawHeight - drawWidth / 2, drawWidth + drawHeight * 2, drawWidth + drawHeight * 2, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									}
									break;
								case (2):
									drawAnimalEffect(canvas, i, R.drawable.bear_sleep_idle, drawHeight, drawWidth);
									break;
								case (3):
									drawSleepingAnimal(canvas, i, R.drawable.bear_sleep_idle, drawHeight, drawWidth);
									break;
								case (4):
									animateCrush(canvas, i, bearFrame, drawHeight);
									break;
								case(11):
									animals.get(i).paint.setAlpha(animals.get(i).alphaValue);
									animals.get(i).cellBufferG.drawPaintedFrames(canvas, R.drawable.animal_burn, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 750, animals.get(i).paint);
									animals.get(i).alphaValue-=5;
									
									if(animals.get(i).alphaValue<=0)
									{
										animals.get(i).state=0;
									}
									break;
								case(12):
									// The bear touch animation uses the same enlarged square as
									// its moving sprite.
									animals.get(i).touching = animals.get(i).cellBufferH.playOnce(canvas, R.drawable.bear_toch_anim, animals.get(i).originX - drawHeight - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight * 2, drawWidth + drawHeight * 2, 100);
									break;
							}
							//draw target
							if (animals.get(i).targetIndex >= 0 && !clashActive && !animals.get(i).removed)
							{
								if (animals.get(animals.get(i).targetIndex).animalType <= 4 && animals.get(animals.get(i).targetIndex).state == 1)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_rabbit, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
								else if (animals.get(animals.get(i).targetIndex).animalType < 9 && animals.get(animals.get(i).targetIndex).state == 1)
								{
									BitmapCache.drawImage(canvas, R.drawable.targ_deer, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight / 2 * 3), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
							}
						}
						
						//Elephant
						if (animals.get(i).animalType == 25)
						{
							// Elephants check blocked before hunting, and jumping before arrived.
							// A rabbit checks hunting first.
							markStalledPiece(i);								
							
							if (animals.get(i).removed)
							{
								animalStateCode = 11;
							} else if (animals.get(i).blocked)
							{
								animalStateCode = 2;
							} else if(animals.get(i).hunting)
							{
								animalStateCode = 8;
							} else if (animals.get(i).jumping)
							{
								animalStateCode = 9;
							} else if (animals.get(i).arrived)
							{
								animalStateCode = 10;
							} else if (animals.get(i).touching)
							{
								animalStateCode = 12;
							} else
							{
								animalStateCode = 1;
								if (animals.get(i).velY == 0)
								{
									//Horizontal frame set
									if (animals.get(i).velX > 0)
									{
										jumboFrame = R.drawable.jambo_right;
									} else
									{
										jumboFrame = R.drawable.jambo_left;
									}
								} else if (animals.get(i).velY > 0)
								{
									jumboFrame = R.drawable.jambo_down;
								} else
								{
									jumboFrame = R.drawable.jambo_up;
								}
							}
							switch (animalStateCode)
							{
								case (1):
									// The moving elephant is drawWidth * 2 + drawHeight square.
									// With cellWidth 40 and baseSize 30 that is 78, offset half a
									// cell left and a full cell up from its origin.
									BitmapCache.drawImageRegion(canvas, jumboFrame, animals.get(i).originX - cellWidth / 2 - drawWidth / 2, animals.get(i).originY - cellHeight - drawWidth / 2, drawWidth * 2 + drawHeight, drawWidth * 2 + drawHeight, (float) animals.get(i).frame / 8f, 0, (float) (animals.get(i).frame + 1) / 8f, 1f, true);
									break;
								case (2):
									drawAnimalRandomEffect(canvas, i, R.drawable.elephant_idle, drawHeight, drawWidth);
									break;
								case(8):
									drawRabbitBody(canvas, i, drawHeight, drawWidth);
									break;
								case(9):
									clearRabbitMotion(i);
									// The jump plays jumpDrawable at the shared
									// boundRight/boundBottom anchor, not at the elephant's own
									// origin. stepState2 holds whether it is still running.
									animals.get(i).stepState2=animals.get(i).cellBufferE.drawClampedSix(canvas, jumpDrawable, boundRight-cellWidth/2, boundBottom-cellHeight/2, cellWidth*2,cellHeight*2,125);
									// jumping is cleared when the clamped six-frame jump finishes,
									// which lets the state fall through to arrived or moving next
									// frame.
									if(!animals.get(i).stepState2)
									{
										animals.get(i).jumping=false;
									}
									break;
								case(10):
									clearRabbitMotion(i);
									animals.get(i).stepState2=animals.get(i).cellBufferE.drawClampedSix(canvas, jumpDrawable, boundRight-cellWidth/2, boundBottom-cellHeight/2, cellWidth*2,cellHeight*2,125);
									// After arrival the jump frames keep drawing, while the
									// reach-destination sheet plays once and then stops when
									// stepState turns false.
									if (animals.get(i).stepState)
									{
										animals.get(i).stepState=animals.get(i).cellBufferF.drawGridOnce(canvas, R.drawable.rabbit_reachdestination, animals.get(i).originX-cellWidth/4-cellWidth/2, animals.get(i).originY -cellHeight / 2-cellHeight/2, cellWidth/2+cellWidth, cellHeight+cellHeight/2,25);
									}
									if (animals.get(i).cellBufferF.row == 0 && animals.get(i).cellBufferF.frameIndex == 5)
									{
										SoundPlayer.playSound(R.raw.jump,1);
									}
									break;
								case (11):
									//Set burn effect elephant animal
									animals.get(i).paint.setAlpha(animals.get(i).alphaValue);
									animals.get(i).cellBufferG.drawPaintedFrames(canvas, R.drawable.animal_burn, animals.get(i).originX - drawHeight / 2 - drawWidth / 2, animals.get(i).originY - drawWidth / 2 - drawHeight, drawWidth + drawHeight, drawWidth + drawHeight, 750, animals.get(i).paint);
									animals.get(i).alphaValue-=5;
									
									if(animals.get(i).alphaValue<=0)
									{
										animals.get(i).state=0;
										// A burned elephant fails the level, just as a rabbit or
										// deer does.
										onLevelFailed();
									}
									break;
								case(12):
									animals.get(i).touching = animals.get(i).cellBufferH.playOnce(canvas, R.drawable.jumbo_touch_anim, animals.get(i).originX - cellWidth / 2 - drawWidth / 2, animals.get(i).originY - cellHeight - drawWidth / 2, drawHeight + drawWidth * 2, drawHeight + drawWidth * 2, 120);
									break;
							}
							//draw target
							if (!animals.get(i).removed)
							{
								if(animals.get(i).routed){
									// Elephant markers sit two cells above originY, half a cell
									// higher than the rabbit's.
									BitmapCache.drawImage(canvas, R.drawable.targ_carrot, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight * 2), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}else if(animals.get(i).routedTargets && !animals.get(i).arrived){
									BitmapCache.drawImage(canvas, R.drawable.targ_home, animals.get(i).originX - cellWidth / 2, animals.get(i).originY- (cellHeight * 2), (cellWidth / 3 * 3), (cellHeight / 3 * 3), true);
								}
							}
						}
					}
				}
			}
			
			// drawEffects runs after all pieces, so its output is drawn over the animals.
			drawBombs(canvas);
			
			//Collision effect between animals
			if(clashActive)
			{
				// Until clashFrame reaches 3, drawCycle's return value drives it. From 2 on, it
				// also gains one per frame, so it reaches 8 within about six frames after that.
				if(clashFrame<3){
					clashFrame+=clashAnim.playOnceCode(canvas, R.drawable.clash_rabbit, clashX-cellWidth, clashY-cellHeight, cellWidth*2, cellHeight*2, 100);
				}
			    for(int i = 0; i < animals.size(); i++)
			    {
			    	// Every animal flagged as collided is switched off on each clash frame.
			    	if(animals.get(i).collided){
			    		animals.get(i).state=0;
			    	}
			    	// Animals marked clearOnClash have cleared set to false while the clash runs.
			    	if(animals.get(i).clearOnClash)
			    		animals.get(i).cleared = false;
			    }
				if(clashSoundPending)
				{
					SoundPlayer.playSound(R.raw.clash_sound,1);
					clashSoundPending = false;
				}
				
				if(clashFrame>=2){
					clashFrame+=1;
				}
				
				// The clash ends by setting canContinue, failing the level, then clearing
				// clashActive, which stops these steps on the next frame.
				if(clashFrame>=8)
				{
					canContinue = true;
					onLevelFailed();
					clashActive = false;					
				}
			}
	
			// Blinking target marker
			animY += (float) Transition.getFrameDelta();
	        // animAlpha counts frame deltas. The marker below shows while it is between 500 and
	        // 1000, and at 1000 or more the count resets, so it blinks every 1000 units.
	        this.animAlpha+=(float) Transition.getFrameDelta();
								
			// The blinking target stays only until animY reaches 15000, and only if a target
			// column has been set.
			if ((animY / 15000)<1 && targetCol >= 0)
			{
				if(this.animAlpha/500>=1)
				{
					// The reset happens before the draw, so the marker still shows on the frame
					// that wraps the cycle.
					if(this.animAlpha/500>=2)
					{
						this.animAlpha = 0;
					}
					BitmapCache.drawImage(canvas, R.drawable.targ_deer, targetCol * cellWidth + originX, targetRow * cellHeight + originY, cellWidth, cellHeight, true);
				}
			}
			
			// Pending animation work runs after the pieces and before the hints and HUD, so those
			// are drawn over it.
			if (this.hasPendingAnim)
			{
				updateSliders();
			}
			drawHints(canvas);
			btnHint.draw(canvas);
			drawSelectionButtons(canvas);
			drawOverlay(canvas);
			
			// The hand is drawn only at difficulty 0, while level 0 is reported as not unlocked
			// and canUndo2 is set.
			if (!LevelMap.isLevelUnlocked(0) && currentDifficulty == 0 && canUndo2) 
			{
				drawHand(canvas);
			}
			
			// This second life-lost draw comes after the HUD, so the graphic sits above the
			// buttons.
			if(GameView.debugMode)
				drawLifeLost(canvas, 50);
			
			//Draw menu items
			if(isTouching){
				// Each overlay adds its own dark translucent layer, alpha 200. If more than one
				// flag is set, the layers stack and the board gets darker.
				canvas.drawColor(Color.argb(200, 0, 16, 45));
				effects.draw(canvas);
			}
			if(gameOverFlag){
				canvas.drawColor(Color.argb(200, 0, 16, 45));
				levelLoader.draw(canvas);
			}
			if(isSelectingExit){
				canvas.drawColor(Color.argb(200, 0, 16, 45));
				boardRenderer.draw(canvas);
			}

			// While the scene layer is running, any score popup is cancelled so it does not draw
			// over the scene.
			if(animating2 > 0)
			{
				if(alertActive)
					alertActive = false;
				
				drawScene(canvas);
			}
	
			if(starsVisible)
			{
				drawStars(canvas);
			}
			drawPins(canvas);
	
			// The arrow is rotated -45 degrees around board cell (5, 5). The pivot is converted to
			// pixels because canvas.rotate works in pixels while drawImagePaint takes virtual
			// units. save and restore keep the rotation from affecting later draws.
			if(currentDifficulty== 44 && !bombsFrozen){
				canvas.save();
				canvas.rotate(-45, BitmapCache.virtualToPixelX(originX + cellWidth * 5), BitmapCache
						.virtualToPixelY(originY + cellHeight * 5));
		        BitmapCache.drawImagePaint(canvas, R.drawable.arrow, originX + 1 * cellWidth, originY + cellHeight * 5, cellWidth + 260, 16, alphaPaint);
		        // The alpha is set after the draw, so the new alphaValue takes effect on the next
		        // frame's arrow.
		        alphaPaint.setAlpha(alphaValue);
		        canvas.restore();
			}
			
		    // The popup is drawn last in the board branch, so it appears above the overlays and
		    // the arrow.
		    if(alertActive)
		    	 drawScorePopup(canvas, 70);
			break;
	
		// The pause menu dims the board base and draws its panel and four buttons. Nothing on the
		// board moves forward while it is shown.
		case 1:
			//Pause menu
			canvas.drawColor(Color.argb(200, 0, 16, 45));
			BitmapCache.drawImage(canvas, R.drawable.bg_pause, 40, 140, 240, 252, true);
			btnResume.draw(canvas);
			btnRetry.draw(canvas);
			btnMainMenu.draw(canvas);
			btnSettings.draw(canvas);
			break;
			
		// Game over dims the board base the same way and hands the rest to drawGameOver.
		case 2:
			canvas.drawColor(Color.argb(200, 0, 16, 45));
			drawMenuCards(canvas);
			break;

		default:
			break;
		}
		
		// These panels are drawn after the switch, so they appear over the board, pause or
		// game-over branch alike.
		if( exitReached )
		{
			bannerView.draw(canvas);
		}
		if( gameOver )
		{
			hintPanel.drawOutOfMoves(canvas);
		}
		
		// The out-of-time panel is held back while the gameOverFlag screen is up, so the two never
		// draw at the same time.
		if (showBonusPanel && !gameOverFlag)
		{
			bonusPanel.drawOutOfTime(canvas);
		}
	}

/*
 * Draws the per-frame overlays of a level screen and runs bomb detonation. The overlays are fading
 * tutorial text chosen by level number, the power-up buttons with their stock counts, tap and drag
 * hand hints, stars, and rising score and life popups. Much of the state is static, such as
 * currentDifficulty, bombs, the hint and selection flags and the level clocks, so other classes
 * can set it between frames. drawBombs is the one method that changes game state: an expired bomb
 * empties its cell, plays a blast and marks animals in its area as bombKilled, writing achievement
 * values through prefsEditor. Every position comes from originX/originY and cellWidth/cellHeight,
 * so these must be set before any draw call.
 */

	/**
	 * Raised once per completed level and capped at 3 before it is saved.
	 */
	/**
	 * Set by drawStars from actionCount (1 to 3); any other actionCount leaves the previous value
	 * in place.
	 */
	public static int starCount = 0;

  /**
   * Static, so one value is shared by every GameBoard2 instance and can be read or set without
   * one.
   */
	/**
	 * Public and static, so one value is shared by every GameBoard2 and can be read or set without
	 * an instance; nothing in this class reads it.
	 */
	public static int levelIndex = 0;

	/**
	 * Goes up by one for each triggered trap that still had bait when it went off. Bait is then
	 * zeroed, so each trap counts at most once.
	 */
	/**
	 * Counts each animal killed by a bomb only once (guarded by bombKilled), and is mirrored to
	 * preferences under a fixed key.
	 */
	public static int bombAnimalKills = 0;

	/**
	 * While true, the clock stops updating, animals are not drawn, and the rotated arrow for
	 * difficulty 44 is hidden.
	 */
	/**
	 * While true, bombs show no icon or countdown and never detonate, whatever their elapsed time.
	 */
	public static boolean bombsFrozen = false;

	public static boolean elephantHinted = false;


	/**
	 * The bomb and meat selection flags work as a pair: selecting one item clears the other, and
	 * tapping the selected item again clears it.
	 */
	static boolean bombHintDismissed = false;

	static boolean meatHintDismissed = false;

    /**
     * Only the elephant listener sets this to true. Selecting meat or bomb clears it.
     */
	/**
	 * Set while the elephant selection animation plays; drawOverlay replaces it with playOnce's
	 * return value.
	 */
	static boolean dragPaused = false;

	TextPainter footerFont;

	TextPainter dataFont;

	TextPainter negativeFont;

	TextPainter captionFont;

	TextPainter scoreFont;

	TextPainter lifeFont;

	ButtonSprite menuButtonA;

	ButtonSprite menuButtonB;

	ButtonSprite menuButtonC;

	/**
	 * Draws the tutorial lines only for levels 9, 3, 0, 25 and 44, at cell-based positions. It
	 * fades them by lowering alphaValue once per call while startTime % 60 exceeds 10 (or 5 on
	 * levels 0 and 25).
	 */
	private void drawHints(Canvas c) {
		if (GameBoard2.currentDifficulty == 9) {
			footerFont.drawTextWithAlpha(c, "Elephant guards", originX
					+ cellWidth * 7, originY + cellHeight * 8 + cellHeight / 3,
					alphaValue);
			footerFont.drawTextWithAlpha(c, "Bunny", originX + cellWidth * 7,
					originY + cellHeight * 9, alphaValue);

			// For example, startTime 75 gives 75 % 60 = 15, which is above 10, so this call fades
			// by one step; startTime 65 gives 5 and no fade.
			if (startTime % 60 > 10) {
				alphaValue--;
			}
			// Clamping stops the repeated decrements from pushing the alpha below zero once the
			// text has gone.
			if (alphaValue <= 0) {
				alphaValue = 0;
			}
		}
		if (GameBoard2.currentDifficulty == 3) {
			footerFont.drawTextWithAlpha(c, "Tap   an  Animal", originX
					+ cellWidth * 2, originY + cellHeight * 4 + cellHeight / 2,
					alphaValue);
			footerFont.drawTextWithAlpha(c, "to", originX + cellWidth * 2,
					originY + cellHeight * 5, alphaValue);
			footerFont.drawTextWithAlpha(c, "Divert  its   Path", originX
					+ cellWidth * 2, originY + cellHeight * 5 + cellHeight / 2,
					alphaValue);

			if (startTime % 60 > 10) {
				alphaValue--;
			}
			if (alphaValue <= 0) {
				alphaValue = 0;
			}
		}
		if (GameBoard2.currentDifficulty == 0) {
			footerFont.drawTextWithAlpha(c,
					"Help  Bunny  to  Reach  Home   >>>>", originX
							+ cellHeight * 4, originY + cellHeight * 2
							- cellHeight / 3, alphaValue);
			if (startTime % 60 > 5) {
				alphaValue--;
			}

			if (alphaValue <= 0) {
				alphaValue = 0;
			}
		}
		if (GameBoard2.currentDifficulty == 25) {
			footerFont.drawTextWithAlpha(c, "<<<   Magic Wall", originX
					+ cellWidth * 1 + cellWidth / 3, originY + cellHeight * 6
					- cellHeight / 3, alphaValue);
			footerFont.drawTextWithAlpha(c, "<<<", originX + cellWidth * 7
					+ cellWidth / 2, originY + cellHeight * 2 - cellHeight / 3,
					alphaValue);
			if (startTime % 60 > 5) {
				alphaValue--;
			}

			if (alphaValue <= 0) {
				alphaValue = 0;
			}
		}
		if (GameBoard2.currentDifficulty == 44) {
			footerFont.drawTextWithAlpha(c, "Help  Deer  to", originX
					+ cellWidth * 2 + cellWidth / 2, originY + cellHeight * 8
					+ cellHeight / 2, alphaValue);
			footerFont.drawTextWithAlpha(c, "Escape from  Zoo", originX
					+ cellWidth * 2 + cellWidth / 2, originY + cellHeight * 9,
					alphaValue);
			if (startTime % 60 > 10) {
				alphaValue--;
			}

			if (alphaValue <= 0) {
				alphaValue = 0;
			}
		}
	}

	/**
	 * Tutorial spotlight for levels 4, 7 and 9 while elephantHinted is false and canUndo2 is true.
	 * It dims the whole screen, redraws the one power button and its count on top, then adds the
	 * tapping hand. On levels 4 and 7 a dismissed hint skips the dim and the button, but the hand
	 * is still drawn.
	 */
	private void drawSelectionButtons(Canvas c) {
		if (GameBoard2.currentDifficulty == 4
				&& GameBoard2.elephantHinted == false) {
			if (canUndo2) {
				if (!bombHintDismissed) {
					// The translucent fill covers everything drawn earlier, so the button must be
					// drawn after it to stand out.
					c.drawColor(Color.argb(200, 0, 16, 45));
					bombButton.draw(c);
					BitmapCache.drawImage(c, R.drawable.btn_power_frame,
							bombButton.posX + bombButton.width / 2,
							bombButton.posY, 20, 20, true);
					dataFont.drawTextWithColor(c, ""
							+ formatCount(Tile.getStoreCount()), bombButton.posX
							+ bombButton.width / 2 + 10, bombButton.posY + 14,
							numberWidth(Tile.getStoreCount()),
							Color.rgb(192, 215, 232));
				}
				drawTapHint(c);
			}
		} else if (GameBoard2.currentDifficulty == 7
				&& GameBoard2.elephantHinted == false) {
			if (canUndo2) {
				if (!meatHintDismissed) {
					c.drawColor(Color.argb(200, 0, 16, 45));
					meatButton.draw(c);
					BitmapCache.drawImage(c, R.drawable.btn_power_frame,
							meatButton.posX + meatButton.width / 2,
							meatButton.posY, 20, 20, true);
					dataFont.drawTextWithColor(c, ""
							+ formatCount(Slot.getStoreCount()),
							meatButton.posX + meatButton.width / 2 + 10,
							meatButton.posY + 14, numberWidth(Slot
									.getStoreCount()), Color
									.rgb(192, 215, 232));
				}
				drawTapHint(c);
			}
		} else if (GameBoard2.currentDifficulty == 9
				&& GameBoard2.elephantHinted == false && canUndo2) {

			c.drawColor(Color.argb(200, 0, 16, 45));
			elephantButton.draw(c);
			BitmapCache.drawImage(c, R.drawable.btn_power_frame,
					elephantButton.posX + elephantButton.width / 2,
					elephantButton.posY, 20, 20, true);
			dataFont.drawTextWithColor(c, ""
					+ formatCount(GameBoard.getStoreCount()),
					elephantButton.posX + elephantButton.width / 2 + 10,
					elephantButton.posY + 14,
					numberWidth(GameBoard.getStoreCount()), Color.rgb(192, 215,
							232));

			drawTapHint(c);
		}

	}

	/**
	 * Draws each unlocked power button with its stock count. While that button's selection flag is
	 * set, a selection animation replaces the button. The elephant and timer counts switch to
	 * negativeFont in grey when their button is disabled.
	 */
	public void drawOverlay(Canvas c) {
		int midnightSky = Color.rgb(192, 215, 232);
		if (GameBoard2.currentDifficulty >= 9) {
			if (!dragPaused) {
				elephantButton.draw(c);
				BitmapCache.drawImagePaint(c, R.drawable.btn_power_frame,
						elephantButton.posX + elephantButton.width / 2,
						elephantButton.posY, 20, 20, bgPaint);
				if (elephantButton.isEnabled()) {
					dataFont.drawTextWithColor(c, ""
							+ formatCount(GameBoard.getStoreCount()),
							elephantButton.posX + elephantButton.width / 2 + 10,
							elephantButton.posY + 14,
							numberWidth(GameBoard.getStoreCount()), midnightSky);
				} else {
					negativeFont.drawTextWithColor(
							c,
							""
									+ formatCount(GameBoard
											.getStoreCount()),
							elephantButton.posX + elephantButton.width / 2 + 10,
							elephantButton.posY + 14, numberWidth(GameBoard
									.getStoreCount()), Color
									.rgb(196, 196, 196));
				}
			} else {
				// The flag takes playOnce's result, so the button returns only after playOnce
				// reports false.
				dragPaused = elephantSprite
						.playOnce(c, R.drawable.elephant_selection,
								elephantButton.posX, elephantButton.posY,
								elephantButton.width, elephantButton.height,
								200);
			}
		}
		if (GameBoard2.currentDifficulty >= 7) {
			if (!meatHintDismissed) {
				meatButton.draw(c);
				BitmapCache.drawImage(c, R.drawable.btn_power_frame,
						meatButton.posX + meatButton.width / 2,
						meatButton.posY, 20, 20, true);
				dataFont.drawTextWithColor(c, ""
						+ formatCount(Slot.getStoreCount()), meatButton.posX
						+ meatButton.width / 2 + 10, meatButton.posY + 14,
						numberWidth(Slot.getStoreCount()), midnightSky);

			} else {
				// This branch does not clear meatHintDismissed; the animation repeats until other
				// code resets the flag.
				meatSprite.drawCycle(c, R.drawable.meat_selection,
						meatButton.posX, meatButton.posY - 2,
						meatButton.width, meatButton.height, 100);
			}
		}
		if (GameBoard2.currentDifficulty >= 4) {
			if (!bombHintDismissed) {
				bombButton.draw(c);
				BitmapCache.drawImage(c, R.drawable.btn_power_frame,
						bombButton.posX + bombButton.width / 2,
						bombButton.posY, 20, 20, true);
				dataFont.drawTextWithColor(c, ""
						+ formatCount(Tile.getStoreCount()), bombButton.posX
						+ bombButton.width / 2 + 10, bombButton.posY + 14,
						numberWidth(Tile.getStoreCount()), midnightSky);

			} else {
				bombSprite.drawCycle(c, R.drawable.bomb_selection,
						bombButton.posX, bombButton.posY - 2,
						bombButton.width, bombButton.height, 100);
			}
		}
		if (GameBoard2.currentDifficulty >= 13) {
			if (!dragDirectionSet) {
				timerButton.draw(c);
				BitmapCache.drawImagePaint(c, R.drawable.btn_power_frame,
						timerButton.posX + timerButton.width / 2,
						timerButton.posY, 20, 20, dimPaint);
				if (timerButton.isEnabled()) {
					dataFont.drawTextWithColor(c, ""
							+ formatCount(ItemCounter.getCount()), timerButton.posX
							+ timerButton.width / 2 + 10, timerButton.posY + 14,
							numberWidth(ItemCounter.getCount()), midnightSky);
				} else {
					negativeFont.drawTextWithColor(
							c,
							""
									+ formatCount(ItemCounter
											.getCount()),
							timerButton.posX + timerButton.width / 2 + 10,
							timerButton.posY + 14, numberWidth(ItemCounter
									.getCount()), Color.rgb(196,
									196, 196));
				}
			} else {
				// Same pattern as the elephant: the timer button returns once playOnce reports
				// false.
				dragDirectionSet = slideTween15.playOnce(c,
						R.drawable.timer_selection, timerButton.posX,
						timerButton.posY - 2, timerButton.width,
						timerButton.height, 125);
			}
		}
		if (timeBonusActive) {
			// The block below runs only on the frame where drawText first returns false, because
			// timeBonusActive is false afterwards.
			timeBonusActive = overlay.drawText(c);
			if (!timeBonusActive) {
				bonusTierA++;
				bonusTierB++;

				// Shift both level clocks by 59 seconds once the overlay has finished
				elapsedTime2 = elapsedTime2 + 59000;
				levelStartTime = levelStartTime + 59000;
			}
		}

	}

	/**
	 * An empty stock shows "+" instead of "0", for example 0 gives "+" and 12 gives "12".
	 */
	private String formatCount(int amount) {
		return amount == 0 ? "+" : Integer.toString(amount);
	}

	/**
	 * For each locked bomb, sets its blast area to two cells wide and tall, centred on its cell,
	 * and shows the icon with a 3-second countdown. Once the bomb has run 3 seconds, it clears the
	 * cell and plays the blast. From blast frame 2 onward, animals overlapping the area are
	 * resolved.
	 */
	public void drawBombs(Canvas c) {
		for (int i = 0; i < bombs.size(); i++) {
			if (bombs.get(i).tileLocked) {

				// The bounds start half a cell before drawX and end 1.5 cells after it, so a tile
				// at drawX 100 with cellWidth 40 spans 80 to 160.
				float l = bombs.get(i).drawX - cellWidth / 2;
				float t = bombs.get(i).drawY - cellHeight / 2;
				float r = bombs.get(i).drawX + cellWidth + cellWidth / 2;
				float b = bombs.get(i).drawY + cellHeight + cellHeight / 2;
				bombs.get(i).bounds.set(scaleX((int) l), scaleY((int) t),
						scaleX((int) r), scaleY((int) b));

				float cx = bombs.get(i).tileCol * cellWidth + originX;
				float cy = bombs.get(i).tileRow * cellWidth + originY;
				if (bombs.get(i).tileKind == 1 && animating2 != 1) {
					if (GameBoard2.bombsFrozen == false) {
						bombs.get(i).frontLayer.playOnce(c, R.drawable.bomb, cx
								+ cellWidth / 4, cy + cellHeight / 4, cellWidth
								* 2 / 3, cellWidth * 2 / 3, 500);
						// The font size shrinks as the board gets more rows, for example rowCount
						// 8 gives size 12.
						int tsize = 20 - GameBoard2.rowCount;
						// Countdown until the bomb goes off
						labelText.drawTextWithColor(c, ""
								+ (3 - (bombElapsedSeconds(i) % 60)), cx
								+ cellWidth / 2, cy + cellWidth / 2
								+ cellWidth / 4, tsize, Color.rgb(126, 214,
								255));
					}
				}
				if (GameBoard2.bombsFrozen == false
						&& bombElapsedSeconds(i) % 60 >= 3
						&& animating2 != 1) {
					if (bombs.get(i).tileKind == 1)
						SoundPlayer.playSound(R.raw.bomb, 1);
					// Resetting the kind to 0 stops the sound and the countdown after the first
					// detonating frame, while the blast keeps drawing.
					bombs.get(i).tileKind = 0;
					cells[bombs.get(i).tileRow][bombs.get(i).tileCol].occupied = false;
					cells[bombs.get(i).tileRow][bombs.get(i).tileCol].placedItem = 0;
					if (bombs.get(i).tileLocked) {
						// The blast's playOnce result becomes tileLocked, so the bomb drops out of
						// later frames when the animation ends.
						bombs.get(i).tileLocked = bombs.get(i).backLayer
								.playOnce(c, R.drawable.bomb_blast, cx
										+ cellWidth / 4 - cellWidth, cy
										+ cellHeight / 4 - cellHeight,
										cellWidth * 2 / 3 + cellWidth * 2,
										cellHeight * 2 / 3 + cellHeight * 2,
										100);

					} else {
						bombs.get(i).lastTick = 0;
					}
					// Hits are only applied from the third blast frame on, and they are rechecked
					// on every frame after that.
					if ((bombs.get(i).backLayer.frameIndex >= 2)) {
						int animalhits = 0;
						for (int j = 0; j < animals.size(); j++) {

							// Kinds 10 to 24 count as kills. They also feed the achievement flags.
							if ((animals.get(j).boardRect.intersect(bombs.get(i).bounds))
									&& (animals.get(j).animalType >= 10)
									&& (animals.get(j).animalType <= 24)) {
								// The guard keeps the counter from rising again on later frames
								// that hit the same animal.
								if (animals.get(j).removed == false) {
									bombAnimalKills++;
									prefsEditor
											.putInt(
													"igt_unblock__bomb_3_animal_in_a_level",
													bombAnimalKills);
								}
								animals.get(j).removed = true;
								// Level 4 is left out of this preference flag.
								if (GameBoard2.currentDifficulty != 4) {
									prefsEditor.putBoolean(
											"kill any animal using BOMB", true);
								}

								if (animals.get(j).animalType == animalTypeIdA) {
									isLoaded = true;
								} else if (animals.get(j).animalType == animalTypeIdB) {
									killedType2 = true;
								} else if (animals.get(j).animalType == FOX_TYPE) {
									killedType3 = true;
								} else if (animals.get(j).animalType == WOLF_TYPE) {
									killedType4 = true;
								} else if (animals.get(j).animalType == BEAR_TYPE) {
									killedType5 = true;
								}
								// animalhits restarts at zero for each bomb on each frame, so two
								// animals inside one blast in the same frame set bombDoubleKill.
								animalhits++;
								if (animalhits >= 2) {
									bombDoubleKill = true;
								}
							} else if ((animals.get(j).boardRect
									.intersect(bombs.get(i).bounds))
									&& ((animals.get(j).animalType < 10) || (animals
											.get(j).animalType == 25))) {

								animals.get(j).removed = true;
								animalsActive = false;

								startTime = 0;
								canContinue = true;
							}
						}

					}

				}

			}
		}
	}

	/**
	 * Picks a base of 10, 20 or 30 and adds 0 to 9, giving 10 to 39; for example, base 20 plus 4
	 * gives 24.
	 */
	public void setRandomJumpDelay(int k) {
		Random rand = new Random();
		int[] jumpDelays = { 10, 20, 30 };
		int select = rand.nextInt(3);
		int j = jumpDelays[select];
		animals.get(k).jumpDelay = j + rand.nextInt(10);
	}

	/**
	 * Gives a value from 10 to 19.
	 */
	public void setRandomTimer(int k) {
		Random rand = new Random();
		animals.get(k).timerDelay = rand.nextInt(10) + 10;
	}

	/**
	 * Slides the hand right by deltaTime * 50 each call. It wraps back near the left edge: with
	 * originX 10 and cellWidth 40, passing 110 resets it to 30.
	 */
	private void drawHand(Canvas c) {
		handDriftX += deltaTime * 50;
		BitmapCache.drawImage(c, R.drawable.hand_hd, handDriftX, originY + 2
				* cellHeight + cellHeight / 3, 64, 64, true);
		if (handDriftX > originX + (cellWidth * 3) - 20) {
			handDriftX = originX + 20;
		}
	}

	private void drawTapHint(Canvas canvas) {
		// The glow is drawn before the hand, and only on frame 2, so it sits under the finger as a
		// tap flash.
		if (handTapSprite.frameIndex == 2) {
			BitmapCache.drawImageCentered(canvas, R.drawable.glow, dragOriginX
					+ 4, dragOriginY + 8, 32, 32, true);
		}
		handTapSprite.drawFourFrames(canvas, R.drawable.hand_tap, dragOriginX,
				dragOriginY, 32, 32, 1000);
	}

	/**
	 * Moves the "-1" life icon up by deltaTime * speed each call; lifeY is not reset here, so the
	 * caller must set its start.
	 */
	private void drawLifeLost(Canvas c, int speed) {
		offsetX = deltaTime * speed;
		lifeY -= offsetX;
		BitmapCache.drawImage(c, R.drawable.life, 142, lifeY, 32, 32, false);
		lifeFont.drawText(c, "-1", 142 + 16, lifeY + 18);
	}

	/**
	 * Shares the offsetX scratch field with drawLifeLost; scorePos keeps rising until the caller
	 * repositions it.
	 */
	private void drawScorePopup(Canvas c, int speed) {
		offsetX = deltaTime * speed;
		scorePos.y -= offsetX;
		scoreFont.drawText(c, "" + recordedMoves, scorePos.x, scorePos.y);
	}

	/**
	 * Draws a panel with the first two OptionsMenu labels at y 220 and 255, so OptionsMenu.items
	 * needs at least two entries, then the three menu buttons.
	 */
	public void drawMenuCards(Canvas canvas) {
		int nY = 185;
		NinePatchCache.drawNinePatch(canvas, R.drawable.nine_patch_small, 25, 185,
				270, 100);
		for (int x = 0; x < 2; x++) {
			nY += 35;
			captionFont.drawTextWithColor(canvas, OptionsMenu.items[x].label, 95,
					nY, 17.0F, Color.rgb(224, 224, 224));
		}

		menuButtonA.draw(canvas);
		menuButtonB.draw(canvas);
		menuButtonC.draw(canvas);
	}

	/**
	 * Side 0 draws the exit at the left edge; any other value draws it just right of the last
	 * column.
	 */
	private void drawExitSlot(int side, float exitY, Canvas c) {
		if (side == 0) {
			exitSprite.drawPingPong(c, R.drawable.exitenter, -6, exitY - 9,
					originX + 11, 12 + cellHeight, 100);
		}

		if (side != 0) {
			exitSprite.drawPingPong(c, R.drawable.exitenter, originX + columnCount
					* cellWidth - 5, exitY - 8, originX + 11, 10 + cellHeight,
					100);
		}
	}

	/**
	 * Draws one band of star_hd at full width, then overlays the other band clipped to 60, 40 or
	 * 20 pixels for 3, 2 or 1 earned stars. The x offset is 65 when LevelMap.animPhase2 is 1,
	 * otherwise 60.
	 */
	private void drawStars(Canvas canvas) {
		int i = remainingTime;
		int j = savedY;
		int offset = LevelMap.animPhase2 == 1 ? 5 : 0;
		offset += 60;
		BitmapCache.drawImageRegion(canvas, R.drawable.star_hd, offset, 15,
				60, 20, 0, .5f, 1f, 1f, true);
		if (actionCount == 3) {
			BitmapCache.drawImageRegion(canvas, R.drawable.star_hd, offset, 15,
					60, 20, 0, 0, 1f, .5f, true);
			starCount = 3;
		}
		if (actionCount == 2) {
			BitmapCache.drawImageRegion(canvas, R.drawable.star_hd, offset, 15,
					40, 20, 0, 0, 2f / 3f, .5f, true);
			starCount = 2;
		}
		if (actionCount == 1) {
			BitmapCache.drawImageRegion(canvas, R.drawable.star_hd, offset, 15,
					20, 20, 0, 0, 1f / 3f, .5f, true);
			starCount = 1;
		}
	}

	/**
	 * Integer seconds since levelStartMillis minus the time in elapsedTime; for example, now
	 * 10500, start 1000 and elapsedTime 2000 give 7.
	 */
	public long elapsedSeconds() {
		return (System.currentTimeMillis() - levelStartMillis - elapsedTime) / 1000;
	}

	/**
	 * Adds elapsedTime2 to the span since levelStartTime before removing elapsedTime; values 0,
	 * 1000, 6000 and 2000 give 3 seconds.
	 */
	public long totalSeconds() {
		return (elapsedTime2 + System.currentTimeMillis() - levelStartTime - elapsedTime) / 1000;
	}

	/**
	 * Subtracts both the static Tile.lastTick and this bomb's timestamp from the current time;
	 * integer division drops partial seconds.
	 */
	public long bombElapsedSeconds(int k) {
		long currentTime = System.currentTimeMillis();
		return (currentTime - Tile.lastTick - bombs.get(k).timestamp) / 1000;
	}

/*
 * Runs one level board: a grid of cells, sliding blocks, and a list of animal pieces positioned in
 * pixels over that grid. When a drag ends, startDragging snaps the block to a cell line, saves the
 * old occupancy in wasOccupied and re-marks the cells. refreshBoard then compares old and new
 * occupancy and recomputes which animals can move. Each frame, updateSliders moves blocks four
 * pixels toward their snapped targets, pushing animals in the way, and checkCollisions tests
 * animal pairs. A catch between a low-zone and a mid-zone piece sets the static exitReached flag
 * and moves both pieces to one clash point.
 */
/*
 * Pixel positions throughout are originX/originY plus whole multiples of cellWidth and cellHeight.
 */

	/**
	 * Checked after the switch, so bannerView is drawn over any branch, pause and game-over
	 * included.
	 */
	/**
	 * Static, so every instance sees it; set whenever a catch is detected and never cleared by the
	 * code here.
	 */
	public static boolean exitReached =false;
	/**
	 * When either flag is true, resolveCollision treats two active pieces as touching even if
	 * their centres are farther apart than the summed half sizes.
	 */
	boolean collideV=false;
	boolean collideH=false;
	int deerFrameId = 0;	
		

	/**
	 * True during the first four whole seconds of every sixty-second cycle from blinkTime. Integer
	 * division drops milliseconds before the modulo, so 3.9 s or 62 s gives true, while 4 s or 59
	 * s gives false.
	 */
	public boolean isBlinking(int i){
		
		long currentTime = System.currentTimeMillis();
		long elapsedTime = currentTime - animals.get(i).blinkTime;
		long elapsedSeconds = elapsedTime / 1000;
		//Display second, not a calendar second	
		long seconds_passed = (elapsedSeconds) % 60;		
		if(seconds_passed < 4)			
			return true;
		else
			return false;		
	}
	/**
	 * Whole seconds since startTime, truncated toward zero by integer division.
	 */
	public long getSecondsSinceStart(int i){		
		long currentTime = System.currentTimeMillis();
		long elapsedTime = currentTime - animals.get(i).startTime;
		long elapsedSeconds = elapsedTime / 1000;
		return elapsedSeconds;
	}
	public long getSecondsSinceLastMove(int i){		
		long currentTime = System.currentTimeMillis();
		long elapsedTime = currentTime - animals.get(i).lastMoveTime;
		long elapsedSeconds = elapsedTime / 1000;	
		return elapsedSeconds;
	}

	/**
	 * Does nothing once remainingCarrots2 is zero or less. For an unsettled animal it flags both
	 * exit cells in that animal's grid when the seconds since stallTime, taken modulo 60, are 10
	 * to 59. Because of the modulo, seconds 60 to 69 fall below 10 again and do no flagging, but
	 * flags already set stay set.
	 */
	public void markStalledPiece(int i){
		
		if(remainingCarrots2<=0){
			return;
		}
		if(!animals.get(i).settled){
			long currentTime = System.currentTimeMillis();
			long elapsedTime = currentTime - animals.get(i).stallTime;
			long elapsedSeconds = elapsedTime / 1000;
			//Display second, not a calendar second	
			long seconds_passed = (elapsedSeconds) % 60;				
			if(seconds_passed>=10)
			{
				animals.get(i).grid[exitRow1][exitCol1].exit = true;
				animals.get(i).grid[exitRow2][exitCol2].exit = true;			 
			}
		}
	}

	public long getSecondsSinceSelected(int i){
		long currentTime = System.currentTimeMillis();
		long elapsedTime = currentTime - animals.get(i).selectedTime;
		long elapsedSeconds = elapsedTime / 1000;
		return elapsedSeconds;
	}
	int comboCounter = 0;
	int remainingCarrots=0;	
	int collectedCarrots;
	/**
	 * Of the carrot counters, only this one gates markStalledPiece.
	 */
	int remainingCarrots2;

	/**
	 * Draws a pin for each wall or carrot whose cell centre is covered by a block. The test box is
	 * the middle third of the cell; for example, cellWidth 60, column 2 and originX 10 give x 150
	 * and width 20. The block rectangle has its left and top edges moved in by two pixels, so
	 * merely touching the cell does not count. A cell under two blocks draws its pin twice, each
	 * one a quarter cell above the cell.
	 */
	private void drawPins(Canvas g){
		for(int i=0;i<walls.size();i++){
			for(int j=0;j<blockList.size();j++){	

				if(rectsOverlap(originX + (cellWidth/3) + ((walls.get(i).holeCol) * (cellWidth)), originY + (cellHeight/3)+((walls.get(i).holeRow) * (cellHeight)), cellWidth/3, cellHeight/3, blockList.get(j).curDrawX+2, blockList.get(j).curDrawY+2,  blockList.get(j).blockWidth-2, blockList.get(j).blockHeight-2))
				{
					// Only wall kinds 2 and 5 have a pin image; other kinds draw nothing.
					if(walls.get(i).holeIndex==2)						      
						BitmapCache.drawImage(g, R.drawable.pin_rabbit,originX + ((walls.get(i).holeCol) * (cellWidth)), originY+((walls.get(i).holeRow) * (cellHeight))-(cellHeight/4), cellWidth, cellHeight,true);	
					if(walls.get(i).holeIndex==5)						      
						BitmapCache.drawImage(g, R.drawable.pin_deer,originX + ((walls.get(i).holeCol) * (cellWidth)), originY+((walls.get(i).holeRow) * (cellHeight))-(cellHeight/4), cellWidth, cellHeight,true);

				}
			}
		}
		for(int i=0;i<carrots.size();i++){
			for(int j=0;j<blockList.size();j++){	

				if(rectsOverlap(originX + (cellWidth/3) + ((carrots.get(i).carrotCol) * (cellWidth)), originY + (cellHeight/3)+((carrots.get(i).carrotRow) * (cellHeight)), cellWidth/3, cellHeight/3, blockList.get(j).curDrawX+2, blockList.get(j).curDrawY+2,  blockList.get(j).blockWidth-2, blockList.get(j).blockHeight-2))
				{					
					// Only carrots with status 1 show a pin.
					if(carrots.get(i).carrotDraw==1)						      
						BitmapCache.drawImage(g, R.drawable.pin_carrot,originX + ((carrots.get(i).carrotCol) * (cellWidth)), originY+((carrots.get(i).carrotRow) * (cellHeight))-(cellHeight/4), cellWidth, cellHeight,true);	
				}

			}
		}
	}

	/**
	 * While true, both collision methods return at once, leaving positions and flags unchanged.
	 */
	public static boolean clashLock = false;
	int boardMargin;

	/**
	 * Visits each unordered pair once, since j starts after i. Animal i is clamped first when
	 * needsClamp is set, so the pair test sees its bounded position. Whether a pair is tested
	 * depends only on animal j: needsClamp set, state not 0 and not fixed.
	 */
	public void checkCollisions() {
		
		for (int i=0; i < animals.size(); ++i) {
			// only test for collision if this rectangle has moved
			if (animals.get(i).needsClamp) {
				clampToBounds(i);
			}

			for (int j=i+1; j < animals.size(); ++j) {
				//check for collisions  							
				if (animals.get(j).needsClamp && animals.get(j).state != 0 && !animals.get(j).fixed) {
					detectCollision(animals.get(i), animals.get(j));										
				}
			}
		}
	}
	
	/**
	 * Centres are origin plus blockHalfSize, so originX/originY act as the top-left corner here.
	 * Both pieces are marked collided before any test, even when nothing else happens.
	 */
	public void resolveCollision(GameBoard rec1, GameBoard rec2) {


		if (clashLock) return;
		rec1.collided = true;
		rec2.collided = true;

		final float centerX1 =  rec1.originX+ rec1.blockHalfSize;
		final float centerY1 =  rec1.originY+ rec1.blockHalfSize;
		final float centerX2 =  rec2.originX+ rec2.blockHalfSize;
		final float centerY2 =  rec2.originY+ rec2.blockHalfSize;

		final double distance = Math.sqrt ( ((double)(centerX1-centerX2)) * ( (centerX1-centerX2) ) + ((double)(centerY1-centerY2)) * ((centerY1-centerY2)) );

		// Both pieces must be active. They count as touching when the centre distance is under the
		// summed half sizes, or when collideV or collideH is set. detectCollision calls this only
		// when the distance is larger, so from there only those two flags let a pair through.
		if(rec1.state != 0 && rec2.state != 0 && (distance < rec1.blockHalfSize+rec2.blockHalfSize || collideV || collideH) ) {
			// A catch needs one piece with zone 9 or below and the other with zone 15 to 24, both
			// in state 1 and neither fixed. For example, zones 2 and 18 catch, but zones 2 and 12
			// do not.
			if( ((rec1.animalType <= 9) && (rec2.animalType >= 15) && (rec2.animalType <= 24) && (rec1.state == 1) && (rec1.fixed == false)&& (rec2.state == 1) && (rec2.fixed == false)) || ((rec1.animalType >= 15) && (rec1.animalType <= 24) && (rec2.animalType <= 9) && (rec1.state == 1) && (rec1.fixed == false)&& (rec2.state == 1) && (rec2.fixed == false)) ) {

				com.ralrozo.engine.graphicslibrary.SoundPlayer.playSound(R.raw.ohno_sud, 1);

				startTimer();
				exitReached = true;
				
				// The low-zone piece is caught and the other is crushed. setBunny receives whether
				// the caught piece's zone is 2 or below. The clash point is the centre of the
				// crushed piece's cell: column 3, cellWidth 50 and originX 10 give clashX 185.
				if(rec1.animalType <= 9) {		
					
					if(rec1.animalType<=2) 
					{
						CaughtScreen.setBunny(true);
					}else 
					{
						CaughtScreen.setBunny(false);
					}					
					
					rec1.caught = true;
					rec2.crushed = true;
					clashX = (rec2.curCol*cellWidth)+originX + cellWidth/2;
					clashY = (rec2.curRow*cellHeight)+originY + cellHeight/2;
				} else {
					if(rec2.animalType<=2) 
					{
						CaughtScreen.setBunny(true);
					}else 
					{
						CaughtScreen.setBunny(false);
					}					
					rec2.caught = true;
					rec1.crushed = true;					
					clashX = (rec1.curCol*cellWidth)+originX + cellWidth/2;
					clashY = (rec1.curRow*cellHeight)+originY+ cellHeight/2;
				}
				
				// Both pieces are given the same origin, the clash point.
				rec2.originX = clashX;
				rec2.originY = clashY;
				rec1.originX = clashX;
				rec1.originY = clashY;

			} else if(rec1.velX == 0  && rec2.velX == 0) {
				rec1.blockedH = true;
				rec2.blockedV = true;
			}
			
			// Bomb handling runs for any touching active pair, caught or not, and ends the turn
			// for that bomb's own index.
			if(rec1.isBomb){
				rec1.dead=true;
				endRabbitTurn(rec1.index);
			}
			if(rec2.isBomb){
				rec2.dead=true;
				endRabbitTurn(rec2.index);
			}
		}
	}
	
	/**
	 * Skips any pair whose centres share an x or a y coordinate exactly (dx or dy zero), even if
	 * they overlap. Within range it runs the same catch test and outcome as resolveCollision, but
	 * does not mark collided or handle bombs. Out of range it hands the pair to resolveCollision.
	 */
	public void detectCollision(GameBoard rec1, GameBoard rec2) {
		
		if (clashLock) return;
		final float centerX1 =  rec1.originX+ rec1.blockHalfSize;
		final float centerY1 =  rec1.originY+ rec1.blockHalfSize;
		final float centerX2 =  rec2.originX+ rec2.blockHalfSize;
		final float centerY2 =  rec2.originY+ rec2.blockHalfSize;

		double velocityX1 = rec1.velX;
		double velocityY1 = rec1.velY;
		double velocityX2 = rec2.velX;
		double velocityY2 = rec2.velY;

		double dx = centerX1-centerX2;
		double dy = centerY1-centerY2;
		
		if(dx != 0 && dy != 0) {						
			final double distance = Math.sqrt ( (dx) * (dx) + (dy) * (dy) );			
			// Example: half sizes 30 and 30, with dx 40 and dy 30, give distance 50, which is
			// within 60.
			if(distance <= rec1.blockHalfSize+rec2.blockHalfSize) {
				if( ((rec1.animalType <= 9) && (rec2.animalType >= 15) && (rec2.animalType <= 24) && (rec1.state == 1) && (rec1.fixed == false)&& (rec2.state == 1) && (rec2.fixed == false)) || ((rec1.animalType >= 15) && (rec1.animalType <= 24) && (rec2.animalType <= 9) && (rec1.state == 1) && (rec1.fixed == false)&& (rec2.state == 1) && (rec2.fixed == false))) {	

					com.ralrozo.engine.graphicslibrary.SoundPlayer.playSound(R.raw.ohno_sud, 1);			
					startTimer();
					exitReached = true;

					if(rec1.animalType <= 9) {
						
						if(rec1.animalType<=2) 
						{
							CaughtScreen.setBunny(true);
						}else 
						{
							CaughtScreen.setBunny(false);
						}
						
						rec1.caught = true;
						rec2.crushed = true;
						clashX = (rec2.curCol*cellWidth)+originX + cellWidth/2;
						clashY = (rec2.curRow*cellHeight)+originY + cellHeight/2;
					} else {
						if(rec2.animalType<=2) 
						{
							CaughtScreen.setBunny(true);
						}else 
						{
							CaughtScreen.setBunny(false);
						}							
						rec2.caught = true;
						rec1.crushed = true;					
						clashX = (rec1.curCol*cellWidth)+originX + cellWidth/2;
						clashY = (rec1.curRow*cellHeight)+originY+ cellHeight/2;		
					}												

					rec2.originX = clashX;
					rec2.originY = clashY;
					rec1.originX = clashX;
					rec1.originY = clashY;


				}
			} else {
				 resolveCollision(rec1, rec2);	
			}
		}
	}	

	/**
	 * Releases at most one piece per call. The first crushed animal still in state 1 goes to state
	 * 0 and its cell's top-left is saved; other crushed animals wait for later calls.
	 */
	public void releaseSelectedPiece(){
		for(int i=0; i<animals.size(); i++){
			if(animals.get(i).crushed==true){
				if(animals.get(i).state == 1) { // release
					crushX = (animals.get(i).curCol*cellWidth)+originX;
					crushY = (animals.get(i).curRow*cellHeight)+originY;
					animals.get(i).state = 0;
					break;
				}
			}
		}

	}

	/**
	 * Set when startDragging starts a slide. Cleared when any block reaches its target, so with
	 * several blocks sliding it can clear before all of them finish.
	 */
	boolean hasPendingAnim =false;	

	/**
	 * Moves every moving block four pixels per call and snaps it on arrival. For example, 100
	 * toward 110 goes 104, 108, 112 and is clamped to 110 on the third call. Type 0 slides
	 * horizontally, type 1 vertically, and type 2 along whichever axis it sits aligned to.
	 * Afterwards updateExitSegments runs for every block, moving or not, and then
	 * updateWallSegments runs for every wall.
	 */
	private void updateSliders() {


		for(int i=0 ; i<blockList.size() ; i++) {
			if(blockList.get(i).moving) {				
				if (blockList.get(i).blockType == 0) {
					// Because the test is <=, a block already exactly on target still enters here;
					// it steps 4 px, is snapped back, and has moving cleared.
					if(blockList.get(i).curDrawX <= blockList.get(i).targetDrawX) {												
						for(int j=0;j<animals.size();j++){
							// Before stepping right, tests a 4-pixel strip just past the block's
							// right edge against each animal's hit box. An animal there moving
							// left has its horizontal velocity made positive, away from the block.
							if(rectsOverlap(blockList.get(i).curDrawX+blockList.get(i).blockWidth,
									blockList.get(i).curDrawY,
									4,
									cellHeight,
									animals.get(j).originX,
									animals.get(j).originY, 
									animals.get(j).hitSize,
									animals.get(j).hitSize ))							
							{																								
								if(animals.get(j).velX < 0){
									animals.get(j).velX = -animals.get(j).velX;									
								}												
							}
						}						
						
						blockList.get(i).curDrawX += 4;
						if(blockList.get(i).curDrawX >= blockList.get(i).targetDrawX ) {
							blockList.get(i).curDrawX = blockList.get(i).targetDrawX;
							hasPendingAnim = false;
							blockList.get(i).moving = false;							
						}
					} else if(blockList.get(i).curDrawX >= blockList.get(i).targetDrawX) {	

						for(int j=0;j<animals.size();j++){

							// Mirror case for moving left: the strip lies 4 pixels before the left
							// edge, and rightward velocity is reversed.
							if(rectsOverlap(blockList.get(i).curDrawX-4,
									blockList.get(i).curDrawY,
									4,
									cellHeight,
									animals.get(j).originX,
									animals.get(j).originY, 
									animals.get(j).hitSize,
									animals.get(j).hitSize ))							
							{																																
								if(animals.get(j).velX > 0){
									animals.get(j).velX = -animals.get(j).velX;									
								}												
							}
						}
						
						blockList.get(i).curDrawX -= 4;
						if(blockList.get(i).curDrawX <= blockList.get(i).targetDrawX) {
							blockList.get(i).curDrawX = blockList.get(i).targetDrawX;
							hasPendingAnim = false;
							blockList.get(i).moving = false;
						}
					}
				} else if (blockList.get(i).blockType==1)
				{
					// Vertical blocks use velY as the animal's vertical velocity. The strip
					// lies 4 pixels below the bottom edge, and a negative value is made positive.
					if(blockList.get(i).curDrawY <= blockList.get(i).targetDrawY) {
						for(int j=0;j<animals.size();j++){
							if(rectsOverlap(blockList.get(i).curDrawX,
									blockList.get(i).curDrawY+blockList.get(i).blockHeight,
									cellWidth,
									4,
									animals.get(j).originX,
									animals.get(j).originY, 
									animals.get(j).hitSize,
									animals.get(j).hitSize ))							
							{																
								if(animals.get(j).velY < 0){
									animals.get(j).velY = -animals.get(j).velY;
								}												
							}							

						}

						blockList.get(i).curDrawY += 4;
						if(blockList.get(i).curDrawY >= blockList.get(i).targetDrawY) {
							blockList.get(i).curDrawY = blockList.get(i).targetDrawY;
							hasPendingAnim = false;
							blockList.get(i).moving = false;
						}
					} else if(blockList.get(i).curDrawY >= blockList.get(i).targetDrawY) {

						for(int j=0;j<animals.size();j++){

							// Mirror case for moving up: the strip lies above the top edge, and a
							// positive velY is reversed.
							if(rectsOverlap(blockList.get(i).curDrawX,
									blockList.get(i).curDrawY-4,
									cellWidth,
									4,
									animals.get(j).originX,
									animals.get(j).originY, 
									animals.get(j).hitSize,
									animals.get(j).hitSize ))							
							{																				
								if(animals.get(j).velY > 0){
									animals.get(j).velY = -animals.get(j).velY;
								}												
							}
						}						
						
						blockList.get(i).curDrawY -= 4;						

						if(blockList.get(i).curDrawY <= blockList.get(i).targetDrawY) {
							blockList.get(i).curDrawY = blockList.get(i).targetDrawY;
							hasPendingAnim = false;
							blockList.get(i).moving = false;
						}
					}

				}
				else if (blockList.get(i).blockType==2){									

					// Type 2 moves horizontally only while curDrawY equals its row line exactly,
					// computed here with cellWidth. It moves vertically only while curDrawX equals
					// its column line. No animals are pushed for this type, and a block off both
					// lines does not move at all.
					if((blockList.get(i).curDrawY==originY+(blockList.get(i).currentRow*cellWidth)))
					{						
						if(blockList.get(i).curDrawX <= blockList.get(i).targetDrawX) {										
							blockList.get(i).curDrawX += 4;
							if(blockList.get(i).curDrawX >= blockList.get(i).targetDrawX) {
								blockList.get(i).curDrawX = blockList.get(i).targetDrawX;
								hasPendingAnim = false;
								blockList.get(i).moving = false;
							}
						} else if(blockList.get(i).curDrawX >= blockList.get(i).targetDrawX) {				
							blockList.get(i).curDrawX -= 4;
							if(blockList.get(i).curDrawX <= blockList.get(i).targetDrawX) {
								blockList.get(i).curDrawX = blockList.get(i).targetDrawX;
								hasPendingAnim = false;
								blockList.get(i).moving = false;
							}					
						}
					}
					if((blockList.get(i).curDrawX==originX+(blockList.get(i).currentCol*cellWidth)))
					{						
						if(blockList.get(i).curDrawY <= blockList.get(i).targetDrawY) {
							
							blockList.get(i).curDrawY += 4;
							if(blockList.get(i).curDrawY >= blockList.get(i).targetDrawY) {
								blockList.get(i).curDrawY = blockList.get(i).targetDrawY;
								hasPendingAnim = false;
								blockList.get(i).moving = false;
							}
						} else if(blockList.get(i).curDrawY >= blockList.get(i).targetDrawY) {		
							
							blockList.get(i).curDrawY -= 4;
							if(blockList.get(i).curDrawY <= blockList.get(i).targetDrawY) {
								blockList.get(i).curDrawY = blockList.get(i).targetDrawY;
								hasPendingAnim = false;
								blockList.get(i).moving = false;
							}					
						}
					}
				}
				
			}
			updateExitSegments(i);
		}
		
		for(int i=0;i<walls.size();i++){
			updateWallSegments(i);	
		}

	}
	
	/**
	 * Returns the first block whose rectangle contains the point, edges included, so where blocks
	 * overlap the lower index wins. 404 means no block was found.
	 */
	public int findBlockAt(float xPos, float yPos) {
		for (int i = 0; i < blockList.size(); i++) 
		{			
			float x1 = blockList.get(i).curDrawX;
			float y1 = blockList.get(i).curDrawY;
			float x2 = blockList.get(i).curDrawX+blockList.get(i).blockWidth;
			float y2 = blockList.get(i).curDrawY+blockList.get(i).blockHeight;

			if(x1<=xPos && x2>=xPos && y1<=yPos && y2>=yPos)
			{
				return i;
			}
			
		}

		// if nothing is found, return 404
		return 404;
	}

	
	// true if the point lies inside the board area
	public boolean isInsideBoard(float xPos, float yPos) 
	{
		
		// Comparisons are strict, so a point exactly on the board border counts as outside.
		if((xPos>originX && xPos<(originX+(columnCount*cellWidth))) && (yPos>originY && yPos<(originY+(rowCount*cellHeight))))		 
			return true;
		else
			return false;
	}

	// marks the cells covered by each block at its current position
	public void rebuildGrid() 
	{
		// reset all occupied flags to false;
		for (int y = 0; y < rowCount; y++) {
			for (int x = 0; x < columnCount; x++) {
				cells[y][x].block = null;				
				cells[y][x].occupied = false;
			}
		}

		// Top-left cell and span are recomputed from the current drawn position, so a block
		// mid-slide can cover an extra row or column.
		int blockRectV=0,blockRectH=0,maxRow=0,maxCol=0;
		// check for each object in their grid space. fill in occupant object item accordingly

		for(int i=0; i<blockList.size(); i++) {	

			// The two-pixel nudge makes a block up to two pixels short of a cell line count in the
			// next cell.
			blockRectV = (int)((blockList.get(i).curDrawY+2-originY)/cellHeight);
			blockRectH = (int)((blockList.get(i).curDrawX+2-originX)/cellWidth);				
			maxRow = (int) (blockList.get(i).blockHeight/cellHeight);	
			maxCol = (int) (blockList.get(i).blockWidth/cellWidth);	

			// Probes 5 pixels inside the bottom-right corner, then nudges by 2, to find the last
			// cell actually covered. If that cell lies past the span, one more row or column is
			// marked. For example, with cellHeight 60, originY 0, height 60 and curDrawY 30: top
			// row is 32/60 = 0, the probe gives 87/60 = 1, so rows 0 and 1 are marked.
			float checkX = blockList.get(i).curDrawX + blockList.get(i).blockWidth - 5;
			int C_blockRectV = (int)(((blockList.get(i).curDrawY + blockList.get(i).blockHeight - 5+2-originY)/cellHeight));	
			int C_blockRectH = (int)((checkX+2-originX)/cellWidth);

			if(C_blockRectV>blockRectV+maxRow-1) {
				maxRow++;	// just one row register, but we will check 2 rows if block overlaps otherway
			}
			if(C_blockRectH>blockRectH+maxCol-1) {
				maxCol++;	// same as above
			}

			// There is no bounds check, so block positions must keep these indices inside cells.
			// Where blocks share a cell, the later block becomes its occupant.
			for (int y = blockRectV; y< blockRectV+maxRow; y++) {
				for (int x = blockRectH; x<  blockRectH+maxCol; x++) {	
					cells[y][x].block = blockList.get(i);				
					cells[y][x].occupied = true;					
				}
			}					
		}

	}

	/**
	 * Expects startDragging to have saved the previous occupied flags in wasOccupied. In each row,
	 * the first cell that became free is passed to routeTo and stored. Only the inner loop breaks,
	 * so every row is scanned, and emptyRow/emptyCol end up holding the last row's freed cell.
	 */
	public void refreshBoard(int i) {
		// route to the first cell in each row that was freed by the last move
		for (int y = 0; y < rowCount; y++) {
			for (int x = 0; x < columnCount; x++) {			
				if(!cells[y][x].occupied) {
					if(cells[y][x].occupied != cells[y][x].wasOccupied) {
						routeTo(y, x);
						emptyRow = y;
						emptyCol = x;
						break;
					} 
				}
			}
		}				

		// canMove is recomputed for every unanchored animal against the new occupancy before the
		// routing calls run. Anchored animals keep their old value.
		for(int j=0; j<animals.size(); j++){
			if(animals.get(j).anchored == false) {	
				animals.get(j).canMove = canMoveTo(j,animals.get(j).targetRow, animals.get(j).targetCol);
			}
		}

		routeSprites(true);
		routeToTargets(true);
		routeBlockers(true);
		routeWaypoints();

	}

    /**
     * Both start at -1, outside any real row or column.
     */
	/**
	 * Last freed cell found by refreshBoard; both start at 0.
	 */
	int emptyRow =0;
	/**
	 * Fallback target cell used by routeTo whenever a hole or waypoint route fails.
	 */
	int emptyCol = 0;

	/**
	 * Ignores 404 and -1, the no-block results. Type 0 and type 1 blocks are snapped to the
	 * nearest cell line and start their slide, which updateSliders finishes. Other types only get
	 * moving set and keep their existing targets.
	 */
	public void startDragging(int i) {				
		
		if( i!=404 && i!= -1){
			
			
			hasPendingAnim = true;
			blockList.get(i).moving = true;
			
			if(blockList.get(i).blockType==0) {

				// Rounds to the nearest column. For example, cellWidth 60, originX 20 and curDrawX
				// 110 give 90/60 = 1.5, which rounds to 2, so the target is x 140 and the block
				// slides right.
				int roundNum = Math.round(( (blockList.get(i).curDrawX-originX) / cellWidth));
				blockList.get(i).currentCol = roundNum;			
				blockList.get(i).targetDrawX = roundNum*cellWidth+originX; // getting through rounding				
				blockList.get(i).targetDrawY = blockList.get(i).curDrawY;
				

				if(roundNum*cellWidth+originX<blockList.get(i).curDrawX)
				{									
					for(int j=0;j<animals.size();j++){
						// Snapping left: this box treats each animal's originX/originY as its
						// centre. An animal meeting the half cell at the target left edge gets
						// originX set half a cell left of that edge.
						if(rectsOverlap(roundNum*cellWidth+originX,
								blockList.get(i).curDrawY,
								cellWidth/2,
								cellHeight,
								animals.get(j).originX-animals.get(j).blockHalfSize,
								animals.get(j).originY-animals.get(j).blockHalfSize, 
								animals.get(j).hitSize,
								animals.get(j).hitSize ))							
						{											
							animals.get(j).originX = blockList.get(i).targetDrawX - cellWidth/2;
						}
					}
				}else if(roundNum*cellWidth+originX>blockList.get(i).curDrawX)
				{					
					for(int j=0;j<animals.size();j++){
						// Snapping right: tests a half-cell strip beyond the right edge. An animal
						// there gets originX half a cell past the block's target right edge.
						if(rectsOverlap(blockList.get(i).curDrawX+blockList.get(i).blockWidth,
								blockList.get(i).curDrawY,
								cellWidth/2,
								cellHeight,
								animals.get(j).originX-animals.get(j).blockHalfSize,
								animals.get(j).originY-animals.get(j).blockHalfSize, 
								animals.get(j).hitSize,
								animals.get(j).hitSize))							
						{								
							animals.get(j).originX = blockList.get(i).targetDrawX + blockList.get(i).blockWidth + cellWidth/2;
						}
					}					
				}
							
			}
			
			if(blockList.get(i).blockType==1){				

				// Vertical counterpart: rounds to the nearest row and moves touched animals above
				// or below the block along y.
				int roundNum = Math.round((((blockList.get(i).curDrawY-originY)) / cellHeight));
				blockList.get(i).currentRow = roundNum;			
				blockList.get(i).targetDrawY = roundNum*cellHeight+originY; // getting through rounding				
				blockList.get(i).targetDrawX = blockList.get(i).curDrawX;

				if(roundNum*cellHeight+originY<blockList.get(i).curDrawY)
				{					
					for(int j=0;j<animals.size();j++){
						if(rectsOverlap(blockList.get(i).curDrawX,
								roundNum*cellHeight+originY,
								cellWidth,
								cellHeight/2,
								animals.get(j).originX-animals.get(j).blockHalfSize,
								animals.get(j).originY-animals.get(j).blockHalfSize, 
								animals.get(j).hitSize,
								animals.get(j).hitSize ))							
						{							
							animals.get(j).originY = blockList.get(i).targetDrawY - cellHeight/2;
						}
					}
				}
				else
					if(roundNum*cellHeight+originY>blockList.get(i).curDrawY)
					{					
						for(int j=0;j<animals.size();j++){
							if(rectsOverlap(blockList.get(i).curDrawX,
									blockList.get(i).curDrawY+blockList.get(i).blockHeight,
									cellWidth,
									cellHeight/2,
									animals.get(j).originX-animals.get(j).blockHalfSize,
									animals.get(j).originY-animals.get(j).blockHalfSize, 
									animals.get(j).hitSize,
									animals.get(j).hitSize ))							
							{							
								animals.get(j).originY = blockList.get(i).targetDrawY + blockList.get(i).blockHeight + cellHeight/2;
							}
						}					

					}
			}

			// refresh grid
			for(int y=0; y<rowCount; y++) 
			{
				for(int x=0; x<columnCount; x++) 
				{												
					cells[y][x].block = null;
					// Copies occupied into wasOccupied before clearing, so refreshBoard can see
					// which cells were freed.
					cells[y][x].wasOccupied = cells[y][x].occupied;
					cells[y][x].occupied = false;
				}
			}

			for(int j=0; j<blockList.size(); j++)
			{
				// Cells come from the target position, not the current one. Adding a quarter cell
				// before truncation absorbs small float error. Snapped targets lie on cell lines,
				// so no extra row or column is added here, unlike in rebuildGrid.
				int rowCheck =(int)((blockList.get(j).targetDrawY +(cellHeight/4)-originY)/cellHeight); // getting through rounding	 		
				int colCheck =(int)((blockList.get(j).targetDrawX +(cellWidth/4)-originX)/cellWidth); // getting through rounding

				int totalHeight = (int) (blockList.get(j).blockHeight/cellHeight);
				int totalWidth = (int) (blockList.get(j).blockWidth/cellWidth);				
				for(int y=rowCheck; y<rowCheck+totalHeight ;y++) {
					for(int x=colCheck; x<colCheck+totalWidth ;x++) {												
						cells[y][x].block = blockList.get(j);
						cells[y][x].occupied = true;
					} 	
				}

			}
									
		}
	}	

/*
 * Runs one level of a sliding-block board with moving animals. onLoad reads the level's line from
 * an asset file, sizes a square grid and sets the move budget. On each frame, onDraw calls
 * updateGameState, which drives handleTouchDrag and the animal updates. onTouch turns raw touches
 * into the static pressing, dragging2 and touch-point flags that handleTouchDrag reads on the next
 * frame. The grid cells, block list and these static flags are shared between the touch, drag and
 * animal code, so the order of steps inside a frame matters.
 */
	static ButtonSprite btnMeat;
	static ButtonSprite btnTimer;
	static ButtonSprite btnBomb;
	/**
	 * Touch state shared with handleTouchDrag: pressing starts a selection, dragging2 makes the
	 * selected block follow the finger, and both false makes the next frame release the block.
	 */
	public static boolean pressing = false;
	public static boolean dragging2 = false;
	/**
	 * Item code placed on the next tap of a plain cell and then reset to 0; codes 101 and 102 also
	 * add a bomb or meat hint at the touch point.
	 */
	int pendingItem;
	/**
	 * Read cursor into temp; every parse in initLevel moves it forward, so on entry it must
	 * point at the first block token.
	 */
	int dataParseIndex;
	int exitCount;
	int barrierCount;
	String animState;
	/**
	 * Tokens of the current level's line from the level file; index 0 is the level number and
	 * dataParseIndex walks the fields after it.
	 */
	String[] temp;
	Quad[] leftButtons;
	public int hitTestPixelX;
	public int hitTestPixelY;
	public float lastTouchX;						//hold the onTouch column for dragging
	public float lastTouchY;
	int lastSelectedIndex;
	int currentScore;	//total score
	int unclampedScore;
	int scoreAtLevelStart;
	int timeLeftInSeconds;
	int initTimeSeconds;
	int buttonTop;
	int buttonSpacing;
	int hintStartRow;
	int hintStartCol;
	int hintEndRow;
	/**
	 * Decremented once per counted move and never allowed below 1.
	 */
	int hintEndCol;
	int barrierStartRow;
	int barrierStartCol;
	int barrierEndRow;
	public int maxEntries;
	int carrotTarget;
	Paint paint;
	Paint myPaint;

	/**
	 * Compares by identity with the block object, so every cell of a block of any size is cleared
	 * in a single full-grid scan.
	 */
	public void clearBlockCells(int blockIdx) {
		for (int y = 0; y < rowCount; y++) {
			for (int x = 0; x < columnCount; x++) {
				if (cells[y][x].block == blockList.get(blockIdx)) {
					if (cells[y][x].block != null) {
						cells[y][x].block = null;
					}
				}
			}
		}
	}

	/**
	 * animalIndex is a shared field, so it has to be set before each updateCurrentAnimal call;
	 * collision checks run only when more than one animal exists.
	 */
	public void updateAnimals() {
		if (animalCount > 1)
			checkCollisions();
		for (int i = 0; i < animals.size(); i++) {
			animalIndex = i;
			updateCurrentAnimal();
		}
	}

	/**
	 * An animal advances when it is in move state 1 and not stopped, or whenever forceMove is set,
	 * even if it is stopped.
	 */
	private void updateCurrentAnimal() {
		if ((animals.get(animalIndex).state == 1 && !animals.get(animalIndex).isStopped) || animals.get(animalIndex).forceMove) {
			moveBlock(animalIndex, animals.get(animalIndex).originX,  animals.get(animalIndex).originY);
			updateAnimal(animalIndex);

		}
	}

	/**
	 * A three-phase state machine: press selects a block, drag moves it along its single axis, and
	 * release snaps it and counts a move.
	 */
	public void handleTouchDrag() {
		float deltaX;
		float deltaY;
		// -1 and 404 both mean that no block is selected
		if (pressing && GameView.tutorialActive && !clashActive && !isEditing && animating2 == 0 && !endless) {
			if (canSelect && isInsideBoard(GameView.scaleX, GameView.scaleY)) {
				if (activeBlockIndex == -1 || activeBlockIndex == 404) {
					activeBlockIndex = findBlockAt(GameView.scaleX, GameView.scaleY);
					lastSelectedIndex = activeBlockIndex;
				}
			}
			if (activeBlockIndex != 404 && activeBlockIndex != -1) {
				SoundPlayer.playSound(R.raw.blocktouch, 1);
				// The block's cells are emptied so the blocked-cell check below does not stop it
				// against its own footprint; rebuildGrid fills them again after each drag step.
				clearBlockCells(activeBlockIndex);
				blockList.get(activeBlockIndex).selected = true;
				// Records the pre-drag position, which release compares with the final target to
				// decide whether a move was used.
				blockList.get(activeBlockIndex).offsetX = blockList.get(activeBlockIndex).targetDrawX;
				blockList.get(activeBlockIndex).offsetY = blockList.get(activeBlockIndex).targetDrawY;
			}
			GameView.tutorialActive = false;
			lastTouchX = GameView.scaleX;
			lastTouchY = GameView.scaleY;
			return;
		}
		if (dragging2 && !clashActive) {
			if (activeBlockIndex == 404 || activeBlockIndex == -1) {
				return;
			}
			// Trying to drag with no moves left ends the level instead of moving the block.
			if (movesLeft <= 0) {
				startTimer();
				gameOver = true;
				pressing = false;
				dragging2 = false;
				return;
			}
			bombHintDismissed = false;
			dragPaused = false;
			meatHintDismissed = false;
			dragDirectionSet = false;
			frame = 0;
			hitTestPixelX = touchDownX;
			hitTestPixelY = touchDownY;
			// Movement is the difference between the current finger point and the last one used,
			// so each frame applies only the new motion.
			deltaX = (hitTestPixelX - lastTouchX);
			deltaY = (hitTestPixelY - lastTouchY);
			// Type 0 blocks slide only horizontally, and type 1 blocks only vertically.
			if (blockList.get(activeBlockIndex).blockType == 0) {
				int nextColIndex;
				int movePixelX = (int) deltaX;
				if (Math.abs(deltaX) >= 1) {
					if (movePixelX > 0) {
						// Uses the leading edge in the direction of travel. Example: originX 10,
						// cellWidth 50, curDrawX 110, blockWidth 100 moving right gives
						// (110+100-10)/50 = 4.
						nextColIndex = (int) ((blockList.get(activeBlockIndex).curDrawX + blockList.get(activeBlockIndex).blockWidth - originX) / cellWidth);
					} else if (movePixelX < 0) {
						nextColIndex = (int) ((blockList.get(activeBlockIndex).curDrawX - originX) / cellWidth);
					} else {
						nextColIndex = 0;
					}

					if (!(nextColIndex >= columnCount || nextColIndex < 0)) {
						float adjustedMove = clampHorizontalMove(deltaX);
						if (Math.abs(adjustedMove) > 3 && movedSinceTouch == false) {
							movedSinceTouch = true;
						}
						blockList.get(activeBlockIndex).curDrawX += adjustedMove;

					}
				}
				// Clamps the block inside the board: its left edge stays at or after originX and
				// its right edge at or before originX + columnCount*cellWidth.
				if (blockList.get(activeBlockIndex).curDrawX <= originX) {
					blockList.get(activeBlockIndex).curDrawX = originX;
				}
				if (blockList.get(activeBlockIndex).curDrawX >= originX
						+ (columnCount * cellWidth)
						- blockList.get(activeBlockIndex).blockWidth) {
					blockList.get(activeBlockIndex).curDrawX = originX + (columnCount * cellWidth) - blockList.get(activeBlockIndex).blockWidth;
				}
				// Integer truncation makes currentCol the column holding the block's left edge.
				blockList.get(activeBlockIndex).currentCol = (int) ((blockList.get(activeBlockIndex).curDrawX - originX) / cellWidth);
				// Only updated after a horizontal step, so a rejected step keeps the old reference
				// point and its motion builds up.
				lastTouchX = hitTestPixelX;
			}
			if (blockList.get(activeBlockIndex).blockType == 1 && Math.abs(deltaY) >= 1) {
				int nextRowIndex, currentCol = blockList.get(activeBlockIndex).currentCol;
				int movePixelY = (int) deltaY;
				if (movePixelY > 0) {
					nextRowIndex = (int) ((blockList.get(activeBlockIndex).curDrawY + blockList.get(activeBlockIndex).blockHeight - originY) / cellHeight);
				} else if (movePixelY < 0) {
					nextRowIndex = (int) ((blockList.get(activeBlockIndex).curDrawY - originY) / cellHeight);
				} else {
					nextRowIndex = -1;
				}
				if (!(nextRowIndex >= rowCount || nextRowIndex < 0)
						&& (nextRowIndex != -1)) {

					// another block is in the way
					if (cells[nextRowIndex][currentCol].block != null && cells[nextRowIndex][currentCol].block.blockIndex != activeBlockIndex) {
						return;
					}
					float adjustedMove = clampVerticalMove(deltaY);
					if (Math.abs(adjustedMove) > 3 && movedSinceTouch == false) {
						movedSinceTouch = true;
					}
					blockList.get(activeBlockIndex).curDrawY += adjustedMove;
				}


				if (blockList.get(activeBlockIndex).curDrawY <= originY) {
					blockList.get(activeBlockIndex).curDrawY = originY;
				}
				float yLimit = originY + rowCount * cellHeight;
				if (blockList.get(activeBlockIndex).curDrawY >= (yLimit - blockList.get(activeBlockIndex).blockHeight)) {
					blockList.get(activeBlockIndex).curDrawY = yLimit - blockList.get(activeBlockIndex).blockHeight;
				}
				// Truncates to the row holding the top edge; this is used for the next
				// blocked-cell lookup.
				blockList.get(activeBlockIndex).currentRow = (int)((blockList.get(activeBlockIndex).curDrawY - originY) / cellHeight);
				lastTouchY = hitTestPixelY;
			}
			for (int i = 0; i < blockList.size(); i++) {
				updateExitSegments(i);
			}
			rebuildGrid();
		} else if (!pressing) {
			if (activeBlockIndex == 404 || activeBlockIndex == -1) {
				activeBlockIndex = -1;
				return;
			}
			if (movedSinceTouch) {
				SoundPlayer.playSound(R.raw.blockrelease, 1);
				movedSinceTouch = false;
			}
			startDragging(activeBlockIndex);
			pressed = false;
			released = false;
			refreshBoard(activeBlockIndex);
			// A move is counted only when the settled target differs from the position recorded at
			// press, so dropping a block back in place costs nothing.
			if (blockList.get(activeBlockIndex).offsetX != blockList.get(activeBlockIndex).targetDrawX
					|| blockList.get(activeBlockIndex).offsetY != blockList.get(activeBlockIndex).targetDrawY) {
				tickTimers();
			}
			blockList.get(activeBlockIndex).selected = false;
			activeBlockIndex = -1;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// State is advanced before drawing, so each frame shows the result of the latest touch.
		updateGameState();
		render(canvas);
		for (int i = 0; i < animals.size(); i++) {
			// These flags last exactly one frame: whatever set them during the update is visible
			// to drawLevel and then cleared.
			animals.get(i).wasTapped = false;
			animals.get(i).collided = false;
		}
	}

	private void updateGameState() {
		if (lastResult != 0 || gameOver || showBonusPanel || exitReached || bombsFrozen || animating2 != 0) {
            return;
        }

		// cycles through 0..4
		if(comboCount>3) comboCount=0;
		else comboCount++;

		// A crush pending from a previous frame releases the held piece before new drag input is
		// processed.
		if (crushActive) {
			releaseSelectedPiece();
		}
		handleTouchDrag();
		updateAnimals();
		if (animalCount > 1) {

			// Each moving, active animal is tested against every later animal, so each pair is
			// checked once from the lower index.
			for (int i = 0; i < animalCount; i++) {
				if (animals.get(i).state != 0 && !animals.get(i).isStopped && !animals.get(i).exited) {
					for (int j = i + 1; j < animalCount; j++) {
						resolveCollision(animals.get(i), animals.get(j));
					}
				}
			}
		}
	}


	@Override
	public void onTouch(MotionEvent event) {
		// Touches are mapped to the game's scaled coordinate space before any hit test.
		Point point = (GameView.scaleTouchPoint(UnBlockActivity.screenWidth, UnBlockActivity.screenHeight, event));
		int eventX = point.x;   //getting coordinates x,y
		int eventY = point.y;   //getting coordinates x,y
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		// on levels 4, 7 and 9 touches are only taken inside the board bounds
		if (LevelMap.getLevelIndex()==4||LevelMap.getLevelIndex()==9||LevelMap.getLevelIndex()==7) {
			if (!bombsFrozen && !boardBounds.contains(eventX, eventY) && !elephantHinted) {
				return;
			}
		}

		// Modal screens take every event in this priority order and stop board handling: level
		// result, exit-reached banner, out of moves, bonus time, exit dialog, retry dialog.
		if (gameOverFlag) {
			levelLoader.handleTouch(event);
			return;
		}
		if (exitReached) {
			// When the exit reached screen is displayed, pass all events there
			bannerView.onTouchEvent(event);
			return;
		}

		if (gameOver) {
			hintPanel.handleMovesTouch(event);
			return;
		} else if (showBonusPanel) {
			bonusPanel.handleTimeTouch(event);
			return;
		} else if (isTouching) {
			effects.onTouch(event);
			return;
		} else if (isSelectingExit) {
			boardRenderer.onTouch(event);
			return;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:   //when Down press
				GameView.scaleX = eventX;
				GameView.scaleY = eventY;
				GameView.tutorialActive = true;
				// Integer division maps the scaled point to a cell. Example: originX 10, cellWidth
				// 50, eventX 135 gives column 2.
				int col = (int)((eventX - originX) / cellWidth);
				int row = (int)((eventY - originY) / cellHeight);
				if(row >=0 &&row<rowCount&& col>=0&&col<columnCount && animating2 == 0 && lastResult == 0) {
					// Cells with content, and every cell while bombs are frozen or editing, only
					// record a tappable selection; a plain cell takes the pending item (0 when
					// none) and consumes the touch, so no drag starts from it.
					if (cells[row][col].occupied || cells[row][col].carrot || cells[row][col].marked || cells[row][col].blocked || cells[row][col].placedItem !=0 || bombsFrozen||isEditing) {
						if (cells[row][col].marked) {
							selectedRow = row;
							selectedCol = col;
							canUndo = true;
							return;
						}
					} else {
						switch (frame) {
							case 101:
								addBombHint(eventX, eventY);
								break;
							case 102:
								addMeatHint(eventX, eventY);
								break;
						}
						cells[row][col].placedItem = frame;
						frame = 0;
						if (canUndo2 && (currentDifficulty == 4 || currentDifficulty == 7))
							for (GameBoard animal : animals) animal.state = 1;
						canUndo2 = false;
						return;
					}
				}
				// Only a fresh press arms selection; a press that arrives during a drag does not
				// restart it.
				if(!pressing&&!dragging2)
					pressing = true;
				dragging2 = false;
				break;

			// A second finger going down or up cancels both press and drag, so multi-touch never
			// moves a block.
			case MotionEvent.ACTION_POINTER_UP:
				GameView.tutorialActive = false;
				dragging2 = false;
				pressing = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging starts only after pressing was armed and the point lies inside the
				// board.
				if(pressing &&canSelect&&isInsideBoard((float) eventX, (float) eventY)) {
					dragging2 = true;
					touchDownX = eventX;
					touchDownY = eventY;
				}
				break;
			case MotionEvent.ACTION_UP:   //when up
				pressing = false;
				dragging2 = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				dragging2 = false;
				GameView.tutorialActive = false;
				pressing = false;
				break;

		}
		if(animalsActive)
			dispatchLayerTouch((int) event.getX(), (int) event.getY(), event);
	}


	/**
	 * Touches every animal at the given grid cell. Resting animals that are not waiting, and
	 * locked animals, are skipped, but a tap-aware one still gets wasTapped.
	 */
	public void touchAnimalAt(int targetX, int targetY) {
		for (int i = 0; i < animals.size(); i++) {
			if (animals.get(i).curRow == targetX
					&& animals.get(i).curCol == targetY) {
				if (animals.get(i).tapAware)
					animals.get(i).wasTapped = true;
				if (animals.get(i).isResting && !animals.get(i).isWaiting || animals.get(i).locked)
					continue;
				else {
					// Waking a waiting animal also clears the remembered empty cell.
					if (animals.get(i).isWaiting) {
						animals.get(i).isResting = false;
						animals.get(i).isWaiting = false;
						emptyCol = -1;
						emptyRow = -1;
					}
					// reverse the direction of movement
					if (animals.get(i).velX == 0) {
						if (animals.get(i).velY > 0) {
							animals.get(i).velY = -animals.get(i).speed;
							animals.get(i).isTurning = true;
							animals.get(i).turnStartTime = System
									.currentTimeMillis();
						} else if (animals.get(i).velY < 0) {
							animals.get(i).velY = animals.get(i).speed;
							animals.get(i).isTurning = true;
							animals.get(i).turnStartTime = System
									.currentTimeMillis();
						}
					} else if (animals.get(i).velY == 0) {
						if (animals.get(i).velX > 0) {
							animals.get(i).velX = -animals.get(i).speed;
							animals.get(i).isTurning = true;
							animals.get(i).turnStartTime = System
									.currentTimeMillis();
						} else if (animals.get(i).velX < 0) {
							animals.get(i).velX = animals.get(i).speed;
							animals.get(i).isTurning = true;
							animals.get(i).turnStartTime = System
									.currentTimeMillis();
						}
					}
					animals.get(i).touching = true;
					// The sound is picked by type range: up to 4, exactly 5, 6 to 21, 22 to 23,
					// 24, and 25; other types play nothing.
					if (animals.get(i).animalType <= 4) {
						SoundPlayer.playSound(R.raw.rabbit_squeak, 1);
					} else if (animals.get(i).animalType == 5) {
						SoundPlayer.playSound(R.raw.rabbitvoice, 1);
					} else if (animals.get(i).animalType < 22) {
						SoundPlayer.playSound(R.raw.tiger_touch, 1);
					} else if (animals.get(i).animalType < 24) {
						SoundPlayer.playSound(R.raw.fox_map_sound, 1);
					} else if (animals.get(i).animalType == 24) {
						SoundPlayer.playSound(R.raw.beer_touch1, 1);
					} else if (animals.get(i).animalType == 25) {
						SoundPlayer.playSound(R.raw.elephant_touch, 1);
					}
				}
			}
		}
	}

	/**
	 * Runs once per counted move: spends a move, reduces the time counter and recomputes the
	 * score.
	 */
	private void tickTimers() {
		alphaMax--;
		hasExtraLife = false;
		if (alphaMax < 1) {
			alphaMax = 1;
		}
		movesLeft--;
		timeLeftInSeconds--;
		if (timeLeftInSeconds <= 0) {
			timeLeftInSeconds = 0;
		}
		// The bonus is proportional to the remaining fraction. Example: 20 of 40 left gives
		// 20*30000/40 = 15000 added to the level's start score.
		int timeBonusPoints = (timeLeftInSeconds * 30000)
				/ initTimeSeconds;
		currentScore = scoreAtLevelStart + timeBonusPoints;
		unclampedScore = currentScore;
		// The score never drops below 500; unclampedScore keeps the value from before this floor.
		if (currentScore > 500) {
		} else {
			currentScore = 500;
		}
		if (canUndo2 && currentDifficulty == 0)
			canUndo2 = false;
	}

	private void dispatchLayerTouch(int px, int py, MotionEvent event) {
		// Code 6 on down and code 5 on up are passed to ButtonSprite.handleTouch; the button set
		// follows lastResult.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (animating2 == 0 && lastResult == 0 && !clashActive && !busy) {
				btnHint.handleTouch((int) px, (int) py, 6);
				bombButton.handleTouch((int) px, (int) py, 6);
				meatButton.handleTouch((int) px, (int) py, 6);
				timerButton.handleTouch((int) px, (int) py, 6);
				elephantButton.handleTouch((int) px, (int) py, 6);
			} else if (lastResult == 1) {
				btnResume.handleTouch((int) px, (int) py, 6);
				btnRetry.handleTouch((int) px, (int) py, 6);
				btnMainMenu.handleTouch((int) px, (int) py, 6);
				btnSettings.handleTouch((int) px, (int) py, 6);
			} else if (lastResult == 2) {
				menuButtonA.handleTouch((int) px, (int) py, 6);
				menuButtonB.handleTouch((int) px, (int) py, 6);
				menuButtonC.handleTouch((int) px, (int) py, 6);
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Release handling in normal play is gated on isEditing instead of the busy and clash
			// checks used on press.
			if (animating2 == 0 && lastResult == 0 && !isEditing) {
				btnHint.handleTouch((int) px, (int) py, 5);
				meatButton.handleTouch((int) px, (int) py, 5);
				timerButton.handleTouch((int) px, (int) py, 5);
				bombButton.handleTouch((int) px, (int) py, 5);
				elephantButton.handleTouch((int) px, (int) py, 5);
                // While the eagle is active, a release inside clipBounds stops the animating flag
                // and plays the eagle sound.
                if(clipBounds.contains(px, py))
                    if (eagleActive) {
                        animating = false;
                        SoundPlayer.playSound(R.raw.eagle_sud, 1);
                    }
			} else if (lastResult == 1) {
				btnResume.handleTouch((int) px, (int) py, 5);
				btnRetry.handleTouch((int) px, (int) py, 5);
				btnMainMenu.handleTouch((int) px, (int) py, 5);
				btnSettings.handleTouch((int) px, (int) py, 5);
			} else if (lastResult == 2) {
				menuButtonA.handleTouch((int) px, (int) py, 5);
				menuButtonB.handleTouch((int) px, (int) py, 5);
				menuButtonC.handleTouch((int) px, (int) py, 5);
			}
		}
	}

	@Override
	public void onLoad(Context context){
		carrotsCollected = LevelMap.getPackIndex();
		currentDifficulty = LevelMap.getLevelIndex();

		alphaMax = 0;
		canSelect = false;
		hasPendingAnim = false;

		try {

			AssetManager am = context.getAssets();
			if (carrotsCollected != 0) {
			}
			InputStream is = am.open("sinBallfinal.txt");
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(isr);
			// skip blank and comment lines until the line of the current level is found
			while (true) {
				animState = reader.readLine();
				if (animState != null && (animState.trim().length() == 0 || animState.startsWith("//"))) {
					continue;
				}
				if (animState == null) {
					break;
				}
				temp = animState.split(separator);
				if (Integer.parseInt(temp[0]) == currentDifficulty) {
					break;
				}
			}
		} catch (IOException e) {

		}
		loadRepeatPlay();
		dataParseIndex = 1;
		// Fields follow in a fixed order: size, moves, blocks, animals, carrots, holes, exits.
		// The board is always square.
		rowCount = Integer.parseInt(temp[dataParseIndex++]);
		columnCount = rowCount;
		// The board is 300 units wide, so 6 columns give cells 50 units wide.
		cellWidth = (float) (300) / (float) columnCount;
		// The time counter and its starting value keep the file's move count; the bonus below
		// changes only movesLeft and currentMoves.
		timeLeftInSeconds = initTimeSeconds = currentMoves = movesLeft = Integer.parseInt(temp[dataParseIndex++]);
		// On a level whose status is 0, reaching hintStep 3 or more adds extra moves: max(2,
		// moves/10) for each step past 2. Example: 25 moves at hintStep 4 gives 25 + 2*2 = 29.
		if (LevelMap.packs[LevelMap.getPackIndex()].menuItems[LevelMap.getLevelIndex()].weight==0)
			if (hintStep >=3 ) {
				int checkInt = movesLeft/10;
				if (checkInt<2) {
					checkInt = 2;
				}
				movesLeft = currentMoves = movesLeft+(checkInt*(hintStep-2));
			}
		cellHeight = cellWidth;
		blockCount = Integer.parseInt(temp[dataParseIndex++]);
		animalCount = Integer.parseInt(temp[dataParseIndex++]);
		carrotCount = Integer.parseInt(temp[dataParseIndex++]);
		carrotTarget = Integer.parseInt(temp[dataParseIndex++]);
		barrierTotal = Integer.parseInt(temp[dataParseIndex++]);
		cells = new Cell[rowCount][columnCount];
		boardOffset = 1;

		// Four quads are reserved for each block.
		leftButtons = new Quad[blockCount * 4];
		borders = new Quad[4];
		pressing = false;
		dragging2 = false;
		GameView.tutorialActive = false;
		initLevel();
		AnalyticsTracker.sendEvent(context, "UNBLOCK_ZOO", LevelMap.packs[LevelMap.getPackIndex()].title,
				"Lev"
					+ LevelMap.getLevelIndex(), 1L);
	}

	/**
	 * Loads the background and only the straight block bitmaps that occur on this board, each
	 * sized to the current cells.
	 */
	public void drawBoardFrame() {
		// Row 0 marks vertical blocks of height 2, 3, 4; row 1 marks horizontal blocks of width 2,
		// 3, 4.
		boolean[][] sizeTable = new boolean[2][3];
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 3; j++) {
				sizeTable[i][j] = false;
			}
		}
		int b = 0;

		// note which block sizes occur on this board
		for (int i = 0; i < blockList.size(); i++) {
			// Blocks that are not 1x1 and are wider and taller than one cell match no entry, so no
			// bitmap is loaded for them here.
			if (blockList.get(i).blockGridWidth == 1 && blockList.get(i).blockGridHeight == 1)
				b = 1;
			else if (blockList.get(i).blockGridWidth == 1) {
				if (blockList.get(i).blockGridHeight == 2) {
					sizeTable[0][0] = true;
				}
				if (blockList.get(i).blockGridHeight == 3) {
					sizeTable[0][1] = true;
				}
				if (blockList.get(i).blockGridHeight == 4) {
					sizeTable[0][2] = true;
				}
			} else if (blockList.get(i).blockGridHeight == 1) {
				if (blockList.get(i).blockGridWidth == 2) {
					sizeTable[1][0] = true;
				}
				if (blockList.get(i).blockGridWidth == 3) {
					sizeTable[1][1] = true;
				}
				if (blockList.get(i).blockGridWidth == 4) {
					sizeTable[1][2] = true;
				}
			}
		}
		BitmapCache.loadImage(gestureTracker.background, 320.0F, 480.0F, false);

		for (int j = 0; j < 3; j++) {
			if (sizeTable[0][j]) {
				if (j == 0)
					BitmapCache.loadImageFull(gestureTracker.block1x2, cellWidth, cellHeight * 2, false, true);
				if (j == 1)
					BitmapCache.loadImageFull(gestureTracker.block1x3, cellWidth, cellHeight * 3, false, true);
				if (j == 2)
					BitmapCache.loadImageFull(gestureTracker.block1x4, cellWidth, cellHeight * 4, false, true);
			}
			if (sizeTable[1][j]) {
				if (j == 0)
					BitmapCache.loadImageFull(gestureTracker.block2x1, cellWidth * 2, cellHeight, false, true);
				if (j == 1)
					BitmapCache.loadImageFull(gestureTracker.block3x1, cellWidth * 3, cellHeight, false, true);
				if (j == 2)
					BitmapCache.loadImageFull(gestureTracker.block4x1, cellWidth * 4, cellHeight, false, true);
			}
		}
		if (b != 0)
			BitmapCache.loadImageFull(gestureTracker.block1x1, cellWidth, cellHeight, false, true);
		BitmapCache.loadImageScaled(gestureTracker.tileSheet, 6, 1, 18, 72, false);
	}

	/**
	 * Outlines the board area with gridPaint, in pixels like the paint's stroke width.
	 */
	public void drawBoardBase(Canvas canvas) {
		canvas.drawRect(BitmapCache.virtualToPixelX(originX), BitmapCache.virtualToPixelY(originY),
				BitmapCache.virtualToPixelX(originX + columnCount * cellWidth),
				BitmapCache.virtualToPixelY(originY + rowCount * cellHeight), gridPaint);
	}

	public void resetBoard() {
		loadImages();
		preloadImages();
	}

/*
 * Preloads every bitmap the level screen uses into BitmapCache up front, so drawing during play
 * reads images that are already loaded rather than loading them mid-game. The only method,
 * onUpdate, makes one call per drawable resource and keeps no state of its own; each call passes
 * the resource id, size numbers and a false flag. Plain images go through loadImage with a width
 * and height, while the animation strips go through loadImageScaled with two extra leading
 * numbers. Any new drawable used by the board needs a call here, or it is not preloaded by this
 * class.
 */
   
   /**
    * Runs the whole preload in one pass each time the base class calls it; nothing here checks
    * whether an image is already cached, so any such check has to happen inside BitmapCache.
    */
   @Override
   public void onUpdate()
   {
      ////LOAD ALL images up front so that no lag occurs during game play
      
      BitmapCache.loadImage(R.drawable.gamebg_green, 320, 480, false);
      // The three full-screen backgrounds share the 320 by 480 size, the same size used below for
      // bg_pause, so every full-screen image is loaded at one size.
      BitmapCache.loadImage(R.drawable.gamebg_night, 320, 480, false);
      BitmapCache.loadImage(R.drawable.gamebg_water, 320, 480, false);
      BitmapCache.loadImage(R.drawable.rabi_hole, 32, 32, false);            
      // Both result stamps are loaded at the same 216 by 216 size.
      BitmapCache.loadImage(R.drawable.levelup_stamp, 216, 216, false);
      BitmapCache.loadImage(R.drawable.levelfailed_stamp, 216, 216, false);                                          
      
      // Unlike the single images around it, this call passes four numbers, 3 and 2 ahead of a 75
      // by 50 pair, the same form of call used for the animation strips further down.
      BitmapCache.loadImageScaled(R.drawable.star_hd,  3, 2, 75, 50, false);
      BitmapCache.loadImage(R.drawable.title_unblock,     272, 128, false);      
      
      BitmapCache.loadImage(R.drawable.bg_pause, 320, 480, false);   
      BitmapCache.loadImage(R.drawable.alert_blank, 106, 36, false);         
      BitmapCache.loadImage(R.drawable.roundclock, 32, 32, false);
      BitmapCache.loadImage(R.drawable.meat, 32, 32, false); 
      // trap_128 is loaded as a plain 512 by 64 image, an eight to one ratio, while trap_bamboo
      // further down goes through loadImageScaled instead.
      BitmapCache.loadImage(R.drawable.trap_128,         512,  64, false);
      BitmapCache.loadImage(R.drawable.wood_piece, 100, 100, false);      
                  
      //TARGETS
      BitmapCache.loadImage(R.drawable.fox_idle, 64, 64, false);
      // The target icons here and the pin icons below all use the same 64 by 64 size.
      BitmapCache.loadImage(R.drawable.targ_carrot, 64, 64, false);
      BitmapCache.loadImage(R.drawable.targ_home, 64, 64, false);
      BitmapCache.loadImage(R.drawable.targ_rabbit, 64, 64, false);
      BitmapCache.loadImage(R.drawable.targ_deer, 64, 64, false); 
      
      BitmapCache.loadImage(R.drawable.pin_carrot, 64, 64, false);
      BitmapCache.loadImage(R.drawable.pin_deer, 64, 64, false);
      BitmapCache.loadImage(R.drawable.pin_rabbit, 64, 64, false);
      
      // animal_burn is 128 by 64, twice as wide as the 64-square icons around it.
      BitmapCache.loadImage(R.drawable.animal_burn, 128, 64, false);
      
      BitmapCache.loadImage(R.drawable.btn_blank, 120, 60, false);      
      BitmapCache.loadImage(R.drawable.arrow, 260, 16, false);      
      
      //Animation SELECTORS AND OTHER
      BitmapCache.loadImageScaled(R.drawable.bomb_blast, 8, 1, 46, 40, false);       
      // The four power-up selectors share the arguments 8, 1, 50, 50, while bomb_blast just above
      // uses 8, 1 with a 46 by 40 pair.
      BitmapCache.loadImageScaled(R.drawable.meat_selection,  8, 1, 50, 50, false);
      BitmapCache.loadImageScaled(R.drawable.bomb_selection,  8, 1, 50, 50, false);
      BitmapCache.loadImageScaled(R.drawable.timer_selection,  8, 1, 50, 50, false);
      BitmapCache.loadImageScaled(R.drawable.elephant_selection, 8, 1, 50, 50, false);      
      
      //TIGER
      BitmapCache.loadImageScaled(R.drawable.tiger_up, 8, 1, 128, 128, false);
      // Each creature group makes one call per direction with identical arguments 8, 1, 128, 128;
      // keeping them identical loads every direction of a creature at the same size.
      BitmapCache.loadImageScaled(R.drawable.tiger_right, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.tiger_down, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.tiger_left, 8,  1,128, 128, false);
      //LION
      BitmapCache.loadImageScaled(R.drawable.lion_up, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.lion_right, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.lion_down, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.lion_left, 8, 1, 128, 128, false);
      // The touch animations for lion, fox, wolf, bear, deer, tiger, jumbo and bunny are spread
      // across several groups, but all of them pass the same 8, 1, 128, 128 arguments.
      BitmapCache.loadImageScaled(R.drawable.lion_touch_anim, 8, 1, 128, 128, false);
      //Elephant
      BitmapCache.loadImageScaled(R.drawable.jambo_up, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.jambo_down, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.jambo_left, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.jambo_right, 8, 1, 128, 128, false);
      //DeerMoves
      BitmapCache.loadImageScaled(R.drawable.deer_top, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.deer_down, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.deer_left, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.deer_right, 8, 1, 128, 128, false);
      //FOX
      BitmapCache.loadImageScaled(R.drawable.fox_up, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.fox_down, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.fox_right, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.fox_left, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.fox_touch_anim, 8, 1, 128, 128, false);
      //WOLF
      BitmapCache.loadImageScaled(R.drawable.wolf_up, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.wolf_down, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.wolf_right, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.wolf_left, 8,  1,128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.wolf_touch_anim, 8,  1,128, 128, false);
      //IDLE SLEEP
      BitmapCache.loadImageScaled(R.drawable.bear_sleep_idle, 8,  1, 128, 128, false);
      // The idle and sleep strips for all seven creatures use the same arguments as their movement
      // strips.
      BitmapCache.loadImageScaled(R.drawable.tiger_sleep_idle, 8,  1,128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.deer_idle, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.elephant_idle, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.lion_sleep_idle, 8,  1,128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.wolf_sleep_idle, 8,  1,128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.fox_sleep_idle, 8,  1,128, 128, false);
      
      //EXIT ANIMATIONS
      BitmapCache.loadImageScaled(R.drawable.deer_exit_right,  8, 1, 128, 160, false);
      // The exit strips are the only calls here with a 128 by 160 pair, taller than the 128 square
      // used by the other creature strips, and they come in left and right pairs in plain,
      // night-mode and green variants.
      BitmapCache.loadImageScaled(R.drawable.deer_exit_left,  8, 1, 128, 160, false);
      BitmapCache.loadImageScaled(R.drawable.deer_leftexit_nightmode,  8, 1, 128, 160, false);
      BitmapCache.loadImageScaled(R.drawable.deer_rightexit_nightmode,  8, 1, 128, 160, false);
      BitmapCache.loadImageScaled(R.drawable.deer_exit_green_left,  8, 1, 128, 160, false);
      BitmapCache.loadImageScaled(R.drawable.deer_exit_green_right,  8, 1, 128, 160, false);
      
      BitmapCache.loadImageScaled(R.drawable.jumbo_carrot_down, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.jumbo_carrot_right, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.jumbo_carrot_up, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.jumbo_carrot_left, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.jumbo_rabbit_jump_up, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.jumbo_rabbit_jump_down, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.jumbo_rabbit_jump_left, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.jumbo_rabbit_jump_right, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.jumbo_touch_anim, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.bunny_touch_anim, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.tiger_touch_anim, 8,  1,128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.deer_touch_anim, 8, 1, 128, 128, false);
      
      //RABBIT MOVES
      BitmapCache.loadImageScaled(R.drawable.rabbit_down, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.rabbit_left, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.rabbit_right, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.rabbit_up, 8, 1, 128, 128, false);
      
      // These three rabbit strips pass 8, 2 where the rabbit direction strips above pass 8, 1, so
      // the second number has to match how each drawable is laid out.
      BitmapCache.loadImageScaled(R.drawable.rabbit_carrot, 8, 2, 128, 128, false); 
      BitmapCache.loadImageScaled(R.drawable.rabbit_reachdestination, 8, 2, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.rabbit_idle_block, 8, 2, 128, 128, false);   
      
      BitmapCache.loadImageScaled(R.drawable.bear_up, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.bear_left, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.bear_down, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.bear_right, 8, 1, 128, 128, false);  
      
      BitmapCache.loadImageScaled(R.drawable.bear_toch_anim, 8, 1, 128, 128, false);
      // zzz_sleep is the only call that passes 16 as its first number; every other creature strip
      // passes 8 or less.
      BitmapCache.loadImageScaled(R.drawable.zzz_sleep, 16, 1, 128, 128, false);
      
      BitmapCache.loadImageScaled(R.drawable.eagle_entering, 8, 1, 128, 128, false); 
      BitmapCache.loadImageScaled(R.drawable.eagle_sitting, 8, 1, 128, 128, false); 
      BitmapCache.loadImageScaled(R.drawable.eagle_fly_from_branch, 8, 1, 128, 128, false);
      // The last three eagle strips pass 4 where the first three pass 8.
      BitmapCache.loadImageScaled(R.drawable.eagle_search_fly, 4, 1, 128, 128, false);      
      BitmapCache.loadImageScaled(R.drawable.eagle_catch_rabbit, 4, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.eagle_fly_rabbit, 4, 1, 128, 128, false);      
      
      BitmapCache.loadImageScaled(R.drawable.bomb, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.clash_rabbit, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.trap_bamboo, 8, 1, 128, 128, false);
      
      // carrot passes 2, 1, and exitenter below pairs 8, 1 with a narrow 22 by 72 size.
      BitmapCache.loadImageScaled(R.drawable.carrot, 2, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.exitenter, 8, 1, 22, 72, false);
      
      // The icon is loaded here at 100 by 100, the same size as wood_piece.
      BitmapCache.loadImage(R.drawable.icon, 100, 100, false);   
            
      //Shop     
      BitmapCache.loadImage(R.drawable.hand_hd, 64, 64, false); 
      // The shop images below are loaded together with the game images, so the shop screen draws
      // from the same cache.
      BitmapCache.loadImage(R.drawable.btn_power_frame, 50, 50, false);
      BitmapCache.loadImage(R.drawable.btn_purch_coin, 120, 60, false);
      BitmapCache.loadImage(R.drawable.powercount, 40, 40, false);
      // shop_bg, shop_coin_bg and shop_life_bg are the largest images here at 640 by 720, twice
      // the width of the 320 by 480 backgrounds and one and a half times their height.
      BitmapCache.loadImage(R.drawable.shop_bg,  640, 720, false);
      BitmapCache.loadImage(R.drawable.head_shop,  135, 60, false);
      BitmapCache.loadImage(R.drawable.coin_head,  80, 32, false);
      
      // The 80-square avail icons and the 140 by 128 shop cards below each cover the same four
      // items: elephant, meat, bomb and timer.
      BitmapCache.loadImage(R.drawable.avail_elephant,  80, 80, false);
      BitmapCache.loadImage(R.drawable.avail_meat,  80, 80, false);
      BitmapCache.loadImage(R.drawable.avail_bomb,  80, 80, false);
      BitmapCache.loadImage(R.drawable.avail_timer,  80, 80, false);
      
      BitmapCache.loadImage(R.drawable.shop_elephant,  140, 128, false);
      BitmapCache.loadImage(R.drawable.shop_meat,  140, 128, false);
      BitmapCache.loadImage(R.drawable.shop_bomb,  140, 128, false);
      BitmapCache.loadImage(R.drawable.shop_time_extender,  140, 128, false);
      
      BitmapCache.loadImage(R.drawable.btn_add,      32, 32, false);  
      // shop_coin_bg and shop_life_bg reuse the 640 by 720 size of shop_bg.
      BitmapCache.loadImage(R.drawable.shop_coin_bg,  640, 720, false);
      BitmapCache.loadImage(R.drawable.shop_life_bg,  640, 720, false);
      // coin is the last call, so every image above is requested before onUpdate returns.
      BitmapCache.loadImage(R.drawable.coin,          50, 50, false);
   }

/*
 * Holds a level-board screen built on AppBase that keeps a list of GameBoard entries and can
 * release a fixed set of drawable bitmaps from the shared BitmapCache. preloadImages walks a
 * hard-coded list of resource ids and hands each one to BitmapCache.unloadImage. resetEntry
 * returns one list entry to its cleared state by index. Both methods act on shared objects (the
 * cache and the animals list), so their effects are seen by any other holder of those objects.
 */
  /**
   * Calls BitmapCache.unloadImage once for each listed drawable id, one after another; no call
   * depends on another's result. Adding an image to this release set means adding one more line
   * here.
   */
  public void preloadImages() {
    // Shop screen assets come first: header, buttons, coin art, power counters and shop
    // backgrounds.
    BitmapCache.unloadImage(R.drawable.head_shop);
    BitmapCache.unloadImage(R.drawable.btn_add);
    BitmapCache.unloadImage( R.drawable.coin_head );
    BitmapCache.unloadImage( R.drawable.coin );
    BitmapCache.unloadImage( R.drawable.btn_purch_coin );
    BitmapCache.unloadImage( R.drawable.powercount );
    BitmapCache.unloadImage(R.drawable.shop_bg);
    BitmapCache.unloadImage( R.drawable.avail_elephant );
    BitmapCache.unloadImage( R.drawable.avail_meat );
    BitmapCache.unloadImage( R.drawable.avail_bomb );
    BitmapCache.unloadImage( R.drawable.avail_timer );
    BitmapCache.unloadImage( R.drawable.shop_elephant );
    BitmapCache.unloadImage( R.drawable.shop_meat );
    BitmapCache.unloadImage( R.drawable.shop_bomb );
    BitmapCache.unloadImage( R.drawable.shop_time_extender );
    BitmapCache.unloadImage( R.drawable.shop_coin_bg );
    BitmapCache.unloadImage(R.drawable.shop_life_bg);
    // Touch and burn animation sheets for the animals.
    BitmapCache.unloadImage( R.drawable.animal_burn );
    BitmapCache.unloadImage( R.drawable.lion_touch_anim );
    BitmapCache.unloadImage( R.drawable.bear_toch_anim );
    BitmapCache.unloadImage( R.drawable.jumbo_touch_anim );
    BitmapCache.unloadImage( R.drawable.bunny_touch_anim );
    BitmapCache.unloadImage( R.drawable.tiger_touch_anim );
    BitmapCache.unloadImage( R.drawable.deer_touch_anim );
    BitmapCache.unloadImage( R.drawable.btn_blank );
    BitmapCache.unloadImage( R.drawable.arrow );
    BitmapCache.unloadImage( R.drawable.btn_power_frame );
    BitmapCache.unloadImage( R.drawable.star_hd );
    BitmapCache.unloadImage( R.drawable.bomb_selection );
    BitmapCache.unloadImage( R.drawable.meat_selection );
    BitmapCache.unloadImage( R.drawable.elephant_selection );
    BitmapCache.unloadImage( R.drawable.timer_selection );
    BitmapCache.unloadImage( R.drawable.bg_pause );
    BitmapCache.unloadImage( R.drawable.deer_exit_right );
    BitmapCache.unloadImage( R.drawable.deer_exit_left );
    BitmapCache.unloadImage( R.drawable.carrot );
    BitmapCache.unloadImage( R.drawable.rabi_hole );
    BitmapCache.unloadImage( R.drawable.bomb_blast );
    BitmapCache.unloadImage( R.drawable.bomb );
    BitmapCache.unloadImage( R.drawable.meat );
    BitmapCache.unloadImage( R.drawable.trap_128 );
    BitmapCache.unloadImage( R.drawable.trap_bamboo );
    BitmapCache.unloadImage( R.drawable.rabbit_idle_block );
    BitmapCache.unloadImage( R.drawable.fox_idle );
    BitmapCache.unloadImage( R.drawable.zzz_sleep );
    BitmapCache.unloadImage( R.drawable.targ_carrot );
    BitmapCache.unloadImage( R.drawable.targ_home );
    BitmapCache.unloadImage( R.drawable.targ_rabbit );
    BitmapCache.unloadImage( R.drawable.jumbo_carrot_left );
    BitmapCache.unloadImage( R.drawable.jumbo_carrot_up );
    BitmapCache.unloadImage( R.drawable.jumbo_carrot_right );
    BitmapCache.unloadImage( R.drawable.jumbo_carrot_down );
    BitmapCache.unloadImage( R.drawable.jumbo_rabbit_jump_up );
    BitmapCache.unloadImage( R.drawable.jumbo_rabbit_jump_right );
    BitmapCache.unloadImage( R.drawable.jumbo_rabbit_jump_left );
    BitmapCache.unloadImage( R.drawable.jumbo_rabbit_jump_down );
    BitmapCache.unloadImage( R.drawable.pin_deer );
    BitmapCache.unloadImage( R.drawable.pin_rabbit );
    BitmapCache.unloadImage( R.drawable.pin_carrot );
    // Four-direction sprites follow, one group per animal (up, down, left, right), so a new animal
    // needs all four ids listed.
    BitmapCache.unloadImage( R.drawable.tiger_up );
    BitmapCache.unloadImage( R.drawable.tiger_down );
    BitmapCache.unloadImage( R.drawable.tiger_right );
    BitmapCache.unloadImage( R.drawable.tiger_left );
    BitmapCache.unloadImage( R.drawable.lion_up );
    BitmapCache.unloadImage( R.drawable.lion_down );
    BitmapCache.unloadImage( R.drawable.lion_right );
    BitmapCache.unloadImage( R.drawable.lion_left );
    BitmapCache.unloadImage( R.drawable.wolf_up );
    BitmapCache.unloadImage( R.drawable.wolf_down );
    BitmapCache.unloadImage( R.drawable.wolf_right );
    BitmapCache.unloadImage( R.drawable.wolf_left );
    BitmapCache.unloadImage( R.drawable.wolf_touch_anim );
    BitmapCache.unloadImage( R.drawable.jambo_up );
    BitmapCache.unloadImage( R.drawable.jambo_down );
    BitmapCache.unloadImage( R.drawable.jambo_left );
    BitmapCache.unloadImage( R.drawable.jambo_right );
    BitmapCache.unloadImage( R.drawable.deer_top );
    BitmapCache.unloadImage( R.drawable.deer_right );
    BitmapCache.unloadImage( R.drawable.deer_down );
    BitmapCache.unloadImage( R.drawable.deer_left );
    BitmapCache.unloadImage( R.drawable.fox_up );
    BitmapCache.unloadImage( R.drawable.fox_left );
    BitmapCache.unloadImage( R.drawable.fox_right );
    BitmapCache.unloadImage( R.drawable.fox_down );
    BitmapCache.unloadImage( R.drawable.fox_touch_anim );
    BitmapCache.unloadImage( R.drawable.rabbit_right );
    BitmapCache.unloadImage( R.drawable.rabbit_left );
    BitmapCache.unloadImage( R.drawable.rabbit_up );
    BitmapCache.unloadImage( R.drawable.rabbit_down );
    BitmapCache.unloadImage( R.drawable.bear_up );
    BitmapCache.unloadImage( R.drawable.bear_left );
    BitmapCache.unloadImage( R.drawable.bear_right );
    BitmapCache.unloadImage( R.drawable.bear_down );
    // Eagle art is released as a group of five frames that cover its enter, sit, fly-off, search
    // and carry states.
    BitmapCache.unloadImage( R.drawable.eagle_entering );
    BitmapCache.unloadImage( R.drawable.eagle_sitting );
    BitmapCache.unloadImage( R.drawable.eagle_fly_from_branch );
    BitmapCache.unloadImage( R.drawable.eagle_search_fly );
    BitmapCache.unloadImage( R.drawable.eagle_fly_rabbit );
    BitmapCache.unloadImage( R.drawable.rabbit_carrot );
    BitmapCache.unloadImage( R.drawable.rabbit_reachdestination );
    BitmapCache.unloadImage( R.drawable.clash_rabbit );
    // Idle and sleep sheets, then the alert, clock, level result stamps, hand pointer and the
    // three magic wall variants.
    BitmapCache.unloadImage( R.drawable.bear_sleep_idle );
    BitmapCache.unloadImage( R.drawable.tiger_sleep_idle );
    BitmapCache.unloadImage( R.drawable.lion_sleep_idle );
    BitmapCache.unloadImage( R.drawable.wolf_sleep_idle );
    BitmapCache.unloadImage( R.drawable.fox_sleep_idle );
    BitmapCache.unloadImage( R.drawable.deer_idle );
    BitmapCache.unloadImage( R.drawable.elephant_idle );
    BitmapCache.unloadImage( R.drawable.alert_blank );
    BitmapCache.unloadImage( R.drawable.roundclock );
    BitmapCache.unloadImage( R.drawable.levelup_stamp );
    BitmapCache.unloadImage( R.drawable.levelfailed_stamp );
    BitmapCache.unloadImage( R.drawable.hand_hd );
    BitmapCache.unloadImage( R.drawable.exitenter );
    BitmapCache.unloadImage( R.drawable.magicwall_green );
    BitmapCache.unloadImage( R.drawable.magicwall_night );
    BitmapCache.unloadImage( R.drawable.magicwall_water );
  }

  // Clears the state flags and lists of the entry at the given index
  public void resetEntry(int index) {
    animals.get(index).stepReady = false;
    animals.get(index).locked = false;
    animals.get(index).stepIndex = 0;
    // If pending or cached is null, a NullPointerException stops the method here, after loaded,
    // locked and count have already been reset.
    animals.get(index).path.clear();
    animals.get(index).pathSteps.clear();
    // Runs last, so complete keeps its old value whenever an earlier step throws.
    animals.get(index).pathFound = false;
  }

/*
 * Finds a step-by-step route for one animal across a rectangular cell grid, and supplies small
 * layout and easing helpers. findPath works in three stages. It first builds a distance grid where
 * -1 marks cells closed to the moving animal, by rules that depend on its kind. It then runs a
 * breadth-first search from the start through the animal's own path queue, and finally walks back
 * from the end along falling distances to build the route. Entries in anchorList link pairs of
 * cells so the search can jump between them, but only while barrierTotal is positive.
 */
	/**
	 * Scratch flag for the backtracking in findPath. It is set when an anchor neighbour is chosen
	 * and cleared after every step.
	 */
	boolean matched = false;
	boolean boardFlag;
	
	
	// Breadth-first search from the start cell to the end cell. Returns the path as a list of cells,
	// or the animal's own queue when the start is not usable or no path is found.
	public List findPath(int animalIndex, int startRow, int startCol, int endRow, int endCol, boolean DelayCheck) {
	    // In the distance grid, -1 is closed, 0 is open but not yet reached, and a reached cell
	    // holds its step count plus one, so the start cell holds 1.
	    int[][] distance = new int[rowCount][columnCount];
	    
	    for (int row = 0; row < rowCount; row++) {
	        for (int col = 0; col < columnCount; col++) {
	            // Every cell starts from its occupied and blocked flags. The kind rules below only
	            // ever turn more cells to -1.
	            distance[row][col] = (cells[row][col].occupied || cells[row][col].blocked) ? -1 : 0;
	            // Kinds below 10 and kind 25 avoid walls, and kind 5 also avoids every carrot
	            // cell.
	            if(animals.get(animalIndex).animalType < 10 || animals.get(animalIndex).animalType == 25){
	            	if(cells[row][col].wall || cells[row][col].blocked){
	            		distance[row][col] = -1;	            	
	            	}            	
	            	if(cells[row][col].carrot && animals.get(animalIndex).animalType == 5){
            			distance[row][col] = -1;
            		}
		            // When the target is the cell of a drawn carrot, every carrot cell is closed.
		            // The scan stops at the first drawn carrot that matches the target.
		            for(int i = 0; i <carrots.size(); i++){            		
	            		if(carrots.get(i).carrotDraw == 1 && endRow == carrots.get(i).carrotRow && endCol == carrots.get(i).carrotCol){
	            			if(cells[row][col].carrot){
	                			distance[row][col] = -1;
	                		}
	    		            break;
	            		}
	            	}
	             // Mark the zone around each such animal (its cell and the four neighbouring cells) as non passable.
            	if( animals.get(animalIndex).animalType != 25){
            		// Kind 25 is not stopped by the zones.
                    for(int i = 0; i < animals.size(); i++){
		        		// Only animals in mode 1 with kinds 10 to 24 cast a zone, and only when
		        		// DelayCheck is false. The marks are redone for every cell of the scan, so
		        		// a zone cell reset by the initial flag check is marked again in that same
		        		// pass.
		        		if(animals.get(i).state == 1 && animals.get(i).animalType > 9 && animals.get(i).animalType < 25){
		        			if(DelayCheck == false){
			        			int pathH = animals.get(i).curRow;
			        			int pathW = animals.get(i).curCol;
			        			if(inBounds(pathH, pathW)){         
			        				distance[pathH][pathW] = -1;
			        			}
			        			pathH = animals.get(i).curRow;
			        			pathW = animals.get(i).curCol-1;
			        			if(inBounds(pathH, pathW)){         
			        				distance[pathH][pathW] = -1;
			        			}
			        			pathH = animals.get(i).curRow;
			        			pathW = animals.get(i).curCol+1;
			        			if(inBounds(pathH, pathW)){         
			        				distance[pathH][pathW] = -1;          			
			        			}
			        			pathH = animals.get(i).curRow+1;
			        			pathW = animals.get(i).curCol;
			        			if(inBounds(pathH, pathW)){         
			        				distance[pathH][pathW] = -1;          			
			        			}
			        			pathH = animals.get(i).curRow-1;
			        			pathW = animals.get(i).curCol;
			        			if(inBounds(pathH, pathW)){         
			        				distance[pathH][pathW] = -1;          			
			        			}		        				
		        			}
		        		}	

		        	}
            	}
	            	
	            }
	            else{
	            	// Kinds from 10 up, other than 25, ignore walls but may not enter exit or
	            	// carrot cells.
	            	if(cells[row][col].exit || cells[row][col].carrot){
	            		distance[row][col] = -1;
	            	}
	            }
	        }
	    }		    
	
	    // Returns the animal's path queue untouched when the start is outside the grid or closed
	    // to this animal.
	    if (!inBounds(startRow, startCol)) return animals.get(animalIndex).path;
	    if (distance[startRow][startCol] == -1) return animals.get(animalIndex).path;
	    Coord startCoord = new Coord(startRow, startCol);
	    Coord endCoord = new Coord(endRow, endCol);		    
	    
	    // The search uses the animal's own path queue as its work queue. Whatever is still queued
	    // when the target is dequeued stays in it.
	    Queue<Coord> pending = animals.get(animalIndex).path;
	    pending.add(startCoord);
	    distance[startCoord.row][startCoord.col] = 1;
	    boolean bottomSet = false;
	    boolean topSet = false;
	    while (!pending.isEmpty()) {
	    	Coord current = pending.poll();
	        // Stops as soon as the target is dequeued. Every move costs one step, so its distance
	        // is then the shortest.
	        if (current.row == endCoord.row && current.col == endCoord.col) {		        	
	        	animals.get(animalIndex).pathFound = true;
	            break;
	        }
	
	        int currentDistance = distance[current.row][current.col];
	        // A cell that is an exitIndex 3 anchor sets bottomSet, and one that is an exitIndex 4
	        // anchor sets topSet. These flags choose the neighbour layout below and are cleared
	        // after use.
	        if(barrierTotal > 0){
		        for(int i = 0; i < anchorList.size(); i++){
					if(anchorList.get(i).exitRow == current.row && (anchorList.get(i).exitCol-1) == current.col && anchorList.get(i).exitIndex == 3){
						bottomSet = true;
					}
					else if(anchorList.get(i).exitRow == current.row && (anchorList.get(i).exitCol) == current.col && anchorList.get(i).exitIndex == 4){
						topSet = true;
					}
				}
	        }
	        Coord[] neighbors = new Coord[4];
			// From an exitIndex 3 anchor, the right-hand neighbour is replaced by the exitIndex 4
			// anchor cell. With several such anchors, the last one in the list wins.
			if(bottomSet){
				for(int i = 0; i < anchorList.size(); i++){
		        	if(anchorList.get(i).exitIndex == 4){
		        		neighbors[3] = new Coord(current.row, current.col - 1);
		        		neighbors[2] = new Coord(current.row + 1, current.col);
		        		neighbors[1] = new Coord(anchorList.get(i).exitRow, anchorList.get(i).exitCol);
		        		neighbors[0] = new Coord(current.row - 1, current.col);
		        	}
		        }
				bottomSet = false;
			}
			else if(topSet){
				for(int i = 0; i < anchorList.size(); i++){
		        	if(anchorList.get(i).exitIndex == 3){
		        		neighbors[3] = new Coord(anchorList.get(i).exitRow, anchorList.get(i).exitCol-1);
		        		neighbors[2] = new Coord(current.row + 1, current.col);
		        		neighbors[1] = new Coord(current.row, current.col + 1);
		        		neighbors[0] = new Coord(current.row - 1, current.col);
		        	}
		        }
				topSet = false;
			}
			else{
				neighbors[3] = new Coord(current.row, current.col - 1);
				neighbors[2] = new Coord(current.row + 1, current.col);
				neighbors[1] = new Coord(current.row, current.col + 1);
				neighbors[0] = new Coord(current.row - 1, current.col);			
			}

	        // A neighbour is queued only if it is inside the grid, not occupied and still at 0. It
	        // gets its parent's distance plus one, so a neighbour of the start gets 2.
	        for (Coord neighbor : neighbors) {
	            if ((neighbor.row < 0) || (neighbor.row >= rowCount)) continue;
	            if ((neighbor.col >= columnCount) || (neighbor.col < 0)) continue;
	            if (cells[neighbor.row][neighbor.col].occupied) continue;
	            // A qualifying anchor cell is queued inside the anchor loop. Its distance then
	            // becomes nonzero, so the general check below does not queue it twice.
	            if(barrierTotal > 0){
		            for(int i = 0; i < anchorList.size(); i++){
						if(anchorList.get(i).exitIndex == 3 && distance[neighbor.row][neighbor.col] == 0 && (neighbor.row == anchorList.get(i).exitRow && neighbor.col == anchorList.get(i).exitCol-1)){
							pending.add(neighbor);
		 	                distance[neighbor.row][neighbor.col] = currentDistance + 1;
						}
						else if(anchorList.get(i).exitIndex == 4 && distance[neighbor.row][neighbor.col] == 0 && (neighbor.row == anchorList.get(i).exitRow && neighbor.col == anchorList.get(i).exitCol)){
			            	pending.add(neighbor);
			                distance[neighbor.row][neighbor.col] = currentDistance + 1;
						}
					}
	                if (distance[neighbor.row][neighbor.col] == 0) {
	                	pending.add(neighbor);
		                distance[neighbor.row][neighbor.col] = currentDistance + 1;
		            }
	            }
	            else if (distance[neighbor.row][neighbor.col] == 0) {
	            	pending.add(neighbor);
	                distance[neighbor.row][neighbor.col] = currentDistance + 1;
	            }
	        }
	    }

	    // The route is built by pushing to the front. It runs from the first step after the start
	    // to the target and never includes the start cell.
	    LinkedList<Coord> stack = new LinkedList<Coord>();
	    // Relies on the animal's found flag, which this method only ever sets to true.
	    if (!animals.get(animalIndex).pathFound) return animals.get(animalIndex).path;
	
	    bottomSet = false;
	    topSet = false;
	
	    // Walks from the target toward the start, each time moving to a neighbour whose distance
	    // is exactly one less. On a clear row from (0,0) to (0,2) the distances are 1, 2 and 3, so
	    // the walk pushes (0,2) and (0,1), then stops at (0,0) with the route (0,1), (0,2). The
	    // loop relies on Coord.equals matching positions, because endCoord is replaced by newly
	    // built objects.
	    while (!endCoord.equals(startCoord)) {
	        stack.push(endCoord);
	        int stepValue = distance[endCoord.row][endCoord.col];
	        // Check whether the current tile is a boundary anchor; its neighbours then include the linked anchor tile.
	        if(barrierTotal > 0){
		        for(int i = 0; i < anchorList.size(); i++){
					if(anchorList.get(i).exitRow == endCoord.row &&  (anchorList.get(i).exitCol-1) == endCoord.col && anchorList.get(i).exitIndex == 3){
						bottomSet = true;
					}
					else if(anchorList.get(i).exitRow == endCoord.row && (anchorList.get(i).exitCol) == endCoord.col && anchorList.get(i).exitIndex == 4){
						topSet = true;
					}
				}
	        }
	        // Neighbours are tried right, left, down, up in array order. At an exitIndex 3 anchor
	        // the linked cell is tried first, in place of right. At an exitIndex 4 anchor it is
	        // tried second, in place of left.
	        Coord[] neighbors= new Coord[4];
	        if(bottomSet){
	        	for(int i = 0; i < anchorList.size(); i++){
		        	if(anchorList.get(i).exitIndex == 4){
		        		neighbors[3] = new Coord(endCoord.row - 1, endCoord.col);
		        		neighbors[0] = new Coord(anchorList.get(i).exitRow, anchorList.get(i).exitCol);
		                neighbors[2] = new Coord(endCoord.row + 1, endCoord.col);
		                neighbors[1] = new Coord(endCoord.row, endCoord.col - 1);
		                break;
		            }
		        }
	        	bottomSet = false;
	        }
	        else if(topSet){
	        	for(int i = 0; i < anchorList.size(); i++){
		        	if(anchorList.get(i).exitIndex == 3){
		        		neighbors[3] = new Coord(endCoord.row - 1, endCoord.col);
		                neighbors[0] = new Coord(endCoord.row, endCoord.col + 1);
		                neighbors[2] = new Coord(endCoord.row + 1, endCoord.col);
		                neighbors[1] = new Coord(anchorList.get(i).exitRow, anchorList.get(i).exitCol-1);	
		                break;
		            }
		        }
	        	topSet = false;
	        }
	        else{
	            neighbors[3] = new Coord(endCoord.row - 1, endCoord.col);
	            neighbors[0] = new Coord(endCoord.row, endCoord.col + 1);
	            neighbors[2] = new Coord(endCoord.row + 1, endCoord.col);
	            neighbors[1] = new Coord(endCoord.row, endCoord.col - 1);     
	        }
	        for (Coord neighbor : neighbors) {
	            if ((neighbor.row < 0) || (neighbor.row >= rowCount)) continue;
	            if ((neighbor.col >= columnCount) || (neighbor.col < 0)) continue;
	            if (cells[neighbor.row][neighbor.col].occupied) continue;
	            // When an anchor neighbour one step closer is found, matched is set and endCoord
	            // moves to it. The &! reads as & !matched, so ordinary neighbours checked
	            // afterwards cannot replace that choice.
	            if(barrierTotal > 0){
		            for(int i = 0; i < anchorList.size(); i++){
						if(anchorList.get(i).exitIndex == 3 && distance[neighbor.row][neighbor.col] == stepValue - 1 && (neighbor.row == anchorList.get(i).exitRow && neighbor.col == anchorList.get(i).exitCol-1)){
							matched = true;
							endCoord = neighbor;
							break;
						}
						else if(anchorList.get(i).exitIndex == 4 && distance[neighbor.row][neighbor.col] == stepValue - 1 && (neighbor.row == anchorList.get(i).exitRow && neighbor.col == anchorList.get(i).exitCol)){
							matched = true;
							endCoord = neighbor;
							break;
						}
					}
	                if (distance[neighbor.row][neighbor.col] == stepValue - 1 &! matched) {
	                	endCoord = neighbor;
		                break;                	
		            }
	            }
	            else if (distance[neighbor.row][neighbor.col] == stepValue - 1) {
	            	endCoord = neighbor;
	                break;
	            }
	        }
	        // Cleared so the next step starts with no anchor choice.
	        matched = false;
	    }
	    return stack;
	}	  
	
	/**
	 * Scales an X laid out for a width of 320 to the screen width, truncating. On a 640-wide
	 * screen, 100 becomes 64000 / 320 = 200.
	 */
	public int scaleX(int X){
		return ((int)(UnBlockActivity.screenWidth*X)/320);	
	}
	/**
	 * Does the same for Y against a height of 480. On an 800-high screen, 240 becomes 192000 / 480
	 * = 400.
	 */
	public int scaleY(int Y){
		return ((int)(UnBlockActivity.screenHeight*Y)/480);	
	}
	/**
	 * Returns 9 above 99, 11 for 10 to 99, 13 for 1 to 9, and 18 for zero or any negative number.
	 */
	private int numberWidth(int num){
		if(num > 99){
			return(9);
		}
		else if(num > 9){			
			return(11);
		}
		else if(num > 0){
			return(13);
		}
		else{	
			return(18);
		}
	}
	// Back easing out from b to c, at time e of duration d.
	public float easeOutBack(float e, float b, float c, float d){
        // e is normalised and shifted by one inside the expression, and Java performs that
        // assignment before the later reads of e. At e = 0 the result is b and at e = d it is c.
        // At the midpoint it is about b + 1.063(c - b), overshooting c before settling. d must not
        // be zero.
        return (c - b)*((e=(e/d)-1)*e*(2.50158f*e + 1.50158f) + 1) + b;
	}	
	/**
	 * Pausing takes no action in this class.
	 */
	@Override
	public void onPause() {

	}

/*
 * Places hint pieces on the board grid from touch coordinates and keeps a static pause clock for
 * bombs. A touch point becomes a grid cell by subtracting the board origin and dividing by the
 * cell size. The new piece is positioned at that cell, added to a list and its cell flagged. The
 * clock is shared static state: startTimer stamps bestTime and sets bombsFrozen, and resume clears
 * bombsFrozen and folds the gap into elapsedTime and the locked-bomb tick, so startTimer must run
 * first.
 */

    public void addMeatHint(int touchX, int touchY) {
        elephantHinted = true;
        isAnimating = true;
        meatHintDismissed = false;
        // commit() writes the flag synchronously before the piece is placed, so the hint is stored
        // even if a later step throws.
        prefsEditor.putBoolean("meat hint", true);
        prefsEditor.commit();
        int left = this.originX;
        int top = this.originY;
        float width = this.cellWidth;
        // Example: touch (250,180), origin (10,20), 60x60 cells gives col 240/60=4 and row
        // 160/60=2.66, truncated to 2. The int cast truncates toward zero, so a touch up to one
        // cell left of or above the origin still maps to index 0.
        int col = (int)(((float)(touchX - left)) / width);
        float height = this.cellHeight;
        int row = (int)(((float)(touchY - top)) / height);
        Slot.consumeFromStore(1);
        Slot slot = new Slot();
        slot.slotX = (float)col * width + (float)left;
        slot.slotY = (float)row * width + (float)top;
        // slotCol takes the row and slotType the column, so the indexing below reads as
        // cells[row][col].
        slot.slotCol = row;
        slot.slotType = col;
        slot.slotRow = 1;
        slot.slotSize = this.cellWidth;
        slot.layoutCorners();
        slot.visible = true;
        this.barrierList.add(slot);
        // A touch outside the grid yields an out-of-range index here and throws
        // ArrayIndexOutOfBoundsException.
        this.cells[slot.slotCol][slot.slotType].hasMeat = true;
        boardChanged = true;
    }

    public void addBombHint(int touchX, int touchY) {
        elephantHinted = true;
        bombHintActive = true;
        bombHintDismissed = false;
        prefsEditor.putBoolean("bomb hint", true);
        prefsEditor.commit();
        int col = (int)(((float)(touchX - this.originX)) / this.cellWidth);
        int row = (int)(((float)(touchY - this.originY)) / this.cellHeight);
        Tile.consumeFromStore(1);
        Tile tile = new Tile();
        tile.tileRow = row;
        tile.tileCol = col;
        tile.tileKind = 1;
        float size = this.cellWidth;
        // tileX/tileY mark the cell centre and drawX/drawY its top-left corner; with col 4, origin
        // 10 and width 60, tileX is 280 and drawX is 250.
        tile.tileX = (float)col * size + (float)this.originX + size / 2.0F;
        size = this.cellHeight;
        tile.tileY = (float)row * size + (float)this.originY + size / 2.0F;
        size = this.cellWidth;
        tile.drawX = (float)col * size + (float)this.originX;
        size = this.cellHeight;
        tile.drawY = (float)row * size + (float)this.originY;
        tile.tileWidth = this.cellWidth;
        tile.tileHeight = size;
        tile.tileLocked = true;
        tile.timestamp = System.currentTimeMillis();
        // Resets the shared static tick that updateBombTimers later sets.
        Tile.lastTick = 0L;
        tile.layoutCorners();
        bombs.add(tile);
        this.cells[tile.tileRow][tile.tileCol].hasBomb = true;
    }

    /**
     * Only releases the three themes' background and block bitmaps from BitmapCache; nothing is
     * loaded.
     */
    protected void loadImages() {
        BitmapCache.unloadImage(R.drawable.gamebg_green);
        BitmapCache.unloadImage(R.drawable.gamebg_night);
        BitmapCache.unloadImage(R.drawable.gamebg_water);
        BitmapCache.unloadImage(R.drawable.block_green_1x2);
        BitmapCache.unloadImage(R.drawable.block_green_1x3);
        BitmapCache.unloadImage(R.drawable.block_green_1x4);
        BitmapCache.unloadImage(R.drawable.block_green_2x1);
        BitmapCache.unloadImage(R.drawable.block_green_3x1);
        BitmapCache.unloadImage(R.drawable.block_green_4x1);
        BitmapCache.unloadImage(R.drawable.block_night_2x1);
        BitmapCache.unloadImage(R.drawable.block_night_3x1);
        BitmapCache.unloadImage(R.drawable.block_night_4x1);
        BitmapCache.unloadImage(R.drawable.block_night_1x2);
        BitmapCache.unloadImage(R.drawable.block_night_1x3);
        BitmapCache.unloadImage(R.drawable.block_night_1x4);
        BitmapCache.unloadImage(R.drawable.block_water_2x1);
        BitmapCache.unloadImage(R.drawable.block_water_3x1);
        BitmapCache.unloadImage(R.drawable.block_water_4x1);
        BitmapCache.unloadImage(R.drawable.block_water_1x2);
        BitmapCache.unloadImage(R.drawable.block_water_1x3);
        BitmapCache.unloadImage(R.drawable.block_water_1x4);
    }

    public static void pause() {
        // Any nonzero lastResult makes both startTimer and resume skip their timing work.
        lastResult = 1;
    }

    public static void resume() {
        bombsFrozen = false;
        if(lastResult == 0 && GameView.currentScene == GameView.menuScene) {
            // add the time spent paused
            elapsedTime += System.currentTimeMillis() - bestTime;
            // Runs after elapsedTime is updated and reads the same bestTime stamp.
            updateBombTimers();
            if(MusicServiceConnection.getMusicService() != null && soundOn) {
                OptionsMenu.setMusicEnabled(true);
            }
        }

    }

    public static void updateBombTimers() {
        if(bombs != null) {
            for(int i = 0; i < bombs.size(); ++i) {
                if(((Tile)bombs.get(i)).tileLocked) {
                    // Every locked tile writes the same static value, so one locked bomb is enough
                    // to set it; with none locked, lastTick keeps its old value.
                    Tile.lastTick = System.currentTimeMillis() - bestTime;
                }
            }
        }

    }

    public static void startTimer() {
        // The bombsFrozen check stops a second call from moving the stamp forward and shortening
        // the gap resume measures.
        if(lastResult == 0 && GameView.currentScene == GameView.menuScene && !bombsFrozen) {
            bestTime = System.currentTimeMillis();
            bombsFrozen = true;
            if(MusicServiceConnection.getMusicService() != null && OptionsMenu.isMusicEnabled()) {
                MusicServiceConnection.getMusicService().pause();
            }
        }

    }
}
