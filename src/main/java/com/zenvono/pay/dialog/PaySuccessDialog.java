/*
 * Payment-success notice that neither Back nor outside taps can close. Confirming closes it and
 * finishes the hosting Activity, while cancelling opens customer service and leaves the dialog
 * showing.
 */
package com.zenvono.pay.dialog;

import android.app.Activity;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.inter.ConfirmListener;
import com.zenvono.pay.utils.IntentNavigator;

/**
 * 支付完成提示
 */

public class PaySuccessDialog extends CommonDialog {
    /**
     * Read once at class load; indices 0 to 2 go to CommonDialog, so the array needs at least
     * three entries.
     */
    private static String[] flagTexts = ZenvoNoPaySdk.getStringArrayResource("af_pay_flag");
    private Activity activity;
    public PaySuccessDialog(Activity context){
        super(context, flagTexts[0], flagTexts[1], flagTexts[2]);
        activity = context;
        setMessage(ZenvoNoPaySdk.getStringResource("af_pay_succ_tip"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setCallback(new ConfirmListener() {
            @Override
            public void onConfirm() {
                dismiss();
                activity.finish();
            }

            @Override
            public void onCancel() {
                IntentNavigator.openCustomerService(activity);
            }
        });
    }
}
