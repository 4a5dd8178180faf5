/*
 * Keeps the coin balance in a PowerStore under key 200, passing startCoins to it and 0 to key 210
 * in init. init must run before any other method, because every method goes through the static
 * store.
 */
package com.ralrozo.an.game;

import android.content.Context;

public class CoinCounter 
{
	public static int step = 1;
	public static int coins;

    public static com.talrolin.data.PowerStore store;
    public static boolean dirty;

	public static void init(Context context, int startCoins) {
		coins = startCoins;
        store = new com.talrolin.data.PowerStore(context);
        store.initRemaining(200, startCoins);
        store.initRemaining(210, 0);
        store.commitPending();
	}

    public static int getCoins() {
        return store.getRemaining(200);
    }

	public static void addCoins(int num) {
		store.addRemaining(200, num);
	}
	
	/**
	 * A spend larger than the balance is ignored: with 5 coins, spending 8 leaves 5, not 0.
	 */
	public static void spendCoins(int num) {
        int taken = getCoins() - num;
        if (taken < 0) return;
        else store.addRemaining(200, -num);
	}
}
