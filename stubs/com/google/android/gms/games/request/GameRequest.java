// Stand-in for Play Games' GameRequest: a parcelable game request.
package com.google.android.gms.games.request;

import android.os.Parcelable;

public interface GameRequest extends Parcelable {
}
