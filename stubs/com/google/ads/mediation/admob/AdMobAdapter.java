// Stand-in for the AdMob mediation adapter class: the key that network extras are filed under.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
