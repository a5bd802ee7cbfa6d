/*
 * Stand-in for the Chartboost SDK's video ad view controller (com.chartboost.sdk.requests), a neighbour of the pieces
 * in the tree, so that they compile: only the views and state they use. Nothing in the project starts the Chartboost
 * SDK.
 */
package com.chartboost.sdk.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdViewController {
    /** A progress bar that takes the played fraction (0..1). */
    public static class ProgressView extends View {
        float progress;

        public ProgressView(Context context) {
            super(context);
        }

        void setProgress(float progress) {
            this.progress = progress;
            invalidate();
        }
    }

    /** The video view and its playback state. */
    public static class VideoView extends View {
        public static class State {
            boolean ready;
            int position;
            int duration;

            boolean isReady() {
                return ready;
            }

            int getPosition() {
                return position;
            }

            int getDuration() {
                return duration;
            }
        }

        private final State state = new State();

        public VideoView(Context context) {
            super(context);
        }

        State getState() {
            return state;
        }
    }

    LinearLayout controls;
    VideoPlayer videoPlayer;
    ProgressView progressBar;
    View bottomBar;
    RelativeLayout container;
    VideoView videoView;
    TextView timerText;
    final Handler handler = new Handler(Looper.getMainLooper());
    Runnable progressRunnable;

    void setControlsVisible(boolean visible) {
        if (controls != null) {
            controls.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
