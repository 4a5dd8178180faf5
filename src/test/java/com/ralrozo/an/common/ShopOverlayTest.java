/*
 * Drives the shop overlay's life and coin panels through simulated taps. Setup registers a stub
 * billing service for the store's bind intent and launches the game activity, so the counters and
 * the billing helper exist. It then builds the overlay and forces the static flags that drawing
 * would set. With 1000 coins, the five-life pack is bought. With 999 coins, the twenty-life pack
 * is refused and the coin shop opens. A coin-pack tap reaches the store's purchase screen but,
 * left unanswered, grants nothing.
 */
package com.ralrozo.an.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;

import com.android.vending.billing.IInAppBillingService;
import com.ralrozo.an.game.CoinCounter;
import com.ralrozo.an.game.GameScreen;
import com.ralrozo.an.game.LifeCounter;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.unblockzoo.UnBlockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShopOverlayTest {
    private UnBlockActivity activity;
    private ShopOverlay shop;

    @Before
    public void openShop() {
        // The device's part: the store app's billing service, which answers unpaid.
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Any bindService call with this exact intent now connects to the stub instead of failing.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), new IInAppBillingService.Stub(app));
        // The activity sets up the screen, the counters and the billing helper as the game does.
        activity = Robolectric.buildActivity(UnBlockActivity.class).setup().get();
        // Idling delivers the pending service connection, so the billing helper holds the stub
        // before any tap.
        ShadowLooper.idleMainLooper();
        shop = new ShopOverlay(activity);
        // What the draw methods set once a panel has slid in.
        ShopOverlay.overlayActive = true;
        // Starting with the coin shop hidden lets a test detect when a refused purchase opens it.
        GameScreen.coinShopVisible = false;
    }

    @Test
    public void buyingLivesTakesTheCoinsAndAddsTheLives() {
        GameScreen.lifeShopVisible = true;
        // Adding the difference sets the balance to exactly 1000 whatever was stored: a stored 100
        // gives addCoins(900).
        CoinCounter.addCoins(1000 - CoinCounter.getCoins());
        int lives = LifeCounter.getLives();
        tap(shop.life5Button, true);
        // 1000 minus 700 means five lives cost 300 coins.
        assertEquals(700, CoinCounter.getCoins());
        assertEquals(lives + 5, LifeCounter.getLives());
        assertFalse(GameScreen.coinShopVisible);
    }

    @Test
    public void tooFewCoinsForLivesOpensTheCoinShop() {
        GameScreen.lifeShopVisible = true;
        CoinCounter.addCoins(999 - CoinCounter.getCoins());
        int lives = LifeCounter.getLives();
        tap(shop.life20Button, true);
        // The balance is unchanged at 999, so the refused purchase takes nothing.
        assertEquals(999, CoinCounter.getCoins());
        assertEquals(lives, LifeCounter.getLives());
        assertTrue(GameScreen.coinShopVisible);
    }

    @Test
    public void coinPackWithUnpaidBillingGrantsNothing() {
        GameScreen.coinShopVisible = true;
        int coins = CoinCounter.getCoins();
        tap(shop.buy500Button, false);
        ShadowLooper.idleMainLooper();
        // The tap reached the store, which opened its purchase screen; nothing answers it.
        assertNotNull(shadowOf(activity).getLastIntentSenderRequest());
        assertEquals(coins, CoinCounter.getCoins());
        assertFalse(UnBlockActivity.billingHelper.isLicensed());
    }

    /**
     * Sends a down and then an up event at the button's pixel centre. The same coordinates go both
     * as arguments and inside the event, to either the life or the coin handler.
     */
    private void tap(ButtonSprite button, boolean lifeShop) {
        int x = BitmapCache.virtualToPixelX(button.posX + button.width / 2);
        int y = BitmapCache.virtualToPixelY(button.posY + button.height / 2);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            if (lifeShop) shop.onLifeTouch(x, y, event);
            else shop.onCoinTouch(x, y, event);
        }
    }
}
