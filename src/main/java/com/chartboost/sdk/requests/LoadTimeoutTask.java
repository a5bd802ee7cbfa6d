/*
 * When run, checks whether the held web view has marked its page loaded, and if not, logs and
 * reports WEB_VIEW_PAGE_LOAD_TIMEOUT to that view's error handler.
 */
package com.chartboost.sdk.requests;

import com.chartboost.sdk.CBLogger;
import com.chartboost.sdk.errors.CBError;

class LoadTimeoutTask implements Runnable {
    final CBWebView.WebViewTimeoutHolder timeoutHolder;
    final CBWebView webView;

    LoadTimeoutTask(CBWebView.WebViewTimeoutHolder webViewTimeoutHolder, CBWebView webView) {
        this.timeoutHolder = webViewTimeoutHolder;
        this.webView = webView;
    }

    @Override
    public void run() {
        // Reads the view through timeoutHolder; if the page has already loaded, run does nothing.
        if (!timeoutHolder.webView.pageLoaded) {
            CBLogger.log("CBWebViewProtocol", "Webview seems to be taking more time loading the html content, so closing the view.");
            timeoutHolder.webView.handleError(CBError.ErrorDetail.WEB_VIEW_PAGE_LOAD_TIMEOUT);
        }
    }
}
