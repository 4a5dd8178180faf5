package com.ralrozo.an.common;

import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Receives token refresh callbacks and hands the new token to the Facebook push registration and
 * to the local hook.
 */
public class FireBaseInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        // Any failure while fetching or forwarding the token is only logged, so a refresh never
        // crashes the service.
        try {
            // Get updated InstanceID token.
            String refreshedToken = FirebaseInstanceId.getInstance().d();
            AppEventsLogger.setPushNotificationsRegistrationId(refreshedToken);
            Log.d( "MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

            sendRegistrationToServer( refreshedToken);
        }catch (Exception e){
            Log.e("test", "failed to complete token refresh", e);}
    }

    /**
     * Hook for passing the new token on; currently does nothing.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }
}
