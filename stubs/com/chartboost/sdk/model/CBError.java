/*
 * Stand-in for the Chartboost SDK's error class CBError (com.chartboost.sdk.model), a neighbour of the
 * com.chartboost.sdk.requests pieces in the tree (which import it from com.chartboost.sdk.model and from
 * com.chartboost.sdk.errors; the errors one extends this one), so that they compile. Nothing in the project starts the
 * Chartboost SDK.
 */
package com.chartboost.sdk.model;

public class CBError {
    public enum ErrorType {
        UNEXPECTED_RESPONSE
    }

    public enum ErrorDetail {
        WEB_VIEW_PAGE_LOAD_TIMEOUT
    }

    public final ErrorType type;
    public final String message;

    public CBError(ErrorType type, String message) {
        this.type = type;
        this.message = message;
    }
}
