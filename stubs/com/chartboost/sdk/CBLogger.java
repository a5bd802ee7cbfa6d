/*
 * Stand-in for the Chartboost SDK's CBLogger (com.chartboost.sdk), a neighbour of the com.chartboost.sdk.requests
 * pieces in the tree, so that they compile. It writes to the Android log.
 */
package com.chartboost.sdk;

import android.util.Log;

public class CBLogger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logException(Class<?> origin, String method, Exception e) {
        Log.e(origin.getSimpleName(), method, e);
    }
}
