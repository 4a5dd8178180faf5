/*
 * A board slot with grid cell, type, size, position, state flags and two FrameAnimators. Its
 * corners stay empty until layoutCorners runs after slotX, slotY and slotSize are set. The static
 * methods keep a PowerStore count under key 700; init must come first, and consume never takes the
 * count below zero.
 */
package com.ralrozo.an.level;

import android.content.Context;

import com.ralrozo.an.animation.FrameAnimator;
import com.talrolin.data.PowerStore;

public class Slot {

	int slotRow, slotCol,slotType;
	float slotSize;
	float slotX, slotY;
	boolean visible = false, selected = false, locked = false;
	int alpha = 255;
	FrameAnimator fillBuffer = new FrameAnimator();
	FrameAnimator edgeBuffer = new FrameAnimator();
	Quad[] corners = new Quad[4];

	Slot() {}
	
	/**
	 * Rebuilds all four edges on each call, so the outline follows the position only if this is
	 * called again after a move.
	 */
	public void layoutCorners(){
		corners[0] = new Quad(slotX, slotY,slotX+slotSize,slotY);
		corners[1] = new Quad(corners[0].bottomRight,slotX+slotSize,slotY+slotSize);
		corners[2] = new Quad(corners[1].bottomRight,slotX,slotY+slotSize);
		corners[3] = new Quad(corners[2].bottomRight,corners[0].topLeft);
	}

	public static int storeSize;
	public static PowerStore store;

	public static void init(Context context, int initial) {
		storeSize = initial;
		store = new PowerStore(context);
		store.initRemaining(700, initial);
		store.commitPending();
	}


	public static int getStoreCount() {
		return store.getRemaining(700);
	}


	public static void addToStore(int price) {
		store.addRemaining(700, price);
	}


	/**
	 * For example, 2 stored and a price of 3 leave the count at 2.
	 */
	public static void consumeFromStore(int price) {
		int nCoins = getStoreCount();
		if (nCoins -  price < 0) ;
		else store.addRemaining(700, -price);
	}	
	
}
