/*
 * Stand-in for the Facebook SDK's AccessToken (com.facebook, facebook-core), which can't be had here. A test builds one
 * for LoginManager.signIn; the e-mail it carries is what the stand-in Graph /me request answers.
 */
package com.facebook;

import java.io.Serializable;

public class AccessToken implements Serializable {
    private static AccessToken current;

    private final String token;
    final String userId;
    final String email;

    public AccessToken(String token, String userId, String email) {
        this.token = token;
        this.userId = userId;
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
