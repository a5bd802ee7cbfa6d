/*
 * When run, asks the host to hide its controls through setControlsVisible(false).
 */
package com.chartboost.sdk.requests;

class ViewStateRunnable implements Runnable {
    final AdViewController host;

    ViewStateRunnable(AdViewController adViewController) {
        this.host = adViewController;
    }

    @Override
    public void run() {
        host.setControlsVisible(false);
    }
}
