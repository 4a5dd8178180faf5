/*
 * Checks that FacebookController.updateFriendList stores friend rows that getUserById, getUserIds
 * and getCachedBitmap then read back. The row read back is a new object, and its name keeps only
 * the first word of the full name that was given.
 */
package com.ralrozo.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;

import com.ralrozo.unblockzoo.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookCacheTest {

    @Test
    public void storesFriendRowAndReloadsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FacebookController.initFacebook(activity, "http://localhost/sync", "http://localhost/post", null);
        RequestItem friend = new RequestItem();
        friend.userId = "42";
        friend.userName = "Alexandra Smithson";
        // A row without a Facebook picture takes the drawable named by status.
        friend.status = R.drawable.icon;
        ArrayList<RequestItem> friends = new ArrayList<RequestItem>();
        friends.add(friend);

        FacebookController.updateFriendList(friends, activity);

        RequestItem row = FacebookController.getUserById("42");
        // The row is built from the stored data rather than handed back by reference.
        assertNotSame(friend, row);
        assertEquals("Alexandra", row.userName);
        assertEquals("42", FacebookController.getUserIds().get(0));
        // A bitmap is cached for the id even though the friend has no Facebook picture.
        assertNotNull(FacebookController.getCachedBitmap("42"));
    }
}
