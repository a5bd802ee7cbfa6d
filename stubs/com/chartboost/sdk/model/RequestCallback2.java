/*
 * Stand-in for the Chartboost SDK's impression request callback (com.chartboost.sdk.model), named RequestCallback2 in
 * the com.chartboost.sdk.requests pieces of the tree, so that they compile.
 */
package com.chartboost.sdk.model;

public interface RequestCallback2 {
    void onImpressionReady(Impression impression);

    void onImpressionCancelled(Impression impression);

    void onImpressionLoaded(Impression impression);

    void onImpressionError(Impression impression, CBError.ErrorDetail error);
}
