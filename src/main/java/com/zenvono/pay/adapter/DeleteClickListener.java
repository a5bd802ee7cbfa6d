/*
 * Click handler for a game row's delete icon. It opens a light Holo AlertDialog asking the user to
 * confirm the delete. The positive button gets a DeleteConfirmListener that reads this listener's
 * adapter and game; the negative button gets a DeleteCancelListener, which only cancels.
 */
package com.zenvono.pay.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.entity.GameInfo;

class DeleteClickListener implements View.OnClickListener {
    final MoreGameAdapter adapter;
    final GameInfo game;

    DeleteClickListener(MoreGameAdapter adapter, GameInfo game) {
        this.adapter = adapter;
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(adapter.activity, AlertDialog.THEME_HOLO_LIGHT).
                setMessage(ZenvoNoPaySdk.getStringResource("af_ensure_delete_task_tip")).
                setPositiveButton(ZenvoNoPaySdk.getStringResource("af_delete"),
                        new DeleteConfirmListener(this)).
                setNegativeButton(ZenvoNoPaySdk.getStringResource("af_cancel"),
                        new DeleteCancelListener(this)).show();
    }
}
