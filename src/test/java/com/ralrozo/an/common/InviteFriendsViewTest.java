package com.ralrozo.an.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.ralrozo.an.game.AppBase;
import com.ralrozo.an.game.GameScreen;
import com.ralrozo.an.game.LifeCounter;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.NinePatchCache;
import com.ralrozo.engine.graphicslibrary.Transition;
import com.ralrozo.unblockzoo.R;
import com.ralrozo.unblockzoo.UnBlockActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

// The share store reads System.currentTimeMillis(); instrumenting its package puts that on
// Robolectric's clock, so the test can move time on.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ralrozo.an.share")
public class InviteFriendsViewTest {

    @Test
    public void inviteByMessageCreditsOneLifeOnceAMinuteLater() {
        Activity activity = Robolectric.buildActivity(UnBlockActivity.class).setup().get();
        // The device's part: a messaging app that takes the share.
        PackageManager pm = activity.getPackageManager();
        ComponentName sms = new ComponentName("sms", "sms.Main");
        shadowOf(pm).addActivityIfNotPresent(sms);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("smsto");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(sms, filter);

        // The free-lives panel's invite button opens the invite panel.
        LifeRewardPanel freeLives = new LifeRewardPanel(activity, 170);
        LifeRewardPanel.panelVisible = true; // set by its draw once it has slid in
        for (MotionEvent event : tap(LifeRewardPanel.inviteButton))
            freeLives.onTouch(event);
        assertTrue(GameScreen.giftOpen);

        // GameView builds the panel in loadResources and draws it while giftOpen: two frames
        // past the slide-in place its buttons.
        InviteFriendsView invite = new InviteFriendsView(activity);
        NinePatchCache.preload(R.drawable.nine_patch_small);
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        Transition.recordFrame(1100);
        invite.draw(canvas, activity);
        invite.draw(canvas, activity);
        int lives = LifeCounter.getLives();
        for (MotionEvent event : tap(InviteFriendsView.messageButton))
            invite.handleTouch(event);
        assertEquals("smsto", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        // Each frame checks the share timers.
        AppBase.getShare().refreshStates(activity);
        assertEquals(lives, LifeCounter.getLives());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        AppBase.getShare().refreshStates(activity);
        AppBase.getShare().refreshStates(activity);
        assertEquals(lives + 1, LifeCounter.getLives());
        // Status 3 is the "Added" badge.
        assertEquals(3, AppBase.getShare().getStatus((byte) 0));
    }

    /** A press and a release on the middle of the button, in screen pixels. */
    private static MotionEvent[] tap(ButtonSprite button) {
        int x = BitmapCache.virtualToPixelX(button.posX + button.width / 2);
        int y = BitmapCache.virtualToPixelY(button.posY + button.height / 2);
        return new MotionEvent[] {MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0),
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0)};
    }
}
