/*
 * Android broadcast receiver that ignores the context and intent, and on each broadcast calls
 * onBroadcast on the stored listener when that listener is non-null.
 */
package com.talrolin.android.inapppurchase.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {

	
	private final OnBroadcastListener listener = null;

	IabBroadcastReceiver() {
	}
		
    @Override
    public void onReceive(Context context, Intent intent) {
    	if (listener != null) {
    		listener.onBroadcast();
    	}
    }
    
    public interface OnBroadcastListener {
    	public void onBroadcast();
    }
    
}
