/*
 * Stand-in for Google Sign-In's GoogleSignIn (play-services-auth), which can't be had here. By default no Google
 * account is signed in on this device, so sign-in ends cancelled. Test hook: signIn(account) sets the account that the next
 * sign-ins return (signIn(null) clears it).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;

import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    /** Google Sign-In's status code for a sign-in the user cancelled. */
    private static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount deviceAccount;

    public static void signIn(GoogleSignInAccount account) {
        deviceAccount = account;
    }

    /** The account the sign-in screen offers, or null when none is signed in (used by SignInHubActivity). */
    public static GoogleSignInAccount getDeviceAccount() {
        return deviceAccount;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null
                : (GoogleSignInAccount) data.getSerializableExtra(SignInHubActivity.EXTRA_ACCOUNT);
        if (account == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        return Task.forResult(account);
    }
}
