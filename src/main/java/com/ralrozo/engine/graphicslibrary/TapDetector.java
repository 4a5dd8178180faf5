package com.ralrozo.engine.graphicslibrary;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

/**
 * Turns a short touch into a tap: released within one second and moved only a little from where it
 * went down.
 */
public class TapDetector {
	
	float downX;
	float downY;
	long downTime;
	float screenHeight, screenWidth;
	TapListener listener;
	
	public interface TapListener {
		void onTap(MotionEvent event);
	}
	
	public TapDetector(Context activityContext, TapListener listener){
		DisplayMetrics dM = new DisplayMetrics();
		((Activity)activityContext).getWindowManager().getDefaultDisplay().getMetrics(dM);
		screenHeight = dM.heightPixels;
		screenWidth = dM.widthPixels;
		this.listener = listener;
	}
	
	
	/**
	 * Only ACTION_DOWN and ACTION_UP are looked at; an UP without a prior DOWN is compared against
	 * the last stored DOWN.
	 */
	public void handleTouch(MotionEvent event){
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			downTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_UP:
			// Presses held over one second are not taps.
			if (System.currentTimeMillis()-downTime > 1000)
				break;
			
			// Example: on a 640 px high screen the vertical limit for diffX is 25*640/320 = 50 px.
			float diffX = event.getX() - downX;
			float diffY = event.getY() - downY;
			//finger removed from screen; only a short move counts as a tap
			if (Math.abs(diffX) > scaleY(25) || Math.abs(diffY) > scaleX(25))
				break;
			
			listener.onTap(event);
			break;
		}
	}
	
	// scales a value given for a 320 px reference by the screen height
	private float scaleY(float pixel)
	{
		return pixel*screenHeight / 320.0f;
	}
	
	// scales a value given for a 320 px reference by the screen width
	private float scaleX(float pixel)
	{
		return pixel*screenWidth / 320.0f;
	}
}
