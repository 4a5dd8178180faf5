// Stand-in for the Facebook SDK's LoginManager: no Facebook account can be had here, so every
// login ends as cancelled: each registered callback's onCancel runs on the main thread, as the
// result of a login screen the user closed would.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private final List<FacebookCallback<LoginResult>> callbacks = new ArrayList<FacebookCallback<LoginResult>>();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.add(callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        cancelLogin();
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        cancelLogin();
    }

    public void logOut() {
    }

    private void cancelLogin() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (FacebookCallback<LoginResult> callback : new ArrayList<FacebookCallback<LoginResult>>(callbacks)) {
                    callback.onCancel();
                }
            }
        });
    }
}
