/*
 * Confirmation dialog raised when the user backs out of a payment, built with an empty title and
 * the pay-cancel tip as its message.
 */
package com.zenvono.pay.dialog;

import android.app.Activity;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.activity.RechargeActivity;
import com.zenvono.pay.inter.ConfirmListener;

/**
 * 取消支付弹窗
 */

public class CancelPayDialog extends CommonDialog {
    private Activity activity;

    public CancelPayDialog(Activity context){
        super(context, "", ZenvoNoPaySdk.getStringResource("af_cancel_pay"), ZenvoNoPaySdk
                .getStringResource("af_continue_pay"));
        activity = context;
        setMessage(ZenvoNoPaySdk.getStringResource("af_pay_cancel_tip"));
        setCallback(new ConfirmListener() {
            @Override
            public void onConfirm() {
                dismiss();
                // Confirming resumes payment only when the host is a RechargeActivity, by calling
                // payWithoutCheck; for any other Activity the dialog just closes.
                if (activity instanceof RechargeActivity) {
                    ((RechargeActivity) activity).payWithoutCheck();
                }
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        });
    }

}
