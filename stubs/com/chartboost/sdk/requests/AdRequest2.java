/*
 * Stand-in for the Chartboost SDK's ad request (named AdRequest2 in the com.chartboost.sdk.requests pieces of the
 * tree), so that they compile: the location asked for and the timings they fill in.
 */
package com.chartboost.sdk.requests;

public class AdRequest2 {
    public final String location;
    public int loadTimeMs;
    public int requestDurationMs;
    public int responseDurationMs;

    public AdRequest2(String location) {
        this.location = location;
    }
}
