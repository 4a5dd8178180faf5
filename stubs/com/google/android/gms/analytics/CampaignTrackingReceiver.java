// Stand-in for Google Analytics' CampaignTrackingReceiver: logs the install referrer it is
// handed (no network).
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Analytics", "referrer " + intent.getStringExtra("referrer"));
    }
}
