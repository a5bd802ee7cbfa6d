/*
 * Lets the signed-in user choose a new password. onCreate reads the current user from the SDK
 * singleton and builds the screen. A tap on confirm runs submitPassword's checks, and only input
 * that passes them reaches modifyPassword, which sends it to the account API. The API callback
 * shares loadingDialog and the confirm view with the rest of the class: it shows the dialog and
 * turns off taps on confirm when the request starts, and undoes both when the request succeeds or
 * fails.
 */
package com.zenvono.pay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.AppApi;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.R;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.view.LoadingDialog;

/**
 * 修改密码页面
 */
public class SetPwdActivity  extends BaseActivity {
    private TextView accountText;   // 账号
    private EditText pwdEditText;   // 密码输入框
    private EditText againPwdEditText; // 再次输入的密码输入框
    private TextView confirmView; // 确定
    private UserInfo userInfo;
    private LoadingDialog loadingDialog;
    private ImageView backImg;  // 返回键

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(inflateViewByXML("activity_set_pwd"));
        // Read once here. If the SDK has no user yet, initViews leaves the account label as it is,
        // since it fills the label only when this is non-null.
        userInfo = ZenvoNoPaySdk.getInstance().getUserInfo();
        initViews();
    }
    /**
     * touchView的响应事件
     */
    @Override
    protected void onMyClick(View touchView) {
        if (backImg == touchView){
            finish();
        }else  if (confirmView==touchView){
            //1.输入的密码长度要在六位到二十位之间;
            //2.对比两次的输入密码是否相同
            //3.调用修改密码的接口
            submitPassword();
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backImg=findViewById(R.id.back_img);
        accountText = findViewById(R.id.tv_account);
        pwdEditText = findViewById(R.id.et_pwd);
        againPwdEditText = findViewById(R.id.et_again_pwd);
        confirmView =  findViewById(R.id.tv_confirm);
        //绑定监听
        confirmView.setOnClickListener(this);
        backImg.setOnClickListener(this);
        loadingDialog=new LoadingDialog(this);
        loadingDialog.setMessage(ZenvoNoPaySdk.getStringResource("af_submission"));
        // Tapping outside closes the dialog but does not stop the request or make confirm
        // clickable again; only the callbacks below do that.
        loadingDialog.setCanceledOnTouchOutside(true);

        if(null!= userInfo){
            // account_set is used as a format pattern that takes the user name as its single
            // argument.
            accountText.setText(String.format(getString("account_set"), userInfo.getUserName()));
        }
    }

    /**
     * 提交修改密码的请求
     */
    private void submitPassword() {
        // Both inputs are trimmed, so outer spaces never count toward length or equality; "
        // abc123  " becomes "abc123", length 6, which passes.
        String mNext = pwdEditText.getText().toString().trim();
        String mReNext = againPwdEditText.getText().toString().trim();

        // Checks run in this order: either field empty, then the first field's length, then
        // equality, and only the first failing check shows a toast. The range is inclusive, so 5
        // characters is rejected and 20 is accepted; the second field's length is not checked
        // alone, but any difference fails the equality test.
        if (TextUtils.isEmpty(mReNext) || TextUtils.isEmpty(mNext)) {
            showShortToast(ZenvoNoPaySdk.getStringResource("af_new_passwd_empty_tip"));
        } else if (mNext.length() < 6 || mNext.length() > 20) {
            showShortToast(getString("anfan_pwd_len"));
        }else {
            if(!mNext.equals(mReNext)){
                showShortToast(ZenvoNoPaySdk.getStringResource("af_new_passwd_diff_tip"));
            }else{
                modifyPassword(mNext);
            }
        }
    }

    /**
     * 调用modifyPassword()接口；
     *
     * @param newPassword 新密码
     */
    private void modifyPassword(final String newPassword) {
        // Only the new password is sent; no old password is asked for on this screen.
        AppApi.getAccountApi().resetPasswordByToken(this, newPassword, new JsonResultCallback(this) {
            @Override
            public void beginOnNetWork() {
                if (activityIsAvailable())
                    loadingDialog.show(); // 显示修改密码中的提示
                // Outside the if, so confirm is turned off even when the dialog cannot be shown.
                confirmView.setClickable(false);
            }

            @Override
            public void failedOnError(int errorCode, String errorResp) {
                // Clickability comes back first so the user can retry; this override shows no
                // error message itself.
                confirmView.setClickable(true);
                if (activityIsAvailable() && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }

            @Override
            public void succeedOnResponse(int resultCode, String result) {
                confirmView.setClickable(true);
                if (activityIsAvailable() && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                if (resultCode == 1) { // 1 表示修改成功
                    showShortToast(ZenvoNoPaySdk.getStringResource("af_modify_passwd_success"));
                    finish();
                } else {
                    // Any code other than 1 shows the server's text as it is, and the screen stays
                    // open for another try.
                    showToast(result);
                }
            }
        });

    }

    @Override
    public String getAnfanTitle() {
        return  null;
    }

    @Override
    public View onCreateView() {
        return null;
    }
}
