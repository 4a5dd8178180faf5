/*
 * Animates a sprite in three stages, one step per drawSlide call: it shrinks from three times its
 * size down to its size, grows by 10 percent, then shrinks back. The entered, exited and finished
 * flags mark the stages in that order. setup must run before drawing and resets all three flags.
 */
package com.ralrozo.an.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.Scroller;

import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.SpriteData;
import com.ralrozo.engine.graphicslibrary.Transition;

public class SlideTransition {
	Scroller scroller;
	private float currentX, currentY;
	private SpriteData source;
	public boolean finished;
	public boolean exited;
	public boolean entered;
	public SlideTransition(Context context) {
		scroller = new Scroller(context);
	}
	public void setup(SpriteData source){
		this.source = source;
		currentX = source.width * 3;
		currentY = source.height * 3;
		finished = false;
		exited = false;
		entered = false;
	}

	// Shrinks the sprite to its size, overshoots by 10% and settles back.
	public void drawSlide(Canvas canvas, int secDuration){
		// The sprite is drawn at the size left by the previous call, before this frame's update.
		BitmapCache.drawImageCentered(
				canvas, source.resId, source.x, source.y, currentX, currentY, true);

		if(!entered && !exited && !finished){
			float velocity = 300;
			// The step slows when far from target: width 100, currentX 300 and secDuration 500
			// give distance 300 and duration 800, so each unit of frame delta removes 0.125 units.
			float distance = Math.abs((currentX - source.width) * velocity / (source.width*2));
			float duration = secDuration + distance;
			currentX -= source.width * Transition.getFrameDelta() / duration;
			currentY -= source.height * Transition.getFrameDelta() / duration;
			// Clamping to the exact size makes the next stage start from it.
			if(currentX < source.width || currentY < source.height){
				currentX = source.width;
				currentY = source.height;
				entered = true;
			}
		} else if (entered == true && exited == false) {
			float adddx = source.width * 0.1f;
			float adddy = source.height * 0.1f;
			currentX += adddx * Transition.getFrameDelta() / secDuration;
			currentY += adddy * Transition.getFrameDelta() / secDuration;
			if(currentX > source.width + adddx || currentY > source.height + adddy){
				currentX = source.width + adddx;
				currentY = source.height + adddy;
				exited = true;
				scroller.startScroll(320, 0, -160, 0, 500);
			} 
		} else if(entered == true && exited == true && finished == false) {
			float adddx = source.width * 0.1f;
			float adddy = source.height * 0.1f;
			currentX -= adddx * Transition.getFrameDelta() / secDuration;
			currentY -= adddy * Transition.getFrameDelta() / secDuration;
			if(currentX < source.width|| currentY < source.height){
				currentX = source.width;
				currentY = source.height;
				finished = true;
			} 
		}
	}
}
