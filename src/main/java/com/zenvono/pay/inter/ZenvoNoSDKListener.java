package com.zenvono.pay.inter;

/**
 * Callbacks the SDK gives the game: init, login, logout, pay, account switch, push token and
 * account binding.
 */
public interface ZenvoNoSDKListener {

    void onInitSuccess();

    void onInitFailure(String errorMsg);

    void onLoginSuccess(String username, String token);

    void onLoginFailure(String errorMsg);

    void onLoginCancel();

    void onLogout();

    void onPaySuccess(String orderId, String channelOrderId);

    void onPayFailure(String orderId, String errorMsg);

    void onPayCancel();

    void onPayUnderway(String orderId);

    void onChangeUser();

    // Carries the push (FCM) token.
    void onRealNameRegister(String token);

    void onBindAccountSuccess(String platform);
}
