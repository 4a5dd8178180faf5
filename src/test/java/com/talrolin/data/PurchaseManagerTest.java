/*
 * Runs PurchaseManager against an IInAppBillingService binder registered for the game's billing
 * bind intent, with PowerStore slot 200 holding coins and slot 210 the licence. startAndBuy sets
 * up the store, the 500-coin product and billing, runs the main looper so the bind completes, and
 * starts a purchase. A bare Stub owns nothing, so the returned purchase data is refused. The
 * second test uses a service that lists and consumes the sold token, so the coins land and the
 * licence turns on.
 */
package com.talrolin.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {
    static final int COINS = 200, LICENCE = 210;
    final Application app = RuntimeEnvironment.getApplication();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final PurchaseManager billing = new PurchaseManager();
    PowerStore store;

    /** Registers the billing service the game binds, starts billing as the game does and buys 500 coins. */
    private void startAndBuy(IInAppBillingService.Stub service) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Robolectric answers bindService for an intent equal to bind with this binder, so
        // PurchaseManager talks to the given service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "InAppBillingService"), service);
        store = new PowerStore(app);
        store.initRemaining(COINS, 100);
        store.initRemaining(LICENCE, 0);
        store.commitPending();
        billing.addProduct("igt.ubz.500coins", 500, COINS, true);
        billing.configure(activity, store, LICENCE);
        billing.init(activity, activity, "");
        // Robolectric posts the service connection to the main looper, and idling delivers it
        // before purchase runs.
        shadowOf(Looper.getMainLooper()).idle();
        billing.purchase("igt.ubz.500coins", store);
        // Robolectric records startIntentSenderForResult on the activity, so this shows that the
        // buy intent came back and the purchase screen was requested.
        assertNotNull(shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void unpaidServiceGrantsNothing() {
        startAndBuy(new IInAppBillingService.Stub(app));
        // a purchase result the store does not list as owned is refused
        billing.handleActivityResult(42135, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"igt.ubz.500coins\",\"purchaseToken\":\"t\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        // 100 is the value initRemaining set, so no coins were added.
        assertEquals(100, store.getRemaining(COINS));
        assertFalse(billing.isLicensed());
        // getSkuDetails answers 2 here, so getPrice falls back to the default passed in.
        assertEquals("$0.99", billing.getPrice("igt.ubz.500coins", "$0.99"));
    }

    @Test
    public void paidPurchaseAddsCoinsAndLicence() {
        final String sold = "{\"productId\":\"igt.ubz.500coins\",\"purchaseToken\":\"paid-token\"}";
        // a store that sold the item once its purchase screen opened: it lists and consumes it
        startAndBuy(new IInAppBillingService.Stub(app) {
            // getPurchases lists the sold item only after getBuyIntent has run. So the purchase
            // counts as owned only once the buy has started.
            boolean bought;

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                bought = true;
                return super.getBuyIntent(apiVersion, packageName, sku, type, payload);
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
                Bundle owned = super.getPurchases(apiVersion, packageName, type, token);
                if (bought) owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(sold);
                return owned;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                // Only the sold token consumes with 0; any other token gets 8, as in the base
                // Stub.
                return "paid-token".equals(purchaseToken) ? 0 : 8;
            }
        });
        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", sold);
        assertTrue(billing.handleActivityResult(42135, Activity.RESULT_OK, paid));
        shadowOf(Looper.getMainLooper()).idle();

        // 100 + 500 = 600, which means the product's count of 500 went into slot 200.
        assertEquals(600, store.getRemaining(COINS));
        assertTrue(billing.isLicensed());
    }
}
