/*
 * Shows a one-button hint dialog about resetting a password. The constructor inflates a layout
 * looked up by name and sets the confirm button's localized text and blue color. onCreate later
 * puts that prebuilt view on a transparent window. Tapping the button dismisses the dialog, and
 * back also closes it, but touches outside do not.
 */
package com.zenvono.pay.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.ResourceUtil;

/**
 * 重置密码的提示
 */
public class PasswordHintDialog extends BaseDialog implements View.OnClickListener {
    private Activity activity;
    private Button confirmButton;
    private ViewGroup contentView;

    public PasswordHintDialog(Context context) {
        super(context);
        // The cast needs an Activity context, because other Context types fail here; the activity
        // is used again for the view lookup and the width call.
        this.activity = (Activity) context;
        initView();
    }

    private void initView() {
        contentView = (ViewGroup) getLayoutInflater().inflate(ResourceUtil.getLayoutId(getContext(), "dialog_resetting_password_hint"),null);
        confirmButton = ResourceUtil.findViewByName(activity, contentView,"anfan_btn_confirm");
        confirmButton.setOnClickListener(this);

        confirmButton.setText(ZenvoNoPaySdk.getStringResource("af_user_know"));
        confirmButton.setTextColor(Color.parseColor("#3792e3"));
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // contentView is built in the constructor, so it already exists when onCreate runs and is
        // reused instead of inflated again.
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        AppUtil.setDialogWidth(activity,this);

    }
}
