/*
 * Hides the host's controls, its progress bar when the player has one, and its bottom bar, then
 * disables the container.
 */
package com.chartboost.sdk.requests;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class HideControlsRunnable implements Runnable {
    final AdViewController host;

    HideControlsRunnable(AdViewController adViewController) {
        this.host = adViewController;
    }

    @Override
    public void run() {
        LinearLayout linearLayout = host.controls;
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
        // The progress bar is only touched when the player reports having one.
        if (host.videoPlayer.hasProgressBar) {
            host.progressBar.setVisibility(View.GONE);
        }
        // bottomBar is used without a null check, so it must be set before this runs.
        host.bottomBar.setVisibility(View.GONE);
        RelativeLayout relativeLayout = host.container;
        if (relativeLayout != null) {
            relativeLayout.setEnabled(false);
        }
    }
}
