/*
 * Static wrapper around a PowerStore count kept under key 900. init creates the store and must
 * come before the other calls. useCount subtracts only when the count would stay at zero or above.
 */
package com.ralrozo.an.level;

import android.content.Context;

import com.talrolin.data.PowerStore;

public class ItemCounter {
	public static PowerStore store;
	public static int storeSize;
	
	public static void init(Context context, int initial) {
	    storeSize = initial;		
		store = new PowerStore(context);
		store.initRemaining(900, storeSize);
		store.commitPending();
	}

	public static int getCount() {
		return store.getRemaining(900);
	}

	public static void addCount(int price) {
		store.addRemaining(900, price);
	}

	public static void useCount(int price) {
		int nCoins = getCount();
		// For example, a count of 3 and useCount(4) leave the count at 3.
		if (nCoins -  price < 0) ;
		else store.addRemaining(900, -price);
	}	
	
	
}
