package com.ralrozo.an.level;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemCounterTest {

    @Test
    public void timerStockAddsConsumesAndNeverGoesBelowZero() {
        Context ctx = RuntimeEnvironment.getApplication();
        ItemCounter.init(ctx, 3);
        assertEquals(3, ItemCounter.getCount());
        ItemCounter.addCount(2);
        ItemCounter.useCount(4);
        assertEquals(1, ItemCounter.getCount());
        // More than is held is refused as a whole.
        ItemCounter.useCount(2);
        assertEquals(1, ItemCounter.getCount());
        // A second init keeps the stored stock instead of seeding it again.
        ItemCounter.init(ctx, 3);
        assertEquals(1, ItemCounter.getCount());
    }
}
