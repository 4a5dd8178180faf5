/*
 * Tracks lives in a PowerStore under key 20 and keeps a regeneration clock as indexed double 130
 * in LevelMap.adManager. useLife starts that clock when lives first drop below maxLives.
 * regenerate turns the time elapsed since the clock into whole lives, and the draw methods show
 * the count with a countdown to the next life. The static init must run before any other call,
 * because every method uses store and LevelMap.adManager.
 */
package com.ralrozo.an.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.ralrozo.an.animation.Tweener;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.SpriteData;
import com.ralrozo.engine.graphicslibrary.TextPainter;

public class LifeCounter 
{
	public TextPainter titleFont;
	TextPainter numberFont;
	public TextPainter labelFont;
	public static int step = 1;

	public static int maxLives;
	public static long regenMillis;
	static boolean pulsing;
	static float pulseTime;

    public static com.talrolin.data.PowerStore store;

	public static boolean timerOn;
	
    public long lastTick = 0;
    /**
     * Wall-clock milliseconds of the loss that took lives below full; the same value is written to
     * the regeneration clock.
     */
    public static long lastLossTime;
    // The screen state that the lives panel returns to when it closes
    public static int returnScreen;
	public static boolean lifeRegained;

	SpriteData heartSprite = new SpriteData();
	SpriteData iconSprite = new SpriteData();
	SpriteData plusSprite = new SpriteData();
	SpriteData minusSprite = new SpriteData();
	SpriteData backgroundSprite = new SpriteData();

	boolean showTimer = false;
	float heartX;
	float heartY;
	float timerX;
	float timerY;
	
	/**
	 * The constructor builds only labelFont, so titleFont and numberFont must be assigned before
	 * drawLives or drawLivesAlt run.
	 */
	public LifeCounter(Context context)
	{
		labelFont = new TextPainter(context,"Nunito-Bold.ttf",20.0f,Color.rgb(255, 255, 0), 1.5f, Color.BLACK, 1);
	}

    public static void init(Context context, int maxLives, int regenMinutes) {
        LifeCounter.maxLives = maxLives;
        // The multiplication is done in int before widening, so 30 minutes gives 1,800,000 ms.
        regenMillis = regenMinutes * 60000;

        store = new com.talrolin.data.PowerStore(context);
		LevelMap.adManager = new com.talrolin.data.EncodedPrefs(context);

        store.initRemaining(20, maxLives);
        store.initRemaining(21, 0);
        store.commitPending();

        LevelMap.adManager.getIndexedDouble(130, 0, true);  // regenClock
    }

    /**
     * tickMillis is expected in the same wall-clock milliseconds that useLife stores as the clock.
     */
    public static void regenerate(long tickMillis) {
        int lives = getLives();
        if (lives >= maxLives) return;
        long offset = (long) LevelMap.adManager.getIndexedDouble(130, 0, true); // regenClock
        long now = tickMillis - offset;
        // Elapsed time splits into whole periods and a remainder: with regenMillis 1,800,000 and
        // 4,000,000 ms elapsed, addLives is 2 and extra is 400,000.
        int addLives = (int) (now / regenMillis);
        float extra = now % regenMillis;
        if (addLives >= 1) {
            lifeRegained = true;
            // The grant is capped at maxLives: with 3 of 5 lives and 4 periods elapsed, only 2 are
            // added.
            int count = getLives() + addLives >= maxLives ? maxLives - getLives() : addLives;
            addLives(count);
            // The clock advances by whole periods only and keeps the remainder, so partial
            // progress toward the next life carries over.
            LevelMap.adManager.putIndexedDouble(130, tickMillis - (long) extra, true); // regenClock
        }
    }

    public static int getLives() {
        return store.getRemaining(20);
    }

	public static void addLives(int num) {
        store.addRemaining(20, num);
	}
	
	/**
	 * Returns without changing anything if num exceeds the current lives.
	 */
	public static void useLife(int num) {
        int taken = getLives() - num;
        if (taken < 0) return;
        else store.addRemaining(20, -num);

        // This holds only when this call took lives from maxLives or more to below it, so the
        // clock starts at the first loss and is not restarted by later losses.
        if (getLives() < maxLives && getLives() + num >= maxLives) {
            lastLossTime = System.currentTimeMillis();
            LevelMap.adManager.putIndexedDouble(130, lastLossTime, true); // regenClock
        }
	}
	
	/**
	 * The count is drawn at tX and centred on tY; the countdown or the "Lives" label is drawn at
	 * lX, lY. drawLivesAlt swaps these two roles.
	 */
	public void drawLives(Canvas canvas, float lX, float lY, float tX, float tY) 
	{
		float fontHeight;
		
		long diff = 0;
		if ( getLives() != maxLives )
		{			
			long t = System.currentTimeMillis();			
			// Seconds left until the next life: regenMillis minus time since the clock, so
			// 1,800,000 − 1,500,000 ms gives 300 s, shown as 05:00.
			diff = (long) (regenMillis - (long)(t - LevelMap.adManager.getIndexedDouble(130, 0, true))) / 1000; // regenClock
		}
		// Overdue time gives a negative value, which is shown as 00:00 until regenerate adds the
		// life.
		if ( diff < 0 )
		{
			diff = 0;			
		}
		
		// Half the measured text height, taken from GameScreen.getAdManager()'s numberFont, is
		// converted to virtual units to centre the digits on tY.
		fontHeight = tY + (BitmapCache.screenToVirtualY(GameScreen.getAdManager().numberFont.measureHeight(getLives()+""))/2f);
		
		// While input is locked on a level index above 9, the count shown is one lower than the
		// stored count, as long as at least one life remains.
		if (LevelMap.inputLocked && LevelMap.getLevelIndex() > 9 && getLives() > 0)
			numberFont.drawText(canvas, (getLives()-1) + "", tX, fontHeight);
		else
			numberFont.drawText(canvas, getLives() + "", tX, fontHeight);
		if ( getLives() < maxLives )
		{
			titleFont.drawText(canvas,String.format(" %02d:%02d", diff/60, diff%60),lX, lY);					
		}
		else
			titleFont.drawText(canvas,"Lives",lX, lY);					
	}
	
	public void drawLivesAlt(Canvas canvas, float lX, float lY, float tX, float tY) 
	{
		float fontHeight;
			
	
		long diff = 0;
	
		if ( getLives() != maxLives )
		{
			long t = System.currentTimeMillis();
			diff = (long) (regenMillis - (long)(t - LevelMap.adManager.getIndexedDouble(130, 0, true))) / 1000; // regenClock
		}
		if ( diff < 0 )
		{
			diff = 0;
		}
			
		fontHeight = lY + (BitmapCache.screenToVirtualY(GameScreen.getAdManager().numberFont.measureHeight(getLives()+""))/2f);
			

			numberFont.drawText(canvas, getLives() + "", lX, fontHeight);
			if ( getLives() < maxLives )
			{
				titleFont.drawText(canvas,String.format(" %02d:%02d", diff/60, diff%60),tX, tY);					
			}
			else
				titleFont.drawText(canvas,"Lives",tX, tY);					
	}

	/**
	 * Restarts the pulse timer and respawns the first four Tweener particles with 200.0f.
	 */
	public static void setPulsing(boolean state) {
		pulsing = state;
		pulseTime = 0;

		for (int i = 0; i < 4; i++)
			Tweener.particles[i].respawn(200.0f);
	}
	
	public void recycle()
	{
		BitmapCache.loadImage(minusSprite.resId, 240.0f, 80.0f, false);
		BitmapCache.loadImage(heartSprite.resId, heartSprite.width, heartSprite.height, false);
	}
}
