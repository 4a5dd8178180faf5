// Stand-in for Play Games' TurnBasedMatch: a parcelable match.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcelable;

public interface TurnBasedMatch extends Parcelable {
}
