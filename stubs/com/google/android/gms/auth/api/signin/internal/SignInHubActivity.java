/*
 * Stand-in for Google Sign-In's SignInHubActivity (play-services-auth), the screen the sign-in intent opens. It shows
 * nothing and finishes at once: RESULT_OK with the account a test set through GoogleSignIn.signIn(account), otherwise
 * RESULT_CANCELED (no Google account on this device). The result reaches the caller's onActivityResult later, as
 * with the real screen.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_REQUEST_EMAIL = "request_email";
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInAccount account = GoogleSignIn.getDeviceAccount();
        if (account == null) {
            setResult(RESULT_CANCELED);
        } else {
            if (!getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false)) {
                account = new GoogleSignInAccount(account.getId(), null, account.getDisplayName());
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, account));
        }
        finish();
    }
}
