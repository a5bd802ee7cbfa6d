/*
 * Dialog for one-key verification over the mobile network. It is inflated from
 * dialog_login_onekey_verify_phone in the constructor and attached in onCreate. Back can close it,
 * but touching outside cannot.
 */
package com.zenvono.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.utils.ResourceUtil;

/**
 * 移动网络一键登录
 */

public class OneKeyVerifyDialog extends BaseDialog {
    private Context context;
    private View contentView;
    /**
     * Read from the SDK singleton when the dialog is constructed, so it holds whichever listener
     * is registered at that moment.
     */
    ZenvoNoSDKListener sdkListener = ZenvoNoPaySdk.getInstance().getListener();
    private TextView hintView;

    public OneKeyVerifyDialog(Context context){
        super(context);
        this.context = context;
        contentView = ResourceUtil.inflateLayout(this.context, "dialog_login_onekey_verify_phone");
        hintView = ResourceUtil.findViewByName(context, contentView, "af_tv_hint");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
    }
}
