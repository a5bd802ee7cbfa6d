/*
 * Stand-in for the Facebook SDK's FacebookActivity (com.facebook, facebook-core), the login screen LoginManager opens.
 * It shows nothing and finishes at once: RESULT_OK with the account a test set through LoginManager.signIn(token),
 * otherwise RESULT_CANCELED (no Facebook account on this device). The result reaches the caller's onActivityResult
 * later, as with the real screen.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.login.LoginManager;

public class FacebookActivity extends Activity {
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String EXTRA_ACCESS_TOKEN = "access_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccessToken account = LoginManager.getDeviceAccount();
        if (account == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCESS_TOKEN, account));
        }
        finish();
    }
}
