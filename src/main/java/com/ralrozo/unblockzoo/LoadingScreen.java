/*
 * Draws two animated loading screens onto a Canvas passed in each frame. drawIntro reveals the
 * logo through a widening rounded clip, then unrolls a tagline, bounces a dot and fills a rabbit
 * sprite from the bottom up. That fill holds at 70% until GameView.loadingDone is set.
 * drawSandClockScreen fills the same rabbit while an hourglass rotates. Both draw the background
 * bitmap cropped by the static UV fractions from computeBackgroundUv, and both depend on the
 * bitmaps, paints, logo rectangle and BitmapCache sprites that the constructor prepares.
 */
package com.ralrozo.unblockzoo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.Transition;

public class LoadingScreen {
	
	long timestamp = 0;
	/**
	 * Hourglass rotation in degrees, read from rotator on each drawSandClockScreen frame and used
	 * as the Canvas rotation.
	 */
	float clockAngle;
	/**
	 * Logo reveal angle from 0 to 90 degrees; its sine sets the clip width in buildClipPath, so
	 * the reveal widens quickly at first and slows near 90.
	 */
	float arcAngle;
    float sweepOffset;
    float dotX;
    float dotY;
    float logoWidth;
    float logoHeight;
	float dotSize;
	/**
	 * Time argument for wobble; it grows with frame delta and is clamped at 10, where the damped
	 * bounce is far below one pixel.
	 */
	float dotTravel;
	/**
	 * Tagline reveal on a 0 to 96 scale; divided by 96 it gives the shown fraction of the tagline
	 * bitmap and of its on-screen width.
	 */
	float taglineProgress;
	float introTimer;
	float taglineY;
	/**
	 * Intro phase: 0 waits before the tagline appears, 1 draws tagline, dot and rabbit fill; any
	 * other value draws only background and logo.
	 */
	short state ;
	/**
	 * Crop fractions shared by every instance, written by computeBackgroundUv and multiplied by
	 * the background bitmap size when drawing.
	 */
	static float uvLeft;
	static float uvTop;
	static float uvRight;
	static float uvBottom;
	
	Path clipPath;
	Path outlinePath;
	Rect textBounds;

	Paint strokePaint;
	Paint fillPaint;
	
	static float aspectRatio;

	
	/**
	 * Maps a coordinate on the 320-wide design grid to screen pixels, e.g. 160 on a 720-pixel-wide
	 * screen gives 360.
	 */
	private static float scaleX(float value) {
		final float screenW = UnBlockActivity.screenWidth;
		return value * screenW / (float) 320f;
	}

	/**
	 * Same mapping for the 480-tall design grid.
	 */
	private static float scaleY(float value) {
		final float screenH = UnBlockActivity.screenHeight;
		return value * screenH / (float) 480f;
	}

	/**
	 * Rabbit fill fraction for the hourglass screen; being static it outlives instances, and only
	 * the constructor resets it to 0.
	 */
	public static float clockProgress = 0;
	private boolean taglineStarted = false;
	private long taglineStartTime = 0;
	/**
	 * Rabbit fill fraction for the intro, from 0 to 1; reaching 1 sets loadingDone.
	 */
	float fadeProgress = 0;
	boolean ready = false;
	
