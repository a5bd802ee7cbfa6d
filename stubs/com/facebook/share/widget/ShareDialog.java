/*
 * Stand-in for the Facebook share SDK's ShareDialog (com.facebook.share.widget, facebook-share), with its Mode. No
 * Facebook app or account is on this device, so every share ends in onCancel, posted to the main looper. Test hook:
 * getLastShared() gives the content last handed to show().
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    public enum Mode {
        AUTOMATIC
    }

    private static Object lastShared;

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public static Object getLastShared() {
        return lastShared;
    }

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content, Mode mode) {
        lastShared = content;
        cancel();
    }

    public void show(SharePhotoContent content, Mode mode) {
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
