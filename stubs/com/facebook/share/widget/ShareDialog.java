// Stand-in for the Facebook SDK's ShareDialog: no Facebook account can be had here, so a shown
// dialog reports cancel to each registered callback on the main thread (the static show has no
// callback to tell).
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
    private final List<FacebookCallback<Sharer.Result>> callbacks = new ArrayList<FacebookCallback<Sharer.Result>>();

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public static void show(Activity activity, ShareContent content) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbacks.add(callback);
    }

    public void show(ShareContent content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (FacebookCallback<Sharer.Result> callback : callbacks) {
                    callback.onCancel();
                }
            }
        });
    }
}
