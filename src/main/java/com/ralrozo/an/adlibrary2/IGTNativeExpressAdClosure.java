/*
 * Handles load events for the native express ad: a failure with any code other than 3 reloads via
 * owner.loadAd while nFailedCount is below 3, and a successful load resets that count, sets the
 * static loaded flag and records the view's height.
 */
package com.ralrozo.an.adlibrary2;

import com.google.android.gms.ads.AdListener;

class IGTNativeExpressAdClosure extends AdListener {
    IGT_NativeExpressAd owner;

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (errorCode != 3) {
            if (owner.nFailedCount < 3) {
                owner.nFailedCount++;
                owner.loadAd();
            }
        }
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdLoaded() {
        owner.nFailedCount = 0;
        IGT_NativeExpressAd.bAdLoaded = true;
        super.onAdLoaded();
        IGT_NativeExpressAd.adHeight = owner.adView.getHeight();

    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }
}
