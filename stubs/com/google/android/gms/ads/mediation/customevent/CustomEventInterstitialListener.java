// Stand-in for Google Mobile Ads' CustomEventInterstitialListener: the same listener as d.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener extends d {
}
