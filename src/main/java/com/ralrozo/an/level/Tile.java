/*
 * A tile with grid cell, kind, size, draw position, two FrameAnimator layers and bounds.
 * layoutCorners outlines it from drawX, drawY, tileWidth and tileHeight. The static methods keep a
 * PowerStore count under key 800; init must come before them.
 */
package com.ralrozo.an.level;

import android.content.Context;
import android.graphics.RectF;

import com.ralrozo.an.animation.FrameAnimator;
import com.talrolin.data.PowerStore;

public class Tile {
	Quad[] corners = new Quad[4];
	int tileRow, tileCol, tileKind;
	float tileX, tileY, tileWidth, tileHeight, drawX, drawY;
	boolean active = false, tileLocked;
	FrameAnimator frontLayer = new FrameAnimator();
	FrameAnimator backLayer = new FrameAnimator();
	RectF bounds = new RectF();

	public static int tileStoreSize;
	public static PowerStore tileStore;
	public long timestamp;
	static long lastTick;

	Tile() {}
	
	public void layoutCorners(){
		// drawX 0, drawY 0, width 30 and height 20 give the clockwise corners (0,0), (30,0),
		// (30,20), (0,20).
		corners[0] = new Quad(drawX, drawY,drawX+tileWidth,drawY);
		corners[1] = new Quad(corners[0].bottomRight,drawX+tileWidth,drawY+tileHeight);
		corners[2] = new Quad(corners[1].bottomRight,drawX,drawY+tileHeight);
		corners[3] = new Quad(corners[2].bottomRight,corners[0].topLeft);		
	}

	public static void init(Context context, int initial) {
		tileStoreSize = initial;
		tileStore = new PowerStore(context);
		tileStore.initRemaining(800, tileStoreSize);
		tileStore.commitPending();
	}

	public static int getStoreCount() {
		return tileStore.getRemaining(800);
	}


	public static void addToStore(int price) {
		tileStore.addRemaining(800, price);
	}


	/**
	 * Subtracts only when the result stays at zero or above; otherwise the count is unchanged.
	 */
	public static void consumeFromStore(int price) {
		int nCoins = getStoreCount();
		if (nCoins -  price < 0) ;
		else tileStore.addRemaining(800, -price);
	}	
	
}
