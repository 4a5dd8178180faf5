// Stand-in for Google Mobile Ads' AdSize: the three banner sizes the game picks from (a, b, d
// as the code names them); the stand-in's banners show nothing, so they hold no size.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize a = new AdSize();
    public static final AdSize b = new AdSize();
    public static final AdSize d = new AdSize();

    private AdSize() {
    }
}
