/*
 * Prompt shown when claiming a gift requires a bound email. It is a CommonDialog with no title.
 * Its cancel path only closes it, and its confirm path closes it and then opens the email-binding
 * screen through IntentNavigator.
 */
package com.zenvono.pay.dialog;

import android.app.Activity;
import android.content.Context;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.inter.ConfirmListener;
import com.zenvono.pay.utils.IntentNavigator;

/**
 * 礼包领取需要先绑定邮箱弹窗
 */

public class BindEmailDialog extends CommonDialog {
    private Activity activity;

    public BindEmailDialog(Context context){
        super(context, null, ZenvoNoPaySdk.getStringResource("af_close"), ZenvoNoPaySdk
                .getStringResource("af_go_bind"));
        // The cast requires an Activity context; any other Context type throws ClassCastException
        // here, before the callbacks are set.
        activity = (Activity) context;
        setMessage(ZenvoNoPaySdk.getStringResource("gift_need_email"));
        this.setCanceledOnTouchOutside(false);
        setCallback(new ConfirmListener() {
            @Override
            public void onConfirm() {
                dismiss();
                IntentNavigator.openBindEmail(activity);
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        });
    }
}
