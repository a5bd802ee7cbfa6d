/*
 * Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth), under the shrunk names the project calls:
 * i() = getSignInIntent(), j() = revokeAccess(), k() = signOut(). The sign-in intent opens the stand-in
 * SignInHubActivity, which answers through onActivityResult as the real one does.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import com.google.android.gms.tasks.Task;

public class c_2 {
    private final Activity activity;
    private final GoogleSignInOptions options;

    c_2(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent i() {
        Intent intent = new Intent(activity, SignInHubActivity.class);
        intent.putExtra(SignInHubActivity.EXTRA_REQUEST_EMAIL, options.requestEmail);
        return intent;
    }

    public Task<Void> j() {
        return Task.forResult(null);
    }

    public Task<Void> k() {
        return Task.forResult(null);
    }
}
