/*
 * Keeps easing progress counters that advance by Transition's frame delta, plus a rectangle that
 * grows from its centre via a scroller. stepEaseA, stepEaseB and stepTimedEase each add to their
 * own counter, clamp it at the given end and set the common finished flag. They then map it
 * through a bounce, linear or cubic curve. scrollRect, sharedScroller, scrollStarted, active and
 * particles are static, so all instances share them, and each new Tweener replaces the shared
 * scroller and particles.
 */
package com.ralrozo.an.animation;

import android.content.Context;
import android.graphics.RectF;
import android.widget.Scroller;

import com.ralrozo.engine.graphicslibrary.Transition;

public class Tweener {


	boolean finished = false;
	int phase = 0;

	public boolean scrolling = false;
	public boolean scrollDone = false;
	public boolean ready = false;
	public static boolean active = true;

	public static RectF scrollRect = new RectF();

	float progressA = 0;
	float progressB = 0;
	float progressC = 0;

	public static boolean scrollStarted = false;

	boolean reversed = false;

	Scroller scroller;
	static Scroller sharedScroller;

	public class Particle {
		float size = 120;
		float speed = 10;
		long birthTime = System.currentTimeMillis() + (long)(Math.random()*3000);
		float scale = 1;
		float angle = 0;

		public void respawn(float size){
			this.size = size;
			this.speed = 10;
			this.birthTime = System.currentTimeMillis() + (long)(Math.random()*3000);
			this.scale = 1;
			this.angle = 0;
		}
	}
	public static Particle[] particles = new Particle[4];
	public Tweener(Context context) {
		scroller = new Scroller(context);
		sharedScroller = new Scroller(context);
		for(int i = 0; i < 4; i ++) particles[i] = new Particle();
	}

	/**
	 * Clears progress A to C and phase but not progressD, which only resetProgressD zeroes.
	 */
	public void reset(boolean reversed){
		progressA = progressB = progressC = 0;
		this.reversed = reversed;
		this.phase = 0;
		finished = false;

	}
	public boolean getReversed(){
		return reversed;
	}
	public boolean getFinished(){
		return finished;
	}


	public float stepEaseA(float start, float end, float progressNum){
		// With progressNum 1 and a frame delta of 30, progress reaches the end after 10 calls; if
		// phase is still 0, that call moves it to 1.
		progressA += Transition.getFrameDelta()/300.0f;

		if (progressA >= progressNum) {
			progressA = progressNum;
			finished = true;
			if (phase == 0) {
				phase = 1;
			}
		}
		return easeOutBounce(progressA, start, end, progressNum);

	}
public float stepEaseB(float start, float end, float progressNum){
	progressB += Transition.getFrameDelta()/200.0f;
		
	if (progressB >= progressNum){
		progressB = progressNum;
		finished = true;
		if (phase == 0) {
			phase = 1;
		}		
	}
	return linear(progressB, start, end, progressNum);
		
}

// Grows a rectangle from its centre to the full x/y/w/h bounds using the shared scroller.
public RectF computeScrollRect(float x, float y, float w, float h, int duration){
	float dx = x + w/2;
	float dy = y + h/2;

	// A scroll starts only while scrollStarted is false, as on first use or after stopScroll; it
	// runs from zero to half the width and height, and later calls only read its offset.
	if(scrollStarted == false){
		sharedScroller.startScroll(0, 0, (int)(w/2), (int)(h/2), duration);
		scrollStarted = true;
		scrolling = true;
	}
	if (sharedScroller.computeScrollOffset()) {
		scrollDone = false;
		float dxx = sharedScroller.getCurrX();
		float dyy = sharedScroller.getCurrY();
		
		scrollRect.left = dx - dxx;
		scrollRect.right  = dx + dxx;
		
		scrollRect.top = dy - dyy;
		scrollRect.bottom = dy + dyy;
		
	} else {
		scrollDone = true;
		scrolling = false;
	}
	
	// After the scroll ends the rectangle snaps to the exact bounds, since the int casts of w/2
	// and h/2 can leave it short.
	if(scrollDone == true){
		scrollRect.left = x;
		scrollRect.right = x + w;
		scrollRect.top = y;
		scrollRect.bottom = y + h;
	}
	return scrollRect;
}

public void stopScroll(){
	scrollRect.set(0, 0, 0, 0);
	scroller.forceFinished(true);
	scrollDone = false;
	active = false;
	scrolling = false;
	// Clearing scrollStarted makes the next computeScrollRect start a fresh scroll.
	scrollStarted = false;
}

public float easeOverDuration(float progressDx, float start, float end, float progressNum){
	return stepTimedEase(1000, progressDx, start, end, progressNum);
}

float progressD = 0;

public float stepTimedEase(float durationMs, float progressDx, float start, float end, float progressNumInSeconds){
	// With 1000 ms, progressDx 1 and a frame delta of 16, progress gains 0.016 per call, so an end
	// of 1 takes about 63 calls.
	progressD += Transition.getFrameDelta()/durationMs * progressDx;
	if(progressD >= progressNumInSeconds){
		progressD = progressNumInSeconds;
		finished = true;
	}
	return easeOutCubic(progressD, start, end, progressNumInSeconds);
}

public boolean hasFinished(){
	return finished;
}

public void resetProgressD(){
	progressD = 0;
	finished = false;
}
// Cubic ease-out between start and end over the given duration.
private static float easeOutCubic(float time, float start, float end, float duration) {
	// Halfway through, (0.5 - 1) cubed plus 1 gives 0.875 of the way to end.
	return (end - start) * ((time=time/duration-1)*time*time + 1) + start;
}
public float linear(float t, float start, float end, float duration){
	return (end - start) * t / duration + start;
}
// Bounce ease-out between start and end over the given duration.
public float easeOutBounce(float t, float start, float end, float duration){
	// t is first scaled to 0..1, then one of four parabolic arcs applies; at t = 1 the last gives
	// 0.015625 + 0.984375 = 1, landing exactly on end.
	if ((t/=duration) < (1/2.75f)) {
		return (end - start) * (7.5625f*t*t) + start;
	} else if (t < (2/2.75f)) {
		return (end - start) * (7.5625f*(t-=(1.5f/2.75f))*t + .75f) + start;
	} else if (t < (2.5f/2.75f)) {
		return (end - start) * (7.5625f*(t-=(2.25f/2.75f))*t + .9375f) + start;
	} else {
		return (end - start) * (7.5625f*(t-=(2.625f/2.75f))*t + .984375f) + start;
	}
}
}
