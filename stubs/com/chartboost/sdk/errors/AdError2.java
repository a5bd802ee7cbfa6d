/*
 * Stand-in for the Chartboost SDK's ad error class as the com.chartboost.sdk.requests pieces import it from
 * com.chartboost.sdk.errors; the same thing as com.chartboost.sdk.model.AdError2, whose ErrorDetail it shares.
 */
package com.chartboost.sdk.errors;

public class AdError2 extends com.chartboost.sdk.model.AdError2 {
    public AdError2(ErrorType type, String message) {
        super(type, message);
    }
}
