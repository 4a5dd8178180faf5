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
package com.ralrozo.an.level;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.animation.FrameAnimator;
import com.ralrozo.an.animation.ParticleSystem;
import com.ralrozo.an.animation.ScrollController;
import com.ralrozo.an.animation.SlideTransition;
import com.ralrozo.an.game.AppBase;
import com.ralrozo.an.game.GameScreen;
import com.ralrozo.an.game.LevelMap;
import com.ralrozo.an.game.LifeCounter;
import com.ralrozo.an.game.OptionsMenu;
import com.ralrozo.an.game.WaveAnimation;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.MusicServiceConnection;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.engine.graphicslibrary.SpriteData;
import com.ralrozo.engine.graphicslibrary.TextPainter;
import com.ralrozo.engine.graphicslibrary.Transition;
import com.ralrozo.unblockzoo.CaughtScreen;
import com.ralrozo.unblockzoo.ContinuePlayScreen;
import com.ralrozo.unblockzoo.ExitDialog;
import com.ralrozo.unblockzoo.GameView;
import com.ralrozo.unblockzoo.R;
import com.ralrozo.unblockzoo.RetryLifeDialog;
import com.ralrozo.unblockzoo.ShopScreen;
import java.util.ArrayList;
import java.util.Random;

/**
 * The constructor also assigns fields declared in AppBase or its supertypes rather than here, such
 * as the fonts, hintPanel, menuButtonA to C, overlay, clipBounds and effectManager.
 */
public class GameBoard2 extends AppBase {

    /**
     * Static, and set back to false by every construction, so a new board never starts in the
     * previous level's game-over state.
     */
    public static boolean gameOverFlag;
    public static ParticleSystem particlePool;
    /**
     * Pause-menu result code written by the listeners: 0 after resume, retry or main menu, 2 when
     * settings opens, and 1 when the close button is tapped.
     */
    public static int lastResult;
    /**
     * Zeroed in the constructor together with pauseMillis when startMillis is captured.
     */
    static long elapsedTime;
    public static Paint highlightPaint2;
    public static Paint gridPaint;
    public static int rowCount;
    public static int columnCount;
    /**
     * The timer listener compares this with whole elapsed minutes. With elapsedSeconds 125 the
     * minute count is 2, so if this holds 2 the tap does nothing and no timer item is used.
     */
    public static int bonusTierB;
    public static int moveCount;
    public static int bombAnimalKills;
    public static int tickCount;
    static boolean soundOn;
    /**
     * Static, so each construction replaces the preferences handle and editor that every listener
     * shares. Every write through prefsEditor is followed by commit.
     */
    public static SharedPreferences timerPref;
    public static SharedPreferences.Editor prefsEditor;

    static ButtonSprite gameContext;
    static ButtonSprite btnHint;
    static ButtonSprite btnRetry;
    static ButtonSprite btnResume;
    static ButtonSprite btnMainMenu;
    static ButtonSprite btnSettings;
    static ButtonSprite meatButton;
    static ButtonSprite timerButton;
    static ButtonSprite elephantButton;
    static ButtonSprite bombButton;

    /**
     * Filled from a primitive getBoolean, so after construction it holds a non-null boxed value.
     * Before any board has been built it is still null.
     */
    public static Boolean bombDoubleKill;
    /**
     * The main-menu listener pre-increments this before storing it, so the saved value always
     * equals the new in-memory total.
     */
    public static int totalLifeConsumed;
    public static boolean elephantHinted;
    static boolean bombHintActive;
    /**
     * The bomb and meat selection flags work as a pair: selecting one item clears the other, and
     * tapping the selected item again clears it.
     */
    static boolean bombHintDismissed;
    static boolean meatHintDismissed;
    /**
     * Only the elephant listener sets this to true. Selecting meat or bomb clears it.
     */
    static boolean dragPaused;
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
    public static int hintStep;
    public static boolean clashActive;
    public static boolean hasExtraLife;
    public static boolean isEditing;
    public static int levelsWithoutKill;
    /**
     * Splits retry and main-menu behaviour. Retry restarts directly only below 10, and main menu
     * restores one life only above 9 when hasExtraLife is set.
     */
    public static int currentDifficulty = 0;
    /**
     * Created once with the class and shared by all instances. The constructor resets it with
     * reset(true) rather than replacing it.
     */
    public static ScrollController scrollController = new ScrollController();

