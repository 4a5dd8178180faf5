/*
 * Application subclass built on MultiDexApplication that keeps itself in a static field and
 * publishes its application context once onCreate runs.
 */
package com.ralrozo.unblockzoo;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

public class EnableMultiDex extends MultiDexApplication {
	public static Context appContext = null;
	private static EnableMultiDex instance;
	public EnableMultiDex() {

		instance = this;
	}

	public void onCreate() {
		super.onCreate();
		EnableMultiDex.appContext = getApplicationContext();

	}
}
