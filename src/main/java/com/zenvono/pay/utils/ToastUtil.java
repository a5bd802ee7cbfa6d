/*
 * Shows toasts: show and showToast use the short duration, while showLongToast and showError use
 * the long one.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Errors get the long duration, unlike show and showToast.
     */
    public static void showError(Context context, String msg) {
        showLongToast(context, msg);
    }
}
