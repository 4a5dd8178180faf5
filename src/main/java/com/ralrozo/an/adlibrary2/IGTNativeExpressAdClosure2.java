/*
 * Routes messages to the owning native ad: what 2 hides the view, 1 shows it and 3 starts a new
 * load, while any other value is ignored.
 */
package com.ralrozo.an.adlibrary2;

import android.os.Handler;
import android.os.Message;

class IGTNativeExpressAdClosure2 extends Handler {
    IGT_NativeExpressAd owner;

    @Override
    public void handleMessage(Message msg) {
        // 2 = hide, 1 = show, 3 = request a new ad
        if (msg.what == 2) {
            owner.handleHideAd();
        } else if (msg.what == 1) {
            owner.handlerShowAd();
        } else if (msg.what == 3) {
            owner.loadAd();
        }
    }
}
