// Stand-in for Google Analytics' GoogleAnalytics under its obfuscated name (IGT_Analytics):
// a(Context) is getInstance, a(String) is newTracker.
package com.google.android.gms.analytics;

import android.content.Context;

public final class c {
    private static c instance;

    private c() {
    }

    public static synchronized c a(Context context) {
        if (instance == null)
            instance = new c();
        return instance;
    }

    public g a(String trackingId) {
        return new g(trackingId);
    }
}
