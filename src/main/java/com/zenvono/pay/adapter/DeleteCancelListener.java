/*
 * Negative-button handler for the delete confirmation that DeleteClickListener opens; pressing it
 * only cancels the dialog.
 */
package com.zenvono.pay.adapter;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final DeleteClickListener clickListener;

    DeleteCancelListener(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
