// Stand-in for the Facebook SDK's AppEventsLogger: keeps the push registration id it is given
// (nothing is sent; no network).
package com.facebook.appevents;

public class AppEventsLogger {
    private static String pushNotificationsRegistrationId;

    public static void setPushNotificationsRegistrationId(String registrationId) {
        pushNotificationsRegistrationId = registrationId;
    }
}
