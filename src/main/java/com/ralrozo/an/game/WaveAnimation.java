/*
 * Animates along a quadratic Bezier curve in one of two modes, chosen by constructor. The image
 * constructor sets up a staggered wave of same-image sprites that drawWave moves while growing or
 * shrinking them toward a target width. The text constructor sets up one string that drawText
 * moves while growing it. Both draw methods advance with Transition.getFrameDelta, return false
 * once a run finishes after resetting for a replay, and return true otherwise.
 */
package com.ralrozo.an.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.ralrozo.engine.graphicslibrary.Transition;

public class WaveAnimation
{
	com.ralrozo.engine.graphicslibrary.SpriteData[] sprites;
	com.ralrozo.engine.graphicslibrary.TextPainter textPainter;
	float[] progress;
	boolean[] done;
	float startX;
	float startY;
	float endX;
	float endY;
	public Context context;
	String text;
	float textProgress;
	int currentSize;
	int targetSize;
	int ctrlX;
	int ctrlY;
	int speed;
	float elapsed;
	private float speedGrowth;
	private int textStartSize;
	
	/**
	 * Every sprite starts at startSize width with progress 0, and its position comes from the
	 * curve.
	 */
	public WaveAnimation(int size, int image, int startSize, int endSize, float startX, float startY, float endX, float endY, int ctrlX, int ctrlY)
	{
		this.context = context;
		sprites = new com.ralrozo.engine.graphicslibrary.SpriteData[size];
		progress = new float[size];
		done = new boolean[size];		
		for(int i=0;i<size;i++)
		{
			sprites[i] = new com.ralrozo.engine.graphicslibrary.SpriteData();
			sprites[i].resId = image;
			sprites[i].width = startSize;
			done[i] = false;
		}
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		elapsed = 0;
		currentSize = startSize;
		targetSize = endSize;
		speed=1;
		this.ctrlX = ctrlX;
		this.ctrlY = ctrlY;
	}
	
	public boolean drawWave(Canvas canvas)
	{
		// Progress advances by delta/500, so a sprite crosses in about 500 delta units, for
		// example 31 frames of 16.
		float step = Transition.getFrameDelta()/1000.0f*2;
		
		elapsed+=Transition.getFrameDelta();
		
			for(int i=0;i<sprites.length;i++)
			{
				// quadratic Bezier from the start through the control point to the end
				sprites[i].drawX = (1-progress[i]) * (1-progress[i]) * startX + 
		                     (1-progress[i]) * 2 * progress[i] * ctrlX + 
		                     progress[i] * progress[i] * endX;
				sprites[i].drawY = (1-progress[i]) * (1-progress[i]) * startY + 
	                     (1-progress[i]) * 2 * progress[i] * ctrlY + 
	                     progress[i] * progress[i] * endY;
				
				// Adding half the width to drawX and drawY makes them the top-left corner of a
				// width-by-width square.
				if (!done[i])
					com.ralrozo.engine.graphicslibrary.BitmapCache.drawImageCentered(canvas, sprites[i].resId, sprites[i].drawX + (sprites[i].width/2), sprites[i].drawY + (sprites[i].width/2), sprites[i].width, sprites[i].width, true);
				// each sprite starts 100 ms after the previous one
				if (elapsed >= i * 100 && !done[i])
				{
					progress[i] += step;
					// Grow or shrink is chosen by comparing the target with currentSize, the start
					// width, and the width stops exactly at targetSize.
					if (targetSize >= currentSize)
					{
						// The growth accumulates as a float and the int speed follows its whole part.
						speedGrowth += 0.00025f*Transition.getFrameDelta();
						// After 4000 delta units speedGrowth reaches 1.0, so speed becomes 2 and
						// width changes by 2 per frame.
						speed = 1 + (int) speedGrowth;
						sprites[i].width +=speed;
						if (sprites[i].width >= targetSize)
							sprites[i].width = targetSize;
					}
					else
					{
						speedGrowth += 0.00025f*Transition.getFrameDelta();
						speed = 1 + (int) speedGrowth;
						sprites[i].width -=speed;
						if (sprites[i].width <= targetSize)
							sprites[i].width = targetSize;
					}
				}
				// A sprite that arrives is hidden and gets its start width back.
				if (progress[i] >= 1)
				{
					done[i] = true;
					sprites[i].width = currentSize;
					
					// The last sprite starts last, so its arrival ends the wave: everything resets
					// and false is returned.
					if (progress[progress.length-1] >= 1)
					{
						progress[i] = 0;
						elapsed = 0;
						reset();
						return false;
					}
					else
						progress[i] = 0;
				}
			}
		return true;
	}
	
	/**
	 * This constructor leaves sprites null, so drawWave and reset need the image constructor.
	 */
	public WaveAnimation(Context context,String text, int startSize, int endSize, float startX, float startY, float endX, float endY, int ctrlX, int ctrlY)
	{
		textPainter = new com.ralrozo.engine.graphicslibrary.TextPainter(context,"TT_Master.otf",16,Color.WHITE, 1.0f, Color.BLACK, 1);
		this.text = text;
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		currentSize = startSize;
		textStartSize = startSize;
		targetSize = endSize;
		speed=1;
		this.ctrlX = ctrlX;
		this.ctrlY = ctrlY;
	}
	
	public boolean drawText(Canvas canvas)
	{
		// Text progress advances by delta/1000, so a flight takes about 1000 delta units.
		float step = Transition.getFrameDelta()/1000.0f;
			
				// quadratic Bezier from the start through the control point to the end
				float posX = (1-textProgress) * (1-textProgress) * startX + 
		                     (1-textProgress) * 2 * textProgress * ctrlX + 
		                     textProgress *textProgress * endX;
				float posY = (1-textProgress) * (1-textProgress) * startY + 
	                     (1-textProgress) * 2 * textProgress * ctrlY + 
	                     textProgress * textProgress * endY;
						
				speedGrowth += 0.00025f*Transition.getFrameDelta();
				speed = 1 + (int) speedGrowth;
				// The size is clamped before drawing and grown afterwards, so with start 10,
				// target 30 and speed 1 the text draws at 10, 11 and so on up to 30. A target
				// below the start clamps straight to the target.
				if (currentSize >= targetSize)
					currentSize = targetSize;
				textProgress += step;
				textPainter.drawTextWithColor(canvas, text, posX, posY, currentSize, Color.WHITE);
				currentSize +=speed;
				
			// Size, speed and growth go back to their start values so the next call replays the
			// flight from the beginning.
			if (textProgress >= 1)
			{
				textProgress = 0;
				currentSize = textStartSize;
				speedGrowth = 0;
				speed = 1;
				return false;
			}	
			
		return true;
	}
	
	public void reset()
	{
		for(int i=0;i<sprites.length;i++)
		{
			progress[i] = 0;
			done[i] = false;
			// currentSize is never changed by drawWave, so every width returns to the start size.
			sprites[i].width = currentSize;
		}
	}
}
