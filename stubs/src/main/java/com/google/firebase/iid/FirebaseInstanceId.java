/*
 * Stand-in for Firebase's FirebaseInstanceId: a push service can't be had here, so the token is
 * the one the host sets with setToken before it starts the app's FirebaseInstanceIdService.
 */
package com.google.firebase.iid;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private volatile String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