	BitmapFactory.Options decodeOptions;
	com.ralrozo.an.animation.Tweener rotator;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	Context context;
	Paint paint;
	Bitmap backgroundBitmap;
	Bitmap taglineBitmap;
	Bitmap logoBitmap;
	Bitmap dotBitmap;
	Bitmap rabbitBitmap;
	boolean loadingDone = false;
	Rect logoRect;
	long startTime = 0;
	public LoadingScreen(Context context) {
		
		this.context = context;

        computeBackgroundUv();
		
		fadeProgress = 0;
		clockProgress = 0;
		taglineStarted = false;
		
		rotator = new com.ralrozo.an.animation.Tweener(context);
		
		taglineStartTime = 0;
		
		
			// Launch counter: reads the stored count (0 if absent), increments it and writes it
			// back on every construction.
			prefs = context.getSharedPreferences("LOADING_LAUNCH_COUNT",
				Context.MODE_PRIVATE);
			prefsEditor = prefs.edit(); 
			int launcCount = prefs.getInt("key_loading_launches_count", 0);
			prefsEditor.putInt("key_loading_launches_count", ++launcCount);
			// commit writes synchronously, so the constructor waits for the write.
			prefsEditor.commit();
		

		// Shared decode settings: no density scaling, so bitmaps keep their pixel size, and
		// RGB_565, which stores no alpha channel.
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPurgeable = true;
		decodeOptions.inSampleSize = 1;
		decodeOptions.inScaled = false;
		decodeOptions.inDensity = 0;
		decodeOptions.inDither = true;
		decodeOptions.inPreferredConfig = Config.RGB_565;

		logoBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.logofinal, decodeOptions);

		backgroundBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.bluescreen, decodeOptions);

		dotBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.dot, decodeOptions);

		rabbitBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.rabbit_loading, decodeOptions);

		paint = new Paint();
		paint.setAntiAlias(true);
		startTime = 0;
		timestamp = 0;
		introTimer = 0;
		state = 0;
		taglineProgress = 0;
		// Height is scaled by screen width like the width, so the logo keeps its 160:100 shape on
		// any screen.
		logoWidth = scaleX(160);
		logoHeight = scaleX(100);
		dotSize = scaleX(16);
		dotX = UnBlockActivity.screenWidth / 2 - logoWidth / 2 + scaleX(3);
		dotY = UnBlockActivity.screenHeight / 2 - logoHeight / 2;
		dotTravel = 0f;
		loadingDone = false;
		ready = true;
		
		arcAngle = 0f;
		clipPath = new Path();
		outlinePath = new Path();
		sweepOffset = 0f;
		textBounds = new Rect();
		
		strokePaint= new Paint();
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setColor(Color.rgb(153, 104, 13));
		strokePaint.setTextSize(scaleX(20));
		strokePaint.setTextAlign(Align.CENTER);
		strokePaint.setFilterBitmap(true);
		strokePaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "Aclonica.ttf"));
		strokePaint.setStrokeWidth(scaleX(0.6f));
		strokePaint.setAntiAlias(true);

		fillPaint=  new Paint();
		fillPaint.setStyle(Style.FILL);
		fillPaint.setColor((Color.rgb(238, 173, 55)));
		fillPaint.setTextSize(scaleX(20));
		fillPaint.setTextAlign(Align.CENTER);
		fillPaint.setAntiAlias(true);
		fillPaint.setFilterBitmap(true);
		fillPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "Aclonica.ttf"));
		// Measures the 10 characters of "LOADING..." with the fill paint's font into textBounds.
		fillPaint.getTextBounds("LOADING...", 0, 10, textBounds);

		logoRect = new Rect();
		// On a 320x480 screen: left 80, top 240-50-16 = 174, right 240, bottom 274, so the logo
		// sits 16 design units above centre.
		logoRect.left = (int) (UnBlockActivity.screenWidth / 2 - logoWidth / 2);
		logoRect.top = (int) (UnBlockActivity.screenHeight / 2 - logoHeight / 2 - scaleY(16) + 0);
		logoRect.right = (int) (logoRect.left + logoWidth );
		logoRect.bottom = (int) (logoRect.top + logoHeight );
		// Five sixths of the way down the logo, e.g. 174+50+33 = 257 on a 320x480 screen.
		taglineY =  (int) (logoRect.top + logoHeight / 2 +logoHeight/3); 
