/*
 * Sends analytics events through the activity's shared analytics object. Each method wraps one
 * value in a new Bundle and logs it under a fixed event name, so the activity's analytics must
 * exist before any call.
 */
package com.ralrozo.unblockzoo;

import android.os.Bundle;

public class EventLogger {


	/**
	 * Only this method takes its Bundle key from the caller. The event name is always "Purchase".
	 */
	public static void logPurchase(String key, int paramvalue) {
		Bundle b = new Bundle();
		b.putInt(key, paramvalue);
		UnBlockActivity.getAnalytics().logEvent("Purchase", b);
	}
	
	public static void logRateStatus(int paramvalue) {
		Bundle b = new Bundle();
		b.putInt("RATE_STATUS", paramvalue);
		UnBlockActivity.getAnalytics().logEvent("RateIt", b);
	}
	
	public static void logMissionProgress(int paramvalue) {
		Bundle b = new Bundle();
		b.putInt("UNBLOCK_ZOO", paramvalue);
		UnBlockActivity.getAnalytics().logEvent("Missions", b);
	}
	
	public static void logShare(String paramvalue) {
		Bundle b = new Bundle();
		b.putString("SHARE", paramvalue);
		UnBlockActivity.getAnalytics().logEvent("Buttons", b);
	}
	
	public static void logFps(int paramvalue) {
		Bundle b = new Bundle();
		b.putInt("FPS", paramvalue);
		UnBlockActivity.getAnalytics().logEvent("Performance", b);
	}
}
