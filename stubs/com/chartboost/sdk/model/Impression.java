/*
 * Stand-in for the Chartboost SDK's Impression (com.chartboost.sdk.model), a neighbour of the
 * com.chartboost.sdk.requests pieces in the tree, so that they compile: only the fields they read and write.
 */
package com.chartboost.sdk.model;

public class Impression {
    public static class AdUnit {
        public int type;
    }

    public boolean ready;
    public int state;
    public int mode;
    public AdUnit adUnit = new AdUnit();
}
