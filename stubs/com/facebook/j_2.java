/*
 * Stand-in for the Facebook SDK's CallbackManager as the share code names it (com.facebook.j_2, with a_2.a() =
 * CallbackManager.Factory.create()). The stand-in share dialog starts no activity, so there is never a result here to
 * hand on.
 */
package com.facebook;

import android.content.Intent;

public class j_2 {
    private j_2() {
    }

    public static class a_2 {
        public static j_2 a() {
            return new j_2();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
