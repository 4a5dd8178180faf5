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
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import com.ralrozo.an.animation.FrameAnimator;
import com.ralrozo.an.animation.ParticleSystem;
import com.ralrozo.an.animation.ScrollController;
import com.ralrozo.an.animation.SlideTransition;
import com.ralrozo.an.game.AppBase;
import com.ralrozo.an.game.LifeCounter;
import com.ralrozo.an.game.WaveAnimation;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.SpriteData;
import com.ralrozo.engine.graphicslibrary.TextPainter;
import com.ralrozo.unblockzoo.CaughtScreen;
import com.ralrozo.unblockzoo.ContinuePlayScreen;
import com.ralrozo.unblockzoo.ExitDialog;
import com.ralrozo.unblockzoo.ExitInfo;
import com.ralrozo.unblockzoo.RetryLifeDialog;
import com.ralrozo.unblockzoo.ShopScreen;
import java.util.ArrayList;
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
	public static int starCount;
	static long lastFrameTime;
	public static Paint highlightPaint;
	public static Paint gridPaint;
	public static int movesLeft;
	public static int totalMoves;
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
	 * Changes made through prefsEditor reach the stored preferences only after commit() or apply()
	 * is called on that editor.
	 */
	public static SharedPreferences prefs;
	public static SharedPreferences.Editor prefsEditor;
	public static int totalLifeConsumed;
	/**
	 * Unlike the Boolean flags further down, this one has no initializer and starts null, so
	 * unboxing it in a condition before assignment throws NullPointerException.
	 */
	public static Boolean bombDoubleKill;
	public static int selectedLevel;
	public static boolean elephantHinted;
	public static boolean soundOn;
	public static boolean musicEnabled;
	public static boolean vibrationOn;
	public static boolean hintShown;
	public static boolean tutorialShown;
	public static boolean rated;
	public static int touchDownX;
	public static int touchDownY;
	public static long levelStartTime;
	public static long bestTime;
	public static long elapsedTime2;
	public static int bombAnimalKills;
	public static int lastResult;
	static boolean inputLocked;
	public static boolean isDragging;
	static boolean shopOpen;
	static boolean caughtShown;
	static boolean exitShown;
	static boolean retryShown;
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
	public static int animalTypeIdA = 20;
	/**
	 * The ids run consecutively from 20 to 24 but are not final, so any class can reassign them at
	 * runtime and code comparing against them sees the new value.
	 */
	public static int animalTypeIdB = 21;
	public static int FOX_TYPE = 22;
	public static int WOLF_TYPE = 23;
	public static int BEAR_TYPE = 24;

	/**
	 * These static initial values are applied once when the class loads, so creating a new board
	 * does not reset them; anything that must restart per level has to be reassigned explicitly.
	 */
	public static int currentDifficulty = 0;
	public static boolean gameOver = false;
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
	public float bonusMultiplier;
	int frame;
	int eagleState;
	long lastTick;
	long lastFireTime;
	boolean shooting;
	boolean eagleActive;
	int frameCount;
	/**
	 * Two-dimensional and null until allocated; each inner row is a separate array, so rows can
	 * differ in length unless allocated together.
	 */
	Cell[][] cells;
	public float shiftX;
	public float shiftY;
	public int animalIndex;
	ArrayList<Quad> quadList;
	int eagleFrame;
	int bonusMultiplierInt;
	long showHintCounter;
	int eagleSize;
	String playerName;
	String[] ids;
	int baseScore;
	int displayedScore;
	int unlockedCount;
	public float wobble;
	MenuItem[] leftButtons;
	MenuItem[] rightButtons;
	public int touchPixelX;
	public int touchPixelY;
	public float collectedWidth;
	public float currentY;
	ArrayList<Hole> walls;
	ArrayList<Marker> markers;
	ArrayList<Animal> animals;
	ArrayList<Slot> slots;
	ArrayList<ExitInfo> anchorList;
	public boolean visible;
	int activeBlockIndex;
	boolean animating;
	int carrotCount;
	int emptyRow;
	int emptyCol;
	boolean matched;
	float dragOriginX;
	float dragOriginY;
	float offsetX;
	float progress;
	public int moveIndex;
	float alphaLevel;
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
	int barrierTotal;
	int animalCount;
	int moveCount;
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
	final int frameWidth;
	final int modeIdle;
	int boardBottom;
	int rowCount;
	int columnCount;
	int boardOffset;
	int savedY;
	int musicResId;
	int showHint;
	int targetRow;
	int targetCol;
	int moveLimit;
	public final int burnAlpha;
	Paint iconPaint;
	Paint bitmapPaint;
	int levelScore;
	int levelNumber;
	int starsEarned;
	final int openId;
	final int closeId;
	final int resetId;
	String levelName;
	public int currentLevel;
	public float scaleFactor;
	public float buttonIntervalX;
	public boolean needsSave;
	LevelData levelData;
	public int boardWidth;
	public int boardHeight;
	int selectedColumn;
	int selectedRow;
	boolean isEnded;
	boolean isWon;
	boolean isPlaying;
	float shadeAlpha;
	int bonusScore;
	float bounceRate;
	float bounceY;
	float idleTimer;
	int hintStep;
	int hintFrame;
	int hintCount;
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
	boolean canContinue;
	boolean hasExtraLife;
	float lifeY;
	final int hudTop;
	final int hudLeft;
	final int hudSpacing;
	final int hudWidth;
	final int hudHeight;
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
	Context context;
	Paint textPaint;
	Paint shadowPaint;
	Paint titlePaint;
	Paint scorePaint;
	Paint labelPaint;
	int fadeAlpha;
	int hintIndex;
	boolean eagleVisible;
	boolean eagleHidden;
	boolean crushPending;
	boolean crushHold;
	boolean animalsActive;
	boolean canDrag;
	boolean isOverlay;
	boolean showBonusPanel;
	boolean showHint2Flag;
	float alphaMax;
	float animTimer;
	float cellWidth;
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
	Effect effect;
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
	SpriteData backgroundSprite;
	SpriteData boardSprite;
	SpriteData exitSprite;
	SpriteData eagleFlyingSprite;
	SpriteData eagleRabbitSprite;
	SpriteData slideSprite;
	SpriteData howToPlaySprite;
	SpriteData caughtSprite;
	SpriteData bonusSprite;
	SpriteData timePocketSprite;
	SpriteData fragmentSprite;
	SpriteData purchaseSprite;
	SpriteData heatShieldSprite;
	SpriteData emptyLifeSprite;
	SpriteData enemyWarningSprite;
	SpriteData bombSprite;
	SpriteData elephantSprite;
	SpriteData meatSprite;
	SpriteData carrotSprite;
	boolean pressing;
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
}
