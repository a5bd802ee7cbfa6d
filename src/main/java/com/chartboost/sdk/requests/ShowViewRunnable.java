/*
 * Sets the host's video view to VISIBLE when run; it holds no other state.
 */
package com.chartboost.sdk.requests;

import android.view.View;

class ShowViewRunnable implements Runnable {
    final AdViewController host;

    ShowViewRunnable(AdViewController adViewController) {
        this.host = adViewController;
    }

    @Override
    public void run() {
        host.videoView.setVisibility(View.VISIBLE);
    }
}