    /**
     * Mode code that the item taps write: 0 clears the mode, dragId (102) for meat, and the
     * literal 101 (equal to closeId) for bomb.
     */
    int frame;
    long elapsedSeconds;
    /**
     * The elephant is refused while this is true, and the timer item is accepted only while it is
     * true.
     */
    boolean timedLevel;
    public float cellWidth;
    public float cellHeight;
    public int selectedType;
    long pausedTime;
    /**
     * The constructor never assigns this list, yet the elephant listener iterates it. It must be
     * set before the elephant button is tapped.
     */
    ArrayList<Animal> animals;
    float lifeY;
    /**
     * Set by the meat and bomb taps on their tutorial levels to the centre of the highlighted
     * cell.
     */
    float dragOriginX;
    float dragOriginY;

    final int boardLeft;
    final int boardTop;
    final int boardColCount;
    final int boardRowCount;
    final int buttonLeft;
    final int cellSpacing;
    final int cellOffset;
    final int cellBorder;
    final int frameWidth;
    final int cellGap;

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
    Paint bitmapPaint;
    Paint iconPaint;
    int alphaStep;
    int fadeValue;
    int fadeMax;
    final int modeIdle;
    final int idleFrames;
    final int burnAlpha;
    String separator;
    public int displayedLives;
    public float touchX;
    public float touchY;
    public boolean touched;
    BoardImages gestureTracker;
    /**
     * Top-left corner of the grid. Cell (col, row) spans originX + cellWidth*col to originX +
     * cellWidth*(col+1), and likewise for rows.
     */
    public int originX;
    public int originY;
    int boardBottom;
    /**
     * Starts at -1, which is never a valid list index.
     */
    int activeBlockIndex;
    boolean pressed;
    boolean released;
    boolean visible;
    float scale;
    int frameCount;
    float animTimer;
    float animY;
    float animAlpha;
    int frameIndex;
    int cycleTime;
    int comboCount;
    double accumX;
    double accumY;
    /**
     * Both start at -1, outside any real row or column.
     */
    int emptyRow;
    int emptyCol;
    /**
     * Despite the name, holds two raw sound resource ids filled in the constructor.
     */
    int[] colorIndexes;
    /**
     * Four raw sound ids, one per cheering clip.
     */
    int[] boySoundIds;
    Random random;
    float wobble;
    boolean crushPending;
    boolean crushHold;
    float handDriftX;
    public boolean showHint2Flag;
    public boolean movedFlag;
    /**
     * Starts true, and the elephant listener clears it whenever an animal is converted.
     */
    boolean canUndo2Flag;
    int tickCountValue;
    boolean animalsActiveFlag;
    float boundLeft;
    float boundTop;
    float boundRight;
    float boundBottom;
    int armLimits;
    PointF pathStart;
    PointF pathEnd;
    PointF pathControl1;
    PointF pathControl2;
    PointF pathPoint;
    PointF pathTarget;
    PointF pathOffset;
    float eagleAngle;
    float eagleOffsetX;
    float eagleOffsetY;
    /**
     * The clip rectangle uses eagleSize / 4. That is integer division, so 110 / 4 = 27.
     */
    int eagleSize;
    boolean eagleEnabled;
    boolean rabbitEnabled;
    float fadeAlpha;
    /**
     * Fixed ids 100 to 104. frame is set to dragId by the meat tap.
     */
    final int openId;
    final int closeId;
    final int dragId;
    final int dropId;
    final int resetId;
    ArrayList<Integer> removedIds;
    ArrayList<Long> removedTimes;
    Context context;
    Paint borderPaint;
    Paint fillPaint;
    Paint bgPaint;
    Paint dimPaint;
    Paint alphaPaint;
    int alphaLevel;
    int borderAlpha;
    boolean levelStarted;
    boolean firstFrame;
    boolean busy;
    boolean waiting;
    boolean eagleDone;
    boolean eagleReady;
    boolean timeBonusActive;
    boolean levelFailed;
    boolean levelWon;
    float panLeft;
    float panTop;
    float panRight;
    float panBottom;
    FrameAnimator animator;
    FrameAnimator eagleFlySprite;
    FrameAnimator slideSprite;
    FrameAnimator slideTween4;
    FrameAnimator eagleRabbitSprite;
    FrameAnimator catchSound;
    FrameAnimator clashAnim;
    FrameAnimator idleAnim;
    FrameAnimator exitSprite;
    FrameAnimator handTapSprite;
    FrameAnimator crushAnim;
    FrameAnimator elephantSprite;
    FrameAnimator meatSprite;
    FrameAnimator bombSprite;
    FrameAnimator slideTween15;
    PointF eaglePosition;
    /**
     * One reusable rectangle that the meat and bomb taps overwrite with a single cell's bounds. It
     * is never reallocated.
     */
    RectF boardBounds;
    int menuSlotC;
    int menuSlotB;
    int menuSlotA;
    Coord menuState;
    boolean isEnded;
    int gameState;
    long startMillis;
    long pauseMillis;
    /**
     * Created fresh by each constructor, so these objects are not shared between boards.
     */
    LifeCounter lifeSystem;
    RetryLifeDialog boardRenderer;
    ExitDialog effects;
    ShopScreen levelLoader;
    boolean isWon;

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
        canUndo2Flag = true;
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
        gameState = 0;

