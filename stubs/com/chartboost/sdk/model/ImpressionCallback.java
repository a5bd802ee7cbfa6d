/*
 * Stand-in for the Chartboost SDK's impression callback (com.chartboost.sdk.model), a neighbour of the
 * com.chartboost.sdk.requests pieces in the tree, so that they compile: what becomes of an impression being loaded.
 */
package com.chartboost.sdk.model;

public interface ImpressionCallback {
    void onImpressionReady(Impression impression);

    void onImpressionCancelled(Impression impression);

    void onImpressionLoaded(Impression impression);

    void onImpressionError(Impression impression, CBError.ErrorDetail error);
}
