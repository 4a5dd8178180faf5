// Stand-in for Play services' GoogleSignInAccount: a signed-in account (none can be had here).
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private GoogleSignInAccount() {
    }
}
