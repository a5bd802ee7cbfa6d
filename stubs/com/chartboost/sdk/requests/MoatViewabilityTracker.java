/*
 * Stand-in for the Chartboost SDK's Moat viewability tracker (com.chartboost.sdk.requests), a neighbour of the pieces
 * in the tree, so that they compile. The Moat library can't be had here, so it tracks nothing and only logs.
 */
package com.chartboost.sdk.requests;

import android.app.Application;
import android.webkit.WebView;

import com.chartboost.sdk.CBLogger;

public class MoatViewabilityTracker implements StartableViewabilityTracker {
    private static final String TAG = "MoatViewabilityTracker";

    @Override
    public void init(Application application, boolean advancedAnalytics, boolean postbidInfo, boolean lameMode) {
        CBLogger.log(TAG, "init");
    }

    @Override
    public void attach(WebView webView) {
        CBLogger.log(TAG, "attach");
    }

    @Override
    public void start() {
        CBLogger.log(TAG, "start");
    }

    @Override
    public void stop() {
        CBLogger.log(TAG, "stop");
    }
}
