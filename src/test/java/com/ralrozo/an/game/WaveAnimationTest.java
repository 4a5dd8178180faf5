/*
 * Checks that the "+1 min" WaveAnimation restarts from its start size each time it runs. After the
 * bitmap cache is set up and a frame time is recorded, the overlay is drawn to completion twice.
 * Before each run, currentSize must equal the starting size of 3 passed to the constructor.
 */
package com.ralrozo.an.game;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.Transition;
import com.ralrozo.unblockzoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaveAnimationTest {

	@Test
	public void theTimersTextGrowsFromItsStartSizeOnEveryRun() {
		Context context = RuntimeEnvironment.getApplication();
		BitmapCache.setScreenSize(480, 320, context);
		BitmapCache.initialize(context, R.drawable.noimage, 14f, false);
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		Transition.recordFrame(100);
		// The board's "+1 min" text, drawn each time the timer power-up is used.
		WaveAnimation overlay = new WaveAnimation(context, "+1 min", 3, 10, 240, 440, 171, 108, 205, 280);

		for (int run = 0; run < 2; run++) {
			assertEquals(3, overlay.currentSize);
			// drawText is called until it returns false, so the second pass's assert checks that
			// the size was reset.
			while (overlay.drawText(canvas)) {
			}
		}
	}
}
