/*
 * Stand-in for the Chartboost SDK's AdController (com.chartboost.sdk), a neighbour of the com.chartboost.sdk.requests
 * pieces in the tree, so that they compile. Nothing in the project starts the Chartboost SDK.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.model.Impression;

public class AdController {
    /** A tracking event of the given type about an impression. */
    public class Event {
        public final int type;
        public Impression impression;

        public Event(int type) {
            this.type = type;
        }
    }

    public void onImpressionLoaded(Impression impression) {
        CBLogger.log("AdController", "impression loaded");
    }
}