        // Mode 0 is Context.MODE_PRIVATE. The editor created here is the single one that all
        // listeners commit through.
        timerPref = context.getSharedPreferences("moveCountPref", 0);
        prefsEditor = timerPref.edit();

        timerPref.getBoolean("call elephant to complete a level", false);
        timerPref.getBoolean("use meat to complete a level", false);
        timerPref.getBoolean("use timer to complete a level", false);
        timerPref.getBoolean("kill any animal using BOMB", false);
        // The later keys are read into fields. Saved booleans default to false and counters to 0
        // on a fresh install.
        bombDoubleKill = timerPref.getBoolean("kill 2 animal using 1 BOMB", false);
        levelsWithoutKill = timerPref.getInt("igt_level_count_without_killing_wildAnimal", 0);

        // Restores which item hints were already shown. The elephant listener writes the "elephant
        // hint" key back.
        bombHintActive = timerPref.getBoolean("bomb hint", false);
        isAnimating = timerPref.getBoolean("meat hint", false);
        elephantHintShown = timerPref.getBoolean("elephant hint", false);

        // No item is ever selected when a board starts, whatever was saved.
        bombHintDismissed = false;
        dragPaused = false;
        meatHintDismissed = false;
        dragDirectionSet = false;

        // Persistent counters. The main-menu listener updates the life-consumption total.
        moveCount = timerPref.getInt("igt_unblock__move_count", 0);
        bombAnimalKills = timerPref.getInt("igt_unblock__bomb_kill_count", 0);
        totalLifeConsumed = timerPref.getInt("igt_unblock_total_life_consumed", 0);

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
        gridPaint.setStrokeWidth(scaleForScreen(4f));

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
        gameContext.setTransition(Transition.Effect.BOTTOM_IN);

