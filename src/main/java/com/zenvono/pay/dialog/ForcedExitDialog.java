/*
 * Shows a non-cancellable notice that ends the current session. Each show finishes all SDK
 * activities, hides the float ball, stops the heartbeat, closes every tracked BaseDialog and sets
 * the user's login state to 0. Its single button dismisses it and calls changeUser with the stored
 * activity. The message comes from either a resource ID or a string, and views are inflated in the
 * constructor so the text is set before showing.
 */
package com.zenvono.pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.FloatBallManager;
import com.zenvono.pay.activity.BaseActivity;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.DensityUtil;
import com.zenvono.pay.utils.ResourceUtil;

public class ForcedExitDialog extends Dialog implements View.OnClickListener {

    private ViewGroup rootView;
    private Button confirmButton;
    private TextView messageView;
    private Activity activity;
    private String message;

    public ForcedExitDialog(Context context, int messageId) {
        super(context);
        // The context has to be an Activity: it is cast here and later passed to changeUser.
        this.activity = (Activity) context;
        this.message = activity.getString(messageId);
        initViews();
    }

    private void initViews() {
        rootView = (ViewGroup) getLayoutInflater().inflate(ResourceUtil.getLayoutId(getContext(), "dialog_forced_exit"), null);
        messageView = ResourceUtil.findViewByName(activity, rootView, "tv_msg");

        confirmButton = ResourceUtil.findViewByName(activity, rootView, "anfan_btn_confirm");
        confirmButton.setOnClickListener(this);

        // An empty message keeps the layout's default text.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    public ForcedExitDialog(Context context, String msg) {
        super(context);
        this.activity = (Activity) context;
        this.message = msg;
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Closes the dialog first, then switches user, using the activity kept from construction.
        dismiss();
        ZenvoNoPaySdk.getInstance().changeUser(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(rootView);
        this.setCanceledOnTouchOutside(false);
        // Together with the empty onBackPressed, this leaves neither outside touches nor the back
        // key able to close it, so only the button does.
        this.setCancelable(false);
        //设置大小
        Window mWindow = getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // 287 dp is converted to pixels for the device's density.
        params.width = DensityUtil.dip2px(activity.getBaseContext(), 287);
        mWindow.setAttributes(params);

    }
    @Override
    public void onBackPressed() {
    }
    @Override
    public void show() {
        super.show();
        // This class extends Dialog, not BaseDialog, so it is not in the tracked list and
        // dismissAll below leaves it open.
        BaseActivity.finishAll();
        ZenvoNoPaySdk.getInstance().hideFloatBall();
        FloatBallManager.getInstance().stopHeartbeat();
        //关闭已存在的所有的dialog
        BaseDialog.dismissAll();

        UserInfo userInfo = ZenvoNoPaySdk.getInstance().getUserInfo();
        if (userInfo != null) {
            // Only the login state is reset, and the user object stays. With no user info, nothing
            // is changed.
            userInfo.setLoginState(0);
        }
    }

}
