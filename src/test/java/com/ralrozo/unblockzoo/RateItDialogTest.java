/*
 * Tests RateItDialog.shouldShowPrompt against the last-shown time kept in the shared
 * GameView.adHelper store. After a first false answer, a time set three days back gives one true
 * answer, and the call right after it is false again.
 */
package com.ralrozo.unblockzoo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.talrolin.data.EncodedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateItDialogTest {

    @Test
    public void promptWaitsTwoDaysThenShowsOnceAndWaitsAgain() {
        Context ctx = RuntimeEnvironment.getApplication();
        BitmapCache.setScreenSize(480, 320, ctx);
        BitmapCache.initialize(ctx, R.drawable.noimage, 14f, false);
        GameView.adHelper = new EncodedPrefs(ctx);
        new RateItDialog(ctx, 120);

        assertFalse(RateItDialog.shouldShowPrompt()); // the first check starts the cooldown
        // 3 * 24 * 3600 * 1000L is 259,200,000 ms, so the stored time is three days old, more than
        // the two days the test name gives.
        GameView.adHelper.putLong("rate_it_last_time_shown", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L, true);
        assertTrue(RateItDialog.shouldShowPrompt());
        assertFalse(RateItDialog.shouldShowPrompt());
    }
}
