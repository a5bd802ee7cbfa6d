/*
 * Forwards each progress change of one AdRequest to the manager's handleProgress, passing the
 * loaded flag and the max and min values unchanged.
 */
package com.chartboost.sdk.requests;

class RequestStateListener implements RequestProgressListener {
    final HttpRequestManager manager;
    final AdRequest request;

    RequestStateListener(final HttpRequestManager manager, final AdRequest request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onStateChanged(boolean isLoaded, int max, int min) {
        manager.handleProgress(request, isLoaded, max, min);
    }
}
