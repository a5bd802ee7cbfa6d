/*
 * Resets a password in two steps shown in one layout. In step 0 the user enters an account and a
 * verification code; checkPhoneAndCode checks their lengths, and requestLogin signs in with the
 * code as the password. A reply with code 1 and parseable user JSON is stored in the SDK and in
 * AccountStore, and switchStep(1) shows the new-password fields. In step 1 the confirm button
 * checks that both password entries match, validates them with checkPasswords against the account
 * kept in phone, and requestResetPassword sends the code and new password. Success closes the
 * screen, and any other server code returns to step 0. Both network callbacks show and dismiss
 * loadingDialog and toggle their button's clickability.
 */
package com.zenvono.pay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.AppApi;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.SdkConfig;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.db.AccountStore;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.view.LoadingDialog;

public class ForgetPWDActivity extends BaseActivity {

    EditText etPhone;// 输入账号
    EditText etCode;// 输入验证码
    EditText etPassword;// 新密码
    EditText etAgainPassword;// 再次输入密码
    Button confirmButton;// 确认按钮
    Button nextButton;// 下一步按钮
    LinearLayout resettingLayout;// 重置密码
    LinearLayout getCodeLayout;// 获取验证码
    LinearLayout accountNameLayout;
    TextView accountNameView;
    TextView findPassHintView;
    ImageView backImage;
    private LoadingDialog loadingDialog;
    private String userName;

    /**
     * Captured when "next" is tapped and reused by the confirm step; while still empty,
     * checkPasswords rejects it.
     */
    private String phone = "";


