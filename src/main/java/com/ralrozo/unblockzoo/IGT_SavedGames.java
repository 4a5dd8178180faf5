/*
 * An activity that declares no members and keeps Activity's behavior.
 */
package com.ralrozo.unblockzoo;

import android.app.Activity;

public class IGT_SavedGames extends Activity {
}
