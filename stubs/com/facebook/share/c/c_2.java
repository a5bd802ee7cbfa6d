/*
 * Stand-in for the Facebook share SDK's ShareDialog (facebook-share), under the shrunk names the project calls:
 * c_2 = ShareDialog, a(callbackManager, callback) = registerCallback(), a(content, mode) = show(), c_3 = Mode. No
 * Facebook app or account is on this device, so every share ends in onCancel, posted to the main looper. Test hook:
 * getLastShared() gives the content last handed to show().
 */
package com.facebook.share.c;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.j_2;
import com.facebook.n;
import com.facebook.share.b.L;
import com.facebook.share.b.k;
import com.facebook.share.b_2;

public class c_2 {
    public enum c_3 {
        AUTOMATIC
    }

    private static Object lastShared;

    private final Activity activity;
    private n<b_2.a_2> callback;

    public static Object getLastShared() {
        return lastShared;
    }

    public c_2(Activity activity) {
        this.activity = activity;
    }

    public void a(j_2 callbackManager, n<b_2.a_2> callback) {
        this.callback = callback;
    }

    public void a(k content, c_3 mode) {
        lastShared = content;
        cancel();
    }

    public void a(L content, c_3 mode) {
        lastShared = content;
        cancel();
    }

    private void cancel() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && !activity.isDestroyed()) {
                    callback.onCancel();
                }
            }
        });
    }
}
