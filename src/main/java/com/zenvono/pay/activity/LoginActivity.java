/*
 * Username and password login screen for the SDK, with entries for Facebook, Google, registration
 * and password reset. initView fills the fields from the "username" and "password" intent extras,
 * or, when both are empty, from the first account in AccountStore. submitLogin validates the
 * input, then doLogin calls the account API. When the reply has code 1 and parses into a UserInfo,
 * doLogin installs that user in the SDK singleton and saves it locally, and a non-null listener
 * leads to closing all screens, starting the SDK and reporting onLoginSuccess. A result from
 * registration triggers a login with the returned credentials. The cancelled flag, set in
 * onBackPressed, keeps a login still in flight from calling the listener.
 */
package com.zenvono.pay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.SdkConfig;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.db.AccountStore;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.utils.IntentNavigator;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.StatisticsUtil;
import com.zenvono.pay.view.ClearEditText;
import com.zenvono.pay.view.LoadingDialog;

import app.api.AppApi;

import java.util.List;

/**
 * 登录界面
 */
public class LoginActivity extends BaseFacebookLoginActivity {
    static String LOG_TAG = "LoginActivity";

    ClearEditText nameInput;
    /**
     * Hold the most recently attempted credentials, written by submitLogin and by the registration
     * result.
     */
    String username;
    String password;
    EditText pwdInput;

    ImageView loginButton;
    TextView resetPwdText;

    LinearLayout loginLayout;
    LinearLayout normalLoginLayout;

    List<UserInfo> savedAccounts;
    ImageView facebookImg;
    private TextView registerText;
    private LoadingDialog loadingDialog;

    /**
     * Set only in onBackPressed; once true, doLogin's callbacks no longer notify the listener.
     */
    private boolean cancelled = false;
    /**
     * Captured when the activity is constructed; when null, no login outcome is reported to
     * anyone.
     */
    ZenvoNoSDKListener sdkListener = ZenvoNoPaySdk.getInstance().getListener();
    private ImageView backImg;
    private ImageView googleImg;
    /**
     * Request code for ForgetPWDActivity, matched again in onActivityResult.
     */
    private final int forgetPwdRequestCode = 20;
    private final int registerRequestCode = 10;

    /**
     * Both values are trimmed before validation, so "  12345 " becomes "12345" and is rejected as
     * five characters long.
     */
    private void submitLogin() {
        username = nameInput.getText().toString().trim();
        password = pwdInput.getText().toString().trim();
        if (checkUsernameAndPassword(username, password)) {
            doLogin(username, password);
        }
    }

    @Override
    public String getAnfanTitle() {
        return null;
    }

    @Override
    public View onCreateView() {
        return null;
    }

