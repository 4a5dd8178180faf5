/*
 * Texts for the Play services error codes and activity results that GameHelper logs and shows,
 * and the report of a misconfigured app (activity result 10004).
 */
package com.ralrozo.an.gamehelper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

class GameHelperUtils {

	/**
	 * Gives the constant name with the code in parentheses, so 7 reads "NETWORK_ERROR(7)"; a code
	 * with no case, such as 9 or 12, gets the "Unknown error code" text instead.
	 */
	static String errorCodeToString(int errorCode) {
		switch (errorCode) {
		case 0: return "SUCCESS(0)";
		case 1: return "SERVICE_MISSING(1)";
		case 2: return "SERVICE_VERSION_UPDATE_REQUIRED(2)";
		case 3: return "SERVICE_DISABLED(3)";
		case 4: return "SIGN_IN_REQUIRED(4)";
		case 5: return "INVALID_ACCOUNT(5)";
		case 6: return "RESOLUTION_REQUIRED(6)";
		case 7: return "NETWORK_ERROR(7)";
		case 8: return "INTERNAL_ERROR(8)";
		case 10: return "DEVELOPER_ERROR(10)";
		case 11: return "LICENSE_CHECK_FAILED(11)";
		case 13: return "CANCELED(13)";
		default: return "Unknown error code " + errorCode;
		}
	}

	/**
	 * RESULT_OK and RESULT_CANCELED are the platform's own values (-1 and 0); only 10001 to 10004
	 * get names beyond those, so any other value, such as 1, reads as unknown.
	 */
	static String activityResponseToString(int response) {
		switch (response) {
		case Activity.RESULT_OK: return "RESULT_OK";
		case Activity.RESULT_CANCELED: return "RESULT_CANCELED";
		case 10001: return "RESULT_RECONNECT_REQUIRED";
		case 10002: return "RESULT_SIGN_IN_FAILED";
		case 10003: return "RESULT_LICENSE_FAILED";
		case 10004: return "RESULT_APP_MISCONFIGURED";
		default: return "Unknown activity response " + response;
		}
	}

	/**
	 * Only writes an error-level log under the GameHelper tag, naming this app's package, with
	 * GameHelper.misconfiguredMessage appended as it stands; nothing is shown to the player.
	 */
	static void reportMisconfiguration(Context context) {
		Log.e("GameHelper", "Sign-in failed for package " + context.getPackageName() + ": "
				+ GameHelper.misconfiguredMessage);
	}
}
