/*
 * Positive-button handler for the dialog that DownloadButtonHelper.startDownloadWithNetworkCheck
 * shows off Wi-Fi. On click it cancels the dialog. It then queues the app with the DownloadManager
 * obtained from the application context. The stored force flag is passed unchanged, so a confirmed
 * download is queued the same way a Wi-Fi one is.
 */
package com.game.alarm.download;

import android.app.Activity;
import android.content.DialogInterface;

class ConfirmDownloadClickListener implements DialogInterface.OnClickListener {
    final DownloadButtonHelper owner;
    final Activity activity;
    final AppBean app;
    final boolean force;

    ConfirmDownloadClickListener(
            DownloadButtonHelper helper, Activity activity,
            AppBean app, boolean force) {
        super();
        owner = helper;
        this.activity = activity;
        this.app = app;
        this.force = force;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

        DownloadManager
                .getInstance(activity.getApplicationContext())
                .addTask(app.getAppId(),app.getPackageName(),
                		app.getDownloadUrl(),
                        app.getName(),
                        force);
    }
}
