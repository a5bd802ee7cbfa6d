/*
 * Stand-in for the Chartboost SDK's ad request (com.chartboost.sdk.requests), a neighbour of the pieces in the tree,
 * so that they compile: the location asked for and the timings they fill in.
 */
package com.chartboost.sdk.requests;

public class AdRequest {
    public final String location;
    public int loadTimeMs;
    public int requestDurationMs;
    public int responseDurationMs;

    public AdRequest(String location) {
        this.location = location;
    }
}
