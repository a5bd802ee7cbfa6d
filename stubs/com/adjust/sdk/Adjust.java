/*
 * Stand-in for the Adjust SDK's Adjust (com.adjust.sdk), which can't be had here. Nothing is sent: once onCreate has
 * started it, each tracked event is kept in a list that tests can read with getTrackedEvents() and empty with
 * clearTrackedEvents(); events tracked before onCreate are dropped, as the real SDK does. getConfig() and isResumed()
 * tell tests whether it was started and whether the app is in front.
 */
package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    private static final String TAG = "Adjust";
    private static final List<AdjustEvent> EVENTS = new ArrayList<>();
    private static AdjustConfig config;
    private static boolean resumed;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.d(TAG, "started for app " + adjustConfig.appToken + " (" + adjustConfig.environment + ")");
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.w(TAG, "not started, event dropped: " + event);
            return;
        }
        Log.d(TAG, "trackEvent " + event);
        synchronized (EVENTS) {
            EVENTS.add(event);
        }
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static AdjustConfig getConfig() {
        return config;
    }

    public static boolean isResumed() {
        return resumed;
    }

    public static List<AdjustEvent> getTrackedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static void clearTrackedEvents() {
        synchronized (EVENTS) {
            EVENTS.clear();
        }
    }
}
