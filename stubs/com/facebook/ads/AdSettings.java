// Stand-in for Facebook Audience Network's AdSettings: there are no ads to test on a device.
package com.facebook.ads;

public final class AdSettings {
    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }
}
