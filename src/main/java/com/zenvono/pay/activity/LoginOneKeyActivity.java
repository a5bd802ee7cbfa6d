/*
 * Entry login screen offering guest login, Facebook login, a link to the full login screen and the
 * user agreement. Guest login generates an 8-digit random password, keeps it in the static
 * touristPwd, and calls the guest-login API. On success it passes the parsed UserInfo to
 * VisitorLoginActivity and hides this window. Facebook and guest login need the agreement box
 * ticked; when it is unticked a ConsentDialog asks first, ticks the box on agreement and then
 * proceeds. Pressing back marks the flow cancelled and reports onLoginCancel, after which a
 * pending guest-login failure no longer reaches the listener.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.SdkConfig;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.dialog.ConsentDialog;
import com.zenvono.pay.dialog.OneKeyVerifyDialog;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.utils.IntentNavigator;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.StatisticsUtil;
import com.zenvono.pay.view.LoadingDialog;
import com.zenvono.pay.view.TitleView;

import app.api.AppApi;

import java.security.SecureRandom;

/**
 * 一键登录界面
 */
public class LoginOneKeyActivity extends BaseFacebookLoginActivity implements CompoundButton.OnCheckedChangeListener {
    static String LOG_TAG = "LoginOneKeyActivity";
    /**
     * One SecureRandom is shared by all instances and used only for guest passwords.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    private TextView userAgreementText;
    private TextView registerText;
    private CheckBox agreeCheckBox;
    private Button otherLoginBtn;
    private LinearLayout facebookLayout;
    private OneKeyVerifyDialog tipDialog;
    private LoadingDialog loadingDialog;
    Uri loginUri = Uri.parse("content://com.zenvono.logincon/login/1");
    private int tapCount = 0;
    private boolean cancelled = false;
    ZenvoNoSDKListener sdkListener = ZenvoNoPaySdk.getInstance().getListener();
    /**
     * Starts true, so both actions proceed without the consent dialog until the box is unticked;
     * onCheckedChanged keeps it in step with the box.
     */
    private boolean agreed = true;

    private void touristLogin() {
        String password = randomDigits(8);
        // Stored in the public static field before the request is sent, so it holds the latest
        // generated value even when the request fails.
        touristPwd = password;
        Log.e(LOG_TAG, "touristModel generated");
        AppApi.getAccountApi().guestLogin(this, password, new JsonResultCallback(this) {

            @Override
            public void failedOnError(int errorCode, String errorMsg) {
                if (activityIsAvailable()) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                // registerText opens the full login screen and is not clickable while a guest
                // request is running.
                if (registerText != null) {
                    registerText.setClickable(true);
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
                if (registerText != null) {
                    registerText.setClickable(true);
                }
                LogUtil.e(getTag(), "登录成功");
                // Only code 1 is treated as success; any other code shows the response as a toast.
                if (code == 1) {
                    UserInfo userInfo = UserInfo.fromJson(response);
                    if (userInfo != null) {
                        // On success this screen records statistics and hands the user to
                        // VisitorLoginActivity under the "user_info" extra; it does not call the
                        // listener itself.
                        StatisticsUtil.logOneKeyRegister(userInfo);
                        StatisticsUtil.logRemoveLogin(userInfo);
                        Intent intent = new Intent(LoginOneKeyActivity.this, VisitorLoginActivity.class);
                        intent.putExtra("user_info", userInfo);
                        startActivity(intent);
                        // Hidden rather than finished, so returning here brings it back through
                        // onResume.
                        setVisible(false);
                    } else {
                        failedOnError(code, response);
                    }

                } else {
                    showShortToast(response);
                }
            }

            @Override
            public void beginOnNetWork() {
                if (registerText != null) {
                    registerText.setClickable(false);
                }
                if (activityIsAvailable()) {
                    loadingDialog.show();
                }
                LogUtil.i(getTag(), "开始登录");
            }
        });
    }


    // 游客登录密码
    public static String touristPwd = "123456";

    /**
     * Dismisses the verify dialog only while it is showing and the activity is still usable, then
     * passes the incoming "username" extra on to LoginActivity.
     */
    private void goToLogin() {
        if (tipDialog.isShowing() && activityIsAvailable()) {
            tipDialog.dismiss();
        }
        String username = getIntent().getStringExtra("username");

        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("username", username);
        startActivity(intent);
        setVisible(false);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelled = true;
        if (sdkListener != null) {
            sdkListener.onLoginCancel();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        agreed = isChecked;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onMyClick(View v) {
        if (v == registerText) {
            // The extra is read here only for logging; goToLogin reads it again itself.
            String username = getIntent().getStringExtra("username");
            LogUtil.e(getTag(), "username:" + username);
            goToLogin();
        } else if (v == userAgreementText) {
            if (activityIsAvailable()) {
                IntentNavigator.openProtocol(this);
            }
        } else if (v == facebookLayout) {
            if (agreed) {
                LogUtil.e(LOG_TAG, "facebook_ID");
                loginWithFacebook();
            } else {
                new ConsentDialog(this)
                        .setListener(new ConsentDialog.OnConsentListener() {
                            @Override
                            public void onAgree() {
                                // Ticking the box also sets agreed through onCheckedChanged, so
                                // later taps skip the dialog.
                                agreeCheckBox.setChecked(true);
                                loginWithFacebook();
                            }
                        })
                        .show();
            }
        } else if (v == otherLoginBtn) {
            if (agreed) {
                LogUtil.e(LOG_TAG, "进行游客登录");
                touristLogin();
            } else {
                new ConsentDialog(this)
                        .setListener(new ConsentDialog.OnConsentListener() {
                            @Override
                            public void onAgree() {
                                // Here the login starts before the box is ticked; both run
                                // together in onAgree, so the order has no effect on which path is
                                // taken.
                                touristLogin();
                                agreeCheckBox.setChecked(true);
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setVisible(true);
    }


    private void initViews(View view) {
        registerText = findViewByName(view, "btn_register");
        userAgreementText = findViewByName(view, "af_tv_user_agreement");
        facebookLayout = findViewByName(view, "ll_facebook");
        // GONE removes the Facebook entry entirely when no Facebook home URL is configured.
        facebookLayout.setVisibility(SdkConfig.hasFacebookHomeUrl() ? View.VISIBLE : View.GONE);
        agreeCheckBox = findViewByName(view, "af_cb_user_agree");
        otherLoginBtn = findViewByName(view, "btn_other_login");
        TitleView titleView = findViewByName(view, "title_view");
        // Hides the title bar's back arrow; leaving this screen goes through onBackPressed.
        titleView.setIvBackGone(true);
        registerText.setOnClickListener(this);
        userAgreementText.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        otherLoginBtn.setOnClickListener(this);
        agreeCheckBox.setOnCheckedChangeListener(this);
    }

    private void initView() {
        View view = inflateViewByXML("activity_login_onekey");
        setContentView(view);
        initViews(view);
        // Both dialogs are built once here and reused by goToLogin and the guest-login callbacks.
        tipDialog = new OneKeyVerifyDialog(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(ZenvoNoPaySdk.getStringResource("af_submission"));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
    }

    // 生成指定位数的随机数字串
    private String randomDigits(int numOfDigits) {
        String result = "";
        for (int i = 0; i < numOfDigits; i++) {
            int digit = RANDOM.nextInt(10);
            result += digit;
        }
        return result;
    }

    /**
     * Returns null; initView sets the content directly.
     */
    @Override
    public View onCreateView() {
        return null;
    }

    @Override
    public String getAnfanTitle() {
        return null;
    }

}
