/*
 * Checks the separate stock counters kept by the static classes GameBoard, Slot and Tile, each
 * seeded by init with the application context and then changed by add and consume calls. A consume
 * larger than the held stock is refused whole and leaves the count as it was, while an exact
 * consume brings it to zero.
 */
package com.ralrozo.an.level;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The elephant (GameBoard), meat (Slot) and bomb (Tile) stocks, each under its own key. */
@RunWith(RobolectricTestRunner.class)
public class StockCounterTest {

    @Test
    public void elephantMeatAndBombStocksAddConsumeAndNeverGoBelowZero() {
        Context ctx = RuntimeEnvironment.getApplication();
        GameBoard.init(ctx, 2);
        Slot.init(ctx, 4);
        Tile.init(ctx, 6);
        GameBoard.addToStore(1);
        Slot.consumeFromStore(3);
        // Tile was seeded with 6, so asking for 7 is refused and it stays at 6.
        Tile.consumeFromStore(7);
        assertEquals(3, GameBoard.getStoreCount());
        assertEquals(1, Slot.getStoreCount());
        assertEquals(6, Tile.getStoreCount());
        GameBoard.consumeFromStore(3);
        // Slot holds 1 after 4 - 3, so consuming 2 is refused.
        Slot.consumeFromStore(2);
        assertEquals(0, GameBoard.getStoreCount());
        assertEquals(1, Slot.getStoreCount());
    }
}
