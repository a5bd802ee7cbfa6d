/*
 * Polls the host's video view about every 16 ms while the player has controls. Each pass updates
 * the playback position, the progress bar and an mm:ss timer, and starts playback the first time
 * the position moves past zero. It also shows the control layout if that layout is hidden. It
 * reschedules host.progressRunnable on host.handler, so the loop ends once getControls returns
 * null.
 */
package com.chartboost.sdk.requests;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.Locale;

class ProgressUpdateRunnable implements Runnable {
    final AdViewController host;
    /**
     * Last whole second written to timerText, so the text is only reset when the second changes.
     */
    private int lastSeconds;

    ProgressUpdateRunnable(AdViewController adViewController) {
        this.host = adViewController;
        this.lastSeconds = 0;
    }

    @Override
    public void run() {
        VideoPlayer.Controls controls = host.videoPlayer.getControls();
        if (controls != null) {
            if (host.videoView.getState().isReady()) {
                int position = host.videoView.getState().getPosition();
                if (position > 0) {
                    host.videoPlayer.position = position;
                    // Playback is started and controls are shown only while hasStarted is still
                    // false.
                    if (host.videoPlayer.position / 1000.0f > 0.0f && !host.videoPlayer.hasStarted()) {
                        host.videoPlayer.startPlayback();
                        host.videoPlayer.showControls(true);
                    }
                }
                // Fraction of the duration played: 15000 ms of 60000 gives 0.25.
                float progress = (float) position / host.videoView.getState().getDuration();
                if (host.videoPlayer.hasProgressBar) {
                    host.progressBar.setProgress(progress);
                }
                // A position of 125000 ms gives 125 s, shown as 02:05.
                int seconds = position / 1000;
                if (lastSeconds != seconds) {
                    lastSeconds = seconds;
                    int minutes = seconds / 60;
                    int secondsOfMinute = seconds % 60;
                    host.timerText.setText(String.format(Locale.US, "%02d:%02d", minutes, secondsOfMinute));
                }
            }
            if (controls.hasLayout()) {
                RelativeLayout layout = controls.createLayout(true);
                if (layout.getVisibility() == View.GONE) {
                    host.videoPlayer.showLayout(true, layout);
                    layout.setEnabled(true);
                }
            }
            // Removing pending posts first leaves only one queued copy of the loop.
            host.handler.removeCallbacks(host.progressRunnable);
            host.handler.postDelayed(host.progressRunnable, 16);
        }
    }
}
