// Stand-in for Google Play Services' old Plus share helper, under the obfuscated name the code
// calls (f.a reads the deep-link id of the intent that opened the app). Google+ can't be had
// here; the id is taken as the host of the intent's link, as ParseDeepLinkActivity compares it
// with its linkHost.
package com.google.android.gms.plus;

import android.content.Intent;

public class f {
    public static String a(Intent intent) {
        return intent == null || intent.getData() == null ? null : intent.getData().getHost();
    }
}
