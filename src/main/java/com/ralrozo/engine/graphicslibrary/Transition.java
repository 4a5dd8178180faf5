/*
 * Moves a rectangle into place with an Android Scroller and keeps frame timing for the game in
 * static fields. init copies the target bounds, computeStart picks a start point and distance for
 * the effect, and startScroll runs it over 800 ms. The caller reads the scroller each frame.
 * recordFrame must run every frame, since getFrameDelta sets the shake speed in ButtonSprite.
 */
package com.ralrozo.engine.graphicslibrary;

import android.content.Context;
import android.graphics.RectF;
import android.widget.Scroller;

import com.ralrozo.an.game.GameScreen;

public class Transition
{
    private static long frameDeltaMs;
    private static int fps;
    private static long elapsedMs;
    private static long frameCount;
    
	public enum Effect {LEFT_IN, RIGHT_IN, TOP_IN, BOTTOM_IN, ZOOM_IN};
	
	public static int fpsSum;
	public static long fpsSampleCount;

	float startX;
	float startY;
	
	float deltaX;
	float deltaY;
	
	Effect effect;
	
	Scroller scroller; 
	
	RectF bounds;
	
	public Transition(Context context)
	{
		scroller = new Scroller(context);
		
		bounds = new RectF();
	}
	
	public void computeStart()
	{
		switch(effect)
		{
		// Starts one width left of x 0: bounds left 50 and width 100 give startX -100 and deltaX
		// 150.
		case LEFT_IN: //from left
			startX = 0 - (bounds.right-bounds.left);
			startY = bounds.top;
			
			deltaX = bounds.left - startX;
			deltaY = 0;
			
			break;
		case RIGHT_IN:
			startX = 320;
			startY = bounds.top;
			
			deltaX = bounds.left - 320;
			deltaY = 0;
			break;
		case TOP_IN:
			startX = bounds.left;
			startY = 0-(bounds.bottom-bounds.top);
			
			deltaX = 0;
			deltaY = bounds.top - startY;
			break;
		case BOTTOM_IN:
			startX = bounds.left;
			startY = 480;
			 
			deltaX = 0;
			deltaY = bounds.top - 480;
			break;
		// Scrolls size rather than position, from 0 up to the full width and height.
		case ZOOM_IN:
			startX = 0;
			startY = 0;
			deltaX = bounds.right-bounds.left;
			deltaY = bounds.bottom-bounds.top;
			break;
		}
	}
	
	public void init(Effect effect, RectF bounds)
	{
		this.effect = effect;
		
		this.bounds.left = bounds.left;
		this.bounds.top = bounds.top;
		this.bounds.right = bounds.right;
		this.bounds.bottom = bounds.bottom;
	}

	public void startScroll()
	{
		scroller.startScroll((int)startX, (int)startY, (int)deltaX, (int)deltaY, 800);
	}
	
    public static void recordFrame(long frameDiff)
    {
    	frameDeltaMs = frameDiff;
    	
    	elapsedMs +=frameDiff;
    	frameCount++;
    	// Once more than a second has built up, fps is frames times 1000 over elapsed ms, so 62
    	// frames in 1016 ms give 61. Samples are added to fpsSum only while GameScreen.getState()
    	// returns 3.
    	if(elapsedMs>1000)
    	{
    		fps = (int)(frameCount*1000/elapsedMs);
    		elapsedMs = 0;
    		frameCount = 0;
    		
    		if(GameScreen.getState()==3)
    		{
    			fpsSum+=fps;
    			fpsSampleCount++;
    		}
    	}
    }

    public static long getFrameDelta()
    {
    	return frameDeltaMs;
    }
}
