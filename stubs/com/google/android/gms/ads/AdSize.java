// Stand-in for Google Mobile Ads' AdSize: the three banner sizes the game picks from (a, b, d
// as the code names them), in dp.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize a = new AdSize(320, 50);
    public static final AdSize b = new AdSize(468, 60);
    public static final AdSize d = new AdSize(728, 90);

    final int width, height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
