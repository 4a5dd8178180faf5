/*
 * Taps the shop's one-elephant button with a down and an up event and checks the coins, the
 * elephant stock and the coin-shop flags. The @Before method sets up the screen size, the bitmap
 * cache, the coin counter and the board stock before it builds ShopScreen. It then forces the
 * static state the shop reads: an open panel, a difficulty above the elephant row's limit, and a
 * closed coin shop. With enough coins the tap takes 200 coins, adds one to the stock and leaves
 * the coin shop closed.
 */
package com.ralrozo.unblockzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import com.ralrozo.an.game.CoinCounter;
import com.ralrozo.an.game.GameScreen;
import com.ralrozo.an.level.GameBoard;
import com.ralrozo.an.level.GameBoard2;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopScreenTest {
    private ShopScreen shop;

    @Before
    public void openShop() {
        Context ctx = RuntimeEnvironment.getApplication();
        BitmapCache.setScreenSize(480, 320, ctx);
        BitmapCache.initialize(ctx, R.drawable.noimage, 14f, false);
        CoinCounter.init(ctx, 0);
        GameBoard.init(ctx, 0);
        shop = new ShopScreen(ctx);
        ShopScreen.active = true; // set by draw once the panel has slid in
        GameBoard2.currentDifficulty = 10; // the elephant row opens above 8
        GameScreen.coinShopVisible = false;
        GameScreen.coinShopOpening = false;
    }

    @Test
    public void elephantPackAddsToItsStockAndTakesTheCoins() {
        CoinCounter.addCoins(500);
        int stock = GameBoard.getStoreCount();
        tap(ShopScreen.elephantOneButton);
        assertEquals(300, CoinCounter.getCoins());
        assertEquals(stock + 1, GameBoard.getStoreCount());
        assertFalse(GameScreen.coinShopVisible);
    }

    @Test
    public void tooFewCoinsShowsTheInsufficientFundsMessage() {
        // 199 is one coin short of the 200 that the first test's purchase takes. So the coins and
        // the stock stay as they were, and instead the coin shop is set both visible and opening.
        CoinCounter.addCoins(199);
        int stock = GameBoard.getStoreCount();
        tap(ShopScreen.elephantOneButton);
        assertEquals(199, CoinCounter.getCoins());
        assertEquals(stock, GameBoard.getStoreCount());
        assertTrue(GameScreen.coinShopVisible && GameScreen.coinShopOpening);
    }

    /**
     * Aims at the button's centre, posX + width / 2; for example posX 100 and width 60 give x 130,
     * and the int cast drops any fraction. Both events share one point, so the shop gets a tap
     * with no movement between them.
     */
    private void tap(ButtonSprite button) {
        int x = (int) (button.posX + button.width / 2);
        int y = (int) (button.posY + button.height / 2);
        shop.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        shop.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }
}
