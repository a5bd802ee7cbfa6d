/*
 * Stand-in for the Chartboost SDK's error class CBError as the com.chartboost.sdk.requests pieces import it from
 * com.chartboost.sdk.errors; the same thing as com.chartboost.sdk.model.CBError, whose ErrorDetail it shares.
 */
package com.chartboost.sdk.errors;

public class CBError extends com.chartboost.sdk.model.CBError {
    public CBError(ErrorType type, String message) {
        super(type, message);
    }
}
