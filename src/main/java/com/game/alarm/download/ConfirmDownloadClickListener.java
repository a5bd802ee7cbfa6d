package com.game.alarm.download;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Positive button of the mobile-data prompt.
 */
class ConfirmDownloadClickListener implements DialogInterface.OnClickListener {
    final DownloadButtonHelper owner;
    final Activity activity;
    final AppBean task;
    final boolean force;

    ConfirmDownloadClickListener(
            DownloadButtonHelper downloadbuttonhelper, Activity activity1,
            AppBean downloadtask, boolean flag) {
        super();
        owner = downloadbuttonhelper;
        activity = activity1;
        task = downloadtask;
        force = flag;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // Closes the dialog first, then queues the download with force passed through unchanged.
        dialoginterface.cancel();

        DownloadManager
                .getInstance(activity.getApplicationContext())
                .addTask(task.getAppId(),task.getPackageName(),
                		task.getDownloadUrl(),
                        task.getName(),
                        force);
    }
}
