/*
 * Launched with an intent, it reads a deep-link id from it with f.a, starts the activity
 * resolveIntent picks, and finishes at once so it does not stay on the back stack.
 */
package com.ralrozo.an.unblockzoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.plus.f;
import com.ralrozo.unblockzoo.UnBlockActivity;

public class ParseDeepLinkActivity extends Activity {
	public static String linkHost="UnBlockZoo";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent sourceIntent = getIntent();
        String deepLinkId = f.a(sourceIntent);
        Intent destinationIntent = resolveIntent(deepLinkId);
        if (destinationIntent != null) {
            startActivity(destinationIntent);
        }             
        finish();
    }

    private Intent resolveIntent(String deepLinkId) {
        Intent returnIntent = new Intent();
        // Both branches choose UnBlockActivity, so a non-null intent is returned for any id,
        // including null, since equalsIgnoreCase returns false for null.
        if (linkHost.equalsIgnoreCase(deepLinkId)) {
            returnIntent.setClass(getApplicationContext(), UnBlockActivity.class);
        }
        else
        {
            returnIntent.setClass(getApplicationContext(), UnBlockActivity.class);
        }
        return returnIntent;
    }
}
