package com.ralrozo.engine.graphicslibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.util.HashMap;

/**Class for handling all the Graphics functionalities */
public class BitmapCache {

	// SHARED STATE
	protected static boolean initialized;
	protected static Resources resources;
	protected static HashMap<Integer, Boolean> pixelAligned;
	protected static HashMap<Integer, long[]> sizeByImage;
	private static HashMap<Integer, Bitmap> bitmaps;
	protected static Paint filterPaint;
	protected static Paint noFilterPaint;
	private static Bitmap notFoundBitmap;
	private static boolean purgeable;
	private static float memoryBudget;
	static float maxMemoryMb;
	private static float scaleFactor;
	static int[] pixelBuffer;
	private static Paint bitmapPaint;
	private static float maxPixelRatio;
	public static long allocatedBytes;
	public static long estimatedBytes;

	/** The height of the screen. */
	public static int screenHeight;
	/** The width of the screen. */
	public static int screenWidth;

	/**
	 * A single shared source and destination rectangle is reused by every draw call, so draws rely
	 * on the class lock not to overwrite each other's geometry.
	 */
	private static Rect srcRect;
	private static RectF dstRect;

	static Context context;
	static int reserved;

	/**
	 * Initialize the BitmapCache with different parameters
	 *
	 * @param ctx
	 *            The Context in which the Graphics library is working in
	 * @param imgId
	 *            The image which can be drawn when an image is not found
	 * @param scaleF
	 *            The factor by which the image memory budget is divided
	 * @param purgeableF
	 *            Whether the filtered (alpha mask) decoding is enabled or not
	 */
	public static void initialize(Context ctx, int imgId, float scaleF,
			boolean purgeableF) {
		// initialize must run before any load or draw, since every map, paint and rectangle used
		// there is created here.
		context = ctx;
		purgeable = purgeableF;
		// OUR OWN BITMAP HASHMAP
		bitmaps = new HashMap<Integer, Bitmap>();
		pixelAligned = new HashMap<Integer, Boolean>();
		resources = ctx.getResources();
		srcRect = new Rect();
		dstRect = new RectF();
		filterPaint = new Paint();
		filterPaint.setFilterBitmap(true);
		noFilterPaint = new Paint();
		noFilterPaint.setFilterBitmap(false);
		initialized = false;
		sizeByImage = new HashMap<Integer, long[]>();
		// The memory budget and the pixel buffer depend on purgeable, so purgeable is set first.
		computeMemoryBudget(scaleF);
		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);
		loadNotFoundBitmap(imgId);

	}

	/**
	 * Method to set all the parameters related to the screen size.
	 *
	 * @param h
	 *            The height of the screen size
	 * @param w
	 *            The width of the screen size
	 */
	public static void setScreenSize(float h, float w, Context ctx) {
		screenHeight = (int) h;
		screenWidth = (int) w;
		// The screen size must be set before virtual coordinates are converted; every conversion
		// divides or multiplies by these values.
		Toast2.init(ctx);
	}

	/**
	 * Loads the specified image into the memory scaled to the width and height
	 * passed here multiplied by the given ratios.
	 *
	 * @param id
	 *            The id of the image to be loaded.
	 * @param width
	 *            The Width of the image to be loaded initially.
	 * @param height
	 *            The Height of the image to be loaded initially.
	 * @param rw
	 *            The Width ratio of the image to be loaded.
	 * @param rh
	 *            The Height ratio of the image to be loaded.
	 * @param filtEdges
	 *            Indicates if the image being loaded should be filtered for
	 *            positioning of the edges or not.
	 */
	public static synchronized void loadImageScaled(int id, int width,
			int height, int rw, int rh, boolean filtEdges) {
		loadImage(id, width * rw, height * rh, filtEdges);

	}

	/**
	 * Loads the specified image into the memory scaled the width and height
	 * passed here.
	 *
	 * @param id
	 *            The id of the image to be loaded.
	 * @param width
	 *            The Width of the image to be loaded.
	 * @param height
	 *            The Height of the image to be loaded.
	 * @param filtEdges
	 *            Indicates if the image being loaded should be filtered for
	 *            positioning of the edges or not.
	 */
	public static synchronized void loadImage(int id, float width, float height,
			boolean filtEdges) {
		loadImageFull(id, width, height, filtEdges, false);
	}

	public static void loadImage(int id, float width, float height, boolean filtEdges, boolean enlargeBig) {
		loadImageFull(id, width, height, filtEdges, enlargeBig);
	}

	public static void loadImage(int id, int width, int height, int rw, int rh, boolean filtEdges) {
		loadImageScaled(id, width, height, rw, rh, filtEdges);
	}

	public static void loadImage(int id, float width, float height, float paddinx, float paddiny, float sw,
			float sh, boolean filtEdges) {
		loadImageFit(id, width, height, paddinx, paddiny, sw, sh, filtEdges);
	}

	/**
	 * Loads the specified image into the memory scaled the width and height
	 * passed here.
	 *
	 * @param id
	 *            The id of the image to be loaded.
	 * @param width
	 *            The Width of the image to be loaded.
	 * @param height
	 *            The Height of the image to be loaded.
	 * @param filtEdges
	 *            Indicates if the image being loaded should be filtered for
	 *            positioning of the edges or not.
	 * @param enlargeBig
	 *            Whether the image may be loaded larger than its source size
	 */
	public static synchronized void loadImageFull(int id, float width,
			float height, boolean filtEdges, boolean enlargeBig) {
		Bitmap bitmap;
		// A second load of the same id is ignored, even with a different size; unload it first to
		// reload it at another size.
		if (bitmaps.get(id) != null) {
			// IF IMAGE IS ALREADY LOADED, DO NOTHING
			return;
		}

		// Alpha-mask decoding happens only when both the caller asks for it and initialize enabled
		// it; without a pixel buffer, the mask path has nowhere to unpack pixels.
		if (filtEdges && purgeable) {
			filtEdges = true;
		} else {
			filtEdges = false;
		}

		// BITMAP FACTORY OPTIONS
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only decode runs at sample size 1 so outWidth and outHeight are the full
		// source size, which caps the target size below.
		options.inSampleSize = 1; // FORCE 1 SO bounds WILL
		// CONTAIN THE ACTUAL IMAGE SIZE
		options.inJustDecodeBounds = true; // DO NOT LOAD THE IMAGE, JUST SET
		// bounds
		BitmapFactory.decodeResource(resources, id, options);
		int wh[];

		wh = computeBitmapSize((int) width, (int) height);

		// Unless enlargeBig is set, a target larger than the source in either dimension falls back
		// to the source's own size, so an image is never upscaled at load. For example, a 300x200
		// target on a 256x256 source loads at 256x256.
		if (!enlargeBig && (wh[0] > options.outWidth || wh[1] > options.outHeight)) {
			wh[0] = options.outWidth;
			wh[1] = options.outHeight;
		}

		if (filtEdges) {
			bitmap = decodeBitmap(id, wh[0], wh[1], true);
		} else {
			bitmap = decodeBitmap(id, wh[0], wh[1], false);
		}
		if (bitmap == null) {
			return; // IMAGE LOAD FAILED
		}
		int bytes = 2;

		if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
			// ASSUME ARGB_8888 AND RGB_565
			bytes = 4;
		}
		// Two sizes are recorded for each id. The first is the requested virtual size times bytes
		// per pixel, and the second is the real decoded size. For example, 100x50 in ARGB_8888
		// gives 20000 estimated bytes. unloadImage subtracts the same pair.
		long[] n = { (long) (width * height * bytes),
				(long) (bitmap.getWidth() * bitmap.getHeight() * bytes) };
		sizeByImage.put(id, n);
		estimatedBytes += n[0];
		allocatedBytes += n[1];

		// ADD TO OUR COLLECTION
		bitmaps.put(id, bitmap);
		// Every loaded id is marked here, so the drawing paths that unbox pixelAligned.get(id)
		// only do so after a bitmap was found for that id.
		pixelAligned.put(id, true);
	}

	/**
	 * Load an Image as to fit into the parameters passed here assuming it
	 * should be drawn with the given width and height parameters.
	 *
	 * @param id
	 *            The id of the Image to be loaded.
	 * @param width
	 *            The width in which the image will be drawn.
	 * @param height
	 *            The height in which the image will be drawn.
	 * @param paddinx
	 *            The horizontal padding of the image.
	 * @param paddiny
	 *            The vertical padding of the image.
	 * @param sw
	 *            The width in which the image should fit.
	 * @param sh
	 *            The height in which the image should fit.
	 * @param filtEdges
	 *            Indicates if the image being loaded should be filtered for
	 *            positioning of the edges or not.
	 */
	public static synchronized void loadImageFit(int id, float width,
			float height, float paddinx, float paddiny, float sw, float sh,
			boolean filtEdges) {
		// The ratio of draw size to fit area, minus padding, is rounded to a whole number before
		// loading. A fit area equal to the padding divides by zero.
		float rw = Math.round(width / (sw - paddinx));
		float rh = Math.round(height / (sh - paddiny));
		loadImage(id, width * rw, height * rh, filtEdges);
	}

	/**
	 * Draw this image on the canvas passed here with the given position and
	 * size. Coordinates systems is from the upper-left corner.
	 *
	 * @param canvas
	 *            The Canvas object in which the image will be drawn.
	 * @param id
	 *            The images id of the image to be drawn.
	 * @param x
	 *            The x position of the image that will be drawn.
	 * @param y
	 *            The y posiiton of the image that will be drawn.
	 * @param width
	 *            The width of the image that will be drawn.
	 * @param height
	 *            The height of the image that will be drawn.
	 * @param filter
	 *            Indicates if the image being drawn should have filter or not.
	 */
	public static synchronized void drawImage(Canvas canvas, int id, float x,
			float y, float width, float height, boolean filter) {
		Bitmap bitmap;
		int w, h;

		bitmap = bitmaps.get(id);

		if (bitmap == null) {
			drawNotFound(id, canvas, x, y);
			return;
		}
		w = bitmap.getWidth();
		h = bitmap.getHeight();

		// When the decoded pixel size is within one pixel of the target, the bitmap is blitted
		// unscaled at the rounded pixel position. This avoids resampling blur.
		if (pixelAligned.get(id)) {
			// CHECK IF IMAGE SHOULD BE ALIGNED
			if (isAligned(w, h, width, height)) {
				// CALL DRAWBITMAP WITH X,Y IF IT IS ALIGNED
				canvas.drawBitmap(bitmap, virtualToPixelX(x),
						virtualToPixelY(y), noFilterPaint);
			} else {
				srcRect.left = 0;
				srcRect.right = w;
				srcRect.top = 0;
				srcRect.bottom = h;
				setDestRect(x, y, width, height);
				if (filter) {
					canvas.drawBitmap(bitmap, srcRect, dstRect, filterPaint);
				} else {
					canvas.drawBitmap(bitmap, srcRect, dstRect, noFilterPaint);
				}
			}
		} else {
			// DEFAULT CASE
			srcRect.left = 0;
			srcRect.right = w;
			srcRect.top = 0;
			srcRect.bottom = h;
			setDestRect(x, y, width, height);
			if (filter) {
				canvas.drawBitmap(bitmap, srcRect, dstRect, filterPaint);
			} else {
				canvas.drawBitmap(bitmap, srcRect, dstRect, noFilterPaint);
			}
		}
	}

	/**
	 * Check if the given parameters make an aligned image.
	 *
	 * @param w
	 *            The real width of the image normalized in pixels.
	 * @param h
	 *            The real height of the image normalized in pixels.
	 * @param screenW
	 *            The width of the image represented on the screen in VirtualUnits.
	 * @param screenH
	 *            The height of the image represented on the screen in VirtualUnits.
	 */
	private static boolean isAligned(float w, float h, float screenW,
			float screenH) {
		int ph = virtualToPixelY(screenH);
		int pw = virtualToPixelX(screenW);

		// Within one pixel either way in both dimensions counts as aligned. For example, 199 to
		// 201 pixels all match a target of 200.
		if (w <= pw + 1 && h <= ph + 1 && w >= pw - 1 && h >= ph - 1) {
			return true;
		}

		return false;
	}

	/**
	 * Draw a subimage of the image with the given id passed in the canvas
	 * passed here at the given position and size, assuming the top left corner
	 * to be (0,0).
	 *
	 * @param canvas
	 *            The Canvas in which the image is drawn.
	 * @param id
	 *            The id of the image to be drawn.
	 * @param x
	 *            The x position at which the image will be drawn.
	 * @param y
	 *            The y position at which the image will be drawn.
	 * @param width
	 *            The width of the image to be drawn.
	 * @param height
	 *            The height of the image to be drawn.
	 * @param srcLeft
	 *            The width in the source image from where to start drawing
	 *            image.
	 * @param srcTop
	 *            The height in the source image from where to start drawing
	 *            image.
	 * @param srcRight
	 *            The width in the source image from where to end drawing image.
	 * @param srcBottom
	 *            The height in the source image from where to end drawing image.
	 * @param filter
	 *            The image being drawn should be filtered or not here.
	 */
	public static synchronized void drawImageRegion(Canvas canvas, int id,
			float x, float y, float width, float height, float srcLeft,
			float srcTop, float srcRight, float srcBottom, boolean filter) {
		Bitmap bitmap;
		bitmap = bitmaps.get(id);

		if (bitmap == null) {
			drawNotFound(id, canvas, width, height);
			return;
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// The source bounds are fractions of the bitmap, 0 to 1, rounded to whole pixels. For
		// example, srcLeft 0.25 on a 200 px wide bitmap gives column 50.
		srcRect.left = (int) (srcLeft * (float) w + .5f);
		srcRect.right = (int) (srcRight * (float) w + .5f);
		srcRect.top = (int) (srcTop * (float) h + .5f);
		srcRect.bottom = (int) (srcBottom * (float) h + .5f);

		setDestRect(x, y, width, height);
		if (filter) {
			canvas.drawBitmap(bitmap, srcRect, dstRect, filterPaint);
		} else {
			canvas.drawBitmap(bitmap, srcRect, dstRect, noFilterPaint);
		}
	}

	/**
	 * Draws a sub-image of the image loaded into the memory with a new Paint
	 * which is passed as a parameter
	 */
	public static synchronized void drawImageRegionPaint(Canvas canvas, int id,
			float x, float y, float ww, float hh, float srcLeft, float srcTop,
			float srcRight, float srcBottom, Paint paint) {
		Bitmap bitmap;

		bitmap = bitmaps.get(id);

		if (bitmap == null) {
			drawNotFound(id, canvas, ww, hh);
			return;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		srcRect.left = (int) (srcLeft * (float) w + .5f);
		srcRect.right = (int) (srcRight * (float) w + .5f);
		srcRect.top = (int) (srcTop * (float) h + .5f);
		srcRect.bottom = (int) (srcBottom * (float) h + .5f);

		setDestRect(x, y, ww, hh);
		canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
	}

	/**
	 * Draws the bitmap with the given position, width and height
	 */
	public static synchronized void drawBitmapAt(Canvas canvas, Bitmap bitmap,
			float x, float y, float ww, float hh, boolean filter) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		srcRect.left = 0;
		srcRect.right = w;
		srcRect.top = 0;
		srcRect.bottom = h;

		setDestRect(x, y, ww, hh);
		if (filter) {
			canvas.drawBitmap(bitmap, srcRect, dstRect, filterPaint);
		} else {
			canvas.drawBitmap(bitmap, srcRect, dstRect, noFilterPaint);
		}
	}

	/**
	 * Function to draw the image scaled to the specific width and height passed
	 * in the given position
	 */
	public static synchronized void drawImageScaled(Canvas canvas, int id,
			float x, float y, float width, float height, boolean filter) {
		Bitmap bitmap = bitmaps.get(id);
		if (bitmap == null) {
			// IMAGE DOES NOT EXISTS IN MEMORY
			drawNotFound(id, canvas, screenToVirtualX(x), screenToVirtualY(y));
			return;
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Here width and height are compared with the bitmap in screen pixels, not virtual units,
		// within 1 pixel; x and y are also screen pixels.
		if (isNear(w, h, width, height)) {
			// NEAR CASE BETWEEN THE IMAGE FILE AND THE REGION, DRAW
			// WITHOUT SCALING
			canvas.drawBitmap(bitmap, x, y, noFilterPaint);
		} else {
			// DEFAULT CASE
			srcRect.left = 0;
			srcRect.right = w;
			srcRect.top = 0;
			srcRect.bottom = h;
			// The destination edges are rounded to whole pixels.
			dstRect.set(Math.round(x), Math.round(y), Math.round(x + width),
					Math.round(y + height));
			if (filter) {
				canvas.drawBitmap(bitmap, srcRect, dstRect, filterPaint);
			} else {
				canvas.drawBitmap(bitmap, srcRect, dstRect, noFilterPaint);
			}
		}
	}

	/**
	 * Sets the destination rectangle from virtual coordinates to screen
	 * coordinates
	 *
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	private static void setDestRect(float x, float y, float width, float height) {
		// The right and bottom edges are converted from x + width and y + height rather than by
		// scaling width and height separately. This keeps adjacent images edge to edge.
		float left = virtualToScreenX(x);
		float top = virtualToScreenY(y);
		float right = virtualToScreenX(x + width);
		float bottom = virtualToScreenY(y + height);
		dstRect.left = left;
		dstRect.right = right;
		dstRect.top = top;
		dstRect.bottom = bottom;
	}

	/** Removes the image with the given id from the memory. */
	public static synchronized void unloadImage(int id) {
		// An id that was never loaded is ignored. The byte counters drop by the pair recorded at
		// load.
		if (bitmaps.get(id) == null) {
			return;
		}
		Bitmap b = bitmaps.get(id);
		b.recycle();
		bitmaps.remove(id);
		if (sizeByImage.containsKey(id)) {
			estimatedBytes -= sizeByImage.get(id)[0];
			allocatedBytes -= sizeByImage.get(id)[1];
		}

	}

	/**
	 * Converts an x value in screen coordinates to virtual coordinates
	 * (320 units wide).
	 *
	 * @param x
	 *            Takes in a x value in the screen coordinates and returns
	 *            virtual coordinates
	 */
	public static float screenToVirtualX(float x) {
		// The virtual space is 320 units wide. This divides by zero before setScreenSize has run.
		return x * 320 / screenWidth;
	}

	/**
	 * Converts a y value in screen coordinates to virtual coordinates
	 * (480 units high).
	 *
	 * @param y
	 *            Takes in a y value in the screen coordinates and returns
	 *            virtual coordinates
	 */
	public static float screenToVirtualY(float y) {
		return y * 480 / screenHeight;
	}

	/** Returns whether the image is recycled or not. */
	public static boolean isRecycled(int id) {
		Bitmap b = bitmaps.get(id);
		if (b == null) {
			return true;
		}

		if (b.isRecycled()) {
			return true;
		}
		return false;
	}

	/**
	 * Converts the x value in virtual coordinates to the pixel values in the
	 * device.
	 */
	public static int virtualToPixelX(float x) {
		// Adding 0.5 before truncation rounds to the nearest pixel for non-negative values. For
		// example, x = 160 on a 480 px wide screen gives 240.
		return (int) (x / 320.0f * screenWidth + .5f);// ROUNDING
	}

	/**
	 * Converts the y value in virtual coordinates to the pixel values in the
	 * device.
	 */
	public static int virtualToPixelY(float y) {
		return (int) (y / 480.0f * screenHeight + .5f);
	}

	/**
	 * Converts the x value in virtual coordinates to the x values in screen
	 * coordinates
	 */
	public static float virtualToScreenX(float x) {
		return (x / 320.0f * screenWidth);
	}

	/**
	 * Converts the y value in virtual coordinates to the y values in screen
	 * coordinates
	 */
	public static float virtualToScreenY(float y) {
		return (y / 480.0f * screenHeight);
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Computes the memory budget for images and allocates the pixel buffer
	 */
	private static void computeMemoryBudget(float scaleF) {
		// maxMemory is in bytes, so this is the heap limit in MB. For example, 67108864 bytes
		// gives 64.
		maxMemoryMb = (float) Runtime.getRuntime().maxMemory() / 1048576;

		scaleFactor = scaleF;
		// KEEP ROOM FOR THE SCREEN BUFFERS PLUS 3 MB
		float reservedMb = screenWidth * screenHeight * 12.0f / 1048576.0f + 3.0f;
		// The budget is 60% of what is left, but never below 40% of the heap. With a 64 MB heap
		// and 7.39 MB reserved, (64 - 7.39) * 0.6 ≈ 33.97 MB, which is above the 25.6 MB floor.
		memoryBudget = (maxMemoryMb - reservedMb) * 0.60f;
		if (memoryBudget < maxMemoryMb * 0.40f) {
			memoryBudget = maxMemoryMb * 0.40f;
		}
		// This caps the device-pixels-per-virtual-pixel area ratio used in computeBitmapSize. A
		// larger scaleF lowers the cap.
		maxPixelRatio = memoryBudget / scaleFactor;

		// The pixel buffer grows in steps with the heap. For example, a 64 MB heap falls in the
		// under-72 tier, which gives 3072 KB.
		int pixelBufferKb = 1024;
		if (maxMemoryMb < 20) {
			pixelBufferKb *= 1;
		} else if (maxMemoryMb < 48) {
			pixelBufferKb *= 2;
		} else if (maxMemoryMb < 72) {
			pixelBufferKb *= 3;
		} else if (maxMemoryMb < 128) {
			pixelBufferKb *= 4;
		} else {
			pixelBufferKb *= 6;
		}

		if (purgeable) {
			// The buffer is sized in ints of 4 bytes. For example, 3072 KB * 1024 / 4 = 786432
			// ints. It must hold the whole mask bitmap (colour half plus alpha half) for the
			// decode path.
			pixelBuffer = new int[pixelBufferKb * 1024 / 4];
		} else {
			// With alpha-mask decoding off, the buffer is empty, so calculateSampleSize and the
			// ARGB_8888 size check see a length of 0.
			pixelBuffer = new int[0];
		}

		estimatedBytes = 0;
		allocatedBytes = 0;
	}

	/**
	 * Finds the bitmap size that will actually be used, after scaling.
	 *
	 * @param w
	 *            The width of the image in virtual pixels.
	 * @param h
	 *            The height of the image in virtual pixels.
	 * @return The images width and height.
	 */

	public static synchronized int[] computeBitmapSize(int w, int h) {
		float pixelsX, pixelsY;

		int[] size = { w, h };

		// A zero dimension falls back to a fixed 4x4 bitmap instead of being scaled.
		if (size[0] == 0 || size[1] == 0) {
			size[0] = 4;
			size[1] = 4;
			return size;
		}

		pixelsX = virtualToPixelX(size[0]);
		pixelsY = virtualToPixelY(size[1]);
		// This is the area scale from virtual units to device pixels. For example, on a 640x960
		// screen, 100x50 virtual maps to 200x100 pixels, a ratio of 2 * 2 = 4. If 4 is within
		// maxPixelRatio, the size is 200x100. Otherwise both sides are scaled by
		// sqrt(maxPixelRatio), keeping the area within the cap.
		if (pixelsX / size[0] * (pixelsY / size[1]) > maxPixelRatio) {
			size[0] = (int) Math.round(size[0] * Math.sqrt(maxPixelRatio));
			size[1] = (int) Math.round(size[1] * Math.sqrt(maxPixelRatio));
		} else {
			size[0] = (int) (pixelsX);
			size[1] = (int) (pixelsY);
		}
		// Odd sizes are trimmed down to even, so 201 becomes 200 and 1 becomes 0.
		if (size[0] % 2 != 0) {
			size[0]--;
		}
		if (size[1] % 2 != 0) {
			size[1]--;
		}
		return size;
	}

	/**
	 * Decode the image and scale it to the given width and height.
	 *
	 * @param id
	 *            The id of the image that will decoded.
	 * @param maxWidth
	 *            The maximum width of the image that is to be given.
	 * @param maxHeight
	 *            The maximum height of the image that is to be given.
	 * @param purgeablePixels
	 *            Whether the image holds its colors in the upper half and its
	 *            alpha mask in the lower half.
	 * @return A bitmap representation of the image decoded.
	 */
	private static Bitmap decodeBitmap(int id, int maxWidth, int maxHeight,
			boolean purgeablePixels) {
		// The lock is held for the whole decode because pixelBuffer is shared across all decodes.
		synchronized (BitmapCache.class) {
			if (purgeablePixels) {
				int w, h;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(resources, id, options);

				BitmapFactory.Options options2 = new BitmapFactory.Options();
				options2.inPurgeable = true;
				options2.inJustDecodeBounds = false;
				options2.inScaled = false; // DON'T SCALE WITH SRC DENSITY
				options2.inDensity = 0;
				// OVERSAMPLING FOR HIGHER SCALE FACTORS
				options2.inSampleSize = calculateSampleSize(options,
						maxWidth * 2, maxHeight * 2, purgeablePixels);
				options2.inPreferredConfig = Bitmap.Config.RGB_565;
				// ARGB_8888 ONLY WITH PLENTY OF MEMORY AND IF THE SAMPLED
				// IMAGE FITS INTO THE PIXEL BUFFER

				if (maxMemoryMb > 100
						&& options.outWidth
								* options.outHeight
								/ (options2.inSampleSize * options2.inSampleSize) < pixelBuffer.length) {
					options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
				}
				Bitmap bm = BitmapFactory.decodeResource(resources, id, options2);

				if (bm == null) {
					return bm;
				}

				// THE UPPER HALF HOLDS THE COLORS, THE LOWER HALF THE ALPHA
				w = bm.getWidth();
				// The source stacks colour over mask, so the real image height is half the decoded
				// height.
				h = bm.getHeight() / 2;
				// A zero target falls back to the image's own size, so the scale factors below
				// become 1.
				if (maxWidth == 0 || maxHeight == 0) {
					maxWidth = w;
					maxHeight = h;
				}

				int numColors = w * h;
				// This copies the full bitmap, both halves, into the shared buffer. The buffer
				// must hold at least width * 2h ints, which calculateSampleSize is meant to keep
				// true. The source bitmap can be recycled right after, since only the buffer is
				// used from here on.
				bm.getPixels(pixelBuffer, 0, bm.getWidth(), 0, 0, bm.getWidth(),
						bm.getHeight());
				bm.recycle();
				int Ax, R, G, B;
				int i;

				for (i = 0; i < numColors; i++) {
					// The mask's alpha is read from the low byte, the blue channel, of the
					// matching pixel in the lower half.
					Ax = (pixelBuffer[numColors + i]) & 0x000000FF;
					if (Ax != 0) {
						// UN-PREMULTIPLY THE COLOR BY THE MASK'S ALPHA
						R = (pixelBuffer[i] >> 16) & 0x000000FF;
						G = (pixelBuffer[i] >> 8) & 0x000000FF;
						B = pixelBuffer[i] & 0x000000FF;
						// This undoes premultiplication by the mask's alpha. For example, R = 100
						// with Ax = 128 gives 100 * 255 / 128 = 199. Results above 255 are
						// clamped.
						R = R * 255 / Ax;
						G = G * 255 / Ax;
						B = B * 255 / Ax;

						if (R > 255) {
							R = 255;
						}
						if (G > 255) {
							G = 255;
						}
						if (B > 255) {
							B = 255;
						}
					} else {
						// A colour cannot be recovered at alpha 0; mid grey stands in so that
						// filtering next to transparent edges does not pull in black.
						R = G = B = 127; // FULLY TRANSPARENT: NEUTRAL GREY
					}
					// Each buffer slot is rewritten in place as ARGB, with the mask's alpha in the
					// top byte. Only the first numColors slots are read by the draw below.
					pixelBuffer[i] = (Ax << 24) | (R << 16) | (G << 8) | B;
				}

				Bitmap bmAlpha = Bitmap.createBitmap(maxWidth, maxHeight,
						Bitmap.Config.ARGB_8888);
				bmAlpha.setDensity(0);
				Canvas cb = new Canvas(bmAlpha);
				// The unpacked w x h pixels are drawn scaled to exactly maxWidth x maxHeight
				// through the filtering, anti-aliasing, dithering paint.
				cb.scale((float) maxWidth / (float) w,
						(float) maxHeight / (float) h);

				cb.drawBitmap(pixelBuffer, 0, w, 0, 0, w, h, true, bitmapPaint);
				return bmAlpha;

			} else {
				int w, h;
				BitmapFactory.Options options = new BitmapFactory.Options();

				options.inSampleSize = 1;
				options.inJustDecodeBounds = true;

				BitmapFactory.decodeResource(resources, id, options);
				BitmapFactory.Options options2 = new BitmapFactory.Options();
				options2.inPurgeable = true;
				options2.inJustDecodeBounds = false;
				options2.inScaled = false; // DON'T SCALE WITH SRC DENSITY

				options2.inDensity = 0;

				// NOTE: JPEGS ALWAYS OPAQUE
				if (maxMemoryMb < 100
						|| (options.outWidth == maxWidth && options.outHeight == maxHeight)) {
					if (options.outMimeType != null
							&& options.outMimeType
									.equalsIgnoreCase("image/jpeg")) {
						options2.inPreferredConfig = Bitmap.Config.RGB_565;
					}
				}

				// OVERSAMPLING FOR HIGHER SCALE FACTORS
				options2.inSampleSize = calculateSampleSize(options,
						maxWidth * 2, maxHeight * 2, purgeablePixels);
				Bitmap bm = BitmapFactory.decodeResource(resources, id, options2);

				// RESAMPLE IN GOOD QUALITY
				if (bm != null) {
					Bitmap.Config bitmapConfig;
					if (bm.hasAlpha()) {
						bitmapConfig = Bitmap.Config.ARGB_8888;
					} else {
						bitmapConfig = Bitmap.Config.RGB_565;
					}
					w = bm.getWidth();
					h = bm.getHeight();
					// The decoded bitmap is returned as is only when both its size and its config
					// already match; otherwise it is redrawn into a new bitmap.
					if (w == maxWidth && h == maxHeight
							&& bm.getConfig().equals(bitmapConfig)) {
						return bm;
					}

					// CREATE A NEW CANVAS TO HOLD THE SCALED CONTENT
					Bitmap resampled;
					try {
						resampled = Bitmap.createBitmap(maxWidth, maxHeight,
								bitmapConfig);
					} catch (Exception e) {
						return bm;
					}
					resampled.setDensity(0);
					Canvas cb = new Canvas(resampled);

					cb.drawBitmap(bm,
							new Rect(0, 0, bm.getWidth(), bm.getHeight()),
							new RectF(0, 0, maxWidth, maxHeight), bitmapPaint);
					return resampled;
				}
				return bm;

			}
		}
	}

	/**
	 * Calculates the power of two sample size for decoding a bitmap
	 */
	public static int calculateSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight, boolean purgeablePixels) {

		// Raw height and width of image
		final int pixelBufferSize = pixelBuffer.length;
		final int height = options.outHeight;
		final int width = options.outWidth;
		final int pw = width * height;
		int inSampleSize = 1;

		if (purgeablePixels) {
			// Images with fewer pixels than half the buffer are decoded at full size.
			if (pw < pixelBufferSize / 2) {
				// TOO SMALL TO MATTER
				return 1;
			}
			if (height > reqHeight || width > reqWidth
					|| pw > pixelBufferSize) {
				final int halfHeight = height / 2;
				final int halfWidth = width / 2;
				// The sample size doubles while both halved dimensions still exceed the request.
				// For example, 1024x1024 with a 200x200 request gives 2, then 4, then stops, since
				// 128 is not above 200. The result is 4.
				while ((halfHeight / inSampleSize) > reqHeight
						&& (halfWidth / inSampleSize) > reqWidth) {
					inSampleSize *= 2;
				}
				// This second loop keeps doubling until the sampled pixel count fits the buffer,
				// whatever the requested size.
				while ((width / inSampleSize) * (height / inSampleSize) > pixelBufferSize) {
					inSampleSize *= 2;
				}
			}
		} else if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}

		}
		return inSampleSize;
	}

	public static int getVirtualWidth() {
		return 320;
	}

	public static int getVirtualHeight() {
		return 480;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Draws an image at the given position and size with the given Paint.
	 */
	public static synchronized void drawImagePaint(Canvas canvas, int id, float x, float y,
			float ww, float hh, Paint paint) {
		Bitmap bitmap;

		bitmap = bitmaps.get(id);

		if (bitmap == null) {
			drawNotFound(id, canvas, ww, hh);
			return;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		if (pixelAligned.get(id)) {
			// IMAGE SHOULD BE ALIGNED
			if (isAligned(w, h, ww, hh)) {
				// BLIT DIRECTLY IF ALIGNED
				canvas.drawBitmap(bitmap, virtualToPixelX(x),
						virtualToPixelY(y), paint);
			} else {
				// DEFAULT CASE
				srcRect.left = 0;
				srcRect.right = w;
				srcRect.top = 0;
				srcRect.bottom = h;
				setDestRect(x, y, ww, hh);
				canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
			}
		} else {
			// DEFAULT CASE
			srcRect.left = 0;
			srcRect.right = w;
			srcRect.top = 0;
			srcRect.bottom = h;
			setDestRect(x, y, ww, hh);
			canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
		}
	}

	private static void loadNotFoundBitmap(int id) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inJustDecodeBounds = false;
		options.inScaled = false; // DON'T SCALE WITH SRC DENSITY
		options.inDensity = 0;
		options.inSampleSize = 1;

		notFoundBitmap = BitmapFactory.decodeResource(resources, id, options);

	}
     /**
      * Function to draw an image on screen centered at the given
      * position and with the given size
      */
	public static synchronized void drawImageCentered(Canvas canvas, int id,
			float x, float y, float width, float height, boolean filter) {
		Bitmap bitmap = bitmaps.get(id);
		if (bitmap == null) {
			// IMAGE DOES NOT EXISTS IN MEMORY
			drawNotFound(id, canvas, width, height);
			return;
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		srcRect.left = 0;
		srcRect.right = w;
		srcRect.top = 0;
		srcRect.bottom = h;

		float w2 = virtualToScreenX(width);
		// The height is derived from the width's screen scale, so the on-screen aspect ratio
		// matches the virtual width:height whatever the screen's Y scale. A width of 0 makes this
		// NaN.
		float h2 = (height / width) * w2;
		float x2 = virtualToScreenX(x);
		float y2 = virtualToScreenY(y);

		// x and y give the centre; the rectangle extends half its size each way.
		dstRect.left = x2 - (w2 / 2.0f);
		dstRect.top = y2 - (h2 / 2.0f);
		dstRect.right = dstRect.left + w2;
		dstRect.bottom = dstRect.top + h2;

		if (filter) {
			canvas.drawBitmap(bitmap, srcRect, dstRect, filterPaint);
		} else {
			canvas.drawBitmap(bitmap, srcRect, dstRect, noFilterPaint);
		}
	}

	/**
	 * Lays out the centered destination rectangle and returns its top in
	 * screen coordinates.
	 */
	public static synchronized float layoutCentered(float x, float y,
			float width, float height) {
		// This sets the shared dstRect exactly as the centered draws do, and returns its top.
		float w = virtualToScreenX(width);
		float h = (height / width) * w;
		float x2 = virtualToScreenX(x);
		float y2 = virtualToScreenY(y);

		dstRect.left = x2 - (w / 2.0f);
		dstRect.top = y2 - (h / 2.0f);
		dstRect.right = dstRect.left + w;
		dstRect.bottom = dstRect.top + h;
		return dstRect.top;
	}
    /**
     * Function to draw a bitmap on the canvas centered at the given 
     * position and with the given size
     */
	public static synchronized void drawBitmapCentered(Canvas canvas,
			Bitmap bitmap, float x, float y, float width, float height,
			boolean filter) {

		if (bitmap == null) {
			// IMAGE DOES NOT EXISTS IN MEMORY
			drawNotFound(0, canvas, width, height);
			return;
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		srcRect.left = 0;
		srcRect.right = w;
		srcRect.top = 0;
		srcRect.bottom = h;

		float w2 = virtualToScreenX(width);
		float h2 = (height / width) * w2;
		float x2 = virtualToScreenX(x);
		float y2 = virtualToScreenY(y);

		dstRect.left = x2 - (w2 / 2.0f);
		dstRect.top = y2 - (h2 / 2.0f);
		dstRect.right = dstRect.left + w2;
		dstRect.bottom = dstRect.top + h2;

		if (filter) {
			canvas.drawBitmap(bitmap, srcRect, dstRect, filterPaint);
		} else {
			canvas.drawBitmap(bitmap, srcRect, dstRect, noFilterPaint);
		}
	}
	/**
     * Function to draw a part of the image on the canvas centered at the given 
     * position and with the given size
     */
	public static synchronized void drawImageRegionCentered(Canvas canvas,
			int id, float x, float y, float width, float height, float srcLeft,
			float srcTop, float srcRight, float srcBottom, boolean filter) {
		Bitmap bitmap;
		bitmap = bitmaps.get(id);

		if (bitmap == null) {
			drawNotFound(id, canvas, width, height);
			return;
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		srcRect.left = (int) (srcLeft * (float) w + .5f);
		srcRect.top = (int) (srcTop * (float) h + .5f);
		srcRect.right = (int) (srcRight * (float) w + .5f);
		srcRect.bottom = (int) (srcBottom * (float) h + .5f);

		float w2 = virtualToScreenX(width);
		float h2 = (height / width) * w2;
		float x2 = virtualToScreenX(x);
		float y2 = virtualToScreenY(y);

		dstRect.left = x2 - (w2 / 2.0f);
		dstRect.top = y2 - (h2 / 2.0f);
		dstRect.right = dstRect.left + w2;
		dstRect.bottom = dstRect.top + h2;

		if (filter) {
			canvas.drawBitmap(bitmap, srcRect, dstRect, filterPaint);
		} else {
			canvas.drawBitmap(bitmap, srcRect, dstRect, noFilterPaint);
		}
	}

	/**
	 * Draws an image centered at the given position and with the given size
	 * using the given Paint.
	 */
	public static synchronized void drawImageCenteredPaint(Canvas canvas,
			int id, float x, float y, float ww, float hh, Paint paint) {
		Bitmap bitmap;

		bitmap = bitmaps.get(id);

		if (bitmap == null) {
			drawNotFound(id, canvas, ww, hh);
			return;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		srcRect.left = 0;
		srcRect.right = w;
		srcRect.top = 0;
		srcRect.bottom = h;

		float w2 = virtualToScreenX(ww);
		float h2 = (hh / ww) * w2;
		float x2 = virtualToScreenX(x);
		float y2 = virtualToScreenY(y);

		dstRect.left = x2 - (w2 / 2.0f);
		dstRect.top = y2 - (h2 / 2.0f);
		dstRect.right = dstRect.left + w2;
		dstRect.bottom = dstRect.top + h2;
		canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

	}

	/**
	 * Draws a part of the image centered at the given position and with the
	 * given size using the given Paint.
	 */

	public static synchronized void drawImageRegionCenteredPaint(Canvas canvas,
			int id, float x, float y, float ww, float hh, float srcLeft,
			float srcTop, float srcRight, float srcBottom, Paint paint) {
		Bitmap bitmap;

		bitmap = bitmaps.get(id);

		if (bitmap == null) {
			drawNotFound(id, canvas, ww, hh);
			return;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		srcRect.left = (int) (srcLeft * w + .5f);
		srcRect.top = (int) (srcTop * h + .5f);
		srcRect.right = (int) (srcRight * w + .5f);
		srcRect.bottom = (int) (srcBottom * h + .5f);

		float w2 = virtualToScreenX(ww);
		float h2 = (hh / ww) * w2;
		float x2 = virtualToScreenX(x);
		float y2 = virtualToScreenY(y);

		dstRect.left = x2 - (w2 / 2.0f);
		dstRect.top = y2 - (h2 / 2.0f);
		dstRect.right = dstRect.left + w2;
		dstRect.bottom = dstRect.top + h2;

		canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

	}

	private static void drawNotFound(int id, Canvas GL, float width, float height) {
		Log.d("GraphicsLibrary", "The given image id " + id + " is not found...");
		// width and height are converted to pixels and used as the drawing position of the
		// placeholder bitmap.
		GL.drawBitmap(notFoundBitmap, //
				virtualToPixelX(width), //
				virtualToPixelY(height), noFilterPaint);
	}

	private static boolean isNear(float w, float h, float screenW, float screenH) {
		// The tolerance is in the same units as the arguments: one pixel when comparing bitmap
		// size with screen size.
		final float EPSILON = 1.0f;

		if (w <= screenW + EPSILON && h <= screenH + EPSILON
				&& w >= screenW - EPSILON && h >= screenH - EPSILON) {
			return true;
		}

		return false;
	}
}
