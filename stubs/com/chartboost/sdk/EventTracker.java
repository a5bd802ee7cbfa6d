/*
 * Stand-in for the Chartboost SDK's EventTracker (com.chartboost.sdk), a neighbour of the com.chartboost.sdk.requests
 * pieces in the tree, so that they compile. Nothing in the project starts the Chartboost SDK; events are only logged.
 */
package com.chartboost.sdk;

public class EventTracker {
    public static void track(AdController.Event event) {
        CBLogger.log("EventTracker", "event " + event.type);
    }
}
