/*
 * Prompt shown when claiming a gift requires a bound phone number. The cancel path only closes it,
 * and the confirm path closes it and then opens the phone-binding screen via IntentNavigator.
 */
package com.zenvono.pay.dialog;

import android.app.Activity;
import android.content.Context;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.inter.ConfirmListener;
import com.zenvono.pay.utils.IntentNavigator;

/**
 *领取礼包时提示绑定手机
 */

public class GiftGetTipDialog  extends CommonDialog {
    private Activity activity;

    public GiftGetTipDialog(Context context){
        super(context, null, ZenvoNoPaySdk.getStringResource("af_close"), ZenvoNoPaySdk
                .getStringResource("af_go_bind"));
        // Requires an Activity context: the cast throws for any other Context, and the Activity is
        // needed for the navigation on confirm.
        activity = (Activity) context;
        setMessage(ZenvoNoPaySdk.getStringResource("af_gift_get_tip"));
        this.setCanceledOnTouchOutside(false);
        setCallback(new ConfirmListener() {
            @Override
            public void onConfirm() {
                dismiss();
                IntentNavigator.openBindPhone(activity);
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        });
    }
}
