// Stand-in for the Facebook SDK's GameRequestDialog: no Facebook account can be had here, so
// showing a request reports cancel to each registered callback on the main thread.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    private final List<FacebookCallback<Result>> callbacks = new ArrayList<FacebookCallback<Result>>();

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbacks.add(callback);
    }

    /**
     * Shows no dialog and posts onCancel to each registered callback on the main looper, whereas
     * the Facebook SDK opens a request dialog.
     */
    public void show(GameRequestContent content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (FacebookCallback<Result> callback : callbacks) {
                    callback.onCancel();
                }
            }
        });
    }

    public static class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