        // Despite its name, this button shows the pause image, and its listener pauses the game.
        btnHint = new ButtonSprite(context, R.drawable.btn_pause, 0);
        btnHint.placeScaled(0, 433, 48, 48);
        btnHint.setEnabled(true);
        btnHint.setTransition(Transition.Effect.BOTTOM_IN);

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
        btnResume.setTransition(Transition.Effect.TOP_IN);

        btnRetry = new ButtonSprite(context, R.drawable.btn_retry, 0);
        btnRetry.placeScaled(95, 238, 128, 44);
        btnRetry.setEnabled(true);
        btnRetry.setTransition(Transition.Effect.ZOOM_IN);

        btnMainMenu = new ButtonSprite(context, R.drawable.btn_mainmenu, 0);
        btnMainMenu.placeAt(95, 283, 128, 44);
        btnMainMenu.setEnabled(true);
        btnMainMenu.setTransition(Transition.Effect.ZOOM_IN);

        btnSettings = new ButtonSprite(context, R.drawable.btn_settings, 0);
        btnSettings.placeAt(95, 328, 128, 44);
        btnSettings.setEnabled(true);
        btnSettings.setTransition(Transition.Effect.BOTTOM_IN);

        menuButtonA = new ButtonSprite(context, R.drawable.btn_close, 0);
        menuButtonA.placeAt(264, 171, 32, 32);
        menuButtonA.setEnabled(true);
        menuButtonA.setTransition(Transition.Effect.ZOOM_IN);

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

