// Stand-in for Play Games' Invitation: a parcelable invitation; c() gives its id.
package com.google.android.gms.games.multiplayer;

import android.os.Parcelable;

public interface Invitation extends Parcelable {
    String c();
}
