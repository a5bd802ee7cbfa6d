package com.game.alarm.download;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final DownloadButtonHelper owner;

    CancelClickListener(DownloadButtonHelper downloadbuttonhelper) {
        super();
        owner = downloadbuttonhelper;
    }

    /**
     * Closes the dialog without queuing any download.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }
}
