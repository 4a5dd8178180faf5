/*
 * Checks that PowerStore keeps a remaining count and a purchased value for each numbered slot. It
 * also checks that a new instance on the same context reads them back after commitPending.
 */
package com.talrolin.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PowerStoreTest {

    @Test
    public void keepsRemainingAndPurchasedPerSlotAcrossInstances() {
        Context ctx = RuntimeEnvironment.getApplication();
        PowerStore store = new PowerStore(ctx);
        // as CoinCounter.init sets up the coin and licence slots
        store.initRemaining(200, 100);
        store.initRemaining(210, 0);
        store.commitPending();
        store.addRemaining(200, 741);
        store.addRemaining(210, -59);
        store.storePurchased(210, 1);
        // A second initRemaining on a committed slot leaves it unchanged, so 100 + 741 = 841 is
        // read back, not 5.
        store.initRemaining(200, 5);
        store.commitPending();

        PowerStore again = new PowerStore(ctx);
        assertEquals(841, again.getRemaining(200));
        assertEquals(-59, again.getRemaining(210));
        assertEquals(1, again.getPurchased(210));
        // A slot that never got a purchased value reads -1.
        assertEquals(-1, again.getPurchased(200));
    }
}
