/*
 * Keeps one lazily created tracker, obtained through the library types c and g with the stored
 * trackingId, and sends events through it. On the first call, getTracker creates the tracker and
 * caches it in mTrackers under APP_TRACKER. It also sets a b, built from that tracker, the
 * previous default handler and the context, as the default uncaught exception handler. Later calls
 * return the cached tracker. sendEvent fetches it and passes it an event built from category,
 * action, label and value.
 */
package com.ralrozo.an.analytics;

import android.content.Context;

import com.google.android.gms.analytics.b;
import com.google.android.gms.analytics.c;
import com.google.android.gms.analytics.d;
import com.google.android.gms.analytics.g;

import java.util.HashMap;

public class IGT_Analytics {
	/**
	 * This is read only on the first getTracker call, so it must be set before then; changing it
	 * later does not affect the cached tracker.
	 */
	private static String trackingId;
	
	public static void setTrackingId(String trackingId){
		IGT_Analytics.trackingId=trackingId;
	}
    private static enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    private static HashMap<TrackerName, g> mTrackers = new HashMap<TrackerName, g>();

    /**
     * Synchronized on the class so that two threads making the first call cannot both create a
     * tracker and install the handler twice.
     */
    synchronized private static g getTracker(Context context) {
        if (!mTrackers.containsKey(TrackerName.APP_TRACKER)) {
            c analytics = c.a(context);
            g t = analytics.a(trackingId);
            t.a(1L);
            Thread.UncaughtExceptionHandler myHandler = new b(t, Thread.getDefaultUncaughtExceptionHandler(), context);
            // Make myHandler the new default uncaught exception handler.
            Thread.setDefaultUncaughtExceptionHandler(myHandler);
            mTrackers.put(TrackerName.APP_TRACKER, t);
        }
        return mTrackers.get(TrackerName.APP_TRACKER);
    }
    public static void sendEvent(Context context, String category, String action,
            String label, long value) {
        //get default Tracker
        g defaultTracker = getTracker(context);
        //send event
        defaultTracker.a((new d.a()
        .a(category)
        .b(action)
        .c(label)
        .a(value)
        .a())
        );
    }
}
