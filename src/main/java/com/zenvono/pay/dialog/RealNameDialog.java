/*
 * Guide that prompts for real-name verification: confirming opens a RealNameAuthDialog, and any
 * other close reports onRealNameGuideCancelled to the SDK callback handler once.
 */
package com.zenvono.pay.dialog;

import android.content.Context;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.inter.ConfirmListener;
import com.zenvono.pay.inter.DestroyListener;

/**
 * 实名认证提示框
 */

public class RealNameDialog extends CommonDialog {
    private DestroyListener controller;
    /**
     * Keeps the cancellation report to at most once: onCancel reports and clears this flag, then
     * calls dismiss, which sees false and reports nothing.
     */
    private boolean showOnDismiss = true;

    /**
     * Set before dismiss in onConfirm, so the overridden dismiss skips the cancellation report on
     * the confirm path.
     */
    private boolean confirmed = false;

    public RealNameDialog(Context context) {
        super(context, "", "", "");
        controller = ZenvoNoPaySdk.getInstance().getCallbackHandler();
        setAffirmText(getString("commit_go"));
        setMessage(getString("guide_real_name_hint"));
        setCallback(new ConfirmListener() {
            @Override
            public void onConfirm() {
                confirmed = true;
                dismiss();
                // The auth dialog is created only if isActive() still holds after the dismissal.
                if (isActive()) {
                    RealNameAuthDialog authDialog = new RealNameAuthDialog(context, true, false);
                    authDialog.show();
                }
            }

            @Override
            public void onCancel() {
                if (controller != null && showOnDismiss) {
                    controller.onRealNameGuideCancelled();
                    showOnDismiss = false;
                }
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (confirmed) {
            return;
        }
        if (controller != null && showOnDismiss) {
            controller.onRealNameGuideCancelled();
            showOnDismiss = false;
        }
    }
}