	/**
	 * 检查账号和验证码的长度
	 *
	 * @param userId  phone
	 * @param code      code
	 * @return          true:合法; false:不合法
     */
	private boolean checkPhoneAndCode(String userId, String code) {
		// Both values are required. The account must be 6–15 characters and the code 6–20
		// characters. For example, a 5-character account fails the first range check and shows the
		// username_len toast.
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(code)) {
			if (userId.length() < 6 || userId.length() > 15) {
				showShortToast(getString("username_len"));
				return false;
			}

			if (code.length() < 6 || code.length() > 20) {
				showShortToast(getString("anfan_pwd_len"));
				return false;
			}
			return true;
		}
		showShortToast(getString("need_username_and_password"));
		return false;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAnfanTitleVisibility(false);
        View view = inflateViewByXML("activity_forget_pwd");
        setContentView(view);
        // "UserName" prefills the account field; LoginActivity starts this screen without extras.
        userName = getIntent().getStringExtra("UserName");
        initViews(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onMyClick(View v) {
        if (v == confirmButton) {
            String code = etCode.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            String confirmPassword = etAgainPassword.getText().toString().trim();
            // Both entries are compared after trimming and must match exactly before any length
            // check runs.
            if (TextUtils.isEmpty(password)
                    || TextUtils.isEmpty(confirmPassword)) {
                showShortToast(ZenvoNoPaySdk.getStringResource("af_new_passwd_empty_tip"));
                return;
            } else if (!password.equals(confirmPassword)) {
                showShortToast(ZenvoNoPaySdk.getStringResource("af_new_passwd_diff_tip"));
                return;
            }

            // 检查密码合理性
            if (checkPasswords(phone, code, password)) {
                requestResetPassword(phone, code, password);
            }
        } else if (nextButton == v) {
            // The account text is not trimmed, unlike the code, so surrounding spaces count toward
            // the 6–15 length.
            phone = etPhone.getText().toString();
            String code = etCode.getText().toString().trim();
            if (checkPhoneAndCode(phone, code)){
                // Fills the step-1 account label before the login request is even sent.
                accountNameView.setText(phone);
                // The verification code is sent as the password of a normal login call.
                requestLogin(phone, code);
            }
        } else if (findPassHintView == v) {
            // Copies the value returned by SdkConfig.getQqService to the clipboard and confirms
            // with a toast.
            AppUtil.copyToClipboard(SdkConfig.getQqService(), getActivity());
            showShortToast(ZenvoNoPaySdk.getStringResource("af_service_qq_copy_tip"));
        } else if (backImage == v) {
            onBackPressed();
        }
    }

    /**
     * 通过验证码登录
     *
     * @param phone phone
     * @param password password
     */
    private void requestLogin(final String phone, String password) {
        // beginOnNetWork disables "next" and shows the loading dialog; each response path
        // dismisses the dialog only if it is still showing.
        AppApi.getAccountApi().login(this, phone, password, new JsonResultCallback(this) {
			@Override
			public void succeedOnResponse(int code, String message) {
				if (activityIsAvailable() && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				LogUtil.e(ForgetPWDActivity.this.getTag(), "登录成功");
				// Code 1 means the login was accepted and message holds the user JSON; any other
				// code is shown as a toast and "next" becomes clickable again.
				if (code == 1){
					UserInfo info = UserInfo.fromJson(message);
					if (info != null) {
						// The user is set on the SDK singleton and persisted before step 1
						// appears; "next" stays disabled on this path because its layout is
						// hidden.
						ZenvoNoPaySdk.getInstance().setUserInfo(info);
						AccountStore.getInstance(getActivity()).saveAccount(info);
						switchStep(1);
					} else {
						// Unparseable user JSON is handled like an error, which only closes the
						// dialog, so "next" is re-enabled here.
						failedOnError(code, message);
						if (nextButton != null){
							nextButton.setClickable(true);
						}
					}
				} else {
                    showShortToast(message);
					if (nextButton != null){
						nextButton.setClickable(true);
					}
				}
			}
			@Override
			public void failedOnError(int code, String message) {
				if (activityIsAvailable() && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
			@Override
			public void beginOnNetWork() {
				if (nextButton != null){
					nextButton.setClickable(false);
				}
				if (activityIsAvailable()){
					loadingDialog.show();
				}
				LogUtil.i(ForgetPWDActivity.this.getTag(), "开始登录");
			}
		});
    }


	/**
	 * 在请求数据前首先检查密码状况
	 *
	 * @param userId  userId
	 * @param code      code
	 * @param password  password
	 * @return          true:合法，可请求数据; false:密码不合法，不可请求数据
	 */
	private boolean checkPasswords(String userId, String code, String password) {
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
			if (userId.length() < 6 || userId.length() > 15) {
				showShortToast(getString("username_len"));
				return false;
			}

			if (password.length() < 6 || password.length() > 20) {
				showShortToast(getString("anfan_pwd_len"));
				return false;
			}
			return true;
		}
		showShortToast(getString("need_username_and_password"));
		return false;
	}

    /**
     * 重置密码
     *
     */
    private void requestResetPassword(String phone, String code, String newPwd) {
        // Only the code and the new password go to the server call.
        AppApi.getAccountApi().resetPasswordByPhone(this, code, newPwd, new JsonResultCallback(this) {
			@Override
			public void beginOnNetWork() {
				if (activityIsAvailable()){
					loadingDialog.show();
				}
				confirmButton.setClickable(false);
			}
			@Override
			public void succeedOnResponse(int code, String message) {
				confirmButton.setClickable(true);
				if (activityIsAvailable() && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// Code 1 shows the success toast and closes the screen; any other code shows the
				// server message and returns to step 0 so a new code can be entered.
				if (code == 1){
					showShortToast(ZenvoNoPaySdk.getStringResource("af_passwd_reset_succ"));
					finish();
				} else {
                    showToast(message);
					switchStep(0);
				}
			}
			@Override
			public void failedOnError(int code, String message) {
				confirmButton.setClickable(true);
				if (activityIsAvailable() && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
    }

    /**
     * Views are looked up by resource name. The account field is prefilled from the intent extra,
     * and all four clickable views route to onMyClick. The screen always starts at step 0.
     */
    private void initViews(View contentView) {
        resettingLayout = findViewByName(contentView, "ll_resetting_pwd");
        getCodeLayout = findViewByName(contentView, "ll_get_code");
        confirmButton = findViewByName(contentView, "anfan_btn_confirm");
        nextButton = findViewByName(contentView, "anfan_btn_next");
        etPhone = findViewByName(contentView, "et_phone");
        // With no extra, userName is null and the field shows empty text.
        etPhone.setText(userName);
        etCode = findViewByName(contentView, "et_code");
        etPassword = findViewByName(contentView, "et_pwd");
        etAgainPassword = findViewByName(contentView, "et_again_pwd");
        backImage = findViewByName(contentView,"back_img");
        accountNameLayout = findViewByName(contentView, "ll_account_name");
        accountNameView = findViewByName(contentView, "tv_account_name");
        accountNameLayout.setVisibility(View.VISIBLE);
        findPassHintView = findViewByName(contentView, "af_tv_find_pass_hint");
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(ZenvoNoPaySdk.getStringResource("af_submission"));
        // A touch outside can dismiss the dialog early, which is why the callbacks check isShowing
        // before calling dismiss.
        loadingDialog.setCanceledOnTouchOutside(true);
        confirmButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        findPassHintView.setOnClickListener(this);
        switchStep(0);
    }

    @Override
    public View onCreateView() {
        return null;
    }

    /**
     * 切换步骤：0 获取验证码，1 重置密码
     *
     * @param type type
     */
    private void switchStep(int type) {
        switch (type) {
            case 0: {
                getCodeLayout.setVisibility(View.VISIBLE);
                resettingLayout.setVisibility(View.GONE);
            }
            break;
            case 1: {
                getCodeLayout.setVisibility(View.GONE);
                resettingLayout.setVisibility(View.VISIBLE);
                // Clearing both fields makes every entry into step 1 start with empty password
                // inputs.
                etPassword.setText("");
                etAgainPassword.setText("");
            }
        }
    }

    @Override
    public String getAnfanTitle() {
        // Returns the literal text "null"; the title bar is hidden in onCreate.
        return "null";
    }
}
