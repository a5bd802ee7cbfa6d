/*
 * Stand-in for the Facebook share SDK's ShareHashtag (facebook-share), under the shrunk names the project calls:
 * i_2.a_2 = Builder, a(String) = setHashtag(), a() = build().
 */
package com.facebook.share.b;

public class i_2 {
    final String hashtag;

    private i_2(String hashtag) {
        this.hashtag = hashtag;
    }

    public static class a_2 {
        private String hashtag;

        public a_2 a(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public i_2 a() {
            return new i_2(hashtag);
        }
    }
}
