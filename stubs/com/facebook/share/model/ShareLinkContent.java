/*
 * Stand-in for the Facebook share SDK's ShareLinkContent (com.facebook.share.model, facebook-share), with its Builder.
 */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    final Uri contentUrl;
    final ShareHashtag hashtag;

    private ShareLinkContent(Uri contentUrl, ShareHashtag hashtag) {
        this.contentUrl = contentUrl;
        this.hashtag = hashtag;
    }

    /** The link, then the hashtag if one was set. */
    @Override
    public String toString() {
        return contentUrl + (hashtag == null ? "" : " " + hashtag.hashtag);
    }

    public static class Builder {
        private Uri contentUrl;
        private ShareHashtag hashtag;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl, hashtag);
        }
    }
}
