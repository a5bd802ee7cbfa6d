/*
 * Positive-button handler of the delete dialog. It deletes the download task for the game's URL
 * through the adapter's DownloadManager, redraws the list, then cancels the dialog.
 */
package com.zenvono.pay.adapter;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener clickListener;

    DeleteConfirmListener(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        clickListener.adapter.downloadManager.deleteTask(clickListener.game.getDownloadUrl());
        clickListener.adapter.notifyDataSetChanged();
        dialog.cancel();
    }
}
