/*
 * Wraps one native express ad view that is shown, hidden and reloaded on request.
 * IGTNativeExpressAdClosure2 calls handlerShowAd, handleHideAd and loadAd from messages, while
 * IGTNativeExpressAdClosure calls loadAd for retries and updates nFailedCount, bAdLoaded and
 * adHeight.
 */
package com.ralrozo.an.adlibrary2;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class IGT_NativeExpressAd {
    NativeExpressAdView adView;
    private float fRefScrWidth = 320, fRefScrHeight = 480;
    float fDpScaleFact = 1.5f;
    private final byte MSG_TEMP_SHOW_AD = 1, MSG_TEMP_HIDE_AD = 2,
            MSG_TEMP_REQUEST_AD = 3;
    /**
     * When false, both handlerShowAd and handleHideAd do nothing.
     */
    public static boolean bShowNativeAd = true;
    public static boolean bAdLoaded = false;
    public static int adHeight = 0;
    public int nFailedCount = 0;

    private IGT_NativeExpressAd() {

    }

    static IGT_NativeExpressAd nativeExpressAd;



    final void loadAd() {

            adView.loadAd(new AdRequest.Builder().a());

    }

    final void handlerShowAd() {
        if (bShowNativeAd) {

            // Acts only on a GONE view, so repeated show messages call a() just once.
            if (adView != null && adView.getVisibility() == View.GONE) {
                adView.a();
                adView.setVisibility(View.VISIBLE);
            }
        }
    }

    final void handleHideAd() {
        if (bShowNativeAd) {
            if (adView != null && adView.getVisibility() == View.VISIBLE) {
                adView.setVisibility(View.GONE);
                adView.b();
            }
        }
    }


}
