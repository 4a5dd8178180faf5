/*
 * Writes int, long, indexed double, boolean and indexed boolean values through one EncodedPrefs
 * and commits them. It then reads each of them back through a new instance on the same context, so
 * the values have to come back through a fresh object.
 */
package com.talrolin.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncodedPrefsTest {

    @Test
    public void returnsWhatWasStoredAcrossInstances() {
        Context ctx = RuntimeEnvironment.getApplication();
        EncodedPrefs prefs = new EncodedPrefs(ctx);
        prefs.putInt("level", 841, false);
        prefs.putLong("lastAd", 1700000000123L, false);
        // The two doubles cover a whole value too large for an int and a negative value with a
        // fraction.
        prefs.putIndexedDouble(130, 1700000000123.0, false);
        prefs.putIndexedDouble(131, -12.75, false);
        prefs.putBoolean("sound", true, false);
        prefs.putIndexedBoolean(3, true, false);
        prefs.commit();

        EncodedPrefs again = new EncodedPrefs(ctx);
        assertEquals(841, again.getInt("level", 0, false));
        assertEquals(1700000000123L, again.getLong("lastAd", 0, false));
        assertEquals(1700000000123.0, again.getIndexedDouble(130, 0, false), 0);
        assertEquals(-12.75, again.getIndexedDouble(131, 0, false), 0);
        assertTrue(again.getBoolean("sound", false, false));
        assertTrue(again.getIndexedBoolean(3, false, false));
        // A key that was never written gives back the default passed in, 7.
        assertEquals(7, again.getInt("absent", 7, false));
    }
}
