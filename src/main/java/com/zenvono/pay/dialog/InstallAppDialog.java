/*
 * Dialog suggesting an app install: confirming closes it and opens the download URL from
 * SdkConfig, and cancelling only closes it.
 */
package com.zenvono.pay.dialog;

import android.content.Context;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.SdkConfig;
import com.zenvono.pay.inter.ConfirmListener;
import com.zenvono.pay.utils.AppUtil;

public class InstallAppDialog extends CommonDialog {
    /**
     * Loaded once when the class initializes. The constructor passes indices 0, 1 and 2 to
     * CommonDialog, so the array needs at least three entries.
     */
    private static String[] installTexts = ZenvoNoPaySdk.getStringArrayResource("af_install_app");

    public InstallAppDialog(Context context) {
        super(context, installTexts[0], installTexts[1], installTexts[2]);
        setMessage(getString("install_af_hint_content"));
        setCallback(new ConfirmListener() {
            @Override
            public void onConfirm() {
                dismiss();
                AppUtil.openUrl(context, SdkConfig.getAfDownloadUrl());
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        });

    }
}
