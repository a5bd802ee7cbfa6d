/*
 * Hub of the user centre. Four entries open the link-account, set-password and support screens or
 * ask whether to log out, and a close button finishes the screen. initViews finds the views after
 * setContentView has run, and onMyClick compares the tapped view with each field in turn. The
 * switch entry opens no account picker: it shows the same logout confirmation used on the
 * sub-account screen and, on confirm, passes this activity to the SDK's changeUser.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.R;
import com.zenvono.pay.dialog.CommonDialog;
import com.zenvono.pay.inter.ConfirmListener;
import com.zenvono.pay.utils.LogUtil;

/**
 * 个人中心页
 */
public class UserCenterActivity  extends BaseActivity {
    private TextView linkView;     //绑定账号
    private TextView switchView;     //切换账号，弹出确认框
    private TextView setPasswordView;     //设置密码
    private TextView supportView;     //客服中心
    private ImageView closeImg;     //关闭键
    /**
     * 加载布局
     */
    private void initLayout() {
        setContentView(inflateViewByXML("activity_user_center"));
        initViews();
    }
    /**
     * 初始化控件.
     */
    private void initViews() {
        // Each view gets this activity as its click listener, so each id must exist in the
        // inflated layout; otherwise findViewById returns null and the call throws.
        closeImg = findViewById(R.id.close_img);
        closeImg.setOnClickListener(this);

        linkView = findViewById(R.id.link_tv);
        linkView.setOnClickListener(this);
        switchView = findViewById(R.id.switch_tv);
        switchView.setOnClickListener(this);
        setPasswordView = findViewById(R.id.set_password_tv);
        setPasswordView.setOnClickListener(this);
        supportView = findViewById(R.id.support_tv);
        supportView.setOnClickListener(this);
    }
    /**
     * 弹出框 询问是否注销账号(退出登陆)
     */
    public void showLogoutDialog() {
        final CommonDialog dialog = new CommonDialog(
                getActivity(),
                null,
                ZenvoNoPaySdk.getStringResource("af_cancel"),
                ZenvoNoPaySdk.getStringResource("af_affirm"));

        dialog.setMessage(getString("son_account_exit"));

        dialog.setCallback(new ConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                ZenvoNoPaySdk.getInstance().changeUser(getActivity());//确定退出登陆
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });

        // When the activity is no longer usable, the dialog is built but never shown, so the tap
        // has no visible effect.
        if (getActivity().activityIsAvailable())
            dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("UserCenterActivity","onCreate");
        initLayout();
    }
    @Override
    public String getAnfanTitle() {
        return null;
    }
    @Override
    public View onCreateView() {
        return null;
    }

    /**
     * touchView的响应事件
     */
    @Override
    protected void onMyClick(View touchView) {
        //绑定账号
        if (linkView == touchView) {
            startActivity(new Intent(this, LinkAccountActivity.class));
            //切换账号

        } else if (switchView == touchView) {
            // Despite the view's name, this only asks whether to log out, through changeUser.
            showLogoutDialog();
        //设置密码
        }else if (setPasswordView == touchView) {
            startActivity(new Intent(this, SetPwdActivity.class));
        //客服中心
        }else if (supportView == touchView) {
            startActivity(new Intent(this, SupportActivity.class));
        //关闭键
        }else if (closeImg == touchView){
            finish();
        }
    }
}
