/*
 * Sends Google Analytics event hits through one app tracker that is created lazily and then
 * cached. setTrackingId must run before the first sendEvent, because the tracker is built from the
 * stored id only once, and later changes to the id do not reach it. Creating the tracker also
 * installs an ExceptionReporter as the default uncaught-exception handler, chained to the previous
 * handler.
 */
package com.ralrozo.an.analytics;

import android.content.Context;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AnalyticsTracker {

    private static String trackingId;
    private enum TrackerType {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Cache of trackers keyed by type; the code shown only ever stores and reads APP_TRACKER.
     */
    private static HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

    public static void setTrackingId(String trackingId) {
        AnalyticsTracker.trackingId = trackingId;
    }

    /**
     * Synchronized so that concurrent first calls create only one tracker and install only one
     * exception reporter.
     */
    private static synchronized Tracker getTracker(Context ctx) {
        if (!trackers.containsKey(TrackerType.APP_TRACKER)) {
            Tracker tracker = GoogleAnalytics.getInstance(ctx).newTracker(
                    trackingId);
            tracker.a(1L);

            // Wrapping the current default handler keeps it in the chain, and doing this only when
            // the tracker is first created stops reporters from stacking.
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(
                            tracker,
                            Thread.getDefaultUncaughtExceptionHandler(),
                            ctx));

            trackers.put(TrackerType.APP_TRACKER, tracker);
        }


        return trackers.get(TrackerType.APP_TRACKER);
    }


    public static void sendEvent(Context ctx,
                                 String category,
                                 String action,
                                 String label,
                                 long value) {
        Tracker gat = getTracker(ctx);
        // Each call builds a new event hit from the four values and sends it on the cached
        // tracker.
        gat.send(new HitBuilders.EventBuilder()
                .a(category)
                .b(action)
                .c(label)
                .setValue(value)
                .a());
    }
}
