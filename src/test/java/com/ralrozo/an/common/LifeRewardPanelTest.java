/*
 * Checks that one tap on the reward panel's watch-video button adds exactly one life. The test
 * launches the game activity, builds the panel and caches a reward video. It then forces the
 * static flags that drawing would set, sends a down and an up touch at the button's centre, and
 * compares the life count before and after.
 */
package com.ralrozo.an.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;

import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;
import com.ralrozo.an.game.LifeCounter;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.unblockzoo.UnBlockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LifeRewardPanelTest {

    @Test
    public void watchingTheRewardVideoAddsExactlyOneLife() {
        Activity activity = Robolectric.buildActivity(UnBlockActivity.class).setup().get();
        LifeRewardPanel panel = new LifeRewardPanel(activity, 170);
        IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
        // Idling runs any tasks the activity and the cache call posted to the main looper, before
        // the starting life count is read.
        ShadowLooper.idleMainLooper();
        int lives = LifeCounter.getLives();
        // What draw sets once the panel has slid in and a video is ready.
        LifeRewardPanel.panelVisible = true;
        LifeRewardPanel.watchVideoButton.setEnabled(true);

        ButtonSprite button = LifeRewardPanel.watchVideoButton;
        // Button positions are in virtual units, so the centre is converted to screen pixels for
        // the raw touch events.
        int x = BitmapCache.virtualToPixelX(button.posX + button.width / 2);
        int y = BitmapCache.virtualToPixelY(button.posY + button.height / 2);
        panel.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        panel.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Idling again lets any reward callback posted during the tap run before the count is
        // compared.
        ShadowLooper.idleMainLooper();

        assertEquals(lives + 1, LifeCounter.getLives());
    }
}
