/*
 * Checks FacebookController's login path when no account is available. loginWithCallback is
 * started, and the main looper is idled before the outcome is read. Only onCancel2 runs, and
 * afterwards no token, session, user id or permission is present.
 */
package com.ralrozo.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookControllerTest {

    @Test
    public void loginWithoutAccountReportsCancelAndStaysLoggedOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FacebookController.initFacebook(activity, "http://localhost/sync", "http://localhost/post", null);
        final StringBuilder outcome = new StringBuilder();
        FacebookController.loginWithCallback(new FacebookController.LoginCallback() {
            public void onSuccess2() { outcome.append("success;"); }
            public void onError2() { outcome.append("error;"); }
            public void onCancel2() { outcome.append("cancel;"); }
        });
        // Runs whatever the login has posted to the main thread, so its callback has fired before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("cancel;", outcome.toString());
        assertFalse(FacebookController.hasAccessTokenNow());
        assertFalse(FacebookController.isSessionReady());
        // When logged out, the user id is the empty string rather than null.
        assertEquals("", FacebookController.getCurrentUserId());
        // Logged out, no permission is granted (the map's invite button asks for one).
        assertFalse(FacebookController.hasPermission("user_friends"));
    }
}
