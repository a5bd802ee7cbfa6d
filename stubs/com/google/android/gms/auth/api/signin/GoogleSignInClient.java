/*
 * Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth), which can't be had here. The sign-in intent
 * opens the stand-in SignInHubActivity, which answers through onActivityResult as the real one does.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(activity, SignInHubActivity.class);
        intent.putExtra(SignInHubActivity.EXTRA_REQUEST_EMAIL, options.requestEmail);
        return intent;
    }

    public Task<Void> revokeAccess() {
        return Task.forResult(null);
    }

    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