        elephantButton.setOnTapListener(new ButtonSprite.OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                // Turns the first small animal into an elephant
                for (int j = 0; j < animals.size(); j++) {
                    // The stock is checked on every pass. With an empty animal list the tap does
                    // nothing at all.
                    if (Animal.getElephantCount() > 0) {
                        // Only an animal with boardOffset at most 4 on an untimed level qualifies.
                        // Setting boardOffset to 25 below stops the same animal from qualifying on
                        // later taps.
                        if (animals.get(j).boardOffset <= 4 && !timedLevel) {
                            SoundPlayer.playSound(R.raw.elephant_trumpet, 1);
                            canUndo2Flag = false;
                            elephantHinted = true;
                            elephantHintShown = true;
                            prefsEditor.putBoolean("elephant hint", true);
                            // commit writes the hint flag before the animal is changed, so it
                            // stays saved even if the level is left right after.
                            prefsEditor.commit();
                            animals.get(j).boardOffset = 25;
                            // Each weight is scaled to two thirds. For example, a weightC of 90.0
                            // becomes 90.0 / 3 * 2 = 60.0.
                            animals.get(j).weightC = animals.get(j).weightC / 3.0 * 2.0;
                            animals.get(j).weightD = animals.get(j).weightD / 3.0 * 2.0;
                            animals.get(j).gridColumns = animals.get(j).gridColumns / 3.0 * 2.0;
                            animals.get(j).weightA = animals.get(j).weightA / 3.0 * 2.0;
                            animals.get(j).gridRows = animals.get(j).gridRows / 3.0 * 2.0;
                            animals.get(j).gridRows = animals.get(j).gridRows / 3.0 * 2.0;
                            animals.get(j).weightB = animals.get(j).weightB / 3.0 * 2.0;

                            // One elephant is deducted only after the conversion succeeds.
                            Animal.useElephants(1);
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
                        hasExtraLifeFlag = true;
                    }
                }
            }

        });

        meatButton.setOnTapListener(new ButtonSprite.OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {

                // First tap with stock selects meat, a second tap deselects it, and a tap with no
                // stock starts the timer and raises hasExtraLifeFlag instead.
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
                    hasExtraLifeFlag = true;
                }
            }

        });

        bombButton.setOnTapListener(new ButtonSprite.OnTapListener() {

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
                    hasExtraLifeFlag = true;
                }
            }

        });

        timerButton.setOnTapListener(new ButtonSprite.OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {

                // With stock but on an untimed level, or in the minute that matches bonusTierB,
                // the tap is ignored and nothing is used.
                if (TimerStore.getCount() > 0) {

                    if (timedLevel && ((elapsedSeconds / 60L) != bonusTierB)) {
                        bombHintDismissed = false;
                        meatHintDismissed = false;
                        dragPaused = false;
                        dragDirectionSet = true;

                        // Sets the static boost flag and the local timeBonusActive before spending
                        // one timer item.
                        GameBoard2.isBoosting = true;
                        SoundPlayer.playSound(R.raw.collect, 1);
                        timeBonusActive = true;

                        TimerStore.useItems(1);
                        frame = 0;
                    }
                } else {
                    startTimer();
                    hasExtraLifeFlag = true;
                }
            }

        });

        btnRetry.setOnTapListener(new ButtonSprite.OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {

                // Retry restarts straight away only when a life remains and difficulty is below
                // 10. It also stores a life count of 0.
                if (LifeCounter.getLives() > 0 && currentDifficulty < 10) {
                    GameScreen.screenTarget = 2;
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
                        GameScreen.updateInProgress = true;
                        GameScreen.friendsLoaded = true;
                    }

                }
            }

        });

        btnHint.setOnTapListener(new ButtonSprite.OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                // Pausing is blocked while editing or busy.
                if (!isEditing && !busy) {
                    startTimer();
                    pause();
                }
            }

        });
        btnResume.setOnTapListener(new ButtonSprite.OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {

                // lastResult is cleared before resume runs.
                lastResult = 0;
                resume();
            }

        });

        btnMainMenu.setOnTapListener(new ButtonSprite.OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                // Only when hasExtraLife is set and difficulty is above 9 does leaving restore one
                // life. Every other exit records one more consumed life.
                if (hasExtraLife && currentDifficulty > 9) {
                    LifeCounter.setLives(1);
                } else {
                    prefsEditor.putInt("igt_unblock_life_count", 0);
                    prefsEditor.putInt("igt_unblock_total_life_consumed", ++GameBoard2.totalLifeConsumed);
                    prefsEditor.commit();
                }
                // Both GameScreen and LevelMap are told to show screen 1 before the state change
                // and the interstitial ad call.
                GameScreen.screenTarget = 1;
                LevelMap.screenMode = 1;
                GameScreen.changeState(1);
                Ad_Handler.ad_ints_displayAd();

                lastResult = 0;
                // The music service is checked for null before use, and menu music plays only when
                // music is enabled.
                if (MusicServiceConnection.getMusicService() != null && OptionsMenu.isMusicEnabled())
                    MusicServiceConnection.getMusicService().playMusic(context, R.raw.game_menu, 2000);
            }

        });

        btnSettings.setOnTapListener(new ButtonSprite.OnTapListener() {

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

        menuButtonA.setOnTapListener(new ButtonSprite.OnTapListener() {

            @Override
            public void onTap(ButtonSprite button) {
                lastResult = 1;
            }

        });

        menuButtonB.setOnToggleListener(new ButtonSprite.OnToggleListener() {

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

        menuButtonC.setOnToggleListener(new ButtonSprite.OnToggleListener() {

            @Override
            public void onToggle(ButtonSprite button, boolean toggled) {

                // Turning on only changes the image and soundOn. Turning off stops the music,
                // shows the off image and disables music in OptionsMenu.
                if (!OptionsMenu.isMusicEnabled() && !soundOn) {
                    menuButtonC.setImage(R.drawable.on_btn, 0.0f, 0.0f, 1f, 1f);
                    soundOn = true;
                } else {
                    MusicServiceConnection.getMusicService().stopMusic(2);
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

        backgroundSprite.imageId = R.drawable.levelup_stamp;
        backgroundSprite.left = 160;
        backgroundSprite.top = 270;
        backgroundSprite.width = 216;
        backgroundSprite.height = 216;

        // The slide transition is created last, after every other asset is ready.
        effectManager = new SlideTransition(context);
    }
}
