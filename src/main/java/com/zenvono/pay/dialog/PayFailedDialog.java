/*
 * Payment-failure notice: the confirm callback only closes the dialog, while the cancel callback
 * closes it and then opens customer service.
 */
package com.zenvono.pay.dialog;

import android.app.Activity;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.inter.ConfirmListener;
import com.zenvono.pay.utils.IntentNavigator;

/**
 * 支付失败提示
 */

public class PayFailedDialog extends CommonDialog {
    private Activity activity;
    public PayFailedDialog(Activity context) {
        super(context, ZenvoNoPaySdk.getStringResource("af_pay_failed"),
                ZenvoNoPaySdk.getStringResource("af_contact_service"), null);
        activity = context;
        setMessage(ZenvoNoPaySdk.getStringResource("af_server_helper"));
        setCanceledOnTouchOutside(true);
        setCallback(new ConfirmListener() {
            @Override
            public void onConfirm() {
                // Both callbacks check isActive() and isShowing() before dismissing, so a late
                // callback on an inactive or already closed dialog does not dismiss it again.
                if (!isActive()) {
                    return;
                }
                if (isShowing()) {
                    dismiss();
                }
            }

            @Override
            public void onCancel() {
                if (isActive() && isShowing()) {
                    dismiss();
                }
                // Navigation happens even when the dismiss was skipped.
                IntentNavigator.openCustomerService(activity);
            }
        });
    }

}
