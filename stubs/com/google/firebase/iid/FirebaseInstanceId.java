// Stand-in for Firebase Instance ID, not served here and no push server is rebuilt: holds a local token.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance = null;

    /**
     * A new random token each process, never null, unlike Firebase's.
     */
    private String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public String getToken() {
        return token;
    }
}
