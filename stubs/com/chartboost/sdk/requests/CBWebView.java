/*
 * Stand-in for the Chartboost SDK's ad web view (com.chartboost.sdk.requests), a neighbour of the pieces in the tree,
 * so that they compile: whether the page has loaded, and the error handler. Nothing in the project starts the
 * Chartboost SDK.
 */
package com.chartboost.sdk.requests;

import com.chartboost.sdk.CBLogger;
import com.chartboost.sdk.model.CBError;

public class CBWebView {
    /** Holds the web view a page-load timeout refers to. */
    public static class WebViewTimeoutHolder {
        final CBWebView webView;

        public WebViewTimeoutHolder(CBWebView webView) {
            this.webView = webView;
        }
    }

    boolean pageLoaded;

    void handleError(CBError.ErrorDetail error) {
        CBLogger.log("CBWebView", "error " + error);
    }
}
