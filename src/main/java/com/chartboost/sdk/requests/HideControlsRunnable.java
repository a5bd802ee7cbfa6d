package com.chartboost.sdk.requests;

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
            // 8 is View.GONE: hidden and taking no layout space.
            linearLayout.setVisibility(8);
        }
        // progressBar is touched only when the player has one.
        if (host.videoPlayer.hasProgressBar) {
            host.progressBar.setVisibility(8);
        }
        host.bottomBar.setVisibility(8);
        RelativeLayout relativeLayout = host.container;
        // Container may be null. Disabling it blocks further touches.
        if (relativeLayout != null) {
            relativeLayout.setEnabled(false);
        }
    }
}
