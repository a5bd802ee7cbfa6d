/*
 * Keeps static, process-wide viewability state: a list of enabled vendor keys and a map from
 * vendor key to tracker. refreshEnabledVendors fills the list, and registerVendors adds map
 * entries with null trackers for keys that are enabled. startMoat then installs a freshly
 * initialised tracker when a key containing "moat" is present. The start, stop and attach calls
 * reach only non-null trackers, while the JSON helpers report keys. The calls are meant to go in
 * the order refresh, register, startMoat, then start or attach.
 */
package com.chartboost.sdk.requests;

import android.app.Application;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;

public class MoatManager {

    /**
     * Rebuilt by refreshEnabledVendors; registerVendors only accepts keys found here.
     */
    static List<String> enabledVendors = new ArrayList<>();
    /**
     * A key can map to null until startMoat installs a tracker, so every reader here skips null
     * values.
     */
    static HashMap<String, ViewabilityTracker> trackers = new HashMap<>();

    public static void refreshEnabledVendors() {
        // Clearing first means repeated calls never leave a duplicate "moat" entry.
        enabledVendors.clear();
        if (isMoatSupported())
            enabledVendors.add("moat");

    }

    public static void startTrackers() {
        for (ViewabilityTracker tracker : trackers.values()) {
            if (tracker != null)
                tracker.start();
        }
    }

    public static void stopTrackers() {
        for (String id : trackers.keySet()) {
            ViewabilityTracker tracker = trackers.get(id);
            if (tracker != null)
                tracker.stop();
        }
    }

    public static JSONArray getEnabledVendorsJson() {
        JSONArray jsonArray = new JSONArray();
        if (enabledVendors != null) {
            for (String vendor : enabledVendors)
                jsonArray.put(vendor);
        }
        return jsonArray;
    }

    public static JSONArray getTrackerKeysJson() {
        JSONArray jsonArray = new JSONArray();
        if (trackers != null) {
            for (String id : trackers.keySet())
                jsonArray.put(id);
        }
        return jsonArray;
    }

    public static void registerVendors(List<String> vendors) {
        for (String vendor : vendors) {
            // Only enabled keys not yet in the map are added, so an existing tracker is never
            // replaced by null; with enabled ["moat"], registering ["moat", "x"] adds only "moat".
            if (enabledVendors.contains(vendor) && !trackers.containsKey(vendor))
                trackers.put(vendor, null);
        }
    }

    public static void startMoat(Application application, boolean advancedAnalytics, boolean postbidInfo, boolean lameMode) {
        for (String id : trackers.keySet()) {
            if (id.contains("moat")) {
                // Stop any previous tracker before replacing it with a fresh one
                if (trackers.get(id) != null)
                    trackers.get(id).stop();

                StartableViewabilityTracker tracker = new MoatViewabilityTracker();
                tracker.init(application, advancedAnalytics, postbidInfo, lameMode);
                // The new tracker is stored under the literal key "moat", whatever the matching id
                // was.
                trackers.put("moat", tracker);
            }
        }
    }

    public static void attachWebView(WebView webView, HashSet<String> vendorKeys) {
        for (String id : vendorKeys) {
            ViewabilityTracker tracker = trackers.get(id);
            if (tracker != null)
                tracker.attach(webView);
        }
    }

    public static String getActiveTrackersJson(HashSet<String> vendorKeys) {
        JSONArray jsonArray = new JSONArray();
        // A key counts as active only if its tracker exists, so keys that are registered but not
        // yet started are left out.
        for (String key : vendorKeys) {
            ViewabilityTracker tracker = trackers.get(key);
            if (tracker != null)
                jsonArray.put(key);
        }
        return jsonArray.toString();
    }

    static boolean isMoatSupported() {
        return true;
    }
}
