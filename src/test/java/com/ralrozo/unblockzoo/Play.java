package com.ralrozo.unblockzoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.android.vending.billing.IInAppBillingService;
import com.ralrozo.engine.graphicslibrary.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Runs the game in its host, Robolectric, doing the device's part only: the screen (a 480x720
 * display whose frames GameView draws into a bitmap, as the render thread would into its
 * surface), the touch screen and the back key, the Play Store's billing service (it sells
 * nothing), the media player (an hour-long track) and other apps' screens (left at once). Not a
 * test: its name keeps it out of `mvn test`. Run:
 * <pre>mvn -o -q test -Dtest=Play -Dplay="tap 160,240; drag 100,300 100,200; wait 2000; back"</pre>
 * Steps, in the game's 320x480 coordinates: tap x,y; drag x1,y1 x2,y2; wait ms; back. After
 * the start and after each step the screen is written to target/play/step-NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-hdpi")
public class Play {

    static final long FRAME = 16, SETTLE = 1000;
    UnBlockActivity activity;
    Bitmap screen;
    Canvas canvas;

    @Test
    public void play() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                Robolectric.setupService(MusicService.class).onBind(null));
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "InAppBillingService"), new IInAppBillingService.Stub(app));

        activity = Robolectric.buildActivity(UnBlockActivity.class).setup().get();
        screen = Bitmap.createBitmap((int) UnBlockActivity.screenWidth, (int) UnBlockActivity.screenHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(screen);
        long end = System.currentTimeMillis() + 30000;
        while ((UnBlockActivity.isLoading || !GameView.gameScreen.loadingDone) && System.currentTimeMillis() < end)
            frame();
        run(SETTLE);

        File dir = new File("target/play");
        dir.mkdirs();
        for (File old : dir.listFiles())
            old.delete();
        int n = 0;
        save(new File(dir, "step-00.png"), "start");
        for (String step : System.getProperty("play", "").split(";")) {
            String[] w = step.trim().split("[\\s,]+");
            if (w[0].isEmpty())
                continue;
            switch (w[0]) {
            case "tap":
                touch(MotionEvent.ACTION_DOWN, num(w[1]), num(w[2]));
                frame();
                touch(MotionEvent.ACTION_UP, num(w[1]), num(w[2]));
                run(SETTLE);
                break;
            case "drag":
                float x1 = num(w[1]), y1 = num(w[2]), x2 = num(w[3]), y2 = num(w[4]);
                touch(MotionEvent.ACTION_DOWN, x1, y1);
                for (int i = 1; i <= 10; i++) {
                    frame();
                    touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
                }
                frame();
                touch(MotionEvent.ACTION_UP, x2, y2);
                run(SETTLE);
                break;
            case "wait":
                run(Long.parseLong(w[1]));
                break;
            case "back":
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                run(SETTLE);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step.trim());
            }
            save(new File(dir, String.format("step-%02d.png", ++n)), step.trim());
            if (activity.isFinishing()) {
                System.out.println("the game has finished");
                break;
            }
        }
    }

    private static float num(String s) {
        return Float.parseFloat(s);
    }

    /** A finger on the touch screen, at a point of the 320x480 design given in screen pixels. */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x * screen.getWidth() / 320, y * screen.getHeight() / 480, 0);
        activity.gameView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Runs frames for the given time on the wall clock, which the game's timing reads. */
    private void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !activity.isFinishing())
            frame();
    }

    /** One frame as the render thread draws it, with the main thread's messages run before it. */
    private void frame() {
        long start = System.currentTimeMillis();
        ShadowLooper.idleMainLooper(FRAME, TimeUnit.MILLISECONDS);
        // A screen of another app started for a result (the Play Games sign-in) is left with back.
        ShadowActivity.IntentForResult other = shadowOf(activity).getNextStartedActivityForResult();
        if (other != null) {
            System.out.println("answered cancelled: " + other.intent.getAction());
            shadowOf(activity).receiveResult(other.intent, Activity.RESULT_CANCELED, null);
        }
        activity.gameView.renderFrame(canvas);
        long rest = start + FRAME - System.currentTimeMillis();
        try {
            Thread.sleep(Math.max(rest, 1));
        } catch (InterruptedException e) {
        }
    }

    private void save(File file, String step) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file + "  (" + step + ")");
    }
}
