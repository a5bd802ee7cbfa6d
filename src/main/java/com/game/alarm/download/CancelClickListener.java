/*
 * Negative-button handler for the mobile-network download dialog: a click only cancels the dialog,
 * so nothing is queued.
 */
package com.game.alarm.download;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final DownloadButtonHelper owner;

    CancelClickListener(DownloadButtonHelper helper) {
        super();
        owner = helper;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
