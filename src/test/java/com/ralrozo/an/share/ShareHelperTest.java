/*
 * Checks ShareHelper's invite modes and its delayed reward against a Robolectric activity whose
 * package manager has SMS and mail handlers and an installed WhatsApp package. share starts the
 * intent for the mode byte it is given and, for the crediting modes, sets that slot's status to 2.
 * refreshStates later turns a shared slot into one credit through the static ShareListener once a
 * minute has passed, after which the slot's status is 3.
 */
package com.ralrozo.an.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

// The share package reads System.currentTimeMillis(); instrumenting it puts that on Robolectric's
// clock, so the test can move time on.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ralrozo.an.share")
public class ShareHelperTest {
    private Activity activity;
    private ShareHelper helper;

    /**
     * A fresh activity and helper are built for each test, so slot states from one test do not
     * carry into the other.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As AppBase.initShare builds it: with the store, without Facebook.
        helper = new ShareHelper(activity, "Subject", "Play it", "title", true, true);
        PackageManager pm = activity.getPackageManager();
        addHandler(pm, "sms", Intent.ACTION_SENDTO, "smsto");
        addHandler(pm, "mail", Intent.ACTION_SENDTO, "mailto");
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(pm).installPackage(whatsapp);
    }

    /**
     * Registers an activity whose filter matches the action, the data scheme and the DEFAULT
     * category, which an implicit intent passed to startActivity needs in order to resolve to it.
     */
    private static void addHandler(PackageManager pm, String pkg, String action, String scheme) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addDataScheme(scheme);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void eachInviteModeStartsItsIntentAndMarksItsSlot() {
        ShadowActivity shadow = shadowOf(activity);

        // Mode 0 sends an SMS through an smsto URI and marks slot 0 as shared.
        helper.share(activity, "", (byte) 0, "#UnBlockZoo");
        Intent sms = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto", sms.getData().getScheme());
        assertEquals(2, helper.getStatus((byte) 0));

        // Mode 3 wraps an ACTION_SEND aimed at the WhatsApp package in a chooser. This only works
        // because setUp installed that package.
        helper.share(activity, "", (byte) 3, "#UnBlockZoo");
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent whatsapp = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(2, helper.getStatus((byte) 3));

        // Mode 5 opens mail through a mailto URI and carries the subject given to the constructor.
        helper.share(activity, "", (byte) 5, "#UnBlockZoo");
        Intent email = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("Subject", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(2, helper.getStatus((byte) 5));

        // The generic chooser earns no credit, so it marks no slot.
        helper.share(activity, "", (byte) 6, "#UnBlockZoo");
        // The chooser wraps a plain-text ACTION_SEND with no target package.
        Intent others = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, others.getAction());
        Intent send = others.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
    }

    @Test
    public void sharedSlotCreditsItsRewardOnceAMinuteLater() {
        final List<Integer> credited = new ArrayList<Integer>();
        ShareHelper.setListener(new ShareHelper.ShareListener() {
            @Override
            public void onProgress(int coins) {
                credited.add(coins);
            }
        });
        // The single credit checked below is 1, the same value passed here for slot 0.
        helper.updateState(activity, (byte) 0, 1, (byte) 3, 20);
        helper.share(activity, "", (byte) 0, "#UnBlockZoo");

        // Straight after sharing, no time has passed, so nothing is credited yet.
        helper.refreshStates(activity);
        assertEquals(0, credited.size());

        // The share package is instrumented, so this moves the clock that it reads.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        helper.refreshStates(activity);
        // A second refresh after the credit adds nothing, so each shared slot is credited once.
        helper.refreshStates(activity);
        assertEquals(1, credited.size());
        assertEquals(1, (int) credited.get(0));
        assertEquals(3, helper.getStatus((byte) 0));
    }
}
