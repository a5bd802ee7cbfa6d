/*
 * Stand-in for Firebase's InstanceIdResult (firebase-iid), under the shrunk names the project calls: a_2, and
 * a() = getToken().
 */
package com.google.firebase.iid;

public class a_2 {
    private final String token;

    a_2(String token) {
        this.token = token;
    }

    public String a() {
        return token;
    }
}
