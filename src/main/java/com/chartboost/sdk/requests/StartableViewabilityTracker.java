/*
 * A viewability tracker with an init step, which MoatManager.startMoat calls right after creating
 * one.
 */
package com.chartboost.sdk.requests;

import android.app.Application;

public interface StartableViewabilityTracker extends ViewabilityTracker {
    void init(Application application, boolean advancedAnalytics, boolean postbidInfo, boolean lameMode);
}
