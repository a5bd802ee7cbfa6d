/*
 * Tracker contract used by MoatManager: attach a web view, start, and stop.
 */
package com.chartboost.sdk.requests;

import android.webkit.WebView;

public interface ViewabilityTracker {
    void attach(WebView webView);

    void stop();

    void start();
}