    void initView() {
        View view = inflateViewByXML("activity_login");
        setContentView(view);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(ZenvoNoPaySdk.getStringResource("af_submission"));
        // Touching outside does not dismiss the dialog, but the back key cancels it; the cancel
        // listener below only makes the login button clickable again.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        loginLayout = findViewByName(view, "ll_login");
        nameInput = findViewByName(view, "et_name");
        pwdInput = findViewByName(view, "et_pwd");
        resetPwdText = findViewByName(view, "tv_reset_Pwd");
        loginButton = findViewByName(view, "btn_login");
        facebookImg = findViewByName(view, "ll_facebook");
        // INVISIBLE rather than GONE keeps the hidden icon's space, so the other icon stays in
        // place.
        facebookImg.setVisibility(SdkConfig.hasFacebookHomeUrl() ? View.VISIBLE : View.INVISIBLE);
        googleImg = findViewByName(view, "ll_google");
        googleImg.setVisibility(SdkConfig.isGoogleEnabled() ? View.VISIBLE : View.INVISIBLE);
        registerText = findViewByName(view, "tv_register");
        backImg = findViewByName(view, "back_img");
        // The isEmpty check below assumes this list is non-null.
        savedAccounts = AccountStore.getInstance(this).getAccounts();
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                loginButton.setClickable(true);
            }
        });
        loginButton.setOnClickListener(this);
        resetPwdText.setOnClickListener(this);
        facebookImg.setOnClickListener(this);
        googleImg.setOnClickListener(this);
        registerText.setOnClickListener(this);
        backImg.setOnClickListener(this);

        String extraUsername = getIntent().getStringExtra("username");
        LogUtil.e(getTag(), "username:" + extraUsername);
        if (!TextUtils.isEmpty(extraUsername)) {
            nameInput.setText(extraUsername);
        }

        String pwd = getIntent().getStringExtra("password");
        LogUtil.e(getTag(), "password set:" + !TextUtils.isEmpty(pwd));
        if (!TextUtils.isEmpty(pwd)) {
            pwdInput.setText(pwd);
        }

        // 为空的时候，获取最近的用户信息
        if (TextUtils.isEmpty(extraUsername) && TextUtils.isEmpty(pwd) && !savedAccounts.isEmpty()) {
            String name = "";
            if (!TextUtils.isEmpty(savedAccounts.get(0).getAccount())) {
                name = savedAccounts.get(0).getAccount();
            } else {
                name = savedAccounts.get(0).getUserName();
            }
            String password = savedAccounts.get(0).getPassword();
            if (!TextUtils.isEmpty(name)) {
                nameInput.setText(name);
            }
            if (!TextUtils.isEmpty(password)) {
                pwdInput.setText(password);
            }
        }
        // Clearing the name also clears the password, so a filled-in password is not left paired
        // with a different name.
        nameInput.setClearTextListener(new ClearEditText.ClearTextListener() {

            @Override
            public void onTextClear() {
                pwdInput.setText("");
            }
        });


        normalLoginLayout = findViewByName(view, "ll_normal_login");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case registerRequestCode:
                // A registration result carries "username" and "pwd". They are shown in the fields
                // and logged in directly, without going through checkUsernameAndPassword.
                if (resultCode == RegisterActivity.ENTRY_COUNT) {
                    if (data != null) {
                        Bundle extra = data.getExtras();
                        username = extra.getString("username");
                        password = extra.getString("pwd");
                        if (nameInput != null && pwdInput != null) {
                            nameInput.setText(username);
                            pwdInput.setText(password);
                        }
                        doLogin(username, password);
                    }

                }
                break;

            case forgetPwdRequestCode:
                // Result code 2 from the reset screen clears the password field, because the old
                // password no longer applies.
                if (resultCode == 2) {
                    if (pwdInput != null) {
                        pwdInput.getText().clear();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("isGoOneKey", false)) { // the last saved account was deleted: back to one-key login
            startActivity(new Intent(this, LoginOneKeyActivity.class));
            finish();
            return;
        }
        // In the normal path the flow is marked cancelled, so any pending doLogin reply skips the
        // listener, and onLoginCancel is reported. The one-key branch above reports no cancel.
        super.onBackPressed();
        cancelled = true;
        if (sdkListener != null) {
            sdkListener.onLoginCancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e(LOG_TAG, "onCreate");
        initView();
    }

    /**
     * Two separate if-chains handle the clicks; each field is a different view, so a click matches
     * at most one branch.
     */
    @Override
    public void onMyClick(View v) {
        if (v == loginButton) {
            submitLogin();
        } else if (v == resetPwdText) {
            // The window is hidden while the reset screen is on top, and onResume shows it again.
            setVisible(false);
            LogUtil.i(getTag(), "不可见");
            startActivityForResult(new Intent(this, ForgetPWDActivity.class), forgetPwdRequestCode);
        }

        if (v == facebookImg) {
            loginWithFacebook();
        } else if (v == registerText) {
            LogUtil.e(getTag(), "进入注册页面，将随机生成的账号密码并且截屏给用户,不可见");
            // The register screen replaces this one, so this activity finishes instead of waiting
            // for a result.
            setVisible(false);
            startActivity(new Intent(this, RegisterActivity.class));
            finish();
        } else if (v == googleImg) {
            IntentNavigator.openGoogleLogin(this);
        } else if (v == backImg) {
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(getTag(), "可见");
        // Undoes any setVisible(false) from onMyClick whenever this screen returns to the front.
        setVisible(true);

    }

    /**
     * Both values must be non-empty, and the password must be 6 to 20 characters inclusive: 5
     * characters fail, 20 pass and 21 fail. The username length is not checked.
     */
    private boolean checkUsernameAndPassword(String username, String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            showShortToast(getString("need_username_and_password"));
            return false;
        }
        if (password.length() < 6 || password.length() > 20) {
            showShortToast(getString("anfan_pwd_len"));
            return false;
        }
        return true;
    }


    /**
     * beginOnNetWork disables the login button and shows the loading dialog, and both outcomes
     * dismiss the dialog and re-enable the button before handling the result.
     */
    private void doLogin(final String username, final String password) {

        AppApi.getAccountApi().login(this, username, password, new JsonResultCallback(this) {

            @Override
            public void failedOnError(int errorCode, String errorMsg) {
                // The dialog is touched only while activityIsAvailable reports the screen usable,
                // so a late reply does not act on a closed window.
                if (activityIsAvailable()) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                if (loginButton != null) {
                    loginButton.setClickable(true);
                }
                LogUtil.i(getTag(), "登录失败");
                if (!cancelled) {
                    if (sdkListener != null) {
                        sdkListener.onLoginFailure(errorMsg);
                    }
                }
            }

            @Override
            public void succeedOnResponse(int code, String response) {
                if (activityIsAvailable()) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                if (loginButton != null) {
                    loginButton.setClickable(true);
                }
                LogUtil.e(getTag(), "登录成功");
                // Only code 1 counts as success; any other code shows the response text as a toast
                // and does not notify the listener.
                if (code == 1) {
                    UserInfo userInfo = UserInfo.fromJson(response);
                    // If the reply cannot be turned into a UserInfo, the failure path runs with
                    // the raw response as the error message.
                    if (userInfo != null) {
                        // The user is installed in the SDK and saved locally before the cancelled
                        // check, so a cancelled login still records the account.
                        ZenvoNoPaySdk.getInstance().setUserInfo(userInfo);
                        StatisticsUtil.logRemoveLogin(userInfo);
                        AccountStore.getInstance(getActivity()).saveAccount(userInfo);
                        if (!cancelled) {
                            // finishAll, startSdk, the statistics call and onLoginSuccess all run
                            // only when a listener exists.
                            if (sdkListener != null) {
                                finishAll();
                                ZenvoNoPaySdk.getInstance().startSdk();
                                StatisticsUtil.logLoginOrRegister(userInfo);
                                sdkListener.onLoginSuccess(userInfo.getUid(), userInfo.getToken());
                            }
                        }

                    } else {
                        failedOnError(code, response);
                    }

                } else {
                    showShortToast(response);
                }
            }

            @Override
            public void beginOnNetWork() {
                if (loginButton != null) {
                    loginButton.setClickable(false);
                }
                if (activityIsAvailable()) {
                    loadingDialog.show();
                }
                LogUtil.i(getTag(), "开始登录");
            }
        });
    }
}
