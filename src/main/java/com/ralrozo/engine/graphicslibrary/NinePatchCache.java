/*
 * Caches nine-patch drawables by resource id and draws them stretched over a rectangle given in
 * virtual units, converted through BitmapCache. preload must have run for an id before
 * drawNinePatch uses it, because the draw only reads the cached drawable.
 */
package com.ralrozo.engine.graphicslibrary;

import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;

import java.util.HashMap;

public class NinePatchCache {
	
	private static HashMap<Integer, NinePatchDrawable> drawableCache = new HashMap<Integer, NinePatchDrawable>();
	
	public static void preload(int resId){
		
		// Each id is loaded once; later calls for the same id do nothing.
		if (!drawableCache.containsKey(resId)){
			NinePatchDrawable img =
				(NinePatchDrawable)(BitmapCache.getContext()).getResources().getDrawable(resId);
			drawableCache.put(resId, img);
		}
	}
	
	public static void drawNinePatch(Canvas canvas, int resId, float screenX, float screenY, 
			float screenWidth, float screenHeight){
		float sX = BitmapCache.virtualToPixelX(screenX);
		float sY = BitmapCache.virtualToPixelY(screenY);
		float sW = BitmapCache.virtualToPixelX(screenWidth);
		float sH = BitmapCache.virtualToPixelY(screenHeight);
		NinePatchDrawable img = drawableCache.get(resId);
		// Right and bottom round the summed edge, not each part, e.g. sX 10.4 and sW 20.4 give
		// left 10 and right round(30.8) = 31.
		img.setBounds(Math.round(sX), Math.round(sY), Math.round(sX+sW), Math.round(sY+sH));
		img.draw(canvas);
	}
}
