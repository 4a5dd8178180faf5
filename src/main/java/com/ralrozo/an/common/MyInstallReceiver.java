/*
 * Handles a broadcast by setting a one-time flag in shared preferences, then forwards the same
 * intent unchanged to CampaignTrackingReceiver.
 */
package com.ralrozo.an.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class MyInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // The flag is written only the first time. Later broadcasts skip straight to forwarding,
        // and commit writes synchronously.
        if (context.getSharedPreferences("PREF_TRACK_INSTALL", 0).getBoolean("KEY_TRACK_INSTALL", false) == false) {
            SharedPreferences prefs = context.getSharedPreferences("PREF_TRACK_INSTALL", 0);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("KEY_TRACK_INSTALL", true);
            edit.commit();
        }

        // Now pass the intent to the CampaignTrackingReceiver
        CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
        receiver.onReceive(context, intent);
    }
}
