// Stand-in for Play Games' GamesClient: there are no popups to place over a view.
package com.google.android.gms.games;

import android.view.View;

public final class GamesClient {
    GamesClient() {
    }

    public void setViewForPopups(View view) {
    }
}
