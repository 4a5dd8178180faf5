// Stand-in for Google Mobile Ads' NativeExpressAdView: an empty view that accepts a load and
// shows nothing. a() resumes, b() pauses (nothing to do).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {
    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void loadAd(AdRequest request) {
    }

    public void a() {
    }

    public void b() {
    }
}
