package com.zenvono.pay.dialog;

import android.graphics.Color;

import com.zenvono.pay.activity.RechargeActivity;
import com.zenvono.pay.inter.ConfirmListener;
import com.zenvono.pay.utils.AppUtil;

public class AccountTipDialog extends CommonDialog {

    private RechargeActivity rechargeActivity;

    public AccountTipDialog(RechargeActivity activity, String title, String cancelStr, String confirmStr, String arg) {
        super(activity, title, cancelStr, confirmStr);
        rechargeActivity = activity;
        String completeText = String.format(rechargeActivity.getString("af_charge_acccount_tip"), arg);
        // Colors the first occurrence of arg in the formatted tip. The tip text must contain arg;
        // e.g. arg at index 5 with length 3 colors 5..8.
        setMessageSpanned(AppUtil.buildColoredText(completeText, Color.parseColor("#06be77"), completeText.indexOf(arg), completeText.indexOf(arg) + arg.length()));
        setCallback(new ConfirmListener() {

            @Override
            public void onCancel() {
                dismiss();
            }

            @Override
            public void onConfirm() {
                // The order is created before the dialog closes. Cancel only closes.
                rechargeActivity.payWithoutCheck();
                dismiss();
            }
        });
    }


}
