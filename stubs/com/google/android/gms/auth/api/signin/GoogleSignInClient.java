// Stand-in for Play services' GoogleSignInClient. There is no account on this host: the silent
// sign-in b() fails with status 4 (sign-in required), and a() gives the sign-in intent, which
// nothing here answers but with a cancel.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    public Task<GoogleSignInAccount> b() {
        return Task.forFailure(new ApiException(4));
    }

    public Intent a() {
        return new Intent(ACTION_SIGN_IN);
    }
}
