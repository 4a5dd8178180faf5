// Stand-in for Firebase's FirebaseInstanceId: d() gives this app instance's token, a random id
// made once per process (no server to issue one here).
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null)
            instance = new FirebaseInstanceId();
        return instance;
    }

    public String d() {
        return token;
    }
}
