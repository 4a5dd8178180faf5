// Stand-in for the Facebook SDK's AccessTokenTracker: the token never changes here (no login can
// succeed), so there is nothing to track and onCurrentAccessTokenChanged is never called.
package com.facebook;

public abstract class AccessTokenTracker {
    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
    }

    public void stopTracking() {
    }
}
