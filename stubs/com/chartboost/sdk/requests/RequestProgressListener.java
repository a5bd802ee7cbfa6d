/*
 * Stand-in for the Chartboost SDK's request progress listener (com.chartboost.sdk.requests), a neighbour of the pieces
 * in the tree, so that they compile.
 */
package com.chartboost.sdk.requests;

public interface RequestProgressListener {
    void onStateChanged(boolean isLoaded, int max, int min);
}
