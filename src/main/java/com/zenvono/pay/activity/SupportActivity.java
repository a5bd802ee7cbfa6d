/*
 * Help screen with two routes out: a chat in the Messenger app with the id from SdkConfig, or the
 * in-app CustomerServiceActivity. onCreate inflates the layout itself, since onCreateView returns
 * null. onMyClick compares the tapped view with the three stored fields to pick the action.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.pay.R;
import com.zenvono.pay.SdkConfig;
import com.zenvono.pay.utils.AppLauncher;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.utils.ToastUtil;

/**
 * 客服中心
 */
public class SupportActivity  extends BaseActivity {
    private TextView messengerView;     //Facebook Messenger
    private TextView serviceView;   //客服
    private ImageView backImg;  // 返回键
    /**
     * 加载布局
     */
    private void initLayout() {
        setContentView(inflateViewByXML("activity_support"));
        initViews();
    }
    /**
     * 初始化控件.
     */
    private void initViews() {
        backImg=(ImageView) findViewById(R.id.back_img);
        messengerView = findViewById(R.id.fl_rg);
        serviceView = findViewById(R.id.fl_ss);
        messengerView.setOnClickListener(this);
        serviceView.setOnClickListener(this);
        backImg.setOnClickListener(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("SupportActivity","onCreate");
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
        //Facebook Messenger
        if (messengerView == touchView) {
            // Both the installed app and a non-empty id are needed; if either is missing, only the
            // install toast appears, even when the app is installed but the id is empty.
            if (AppLauncher.isAppInstalled(this, "com.facebook.orca") && !TextUtils.isEmpty(SdkConfig.getFacebookId())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb-messenger://user/" + SdkConfig.getFacebookId() + "/"));
                intent.setPackage("com.facebook.orca");
                startActivity(intent);
            } else {
                ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "please_install_message")));
            }
            //客服
        } else if (serviceView == touchView) {
            startActivity(new Intent(this, CustomerServiceActivity.class));
            //返回键
        }else if (backImg==touchView){
            finish();
        }
    }
}
