// Stand-in for Play Games' Games entry point: b is the games scope; a(..), b(..) and c(..) give
// the achievements, leaderboards and games clients of an account; p reads game requests from a
// connection hint. There is never an account here, so nothing reaches the clients. The clients
// give the intents of the Play Games achievements and leaderboards screens.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.request.GameRequest;

import java.util.ArrayList;

public final class Games {
    public static final Scope b = new Scope("games_lite");
    public static final RequestsApi p = new RequestsApi();

    private Games() {
    }

    public static AchievementsClient a(Context context, GoogleSignInAccount account) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient b(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }

    public static GamesClient c(Context context, GoogleSignInAccount account) {
        return new GamesClient();
    }

    public static final class AchievementsClient {
        /** Unlocks an achievement (no service here). */
        public void a(String id) {
        }

        /** Increments an incremental achievement (no service here). */
        public void a(String id, int numSteps) {
        }

        public Intent getAchievementsIntent() {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }

    public static final class LeaderboardsClient {
        /** Submits a score (no service here). */
        public void a(String leaderboardId, long score) {
        }

        public Intent getAllLeaderboardsIntent() {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }
    }

    public static final class RequestsApi {
        /** The game requests carried in a connection hint (key "requests"). */
        public ArrayList<GameRequest> a(Bundle connectionHint) {
            ArrayList<GameRequest> requests = connectionHint.getParcelableArrayList("requests");
            return requests != null ? requests : new ArrayList<GameRequest>();
        }
    }
}
