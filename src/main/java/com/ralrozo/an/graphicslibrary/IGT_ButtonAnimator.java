/*
 * Runs slide or zoom appear animations per instance and keeps a frame-rate counter in static
 * fields shared by every instance. A caller copies target bounds with setAnimation, then
 * computeOffsets derives the start point and travel distance, and startAnimation plays them on the
 * Scroller for 800 ms. recordFrame is fed frame durations and keeps an FPS figure plus running
 * totals for averaging.
 */
package com.ralrozo.an.graphicslibrary;

import android.content.Context;
import android.graphics.RectF;
import android.widget.Scroller;

import com.ralrozo.an.game.GameScreen;

public class IGT_ButtonAnimator {

	// Scroller that drives the appear animation offsets.
	Scroller scroller;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public IGT_ButtonAnimator(Context context) {
		scroller = new Scroller(context);
		bounds = new RectF();
	}

	/**
	 * Call this after setAnimation, because it reads animType and bounds. offsetX/Y are the start
	 * point and offsetWidth/Height the distance, so for the slides start plus distance lands on
	 * the bounds' top-left. For example, LEFT_IN with left 40 and right 140 starts at x -100,
	 * travels 140 and ends at 40.
	 */
	public void computeOffsets() {
		switch (animType) {

		case LEFT_IN:
			offsetX = 0 - (bounds.right - bounds.left);
			offsetY = bounds.top;
			offsetWidth = bounds.left - offsetX;
			offsetHeight = 0;
			break;
		case RIGHT_IN:
			offsetX = 320;
			offsetY = bounds.top;
			offsetWidth = bounds.left - offsetX;
			offsetHeight = 0;
			break;
		case TOP_IN:
			offsetX = bounds.left;
			offsetY =0- (bounds.bottom -bounds.top);
			offsetWidth =0;
			offsetHeight = bounds.top - offsetY;
			break;
		case BOTTOM_IN:
			offsetX = bounds.left;
			offsetY = 480;
			offsetWidth =0;
			offsetHeight = bounds.top - offsetY;
			break;
		// Here the scroller runs from 0,0 up to the bounds' width and height rather than moving
		// toward a position.
		case ZOOM_IN:
			offsetX =0;
			offsetY =0;
			offsetWidth =bounds.right-bounds.left;
			offsetHeight = bounds.bottom-bounds.top;
			break;
		}
		
	}

	public void setAnimation(AppearAnimConstants anim, RectF bounds) {
		this.animType = anim;
		this.bounds.left = bounds.left;
		this.bounds.top = bounds.top;
		this.bounds.right = bounds.right;
		this.bounds.bottom = bounds.bottom;
	}
	public void startAnimation(){
		scroller.startScroll((int)offsetX, (int)offsetY, (int)offsetWidth, (int)offsetHeight, 800);
	}

	public static enum AppearAnimConstants {
		LEFT_IN,
		RIGHT_IN,
		TOP_IN,
		BOTTOM_IN,
		ZOOM_IN
	}
	AppearAnimConstants animType;
	float offsetX, offsetY, offsetWidth, offsetHeight;
	RectF bounds;
	private static int fps;
	public static int fpsTotal;
	public static long fpsSamples;
	private static long frameTime;
	private static long elapsedTime;
	private static long frameCount;

	/**
	 * Counts one frame per call. Once the summed dt passes 1000, fps is frames times 1000 over
	 * that time, and both counters restart. For example, 62 frames in 1020 gives 60 after integer
	 * truncation. fpsTotal and fpsSamples grow only while GameScreen.getState() returns 3.
	 */
	public static void recordFrame(long dt) {

		frameTime = dt;
		// Increase frame time; if we've gone over a second, record the FPS!

		elapsedTime += frameTime;
		frameCount++;

		if (elapsedTime > 1000) {
			fps = (int) ((frameCount * 1000) / elapsedTime);
			elapsedTime = 0;
			frameCount = 0;
			if (GameScreen.getState() == 3) {
				fpsTotal += fps;
				fpsSamples++;
			}
		}
	}

	public static long getFrameTime() {
		return frameTime;
	}
}
