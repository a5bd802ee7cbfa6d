/*
 * Stand-in for the Facebook share SDK's ShareLinkContent (facebook-share), under the shrunk names the project calls:
 * k.a_2 = Builder, a(Uri) = setContentUrl(), a(i_2) = setShareHashtag(), a() = build().
 */
package com.facebook.share.b;

import android.net.Uri;

public class k {
    final Uri contentUrl;
    final i_2 hashtag;

    private k(Uri contentUrl, i_2 hashtag) {
        this.contentUrl = contentUrl;
        this.hashtag = hashtag;
    }

    /** The link, then the hashtag if one was set. */
    @Override
    public String toString() {
        return contentUrl + (hashtag == null ? "" : " " + hashtag.hashtag);
    }

    public static class a_2 {
        private Uri contentUrl;
        private i_2 hashtag;

        public a_2 a(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public a_2 a(i_2 hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public k a() {
            return new k(contentUrl, hashtag);
        }
    }
}
