/*
 * Stand-in for Google Sign-In's GoogleSignInOptions (play-services-auth), under the shrunk names the project calls:
 * f = DEFAULT_SIGN_IN, a_2 = Builder, b() = requestEmail(), a() = build().
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions f = new GoogleSignInOptions(false);

    final boolean requestEmail;

    private GoogleSignInOptions(boolean requestEmail) {
        this.requestEmail = requestEmail;
    }

    public static class a_2 {
        private boolean requestEmail;

        public a_2(GoogleSignInOptions options) {
            this.requestEmail = options.requestEmail;
        }

        public a_2 b() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions a() {
            return new GoogleSignInOptions(requestEmail);
        }
    }
}
