/*
 * Sends every call to android.util.Log through one static flag; while the flag is off, the calls
 * write nothing.
 */
package com.zenvono.pay.utils;

import android.util.Log;

/**
 * android.util.Log behind one switch (ZenvoNoPaySdk turns it on from log.en or in initSdk).
 */
public class LogUtil {
    /**
     * Starts off, so nothing is logged until setLogEnabled(true) is called.
     */
    private static boolean logEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void d(String tag, String msg) {
        if (logEnabled) {
            // String.valueOf turns a null message into the text "null" rather than handing null to
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (logEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Throwable tr) {
        if (logEnabled) {
            // With only a throwable, its toString is the message and the stack trace follows it.
            Log.e(tag, String.valueOf(tr), tr);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (logEnabled) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
