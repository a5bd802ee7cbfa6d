/*
 * Stand-in for the Facebook share SDK's SharePhotoContent (facebook-share), under the shrunk names the project calls:
 * L.a_2 = Builder, a(J) = addPhoto(), a() = build().
 */
package com.facebook.share.b;

import java.util.ArrayList;
import java.util.List;

public class L {
    final List<J> photos;

    private L(List<J> photos) {
        this.photos = photos;
    }

    public static class a_2 {
        private final List<J> photos = new ArrayList<>();

        public a_2 a(J photo) {
            photos.add(photo);
            return this;
        }

        public L a() {
            return new L(new ArrayList<>(photos));
        }
    }
}
