/*
 * Stand-in for the Facebook share SDK's SharePhoto (facebook-share), under the shrunk names the project calls:
 * J.a_2 = Builder, a(Uri) = setImageUrl(), a() = build().
 */
package com.facebook.share.b;

import android.net.Uri;

public class J {
    final Uri imageUrl;

    private J(Uri imageUrl) {
        this.imageUrl = imageUrl;
    }

    public static class a_2 {
        private Uri imageUrl;

        public a_2 a(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public J a() {
            return new J(imageUrl);
        }
    }
}
