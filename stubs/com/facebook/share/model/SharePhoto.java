/*
 * Stand-in for the Facebook share SDK's SharePhoto (com.facebook.share.model, facebook-share), with its Builder.
 */
package com.facebook.share.model;

import android.net.Uri;

public class SharePhoto {
    final Uri imageUrl;

    private SharePhoto(Uri imageUrl) {
        this.imageUrl = imageUrl;
    }

    public static class Builder {
        private Uri imageUrl;

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(imageUrl);
        }
    }
}
