// Stand-in for the Facebook SDK's AppEventsLogger: the push registration id it is given goes
// nowhere (no network).
package com.facebook.appevents;

public class AppEventsLogger {
    public static void setPushNotificationsRegistrationId(String registrationId) {
    }
}
