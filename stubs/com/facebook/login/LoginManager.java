/*
 * Stand-in for the Facebook SDK's LoginManager (com.facebook.login, facebook-login), which can't be had here. Login
 * opens the stand-in FacebookActivity for a result; the activity passes it to its CallbackManager, which calls the
 * registered callback. By default no Facebook account is on this device, so login ends in onCancel. Test hook:
 * signIn(token) sets the account that the next logins return (signIn(null) clears it).
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;
    private static AccessToken deviceAccount;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public static void signIn(AccessToken token) {
        deviceAccount = token;
    }

    /** The account the login screen offers, or null when none is signed in (used by FacebookActivity). */
    public static AccessToken getDeviceAccount() {
        return deviceAccount;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setLoginCallback(callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        activity.startActivityForResult(intent, FacebookActivity.LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
