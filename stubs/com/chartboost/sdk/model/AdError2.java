/*
 * Stand-in for the Chartboost SDK's ad error class, named AdError2 in the com.chartboost.sdk.requests pieces of the
 * tree (which import it from com.chartboost.sdk.model and from com.chartboost.sdk.errors; the errors one extends this
 * one), so that they compile. Nothing in the project starts the Chartboost SDK.
 */
package com.chartboost.sdk.model;

public class AdError2 {
    public enum ErrorType {
        UNEXPECTED_RESPONSE
    }

    public enum ErrorDetail {
        WEB_VIEW_PAGE_LOAD_TIMEOUT
    }

    public final ErrorType type;
    public final String message;

    public AdError2(ErrorType type, String message) {
        this.type = type;
        this.message = message;
    }
}
