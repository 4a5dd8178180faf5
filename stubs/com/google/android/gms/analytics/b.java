// Stand-in for Google Analytics' ExceptionReporter under its obfuscated name (IGT_Analytics).
package com.google.android.gms.analytics;

import android.content.Context;

public class b extends ExceptionReporter {
    public b(g tracker, Thread.UncaughtExceptionHandler previous, Context context) {
        super(tracker, previous, context);
    }
}
