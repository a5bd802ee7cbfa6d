/*
 * Builds and sends the account requests. Each public method picks a fixed endpoint path, builds a
 * fresh parameter map with one of the private static helpers below, and passes both, with the
 * caller's callback, to HttpClient.request. The class is a singleton created at class
 * initialization and holds one piece of state, a token string that is set and read through
 * setToken and getToken. None of the requests here reads that token, and tokenLogin takes its
 * token as an argument instead. Some helpers add device data read from ActivityHelper at call
 * time.
 */
package app.api.account;

import android.content.Context;
import android.text.TextUtils;

import app.api.RequestParams;
import app.api.util.ActivityHelper;

import com.zenvono.commonapi.net.HttpClient;
import com.zenvono.commonapi.net.RequestCallback;

import java.util.HashMap;
import java.util.Map;

public final class AccountApi extends RequestParams {
    /**
     * Created once when the class initializes, and the constructor is private, so getInstance is
     * the only way to reach it and the cached token is shared by every caller.
     */
    private static AccountApi sInstance = new AccountApi();
    //////////////////////////////////////////////////////////////
    //                       Cache Data
    //////////////////////////////////////////////////////////////

    private String token;

    private AccountApi() {
    }

    //////////////////////////////////////////////////////////////
    //                      Http Requests
    //////////////////////////////////////////////////////////////

    public static AccountApi getInstance() {
        return sInstance;
    }

    /**
     * Returns a new empty map on each call, so requests without arguments never share one mutable
     * map.
     */
    public static Map<String, String> blankParams() {
        return new HashMap<>();
    }

    public void fetchAdSettings(Context context, RequestCallback<String> requestCallback) {
        HttpClient.request(context, "api/user/set/ad",
                blankParams(), requestCallback);
    }

    /**
     * Sends only the password key, and no token value is added here.
     */
    public void resetPasswordByToken(Context context, String password, RequestCallback<String> callback) {
        HttpClient.request(context, "api/user/token_reset_password",
                passwordParams(password), callback);
    }

    /**
     * Both social logins go through oauthLogin and differ only in the type string, here
     * "facebook"; each sends forced "1".
     */
    public void loginWithFacebook(Context context, String openid, String email, RequestCallback<String> requestCallback) {
        oauthLogin(context, "facebook", openid, email, requestCallback);
    }

    /**
     * Same path as loginWithFacebook, with type "google".
     */
    public void loginWithGoogle(Context context, String openid, String email, RequestCallback<String> requestCallback) {
        oauthLogin(context, "google", openid, email, requestCallback);
    }

    public void shareInvite(Context context, String roleId, RequestCallback<String> callback) {
        HttpClient.request(context, "api/user/share/invite",
                roleParams(roleId),
                callback);
    }

    public void attestRealName(Context context, String realName, String idCard,
                               RequestCallback<String> callback) {
        HttpClient.request(context, "api/user/attest", realNameParams(realName, idCard), callback);
    }

    public void login(Context context, String userName, String password,
                      RequestCallback<String> callback) {
        HttpClient.request(context, "api/account/login", loginParams(userName, password), callback);
    }

    /**
     * Sends mobile and code together, while smsBindPhone sends the same mobile key alone.
     */
    public void bindPhone(Context context, String phone, String code,
                          RequestCallback<String> callback) {
        HttpClient.request(context, "api/user/bind_phone", phoneCodeParams(phone, code), callback);
    }

    public void fetchAreas(Context context, RequestCallback<String> callback) {
        // Reuses blankParams, as do fetchAdSettings, the sub-account calls, listBindings and
        // smsResetPassword.
        HttpClient.request(context, "api/app/area",
                blankParams(),
                callback);
    }

    public void smsBindPhone(Context context, String mobile,
                             RequestCallback<String> callback) {
        HttpClient.request(context, "api/user/sms_bind_phone",
                mobileParams(mobile), callback);
    }

    public void createSubAccount(Context context, RequestCallback<String> callback) {
        HttpClient.request(context, "api/user_sub/new", blankParams(), callback);
    }

    /**
     * Returns the token last passed to setToken, or null if it was never set. The value is held
     * only in memory on the singleton.
     */
    public String getToken() {
        return this.token;
    }

    public void setPushKey(Context context, String key, RequestCallback<String> callback) {
        HttpClient.request(context, "api/user/push/set_key",
                deviceKeyParams(key),
                callback);
    }

    public void listSubAccounts(Context context, RequestCallback<String> callback) {
        HttpClient.request(context, "api/user_sub/list", blankParams(), callback);
    }

    /**
     * With register and fetchUsername, this is one of three requests here that attach
     * ActivityHelper.imei.
     */
    public void guestLogin(Context context, String password,
                           RequestCallback<String> callback) {
        HttpClient.request(context, "api/account/guest/login",
                guestParams(password), callback);
    }

    /**
     * Sends old_password and new_password. Both arguments are plain strings, so their order at the
     * call site matters.
     */
    public void resetPasswordByOld(Context context, String oldPwd, String newPwd,
                                   RequestCallback<String> callback) {
        HttpClient.request(context, "api/user/by_oldpassword_reset",
                changePasswordParams(oldPwd, newPwd), callback);
    }

    /**
     * Sends code and password but no phone number, unlike bindPhone, which sends mobile along with
     * its code.
     */
    public void resetPasswordByPhone(Context context, String code, String password,
                                     RequestCallback<String> callback) {
        HttpClient.request(context, "api/user/phone_reset_password",
                phoneResetParams(code, password), callback);
    }

