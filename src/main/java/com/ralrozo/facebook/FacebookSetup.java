package com.ralrozo.facebook;

import android.content.Context;

import com.facebook.CallbackManager;

public class FacebookSetup {
    /**
     * Sets up the app context, loads the app resources and creates the callback manager.
     * Call this before using the other Facebook helpers.
     * @param context the context to use
     */
    public static void initialize(Context context) {
        FacebookController.appContext = context;
        FacebookController.loadAppResources(FacebookController.appContext);
        FacebookController.callbackManager = CallbackManager.Factory.create();
    }
}
