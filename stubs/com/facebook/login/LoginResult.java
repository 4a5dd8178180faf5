// Stand-in for the Facebook SDK's LoginResult: never made here, since no login succeeds.
package com.facebook.login;

public class LoginResult {
    private LoginResult() {
    }
}
