/*
 * Builds a confirm/cancel prompt for the recharge screen whose message is a string resource
 * formatted with the account name, with that name drawn in color. Confirming calls the activity's
 * payWithoutCheck and then dismisses, while cancelling only dismisses, so payment goes ahead only
 * through the confirm button.
 */
package com.zenvono.pay.dialog;

import android.graphics.Color;

import com.zenvono.pay.activity.RechargeActivity;
import com.zenvono.pay.inter.ConfirmListener;
import com.zenvono.pay.utils.AppUtil;

public class AccountTipDialog extends CommonDialog {

    /**
     * Typed as RechargeActivity, not Context, so the confirm callback can reach payWithoutCheck
     * and the constructor can look up strings by name.
     */
    private RechargeActivity rechargeActivity;

    public AccountTipDialog(RechargeActivity activity, String title, String cancelStr, String confirmStr, String accountName) {
        super(activity, title, cancelStr, confirmStr);
        rechargeActivity = activity;
        // accountName fills the resource's format placeholder, and the coloring below finds it
        // again in the result with indexOf.
        String completeText = String.format(rechargeActivity.getString("af_charge_acccount_tip"), accountName);
        // Colors the first occurrence of accountName in the formatted tip. The tip text must contain
        // accountName; e.g. accountName at index 5 with length 3 colors 5..8.
        setMessageSpanned(AppUtil.buildColoredText(completeText, Color.parseColor("#06be77"), completeText.indexOf(accountName), completeText.indexOf(accountName) + accountName.length()));
        setCallback(new ConfirmListener() {

            @Override
            public void onCancel() {
                dismiss();
            }

            @Override
            public void onConfirm() {
                rechargeActivity.payWithoutCheck();
                dismiss();
            }
        });
    }


}