    /**
     * Sends an empty map, so no phone number is passed, unlike smsBindPhone.
     */
    public void smsResetPassword(Context context, RequestCallback<String> callback) {
        HttpClient.request(context, "api/user/sms_phone_reset_password",
                blankParams(), callback);
    }

    public void listBindings(Context context, RequestCallback<String> callback) {
        HttpClient.request(context, "api/user/bind_list",
                blankParams(), callback);
    }

    public void sendEmailCode(Context context, String email,
                              RequestCallback<String> callback) {
        HttpClient.request(context, "api/user/email/send",
                emailParams(email),
                callback);
    }

    /**
     * Sends only the code; the email given to sendEmailCode is not sent again here.
     */
    public void bindEmail(Context context, String code,
                          RequestCallback<String> callback) {
        HttpClient.request(context, "api/user/email/bind",
                codeParams(code),
                callback);
    }

    /**
     * Sends app_version and _imei, both read from ActivityHelper when appInfoParams runs.
     */
    public void fetchUsername(Context context, RequestCallback<String> callback) {
        HttpClient.request(context, "api/account/username",
                appInfoParams(),
                callback);
    }

    /**
     * Only stores the value. It triggers no request, and no request in this class reads it back.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void register(Context context, String username, String password, RequestCallback<String> callback) {
        HttpClient.request(context, "api/account/register",
                registerParams(username, password), callback);
    }

    /**
     * The token goes out as _token. This neither reads nor updates the cached token field, so a
     * caller that wants the token kept must call setToken itself.
     */
    public void tokenLogin(Context context, String token,
                           RequestCallback<String> callback) {

        HttpClient.request(context, "api/account/token/login",
                tokenParams(token),
                callback);
    }

    /**
     * Public, and also the path used by loginWithFacebook and loginWithGoogle. email may be null
     * or empty, and in either case it is sent as "".
     */
    public void oauthLogin(Context context, String type, String openid, String email,
                           RequestCallback<String> callback) {
        HttpClient.request(context, "api/account/oauth/login",
                oauthParams(type, openid, email),
                callback);
    }

    /**
     * Unlike oauthLogin, forced is chosen by the caller and email is passed through unchanged, so
     * a null email stays null in the map.
     */
    public void bindOauth(Context context, String type, String openid, String email,
                          String forced, RequestCallback<String> callback) {
        HttpClient.request(context, "api/user/bind_oauth",
                bindOauthParams(type, openid, email, forced), callback);
    }

    //////////////////////////////////////////////////////////////
    //                          Requests Parmas
    //////////////////////////////////////////////////////////////

    private static Map<String, String> changePasswordParams(String oldPwd, String newPwd) {
        Map<String, String> params = new HashMap<>();
        params.put("old_password", oldPwd);
        params.put("new_password", newPwd);
        return params;
    }

    private static Map<String, String> appInfoParams() {
        Map<String, String> params = new HashMap<>();
        // Both values are read when the map is built, so they reflect whatever ActivityHelper
        // holds at that moment.
        params.put("app_version", ActivityHelper.appVersion);
        params.put("_imei", ActivityHelper.imei);
        return params;
    }

    private static Map<String, String> realNameParams(String realName, String idCard) {
        Map<String, String> params = new HashMap<>();
        params.put("name", realName);
        // The ID card number is sent as card_id.
        params.put("card_id", idCard);
        return params;
    }

    private static Map<String, String> deviceKeyParams(String key) {
        Map<String, String> params = new HashMap<>();
        params.put("device_key", key);
        return params;
    }

    private static Map<String, String> roleParams(String roleId) {
        Map<String, String> params = new HashMap<>();
        params.put("role_id", roleId);
        return params;
    }

    private static Map<String, String> passwordParams(String password) {
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        return params;
    }

    private static Map<String, String> tokenParams(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("_token", token);
        return params;
    }

    private static Map<String, String> oauthParams(String type, String openid, String email) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        // Hard-coded, so every oauthLogin sends forced "1"; bindOauth is the only request here
        // that lets the caller choose it.
        params.put("forced", "1");
        params.put("openid", openid);
        // TextUtils.isEmpty is true for both null and "", so a null email becomes "". The email
        // key is therefore present with a non-null value.
        if (TextUtils.isEmpty(email)) {
            params.put("email", "");
        } else {
            params.put("email", email);
        }
        return params;
    }

    private static Map<String, String> mobileParams(String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        return params;
    }

    private static Map<String, String> loginParams(String userName, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", password);
        return params;
    }

    private static Map<String, String> phoneCodeParams(String phone, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", code);
        return params;
    }

    private static Map<String, String> guestParams(String password) {
        Map<String, String> params = new HashMap<>();
        // The device IMEI is always sent. password is added only when non-empty, so an empty
        // or null password sends _imei alone.
        params.put("_imei", ActivityHelper.imei);
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        return params;
    }

    private static Map<String, String> phoneResetParams(String code, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("password", password);
        return params;
    }

    private static Map<String, String> codeParams(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        return params;
    }

    private static Map<String, String> emailParams(String email) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        return params;
    }

    private static Map<String, String> bindOauthParams(String type, String openid, String email, String forced) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        // Stored exactly as passed, including null.
        params.put("forced", forced);
        params.put("openid", openid);
        params.put("email", email);
        return params;
    }

    private static Map<String, String> registerParams(String username, String password) {
        Map<String, String> registerData = new HashMap<>();
        registerData.put("username", username);
        registerData.put("password", password);
        // Registration also sends the device IMEI, read when the map is built, alongside the
        // username and password.
        registerData.put("_imei", ActivityHelper.imei);
        return registerData;
    }
}