// Registers the rabbit and hourglass sprites with BitmapCache, whose draw calls below refer to
// them by resource id.
loadSprites();
		
	}

    /**
     * Called once per frame; the reveal angle, timers and progress values all advance from
     * Transition.getFrameDelta.
     */
    public void drawIntro(Canvas canvas) {
        // Draw the background texture using its cropped UV rect,
        // filling the entire screen.
        canvas.drawBitmap(backgroundBitmap,
            new Rect((int)(uvLeft * backgroundBitmap.getWidth()),
                     (int)(uvTop * backgroundBitmap.getHeight()),
                     (int)(uvRight * backgroundBitmap.getWidth()),
                     (int)(uvBottom * backgroundBitmap.getHeight())),
            new Rect(0, 0, (int)UnBlockActivity.screenWidth, (int)UnBlockActivity.screenHeight),
            paint);

        // Open the logo reveal: sweep the clip angle towards 90°.
		arcAngle += Transition.getFrameDelta() * 90f / 2000f;

		// Clamp at 90°
		if (arcAngle > 90f) {
			arcAngle = 90f;
		}
		// Rebuilt every frame because arcAngle changes; each frame adds frame delta times 0.045
		// degrees, so 90 is reached after 2000 delta units.
		buildClipPath();
		// save and restore confine the clip to the logo, so later drawing is not clipped.
		canvas.save();
		canvas.clipPath(clipPath);
		canvas.drawBitmap(logoBitmap, new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight()), logoRect, paint);
		canvas.restore();
      
        switch (state) {

            case 0:
                // After a 700 ms delay, advance the intro timer

                float deltaTime = Transition.getFrameDelta() / 60.0f;

                // Initialize start time once
                if (startTime == 0) {
                    // The first frame in state 0 stamps the wall-clock start; it is never reset
                    // here.
                    startTime = System.currentTimeMillis();
                }

                // Only advance after 700 ms real time
                if (System.currentTimeMillis() - startTime > 700) {
                    // Timer grows by frame delta / 60, so it reaches 16 after 960 delta units
                    // counted from 700 ms past the start.
                    introTimer += deltaTime;
                }

                // When the timer reaches 16, decode the tagline and move on to drawing it
                if (introTimer >= 16) {
                    introTimer = 15;
                    // Decoded only here, and state changes straight after, so it happens once;
                    // case 1 draws taglineBitmap and cannot run before this.
                    taglineBitmap = BitmapFactory.decodeResource(
                            context.getResources(), R.drawable.tagline, decodeOptions
                    );
                    state = 1;
                }
                break;

            case 1:
                // Reveal the tagline, then fill the rabbit once it is fully shown.
				
                if (taglineProgress > 96) {
                    // Clamped before drawing, so the reveal fraction used below never exceeds 1
                    // even though the increment after drawing can pass 96.
                    taglineProgress = 96;

                   
                    if (!taglineStarted) {
                        taglineStarted = true;
                        taglineStartTime = System.currentTimeMillis(); // one-time capture
                    }

                    // Wait one second after the tagline is fully revealed
                    if (taglineStarted && System.currentTimeMillis() - taglineStartTime > 1000) {
                        // A full fill takes 3000 frame-delta units.
                        float moveDelta = Transition.getFrameDelta() * (1.0f/3000.0f);
                        // Hold at 70% until the game's resources are loaded
                        if (fadeProgress >= .7f &&  !GameView.loadingDone) {
                            fadeProgress = 0.7f;
                        } else {
                            fadeProgress += moveDelta;
                        }

                        float fadeProgressReversed = 1f - fadeProgress;
                        // Fill height in sprite units is 115 * fadeProgress; the loaded part is
                        // drawn bottom-aligned, e.g. at 0.7 it is 80.5 tall starting at y 300 +
                        // 34.5 = 334.5.
                        float visiblePixelHeight = 115 - 115 * (fadeProgressReversed);

                        // unloaded part
                        BitmapCache.drawImageRegion(
                                canvas,
                                R.drawable.rabbit_loading,
                                128,
                                300,
                                64,
                                115,
                                0,
                                0,
                                0.5f,
                                1f,
                                true

                        );
                        // loaded part
                        BitmapCache.drawImageRegion(
                                canvas,
                                R.drawable.rabbit_loading,
                                128,
                                300 + (115 - visiblePixelHeight),
                                64,
                                visiblePixelHeight,
                                0.5f,
                                fadeProgressReversed,
                                1f,
                                1f,
                                true
                        );


                        if (fadeProgress >= 1.0f) {
                            fadeProgress = 1.0f;
                            loadingDone = true;
                        }
                    }
                }


                // bounce offset of the dot
                float yOffset = scaleY(  wobble(dotTravel));
                // advance the dot's bounce time
                 dotTravel = dotTravel + Transition.getFrameDelta() / (15 * 60f);
                // wobble decays as e^(-2t), so the dot's rise above dotY shrinks with each bounce;
                // the clamp stops dotTravel growing without bound.
                if (dotTravel > 10f) {
                    dotTravel = 10f;
                }

                // Dot is lifted by yOffset; after it, the tagline's first taglineProgress/96 of
                // width is copied into an equally shortened strip starting at scaleX(80), the
                // logo's left edge.
                canvas.drawBitmap(dotBitmap,
                        new Rect(0, 0, dotBitmap.getWidth(), dotBitmap.getHeight()),
                        new Rect((int) dotX, (int) (dotY - yOffset), (int) (dotX + dotSize), (int) (dotY + dotSize - yOffset)),
                        paint);

                // draw the revealed part of the tagline

                canvas.drawBitmap(taglineBitmap,
                        new Rect(0, 0, (int) (taglineBitmap.getWidth() * (taglineProgress / 96)), taglineBitmap.getHeight()),
                        new RectF(scaleX(80), taglineY, scaleX(80) + scaleX(160) * (taglineProgress / 96), taglineY + scaleY(16)),
                        paint);


                // Advance tagline reveal
                taglineProgress +=  Transition.getFrameDelta() / 12.0f;
                break;

            default:
                // No-op
                break;
        }
    }

	/**
	 * Called once per frame; unlike drawIntro it advances clockProgress by a fixed 0.1 per call,
	 * so the fill ignores frame timing.
	 */
	public void drawSandClockScreen(Canvas canvas)
	{
		 // Draw the background texture using its cropped UV rect,
        // filling the entire screen.
        canvas.drawBitmap(backgroundBitmap,
            new Rect((int)(uvLeft * backgroundBitmap.getWidth()),
                     (int)(uvTop * backgroundBitmap.getHeight()),
                     (int)(uvRight * backgroundBitmap.getWidth()),
                     (int)(uvBottom * backgroundBitmap.getHeight())),
            new Rect(0, 0, (int)UnBlockActivity.screenWidth, (int)UnBlockActivity.screenHeight),
            paint);
			// animate the hour glass 
			clockAngle = rotator.easeOverDuration(6, 0, 360, 8);
			// Restarting the tween when it ends makes the hourglass turn repeatedly.
			if(rotator.hasFinished()){
				rotator.resetProgressD();
			}
			
			// animate the rabbit fill
			if(clockProgress >= .5f && GameView.gamePaused)
			{
				// Caps the fill at half while the game is paused.
				clockProgress = .5f;
			}else {
				clockProgress = clockProgress + .1f;
			}


        // Same bottom-aligned fill as the intro, 110 units higher; e.g. at 0.5 the loaded part is
        // 57.5 tall from y 247.5.
        float fadeProgressReversed = 1f - clockProgress;
        float visiblePixelHeight = 115 - 115 * (fadeProgressReversed);

        // unloaded part
        BitmapCache.drawImageRegion(
                canvas,
                R.drawable.rabbit_loading,
                128,
                190,
                64,
                115,
                0,
                0,
                0.5f,
                1f,
                true

        );
        // loaded part
        BitmapCache.drawImageRegion(
                canvas,
                R.drawable.rabbit_loading,
                128,
                190 + ( 115 - visiblePixelHeight),
                64,
                visiblePixelHeight,
                0.5f,
                fadeProgressReversed,
                1f,
                1f,
                true
        );
			canvas.save();
			// Pivot 158, 326 is the centre of the 26x32 hourglass drawn at 145, 310 (145+13,
			// 310+16), so it rotates about its middle.
			canvas.rotate(clockAngle, BitmapCache.virtualToPixelX(158), BitmapCache.virtualToPixelY(326));
			BitmapCache.drawImage(canvas, R.drawable.sand_clock, 145, 310, 26, 32, true);
			canvas.restore();
			// Ends the screen: ready is set and GameView.loadingStarted cleared; the clamp keeps
			// the fill at 1 on later calls.
			if(clockProgress >= 1f)
			{
				clockProgress = 1f;
				ready = true;
				GameView.loadingStarted = false;
				
			}
	}
	
	/**
	 * Compute the UV rect of the background bitmap for the current screen
	 * size, and the screen's aspect ratio relative to 3:2.
	 */
	public static void computeBackgroundUv() {
		// Requires UnBlockActivity's screen size to be set first.
		float[] uv = computeUvRect(UnBlockActivity.screenWidth, UnBlockActivity.screenHeight);
		uvLeft   = uv[0];
		uvTop    = uv[1];
		uvRight  = uv[2];
		uvBottom = uv[3];
		// Equals 1 for a 2:3 portrait screen such as 320x480, and is above 1 for taller screens.
		aspectRatio = UnBlockActivity.screenHeight / UnBlockActivity.screenWidth / 1.5f;
	}

	/**
	 * Compute the UV source-rect fractions for drawing a bitmap
	 * onto a screen of screenW x screenH pixels.
	 *
	 * @return float[4] = {uvLeft, uvTop, uvRight, uvBottom}
	 */
	public static float[] computeUvRect(float screenW, float screenH) {
        float[] uv = new float[4];
        
        // For 320x480 this is 160/480/2 = 0.1667, leaving u from 0.1667 to 0.8333; the kept width
        // fraction 1 - 2c equals screenW / screenH, centred horizontally.
        float vertCrop = (screenH - screenW) / screenH / 2f;

        uv[0] = vertCrop;
        uv[1] = 0f;
        uv[2] = 1f - vertCrop;
        uv[3] = 1f;

        return uv;
    }

