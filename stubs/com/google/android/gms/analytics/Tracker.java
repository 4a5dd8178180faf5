// Stand-in for Google Analytics' Tracker: a hit is written to the log instead of being sent
// (no network). a(long) is a tracker setting that changes nothing here.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void a(long value) {
    }

    public void send(Map<String, String> hit) {
        Log.d("Analytics", trackingId + " " + hit);
    }
}
