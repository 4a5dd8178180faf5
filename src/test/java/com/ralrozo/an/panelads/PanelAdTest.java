/*
 * Drives the top panel ad through the AdMob custom event path. Ad_Handler sets up the interstitial
 * and the V3 panel, and the panel's top page is marked finished. IGT_Ad_IntsPanelManager is then
 * asked for ads with the server parameter "cptop~0~2", and each request reports back through the
 * listener. A loaded ad is shown, which makes the panel visible, and a back press closes it. With
 * this parameter two requests load and the third fails until the clock has moved on a day.
 */
package com.ralrozo.an.panelads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_IntsData;
import com.ralrozo.an.adlibrary3.IGT_Ad_IntsPanelManager;
import com.ralrozo.unblockzoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

// The panel classes read the clock through Robolectric here, so the test can move time on.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ralrozo.an.panelads")
public class PanelAdTest {

    @Test
    public void topPanelShowsAtMostItsDailyCountUntilTheDayIsOver() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Ad_Handler.ad_ints_init(activity, "ints-unit", null);
        Ad_Handler.ad_panelints_initV3(activity, R.drawable.btn_close, new RelativeLayout(activity), null);
        PanelAd panel = IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3();
        // The top page arrives.
        shadowOf(panel.topWebView).getWebViewClient().onPageFinished(panel.topWebView, panel.topUrl);

        // AdMob's part: request the custom event with the server parameter, show it when loaded.
        final StringBuilder events = new StringBuilder();
        // Each callback appends one word, so the order of all events can be checked as a single
        // string.
        CustomEventInterstitialListener listener = new CustomEventInterstitialListener() {
            public void a() { events.append("loaded "); }
            public void a(int errorCode) { events.append("failed "); }
            public void b() { events.append("closed "); }
            public void c() { events.append("left "); }
            public void d() { events.append("opened "); }
        };
        IGT_Ad_IntsPanelManager custom = new IGT_Ad_IntsPanelManager();
        for (int i = 0; i < 3; i++) {
            custom.requestInterstitialAd(activity, listener, "cptop~0~2", null, null);
            if (events.toString().endsWith("loaded ")) {
                custom.showInterstitial();
                assertTrue(panel.visible);
                // While the panel shows, the back press is taken by the ad code, which closes the
                // panel and reports closed.
                assertTrue(Ad_Handler.ad_all_onBackPressed());
            }
        }
        // Two rounds of loaded, opened and closed, then the third request fails without a show.
        assertEquals("loaded opened closed loaded opened closed failed ", events.toString());

        // Moving the main looper's clock by a full day ends the day, so the next request loads
        // again.
        ShadowLooper.idleMainLooper(24, TimeUnit.HOURS);
        custom.requestInterstitialAd(activity, listener, "cptop~0~2", null, null);
        assertTrue(events.toString().endsWith("failed loaded "));
    }
}
