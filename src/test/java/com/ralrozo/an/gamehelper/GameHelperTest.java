/*
 * Checks that achievement and leaderboard updates made while signed out stay queued in the
 * "gspref" preferences after a cancelled sign-in. Both listener types record their callbacks into
 * one string. One achievement and one score are submitted, then sign-in begins. The test expects
 * an activity started for result with request code 9004, answers it with RESULT_CANCELED, and
 * checks that only the sign-out callback fired.
 */
package com.ralrozo.an.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ralrozo.unblockzoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameHelperTest {

    @Test
    public void signedOutResultsStayQueuedWhenSignInIsCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Callback names are appended in the order they fire, so the final string shows both which
        // callbacks ran and their sequence.
        final StringBuilder events = new StringBuilder();
        GameHelper helper = new GameHelper(activity);
        helper.setup2(new GameHelper.ShareListener() {
            public void onSignInFailed() { events.append("failed "); }
            public void onSignInSucceeded() { events.append("succeeded "); }
        });
        helper.setCallbacks(new GameHelper.InviteListener() {
            public void onSignInNeeded() { events.append("needed "); }
            public void onAlreadySignedIn() { events.append("already "); }
            public void onSignOut() { events.append("signout "); }
        });
        String achievement = activity.getString(R.string.achievement_good_start);
        String leaderboard = activity.getString(R.string.leaderboard_top_scores);

        helper.updateAchievement(achievement, false, 100);
        helper.submitLeaderboardScore(leaderboard, 1500);

        // No account here: the silent sign-in fails, the sign-in screen is asked for and cancelled.
        helper.beginSignIn();
        // Idling runs the posted sign-in work until the sign-in screen is requested.
        ShadowLooper.idleMainLooper();
        assertEquals(9004, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Delivers the cancel straight to the helper, standing in for the activity's own result
        // handling.
        helper.onActivityResult(9004, Activity.RESULT_CANCELED, null);

        assertFalse(helper.isConnected());
        assertEquals("signout ", events.toString());
        SharedPreferences queued = activity.getSharedPreferences("gspref", 0);
        // Entries are keyed by each resource's string, and their stored values carry the submitted
        // 100 and 1500.
        assertEquals("false~100~1", queued.getString(achievement, null));
        assertEquals("false~1500~0", queued.getString(leaderboard, null));
    }
}
