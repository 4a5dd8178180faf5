package com.ralrozo.an.game;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LifeCounterTest {

	@Test
	public void regeneratesALifeEachIntervalUpToTheMaximum() {
		Context context = RuntimeEnvironment.getApplication();
		LifeCounter.init(context, 5, 30);
		long minute = 60000L;

		// Two lives at once from full (the continue screen's extra moves) start the clock too.
		long lost = System.currentTimeMillis();
		LifeCounter.useLife(2);
		assertEquals(3, LifeCounter.getLives());

		LifeCounter.regenerate(lost + 29 * minute);
		assertEquals(3, LifeCounter.getLives());
		// The game is closed and started again: the lives and the clock are kept.
		LifeCounter.init(context, 5, 30);
		LifeCounter.regenerate(lost + 31 * minute);
		assertEquals(4, LifeCounter.getLives());
		// Ten hours on would be many lives, but the count stops at the maximum.
		LifeCounter.regenerate(lost + 600 * minute);
		assertEquals(5, LifeCounter.getLives());
	}
}
