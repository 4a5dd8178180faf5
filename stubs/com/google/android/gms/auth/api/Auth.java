// Stand-in for Play services' Auth: h is the sign-in API; any sign-in result it reads from an
// intent is a failure (status 12501, cancelled), since no account can be had here.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final SignInApi h = new SignInApi();

    private Auth() {
    }

    public static final class SignInApi {
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return new GoogleSignInResult(null, new Status(12501, "Sign-in cancelled"));
        }
    }
}
