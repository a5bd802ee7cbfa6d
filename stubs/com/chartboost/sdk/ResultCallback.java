/*
 * Stand-in for the Chartboost SDK's ResultCallback (com.chartboost.sdk), a neighbour of the
 * com.chartboost.sdk.requests pieces in the tree, so that they compile. They only pass it along.
 */
package com.chartboost.sdk;

public interface ResultCallback {
}
