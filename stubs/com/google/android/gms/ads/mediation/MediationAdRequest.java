// Stand-in for Google Mobile Ads' MediationAdRequest: the request a custom event receives.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