/**
 * Damped bounce |sin(4πt)| * 50 / e^(2t): 0 at t = 0, about 38.9 at t = 0.125, back to 0 at every
 * multiple of 0.25.
 */
public float wobble(float t) {
   
    return (float) Math.abs(
        Math.sin(2 * Math.PI * t *2) *50 / Math.exp(t *2)
    );
}


	private void buildClipPath() {
        // Left edge of the reveal area
        float paddingX = scaleX(5);

        // Extend the reveal 12% of the logo height above and below the logo
        float verticalBleed = logoHeight * 0.12f;

        // Maximum width of the reveal area
        float arcDepth = scaleX(250);

        // Compute the rounded rect
        float arcLeft   = paddingX;
        // Width is scaleX(250) * sin(arcAngle), e.g. 125 design units at 30 degrees and 250 at 90.
        float arcRight  = arcLeft + (arcDepth * (float) Math.sin(Math.toRadians(arcAngle)));
        float arcTop    = logoRect.top - verticalBleed;
        float arcBottom = logoRect.bottom + verticalBleed;

       
        RectF arcRect = new RectF(arcLeft, arcTop, arcRight, arcBottom);

        clipPath.reset();
        // Rounded corners of 35 design units soften the leading edge of the reveal.
        clipPath.addRoundRect(arcRect, scaleX(35), scaleY(35), Path.Direction.CW);

    }


	 public void loadSprites()
		{
		 // Only these two ids are loaded here; the rabbit and hourglass draw calls above depend on
		 // this having run.
		 BitmapCache.loadImage(R.drawable.rabbit_loading, 150, 160, false);
		 BitmapCache.loadImage(R.drawable.sand_clock, 100, 128, false);
		}
	 

}
