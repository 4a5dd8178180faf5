/*
 * Runs the ad handlers against a local HTTP server that serves their interval settings, then moves
 * the main looper's clock to check the timing. An interstitial shows only once its interval has
 * passed since the last display, and a rewarded video pays out once, then reports its cool-down
 * until it ends. Each test first waits until the fetched setting reaches shared preferences, and
 * only then drives the ads.
 */
package com.ralrozo.an.adlibrary2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.gms.ads.reward.RewardItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

// The ad classes read the clock through Robolectric here, so the test can move time on.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ralrozo.an.adlibrary2")
public class AdHandlerTest {
    private HttpServer server;
    private String base;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Stands for the ad config server, on this machine only.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/ints", "0 5 1");
        serve("/reward", "1 5 1 2");
        server.start();
        // The port is read back after binding, because port 0 asked the system to choose a free
        // one.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(String path, final String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /**
     * Polls every 50 ms for up to 100 tries, about 5 seconds, because the config fetch finishes
     * asynchronously. -1 marks an unset key, and the final assert reports whatever value was last
     * seen.
     */
    private static void awaitPref(SharedPreferences prefs, String key, int value) throws InterruptedException {
        for (int i = 0; i < 100 && prefs.getInt(key, -1) != value; i++)
            Thread.sleep(50);
        assertEquals(value, prefs.getInt(key, -1));
    }

    /**
     * Advances the main looper's clock and runs every task that falls due within that span.
     */
    private static void minutesPass(long minutes) {
        ShadowLooper.idleMainLooper(minutes, TimeUnit.MINUTES);
    }

    @Test
    public void interstitialShowsOnlyOnceItsIntervalHasPassed() throws Exception {
        // One-element arrays let the anonymous listener count calls, because captured locals must
        // be effectively final.
        final int[] displayed = {0}, closed = {0};
        Ad_Handler.ad_ints_skip_setIgtAdListener(new IGT_Ad_IntsDataHelper.IGT_IntsAdListener() {
            public void IntsAdDisplayed() { displayed[0]++; }
            public void IntsAdClosed() { closed[0]++; }
            public void IntsBgScrStart() { }
        });
        Ad_Handler.ad_ints_init(activity, "ints-unit", base + "/ints");
        // The remote "0 5 1" sets a 5 minute interval (the first one may still be the 3 minute
        // default, depending on whether the fetch ends before the first due time is set).
        awaitPref(activity.getSharedPreferences("admonthpref", 0), "adIntervalMinsKey", 5);

        Ad_Handler.ad_ints_displayAd(); // loads
        ShadowLooper.idleMainLooper();
        Ad_Handler.ad_ints_displayAd();
        ShadowLooper.idleMainLooper();
        // No time has moved yet, so neither the loading call nor the second call shows an ad.
        assertEquals(0, displayed[0]);

        // Five minutes make the ad due. Its close callback has also run by the end of the idle, so
        // both counters read 1.
        minutesPass(5);
        Ad_Handler.ad_ints_displayAd();
        ShadowLooper.idleMainLooper();
        assertEquals(1, displayed[0]);
        assertEquals(1, closed[0]);

        // Four minutes after that display is one short of the 5 minute interval, so nothing shows.
        minutesPass(4);
        Ad_Handler.ad_ints_displayAd();
        ShadowLooper.idleMainLooper();
        assertEquals(1, displayed[0]);

        // One more minute makes 5 since the last display, so the second ad shows.
        minutesPass(1);
        Ad_Handler.ad_ints_displayAd();
        ShadowLooper.idleMainLooper();
        assertEquals(2, displayed[0]);
    }

    @Test
    public void rewardVideoRewardsThenCoolsDownWithRemainingTime() throws Exception {
        final int[] rewarded = {0}, closed = {0};
        IGT_Ad_RewardVideoAdManager.setVideoRewardListner(new IGT_Ad_RewardVideoAdManager.VideoRewardListener() {
            public void rewardForVideoAd(RewardItem reward) { rewarded[0]++; }
            public void rewardedVideoAdClosed() { closed[0]++; }
        });
        Ad_Handler.ad_RewardVideo_init(activity, "reward-unit", 10, base + "/reward");
        // "1 5 1 2": with four fields the last is the cool-down, 2 minutes.
        awaitPref(activity.getSharedPreferences("lastVideoWatchdTimePref", 0), "timeIntervalInSecsPrefKey", 2);

        // Caching makes a video available, and the status reads true because no cool-down has
        // begun.
        IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
        ShadowLooper.idleMainLooper();
        assertTrue(IGT_Ad_RewardVideoAdManager.isRewardVideoAvailable());
        assertTrue(IGT_Ad_RewardVideoAdManager.getRewardVideoAdStatus());

        // Showing pays one reward and closes within one idle. The cool-down then starts at the
        // full 2 minutes.
        IGT_Ad_RewardVideoAdManager.ShowRewardVideo();
        ShadowLooper.idleMainLooper();
        assertEquals(1, rewarded[0]);
        assertEquals(1, closed[0]);
        assertFalse(IGT_Ad_RewardVideoAdManager.getRewardVideoAdStatus());
        assertEquals("2m 0s", IGT_Ad_RewardVideoAdManager.getRemainingTime());

        // 61 of the 120 seconds have passed, which leaves 59 seconds, shown as "0m 59s", and the
        // status stays false.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertFalse(IGT_Ad_RewardVideoAdManager.getRewardVideoAdStatus());
        assertEquals("0m 59s", IGT_Ad_RewardVideoAdManager.getRemainingTime());

        // The last 59 seconds bring the time to zero, so the status turns true and the time reads
        // "0m 0s".
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertTrue(IGT_Ad_RewardVideoAdManager.getRewardVideoAdStatus());
        assertEquals("0m 0s", IGT_Ad_RewardVideoAdManager.getRemainingTime());
    }
}
