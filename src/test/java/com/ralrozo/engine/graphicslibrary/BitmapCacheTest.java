/*
 * Checks BitmapCache end to end under native graphics. After setScreenSize, initialize and
 * loadImage, drawImage paints the coin onto a black canvas. Pixels sampled inside the scaled
 * rectangle must match a pixel of the decoded coin, and pixels just outside it must stay black.
 */
package com.ralrozo.engine.graphicslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.ralrozo.unblockzoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCacheTest {

    @Test
    public void drawsLoadedImageScaledFromVirtualScreen() {
        Context ctx = RuntimeEnvironment.getApplication();
        BitmapCache.setScreenSize(960, 640, ctx);
        BitmapCache.initialize(ctx, R.drawable.noimage, 14f, false);
        BitmapCache.loadImage(R.drawable.coin, 40, 40, false);

        Bitmap screen = Bitmap.createBitmap(640, 960, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.BLACK);
        // 40x40 virtual units at (100, 200) cover pixels 200..280 x 400..480 on a 640x960 screen.
        BitmapCache.drawImage(canvas, R.drawable.coin, 100, 200, 40, 40, false);

        // The reference colour comes from decoding the same resource directly, at a point well
        // inside the image.
        int expected = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.coin).getPixel(8, 8);
        assertClose(expected, screen.getPixel(240, 440));
        assertClose(expected, screen.getPixel(275, 475));
        // x 190 lies 10 pixels left of the rectangle's left edge at 200, so nothing may be drawn
        // there.
        assertEquals(Color.BLACK, screen.getPixel(190, 440));
        // y 490 lies 10 pixels below the rectangle's bottom edge at 480.
        assertEquals(Color.BLACK, screen.getPixel(240, 490));
        // If the reference were black, the inside checks could pass with nothing drawn at all.
        assertNotEquals(Color.BLACK, expected);
    }

    // The cache may decode to RGB_565, which rounds each channel by a few steps.
    private static void assertClose(int expected, int actual) {
        // RGB_565 keeps 5 bits of red and blue and 6 of green, so a channel can move by up to 8 or
        // 4 steps. The tolerance is 8 per channel.
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) <= 8
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 8);
    }
}
