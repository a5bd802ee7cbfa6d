/*
 * Runs one Facebook sign-in flow that serves both logging in and binding the current account.
 * loginWithFacebook or bindFacebook records an action string and opens the Facebook login with
 * profile and email permissions; the result comes back through onActivityResult into the
 * CallbackManager registered in onCreate, and from there to onFacebookLoginResult. That method
 * fetches the user's email with a Graph request and, depending on the stored action, sends the
 * token and email to the server's login or bind call. Server replies with status 1 count as
 * success, and a bind reply with result false opens a dialog that can resend the bind with
 * authority set to "1".
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.db.AccountStore;
import com.zenvono.pay.dialog.CommonDialog;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.inter.ConfirmListener;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.StatisticsUtil;
import com.zenvono.pay.utils.ToastUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookAuthorizationException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import app.api.AppApi;
import app.api.account.AccountApi;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFacebookLoginActivity extends BaseActivity {

    /**
     * Set by requestFacebookPermissions and read only when the Graph request completes; it starts
     * empty, and each new login or bind call overwrites it, so the latest request decides what a
     * pending result does.
     */
    private String mAction = "";
    /**
     * Only set through bindFacebook; it stays null for logins, which is why the bind success path
     * checks it before calling.
     */
    private BindCallback mListener;

    /**
     * Created in onCreate; onActivityResult forwards every result to it, so it must exist before
     * any result arrives.
     */
    private CallbackManager callbackManager;
    private ZenvoNoSDKListener sdkListener;

    public interface BindCallback {
        void onBindSuccess();
    }

    public BaseFacebookLoginActivity() {
        // Read when the activity object is constructed, before onCreate; construction fails with
        // NullPointerException if the SDK has no listener registered yet.
        ZenvoNoSDKListener sdkListener = ZenvoNoPaySdk.getInstance().getListener();
        if (sdkListener != null) {
            this.sdkListener = sdkListener;
        } else {
            throw new NullPointerException();
        }
    }

    public final String getAction() {
        return this.mAction;
    }

    public final ZenvoNoSDKListener getSdkListener() {
        return this.sdkListener;
    }

    public final BindCallback getListener() {
        return this.mListener;
    }

    public final void loginWithFacebook() {
        requestFacebookPermissions("Facebook_login");
    }

    private final void requestFacebookPermissions(String action) {
        this.mAction = action;
        // Asynchronous: this only opens the Facebook login, and the outcome arrives later through
        // callback.
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile", "email"));
    }

    public final void bindFacebook(BindCallback listener) {
        requestFacebookPermissions("Facebook_bind");
        // Stored right after the login opens; the result only arrives later through
        // onActivityResult, so the callback is in place by the time a bind succeeds.
        this.mListener = listener;
    }

    private final void bindFacebookAccount(final LoginResult loginResult, final String email, String is_authority) {
        AccountApi accountApi = AppApi.getAccountApi();
        String token = loginResult.getAccessToken().getToken();

        // is_authority is "0" on the first attempt from onFacebookLoginResult and "1" when
        // showLinkTipDialog resends the bind after the user confirms.
        accountApi.bindOauth(this, "facebook", token, email, is_authority, new JsonResultCallback(this) {
            public void beginOnNetWork() {
                showLoading();
                LogUtil.i(getTag(), "开始请求绑定facebook账号");
            }

            public void failedOnError(int code, String errMsg) {
                dismissLoading();
            }

            public void succeedOnResponse(int statusCode, String response) {
                LogUtil.e(getTag(), "绑定成功");
                dismissLoading();
                // Status 1 with result true completes the bind: the event is logged, the SDK
                // listener is notified, and then the optional per-call callback runs. Result false
                // asks whether to link the accounts. A missing result key or an unparsable body
                // falls to failedOnError, which only hides the loading dialog, and other status
                // codes show the response text as a toast.
                if (statusCode == 1) {
                    try {
                        JSONObject faceObject = new JSONObject(response);
                        if (faceObject.has("result")) {//有result字段
                            if (faceObject.getBoolean("result")) {
                                String token = loginResult.getAccessToken().getToken();
                                StatisticsUtil.logFbBind(token);
                                getSdkListener().onBindAccountSuccess("facebook");
                                if (getListener() != null) {
                                    getListener().onBindSuccess();
                                }
                            } else {//result为false时提示关联账号
                                showLinkTipDialog(loginResult, email);
                            }
                        } else {
                            failedOnError(statusCode, response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        failedOnError(statusCode, response);
                    }
                } else {
                    /*失败*/
                    ToastUtil.showToast(BaseFacebookLoginActivity.this, response);
                }
            }
        });
    }

    private final void loginFacebookAccount(final String token, final String email) {
        AppApi.getAccountApi().loginWithFacebook(this, token, email, new JsonResultCallback(this) {
            public void beginOnNetWork() {
                showLoading();
                LogUtil.i(getTag(), "开始使用facebook login");
            }

            public void failedOnError(int code, String errMsg) {
                dismissLoading();
                LogUtil.e(getTag(), "facebook login 异常");
            }

            public void succeedOnResponse(int statusCode, String response) {
                dismissLoading();
                // Status 1 with a parsable user publishes the user to the SDK and saves it
                // locally, and a user type of 1 also logs a Facebook registration. All SDK
                // screens, this one included, are then finished before the SDK starts and the
                // listener receives uid and token. A null parse result goes to failedOnError, and
                // other status codes show the response as a short toast.
                if (statusCode == 1) {
                    /*成功*/
                    UserInfo userInfo = UserInfo.parseJson(response);
                    if (userInfo != null) {
                        ZenvoNoPaySdk.getInstance().setUserInfo(userInfo);

                        //储存用户信息到本地
                        AccountStore.getInstance(getActivity()).saveUser(userInfo);
                        if (userInfo.getUserType() == 1) {
                            StatisticsUtil.logFacebookRegister(token);
                        }
                        finishAll();
                        ZenvoNoPaySdk.getInstance().startSdk();
                        StatisticsUtil.logLoginOrRegister(userInfo);
                        getSdkListener().onLoginSuccess(userInfo.getUid(), userInfo.getToken());
                    } else {
                        failedOnError(statusCode, response);
                    }
                } else {
                    showShortToast(response);
                }
            }
        });
    }

    /**
     * These static entry points just call the private login and bind methods on the given
     * activity; the Graph and dialog callbacks use them.
     */
    public static final void loginWithFacebookToken(BaseFacebookLoginActivity context, String token, String email) {
        context.loginFacebookAccount(token, email);
    }

    public static final void bindFacebookToken(BaseFacebookLoginActivity context, LoginResult loginResult, String email, String is_authority) {
        context.bindFacebookAccount(loginResult, email, is_authority);
    }

    public final void onFacebookLoginResult(final LoginResult loginResult) {
        // newMeRequest asks for the signed-in user's profile with the token from the login result,
        // and the reply is handled in onCompleted after executeAsync.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // optString returns an empty string when the profile has no email, and a
                            // failed profile request gives no object, so the server may receive "".
                            String email = object == null ? "" : object.optString("email");//获取email
                            LogUtil.e("FacebookLogin", "email:" + email);
                            String action = getAction();
                            // Any other action, including the initial empty one, does nothing.
                            switch (action) {
                                case "Facebook_bind":
                                    bindFacebookToken(BaseFacebookLoginActivity.this, loginResult, email, "0");
                                    break;
                                case "Facebook_login":
                                    String token = loginResult.getAccessToken().getToken();
                                    loginWithFacebookToken(BaseFacebookLoginActivity.this, token, email);
                                    break;
                            }
                        }
                    });

        Bundle parameters = new Bundle();
        // Many profile fields are requested, but onCompleted reads only email.
        parameters.putString("fields",
                "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public final void showLinkTipDialog(final LoginResult loginResult, final String email) {
        LogUtil.d("FacebookLogin", "showLinkTipDialog:--");
        // Cancel only closes the dialog. Confirm closes it and resends the bind for the same token
        // and email with authority "1", which can lead back to this dialog if the server again
        // answers result false.
        final CommonDialog dialog = new CommonDialog(getActivity(), null,
                ZenvoNoPaySdk.getStringResource("af_cancel"),
                ZenvoNoPaySdk.getStringResource("af_affirm"));
        dialog.setMessage(getString("link_account_tips"));
        dialog.setCallback(new ConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                bindFacebookToken(BaseFacebookLoginActivity.this, loginResult, email, "1");
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        // Shown only while the activity is not finishing, since the server reply arrives
        // asynchronously.
        if (getActivity().activityIsAvailable()) {
            dialog.show();
        }
    }

    /**
     * Registered with LoginManager in onCreate; a cancelled login only logs and leaves the screen
     * as it was.
     */
    private final FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
        public void onSuccess(LoginResult result) {
            LogUtil.e("FacebookLogin", "facebook的回调信息" + result.toString());
            onFacebookLoginResult(result);
        }

        public void onCancel() {
            LogUtil.e("FacebookLogin", "facebook登录取消");
        }

        public void onError(FacebookException error) {
            LogUtil.e("FacebookLogin", "facebook登录异常" + error.toString());
            // On an authorization error while a cached token exists, logging out clears that token
            // so the next attempt starts a new sign-in.
            if (error instanceof FacebookAuthorizationException) {
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
            }
        }
    };

    /**
     * super runs first, then the result goes to callbackManager; a subclass that overrides this
     * must call super for Facebook sign-in to complete.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, which has already run the base bindListener and
        // requestData hooks; onActivityResult depends on this manager.
        this.callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(this.callbackManager, callback);
    }
}
