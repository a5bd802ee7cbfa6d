/*
 * Stand-in for Firebase's InstanceIdResult (firebase-iid).
 */
package com.google.firebase.iid;

/**
 * Lacks Firebase's getId().
 */
public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
