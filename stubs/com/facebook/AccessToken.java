// Stand-in for the Facebook SDK's AccessToken: no Facebook account can be had here, so no login
// ever yields a token and the current token is always null.
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    private final Set<String> permissions = new HashSet<String>();

    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
