package com.ralrozo.unblockzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ralrozo.an.game.GameScreen;
import com.ralrozo.an.level.GameBoard2;
import com.ralrozo.engine.graphicslibrary.MusicService;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.engine.graphicslibrary.Toast2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class UnBlockActivityTest {

    UnBlockActivity activity;
    Bitmap screen;
    Canvas canvas;

    @Before
    public void startTheGame() {
        // The device's part: it plays the sounds and binds the music service.
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                Robolectric.setupService(MusicService.class).onBind(null));

        activity = Robolectric.buildActivity(UnBlockActivity.class).setup().get();
        screen = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(screen);
        // The intro runs on the wall clock; the loading screen ends once the resources are in.
        long end = System.currentTimeMillis() + 30000;
        while ((UnBlockActivity.isLoading || !GameView.gameScreen.loadingDone) && System.currentTimeMillis() < end)
            frame();
        frame();
    }

    /** One frame as the render thread draws it, with the handler's messages run in between. */
    private void frame() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        activity.gameView.renderFrame(canvas);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
        }
    }

    @Test
    public void loadsAndDrawsTheMapWithItsLevelButtons() {
        assertFalse(UnBlockActivity.isLoading);
        assertTrue(GameView.currentScene instanceof GameScreen);
        assertEquals(1, GameScreen.getState());
        // The level to play carries the rabbit marker, the later levels their locks.
        assertTrue(shows(R.drawable.mappoint_withrabbit));
        assertTrue(shows(R.drawable.lock));
    }

    @Test
    public void theMapDrawsAllOfTheScreenSoNothingOfTheScreenBeforeStays() {
        // As when it comes back from a level: a frame drawn over a screen that is not its own.
        screen.eraseColor(Color.TRANSPARENT);
        frame();
        for (int y = 0; y < screen.getHeight(); y++)
            for (int x = 0; x < screen.getWidth(); x++)
                if (Color.alpha(screen.getPixel(x, y)) != 255)
                    throw new AssertionError("not drawn at " + x + "," + y);
    }

    @Test
    public void theBottomBandShowsTheTabInUse() {
        // The levels tab's panel at the start; the middle tab switches to the friends tab's panel.
        assertTrue(find(R.drawable.map_panel_levels).y > 420);
        tap(new Point(160, 450));
        frame();
        assertTrue(find(R.drawable.map_panel_friends).y > 420);
    }

    @Test
    public void backKeyOpensTheQuitDialogAndItsYesFinishes() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(QuitDialog.active);
        // The dialog and its buttons slide in.
        for (int i = 0; i < 80; i++)
            frame();
        assertTrue(shows(R.drawable.btn_yes));

        // "Yes" sits at 35,250 (70x40) in the 320x480 screen.
        activity.gameView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 70, 270, 0));
        activity.gameView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 70, 270, 0));
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end)
            frame();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyAnUnlockedLevelStartsWhenTappedAndADragMovesTheMap() {
        // A locked level (the lowest lock) tells to complete the one before, and does not start.
        tap(find(R.drawable.lock));
        assertTrue(Toast2.isVisible());
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end)
            frame();
        assertTrue(GameView.currentScene instanceof GameScreen);

        // A slow drag down moves the map, and the level to play with it, by as much.
        Point marker = find(R.drawable.mappoint_withrabbit);
        touch(MotionEvent.ACTION_DOWN, 300, 200);
        touch(MotionEvent.ACTION_MOVE, 300, 215);
        touch(MotionEvent.ACTION_MOVE, 300, 230);
        touch(MotionEvent.ACTION_UP, 300, 230);
        frame();
        assertEquals(marker.y + 30, find(R.drawable.mappoint_withrabbit).y, 2);

        // The level to play, under the rabbit marker, starts: the board scene loads level 0.
        tap(find(R.drawable.mappoint_withrabbit));
        end = System.currentTimeMillis() + 10000;
        while (!(GameView.currentScene instanceof GameBoard2) && System.currentTimeMillis() < end)
            frame();
        assertTrue(GameView.currentScene instanceof GameBoard2);
        assertEquals(0, GameBoard2.currentDifficulty);
    }

    @Test
    public void theSidePanelLeadsToTheOptionsAndTheHeaderScreenAndTheMapsSoundButtonSwitchesSound() {
        // The arrow at the top right opens the side panel; its settings button the options.
        tap(new Point(296, 26));
        frame();
        assertEquals(5, GameScreen.getState());
        tap(new Point(260, 140));
        frame();
        assertEquals(2, GameScreen.getState());

        // Sound's switch turns it off at once; close goes back to the side panel.
        assertTrue(SoundPlayer.isEnabled());
        tap(new Point(230, 124));
        assertFalse(SoundPlayer.isEnabled());
        tap(new Point(291, 85));
        frame();
        assertEquals(5, GameScreen.getState());

        // A tap beside the panel closes it, and the arrow opens it again.
        tap(new Point(100, 300));
        frame();
        assertEquals(1, GameScreen.getState());
        // The map's sound button switches the sound back on.
        tap(new Point(123, 23));
        frame();
        assertTrue(SoundPlayer.isEnabled());
        tap(new Point(296, 26));
        frame();
        assertEquals(5, GameScreen.getState());

        // The header menu, its header screen, and the back key from there to the header menu.
        tap(new Point(260, 200));
        frame();
        assertEquals(6, GameScreen.getState());
        tap(new Point(240, 198));
        frame();
        assertEquals(8, GameScreen.getState());
        activity.onBackPressed();
        frame();
        assertEquals(6, GameScreen.getState());
    }

    /** A touch at a point of the 320x480 screen, scaled to the device's screen as it reports it. */
    private void touch(int action, int x, int y) {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        float scale = UnBlockActivity.screenWidth / 320f;
        long now = SystemClock.uptimeMillis();
        activity.gameView.onTouchEvent(MotionEvent.obtain(now, now, action, x * scale, y * scale, 0));
    }

    private void tap(Point p) {
        touch(MotionEvent.ACTION_DOWN, p.x, p.y);
        touch(MotionEvent.ACTION_UP, p.x, p.y);
    }

    /** A point in the lowest patch of the given image's colour in the last frame (mid its left edge). */
    private Point find(int drawable) {
        Bitmap image = BitmapFactory.decodeResource(activity.getResources(), drawable);
        int colour = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        for (int y = screen.getHeight() - 1; y >= 0; y--)
            for (int x = 0; x < screen.getWidth(); x++)
                if (close(colour, screen.getPixel(x, y))) {
                    int top = y;
                    while (top > 0 && close(colour, screen.getPixel(x, top - 1)))
                        top--;
                    return new Point(x, (top + y) / 2);
                }
        return null;
    }

    /** Whether the last frame holds the colour of the given image. */
    private boolean shows(int drawable) {
        Bitmap image = BitmapFactory.decodeResource(activity.getResources(), drawable);
        int colour = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        for (int y = 0; y < screen.getHeight(); y++)
            for (int x = 0; x < screen.getWidth(); x++)
                if (close(colour, screen.getPixel(x, y)))
                    return true;
        return false;
    }

    private static boolean close(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 6 && Math.abs(Color.green(a) - Color.green(b)) < 6
                && Math.abs(Color.blue(a) - Color.blue(b)) < 6;
    }
}
