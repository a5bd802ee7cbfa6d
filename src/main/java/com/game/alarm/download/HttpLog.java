/*
 * Writes messages at error level under tag, but only when debugEnabled is set; it is off by
 * default.
 */
package com.game.alarm.download;

import android.util.Log;

public class HttpLog {

    public static boolean debugEnabled = false;
    public static String tag = "OkHttpUtils";

    public static void log(String message) {
        if (debugEnabled)
            Log.e(tag, message);
    }

}
