// Stand-in for Play Games' GamesClient: holds the view that popups would be shown over.
package com.google.android.gms.games;

import android.view.View;

public final class GamesClient {
    private View viewForPopups;

    GamesClient() {
    }

    public void setViewForPopups(View view) {
        viewForPopups = view;
    }
}
