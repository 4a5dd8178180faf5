// Stand-in for Google Analytics' Tracker under its obfuscated name (IGT_Analytics): a(Map) is
// send, which writes the hit to the log (no network).
package com.google.android.gms.analytics;

import java.util.Map;

public class g extends Tracker {
    g(String trackingId) {
        super(trackingId);
    }

    public void a(Map<String, String> hit) {
        send(hit);
    }
}
