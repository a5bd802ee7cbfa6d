/*
 * Stand-in for the Chartboost SDK's video player (com.chartboost.sdk.requests), a neighbour of the pieces in the tree,
 * so that they compile: only the state and calls they use. Nothing in the project starts the Chartboost SDK.
 */
package com.chartboost.sdk.requests;

import android.view.View;
import android.widget.RelativeLayout;

import com.chartboost.sdk.CBLogger;

import org.json.JSONObject;

public class VideoPlayer {
    /** The player's control overlay. */
    public static class Controls {
        private final RelativeLayout layout;

        public Controls(RelativeLayout layout) {
            this.layout = layout;
        }

        boolean hasLayout() {
            return layout != null;
        }

        RelativeLayout createLayout(boolean visible) {
            return layout;
        }
    }

    boolean hasProgressBar;
    int position;
    private Controls controls;
    private boolean started;

    Controls getControls() {
        return controls;
    }

    boolean hasStarted() {
        return started;
    }

    void startPlayback() {
        started = true;
    }

    void showControls(boolean show) {
        if (controls != null && controls.layout != null) {
            controls.layout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    void showLayout(boolean show, RelativeLayout layout) {
        layout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void sendEvent(JSONObject event) {
        CBLogger.log("VideoPlayer", "event " + event);
    }
}
