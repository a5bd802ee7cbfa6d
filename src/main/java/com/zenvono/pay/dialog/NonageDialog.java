/*
 * Hint that minors cannot pay, shown in place of a RealNameAuthDialog.
 */
package com.zenvono.pay.dialog;

import android.content.Context;

/**
 * 未成年人无法支付提示弹窗
 */

public class NonageDialog extends CommonDialog {
    private RealNameAuthDialog parentDialog;

    public NonageDialog(Context context, RealNameAuthDialog parentDialog){
        super(context, "", "", "");
        setMessage(getString("nonage_pay_hint"));
        setAffirmText(getString("commit"));
        this.parentDialog = parentDialog;
    }

    @Override
    public void show() {
        super.show();
        // The parent is hidden rather than dismissed, so it stays alive and can be shown again.
        parentDialog.hide();
    }
}
