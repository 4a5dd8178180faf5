package com.ralrozo.an.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ralrozo.an.game.AppBase;
import com.ralrozo.an.game.CoinCounter;
import com.ralrozo.an.game.GameScreen;
import com.ralrozo.an.game.LevelMap;
import com.ralrozo.an.game.LifeCounter;
import com.ralrozo.an.game.OptionsMenu;
import com.ralrozo.an.game.ResultScreen;
import com.ralrozo.engine.graphicslibrary.MusicService;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.unblockzoo.ContinuePlayScreen;
import com.ralrozo.unblockzoo.GameView;
import com.ralrozo.unblockzoo.R;
import com.ralrozo.unblockzoo.UnBlockActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Levels of assets/sinBallfinal.txt played in the running game on a 320x480 screen, where design
 * units are pixels and cells are 50 units from the board's origin (10, 130). Level 0 (20 moves)
 * and level 10 (3 moves) share one 6x6 board: A (col 1, rows 0-1), V0 (col 0, rows 3-4), V1 (col
 * 1, rows 4-5) and H1 (row 4, cols 2-5) shut the rabbit at row 5 col 0 away from its hole at row
 * 5 col 2. Level 11 adds a tiger caged at row 0 col 5 to that board.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class GameBoard2Test {

    Activity activity;
    GameView view;
    Bitmap screen = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(screen);

    /** Starts the game as the launcher does, with the device's part: music (one long track). */
    void startTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                Robolectric.setupService(MusicService.class).onBind(null));
        activity = Robolectric.buildActivity(UnBlockActivity.class).setup().get();
        view = (GameView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        until(() -> !UnBlockActivity.isLoading, 3000);
    }

    /** Starts the game on the map of a player whose level to play is the given one. */
    void startTheGameAt(int level) {
        RuntimeEnvironment.getApplication().getSharedPreferences("packLockPref", 0).edit()
                .putBoolean("lockpack0level" + level, false).putInt("Level to be Played", level).commit();
        startTheGame();
        until(() -> GameView.currentScene instanceof GameScreen, 500);
    }

    /** Starts a level as the map's level button does, and waits for the board and its buttons. */
    GameBoard2 play(int level) {
        if (activity == null)
            startTheGame();
        LevelMap.setPackIndex(0);
        LevelMap.setLevelIndex(level);
        GameView.gamePaused = true;
        GameScreen.setScreenMode(2);
        GameScreen.changeState(3);
        return board();
    }

    GameBoard2 board() {
        until(() -> GameView.currentScene == GameView.menuScene && GameScreen.screenMode == 3, 3000);
        frames(60);
        return GameView.menuScene;
    }

    /** One frame as the render thread draws it, with the handler's messages run in between. */
    void frame() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        view.renderFrame(canvas);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
        }
    }

    void frames(int n) {
        for (int i = 0; i < n; i++)
            frame();
    }

    /** Frames for the given time on the wall clock, which the game's timing reads. */
    void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
            frame();
    }

    /**
     * Frames until done: at least the given number and, as the game times much by the wall clock,
     * which a busy machine's frames lag behind, for up to a minute.
     */
    void until(BooleanSupplier done, int frames) {
        long end = System.currentTimeMillis() + 60000;
        for (int i = 0; !done.getAsBoolean() && (i < frames || System.currentTimeMillis() < end); i++)
            frame();
        assertTrue(done.getAsBoolean());
    }

    void touch(int action, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        frame();
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** A finger drag, reported every 10 units. */
    void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        int steps = (int) Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) / 10;
        for (int i = 1; i <= steps; i++)
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    /** Whether the screen holds the colour of the given image. */
    boolean shows(int drawable) {
        Bitmap image = BitmapFactory.decodeResource(activity.getResources(), drawable);
        int colour = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        for (int y = 0; y < screen.getHeight(); y++)
            for (int x = 0; x < screen.getWidth(); x++)
                if (Math.abs(Color.red(colour) - Color.red(screen.getPixel(x, y))) < 6
                        && Math.abs(Color.green(colour) - Color.green(screen.getPixel(x, y))) < 6
                        && Math.abs(Color.blue(colour) - Color.blue(screen.getPixel(x, y))) < 6)
                    return true;
        return false;
    }

    @Test
    public void levelsWonByTheirMovesSaveTheirOwnStarsAndUnlockTheNext() {
        GameBoard2 board = play(0);
        int coins = CoinCounter.getCoins();
        Block v1 = board.blockList.get(2), h1 = board.blockList.get(3);

        // H1 stops against V1 and V1 against the bottom border: neither moves nor costs a move.
        drag(160, 355, 20, 355);
        drag(60, 405, 60, 470);
        assertEquals(2, h1.currentCol);
        assertEquals(4, v1.currentRow);
        assertEquals(20, GameBoard2.movesLeft);
        // Pushed up, V1 stops under A; row 5 opens to the hole.
        drag(60, 405, 60, 60);
        assertEquals(2, v1.currentRow);
        assertSame(v1, board.cells[2][1].block);
        assertEquals(19, GameBoard2.movesLeft);

        // The rabbit runs into its hole; the result screen shows the stars (one to start with, one
        // for the win) and counts the score.
        until(() -> GameScreen.getState() == 4, 3000);
        run(4000);
        assertEquals(1, ResultScreen.screenState);
        assertTrue(shows(R.drawable.result_blast));
        assertEquals(2, LevelMap.lastStarCount);
        assertEquals(coins + 5, CoinCounter.getCoins());
        LevelMap.loadStarRatings();
        assertEquals(2, LevelMap.getLevelStars(0, 0));
        assertTrue(LevelMap.isLevelUnlocked(1));
        // Signed out, the stars board's value (the level's stars) is queued for a later sign-in.
        SharedPreferences queued = activity.getSharedPreferences("gspref", 0);
        String stars = "false~" + LevelMap.getLevelStars(0, 0) + "~0";
        assertEquals(stars, queued.getString(activity.getString(R.string.leaderboard_top_stars), null));

        // Achievements: with no account the user-initiated sign-in asks for the sign-in screen,
        // whose cancel comes back through the activity to GameHelper; the values stay queued.
        ShadowActivity game = shadowOf(activity);
        while (game.getNextStartedActivityForResult() != null) {
        }
        tap(268, 460);
        assertEquals(1, AppBase.getAds().signInState);
        ShadowActivity.IntentForResult signIn = game.getNextStartedActivityForResult();
        assertEquals(9004, signIn.requestCode);
        game.receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals("sign-in cancelled", ShadowLog.getLogsForTag("GameServices").get(0).msg);
        assertEquals(stars, queued.getString(activity.getString(R.string.leaderboard_top_stars), null));

        // Next: the map's rabbit runs on to level 1, which starts.
        tap(160, 350);
        board = board();
        assertEquals(1, GameBoard2.currentDifficulty);
        assertEquals(25, GameBoard2.movesLeft);

        // Level 2: V (col 1, rows 3-5) keeps the rabbit at (5,0) from the carrot (5,1) and its
        // hole (5,2) and leaves a gate (2,1) to the tiger's side. Pushed up, it shuts the gate;
        // the rabbit eats the carrot on its way, which earns the third star.
        play(2);
        drag(85, 405, 85, 300);
        until(() -> GameScreen.getState() == 4, 3000);
        assertEquals(3, LevelMap.lastStarCount);
        LevelMap.loadStarRatings();
        assertEquals(3, LevelMap.getLevelStars(0, 2));
        assertTrue(LevelMap.isLevelUnlocked(3));
        run(4000);
        tap(160, 350);
        board();
        assertEquals(3, GameBoard2.currentDifficulty);
    }

    @Test
    public void outOfMovesOffersMovesForLivesAndRefusingCostsTheLifeOfTheLevel() {
        // A player who has reached level 10, which takes a life to play, taps it on the map (its
        // button's handler runs; the map's start animation takes the life).
        startTheGameAt(10);
        int lives = LifeCounter.getLives();
        LevelMap.checkRewardAd(10);
        GameBoard2 board = board();
        assertEquals(10, GameBoard2.currentDifficulty);
        assertEquals(lives - 1, LifeCounter.getLives());

        // Three moves of A, then a fourth drag: out of moves.
        Block a = board.blockList.get(0);
        drag(60, 180, 60, 330);
        drag(60, 280, 60, 130);
        drag(60, 180, 60, 330);
        assertEquals(0, GameBoard2.movesLeft);
        drag(60, 280, 60, 130);
        assertEquals(2, a.currentRow);
        assertTrue(GameBoard2.gameOver);

        // +10 moves for a life: the panel slides out and the level plays on.
        frames(100);
        tap(82, 274);
        frames(100);
        assertFalse(GameBoard2.gameOver);
        assertEquals(10, GameBoard2.movesLeft);
        assertEquals(lives - 2, LifeCounter.getLives());
        for (int i = 0; i < 5; i++) {
            drag(60, 280, 60, 130);
            drag(60, 180, 60, 330);
        }
        assertEquals(2, a.currentRow);
        assertEquals(0, GameBoard2.movesLeft);

        // Out of moves again, the player ends the game: the level fails, the fifth time in a row,
        // so skipping to the still locked level 11 is offered; no. The life it took is not given
        // back.
        GameBoard2.hintStep = 4;
        drag(60, 280, 60, 130);
        frames(100);
        tap(161, 363);
        until(() -> GameScreen.getState() == 4, 1000);
        assertEquals(2, ResultScreen.screenState);
        assertTrue(ResultScreen.isSkipMode());
        run(1000);
        tap(220, 278);
        assertFalse(ResultScreen.isSkipMode());
        tap(244, 380);
        until(() -> GameScreen.getState() == 1, 100);
        assertEquals(lives - 2, LifeCounter.getLives());
    }

    @Test
    public void eachPowerUpUsesOneFromItsStock() {
        GameBoard2 board = play(10);
        int elephants = GameBoard.getStoreCount(), meat = Slot.getStoreCount(), bombs = Tile.getStoreCount();

        // The elephant turns the rabbit into an elephant.
        tap(80, 452);
        assertEquals(25, board.animals.get(0).animalType);
        assertEquals(elephants - 1, GameBoard.getStoreCount());

        // Meat goes on the tapped cell (row 1, col 3).
        tap(137, 452);
        tap(185, 205);
        assertTrue(board.cells[1][3].hasMeat);
        assertEquals(1, board.barrierList.size());
        assertEquals(meat - 1, Slot.getStoreCount());

        // On level 11 a bomb on row 1, col 4 counts down three seconds, explodes, clears its cell
        // and burns the caged tiger next to it.
        board = play(11);
        GameBoard tiger = board.animals.get(1);
        tap(198, 452);
        tap(235, 205);
        assertEquals(101, board.cells[1][4].placedItem);
        assertEquals(bombs - 1, Tile.getStoreCount());
        until(() -> !GameBoard2.bombs.get(0).tileLocked, 1000);
        assertEquals(0, board.cells[1][4].placedItem);
        assertTrue(tiger.removed);
        until(() -> tiger.state == 0, 300);

        // With none left, the power-up's button opens the power-up shop.
        GameBoard.consumeFromStore(GameBoard.getStoreCount());
        tap(80, 452);
        assertTrue(GameBoard2.gameOverFlag);
        GameBoard2.gameOverFlag = false;

        // The eagle level 13 shows the eagle on its running clock, and the timer adds a minute.
        GameBoard2 eagleLevel = play(13);
        assertTrue(eagleLevel.eagleActive);
        until(() -> eagleLevel.eagleVisible, 300);
        int timers = ItemCounter.getCount();
        long seconds = eagleLevel.elapsedSeconds;
        tap(256, 452);
        frames(150);
        assertTrue(eagleLevel.elapsedSeconds > seconds);
        assertEquals(timers - 1, ItemCounter.getCount());
        assertEquals(3, GameBoard2.bonusTierA);
    }

    @Test
    public void theEagleLevelLeftAloneFailsWhenItsClockIsUp() {
        // Level 13: A (col 0, rows 0-2) and V0 (col 0, rows 3-4) shut the rabbit at row 5 col 0
        // in from above; V1 (col 1, rows 4-5), held down by H3 (row 3, cols 1-2), stands between
        // it and its hole at row 5 col 2.
        GameBoard2 board = play(13);
        GameBoard rabbit = board.animals.get(0);

        // With no moves, the clock (moved on to its last seconds) runs out and the out-of-time
        // panel offers more time (its buttons slide in); ending the game, the eagle takes the
        // rabbit and the level fails.
        GameBoard2.levelStartTime -= 115000;
        until(() -> ContinuePlayScreen.panelVisible, 1000);
        assertEquals(new Point(0, 5), new Point(rabbit.curCol, rabbit.curRow));
        frames(50);
        tap(161, 363);
        until(() -> GameScreen.getState() == 4, 2000);
        assertEquals(2, ResultScreen.screenState);
    }

    @Test
    public void aTigerWalksOntoMeatInItsWayAndStaysThere() {
        // Level 12: the tiger paces row 0, cols 3-5; at col 5 it gets meat on (0,3), in its way.
        GameBoard2 board = play(12);
        GameBoard tiger = board.animals.get(1);
        until(() -> tiger.curCol == 5, 1000);
        tap(138, 456);
        tap(185, 155);
        until(() -> tiger.arrived, 500);
        // It settles on the centre of the meat's cell and stays there.
        frames(60);
        assertEquals(185, tiger.originX, 1f);
        assertEquals(155, tiger.originY, 1f);

        // The rabbit wins the level, which stores the meat key.
        drag(60, 405, 60, 60);
        until(() -> GameScreen.getState() == 4, 3000);
        assertTrue(GameBoard2.prefs.getBoolean("use meat to complete a level", false));
    }

    @Test
    public void theBombAndMeatTutorialsStartTheirAnimalsAndAreWon() {
        // Level 4: the animals wait while the bomb is spotlit; it goes on (row 2, col 5), in the
        // caged tiger's pen, the animals start, the tiger burns and V1 pushed up frees the rabbit.
        GameBoard2 board = play(4);
        GameBoard rabbit = board.animals.get(0), tiger = board.animals.get(1);
        assertEquals(0, rabbit.state);
        tap(198, 452);
        tap(285, 255);
        assertEquals(1, rabbit.state);
        until(() -> tiger.removed, 1000);
        drag(60, 405, 60, 60);
        until(() -> GameScreen.getState() == 4, 3000);

        // Level 7 (8x8, cells 37.5): meat on (7,3) holds the penned tiger; V (col 1) pushed down
        // opens row 0 to the hole.
        board = play(7);
        GameBoard penned = board.animals.get(1);
        tap(137, 452);
        tap(141, 411);
        assertEquals(1, penned.state);
        until(() -> penned.arrived, 500);
        drag(66, 149, 66, 262);
        until(() -> GameScreen.getState() == 4, 3000);
    }

    @Test
    public void theElephantTutorialIsWonAfterTheElephant() {
        // Level 9 in a fresh game: while the elephant button is spotlit, a drag of V (col 1), which
        // pens the rabbit in (5,0), is refused.
        GameBoard2 board = play(9);
        Block v = board.blockList.get(2);
        assertTrue(board.canUndo2);
        drag(60, 405, 60, 60);
        assertEquals(4, v.currentRow);
        // The elephant turns the rabbit into an elephant; V pushed up (it stops under A) opens
        // row 5, and the elephant walks along it onto the rabbit's hole (5,4).
        tap(80, 452);
        assertEquals(25, board.animals.get(0).animalType);
        assertFalse(board.canUndo2);
        drag(60, 405, 60, 60);
        assertEquals(3, v.currentRow);
        until(() -> GameScreen.getState() == 4, 3000);
    }

    @Test
    public void pauseThenResumeKeepsTheBoard() {
        GameBoard2 board = play(0);
        GameBoard rabbit = board.animals.get(0);

        tap(24, 457);
        assertEquals(1, GameBoard2.lastResult);
        float x = rabbit.originX, y = rabbit.originY;
        frames(50);
        assertEquals(x, rabbit.originX, 0f);
        assertEquals(y, rabbit.originY, 0f);

        // Settings: sound and music go off, then back to the pause menu.
        tap(159, 350);
        assertEquals(2, GameBoard2.lastResult);
        tap(220, 214);
        tap(220, 251);
        assertFalse(SoundPlayer.isEnabled());
        assertFalse(OptionsMenu.isMusicEnabled());
        tap(280, 187);
        assertEquals(1, GameBoard2.lastResult);

        tap(159, 215);
        assertEquals(0, GameBoard2.lastResult);
        assertEquals(x, rabbit.originX, 1f);
        assertEquals(y, rabbit.originY, 1f);
        assertEquals(4, board.blockList.get(2).currentRow);
        assertEquals(20, GameBoard2.movesLeft);

        // The back key in a level opens the exit dialog; its cancel goes back to the level.
        activity.onBackPressed();
        assertTrue(GameBoard2.isTouching);
        assertTrue(GameBoard2.bombsFrozen);
        run(1500);
        tap(254, 280);
        run(1500);
        assertFalse(GameBoard2.isTouching);
        assertFalse(GameBoard2.bombsFrozen);
        assertSame(board, GameView.currentScene);
    }

    @Test
    public void backOnTheMapFromLevel11TheLevelToPlayIsInView() {
        // Level 14 to play: the map stands at 1120, where its rows stop short of the top.
        startTheGameAt(13);
        run(2500);
        play(10);
        // Pause, main menu: the map scrolls to the level to play, which carries the rabbit marker.
        tap(24, 457);
        tap(159, 305);
        until(() -> GameView.currentScene instanceof GameScreen, 300);
        run(3000);
        assertTrue(shows(R.drawable.mappoint_withrabbit));

        // The same after the level is lost (out of moves, the game ended) and the result screen's
        // main menu is tapped.
        play(10);
        for (int i = 0; i < 2; i++) {
            drag(60, 180, 60, 330);
            drag(60, 280, 60, 130);
        }
        frames(100);
        tap(161, 363);
        until(() -> GameScreen.getState() == 4, 1000);
        run(2500);
        tap(244, 380);
        until(() -> GameScreen.getState() == 1, 100);
        run(1000);
        assertTrue(shows(R.drawable.mappoint_withrabbit));
        // Nothing of the result screen stays on the map's frame.
        screen.eraseColor(Color.TRANSPARENT);
        frame();
        for (int y = 0; y < screen.getHeight(); y++)
            for (int x = 0; x < screen.getWidth(); x++)
                assertEquals(255, Color.alpha(screen.getPixel(x, y)));
    }

    @Test
    public void levelLinesBuildTheBoardAndPathsGoAroundBlocks() {
        // 1~6~25~3~2~1~2~2: V (col 3, rows 0-1), H3 (row 4, cols 1-3), H2 (row 2, cols 0-1); a
        // rabbit at (5,0) and a deer at (0,0); a carrot at (5,3); the rabbit's hole (2,5) and the
        // deer's exit (0,5); magic walls at row 3 right and row 1 left.
        GameBoard2 board = play(1);
        assertSame(board.blockList.get(0), board.cells[1][3].block);
        assertTrue(board.cells[4][1].occupied && board.cells[4][3].occupied && !board.cells[4][4].occupied);
        assertSame(board.blockList.get(2), board.cells[2][1].block);
        assertEquals(0, board.blockList.get(1).blockType);
        assertEquals(3, board.blockList.get(1).blockGridWidth);
        GameBoard rabbit = board.animals.get(0), deer = board.animals.get(1);
        assertEquals(2, rabbit.animalType);
        assertEquals(5, deer.animalType);
        assertTrue(board.cells[5][3].carrot);
        assertTrue(board.cells[2][5].hole);
        // The deer's exit (index 5) is not marked on the grid; its cell is the blinking target.
        assertFalse(board.cells[0][5].hole);
        assertEquals(0, board.targetRow);
        assertEquals(5, board.targetCol);
        // A right-edge wall (col 6) is marked one column in.
        assertEquals(3, board.anchorList.get(0).exitIndex);
        assertEquals(new Point(3, 5), new Point(board.exitRow2, board.exitCol2));
        assertEquals(new Point(1, 0), new Point(board.exitRow1, board.exitCol1));

        // On level 0 a path from (0,0) to (0,2) goes around A; none leads out of the rabbit's
        // corner.
        board = play(0);
        board.resetEntry(0);
        List<?> path = board.findPath(0, 0, 0, 0, 2, false);
        assertTrue(board.animals.get(0).pathFound);
        assertEquals(new Coord(0, 2), path.get(path.size() - 1));
        assertTrue(path.size() > 3);
        for (Object step : path)
            assertFalse(board.cells[((Coord) step).row][((Coord) step).col].occupied);
        board.resetEntry(0);
        board.findPath(0, 5, 0, 5, 2, false);
        assertFalse(board.animals.get(0).pathFound);
    }
}

