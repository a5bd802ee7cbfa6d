/*
 * Opens the SDK's screens from an Activity: customer service and the protocol page through
 * WebActivity with a URL and title, and the message, card, gift bag, recharge, bind phone, bind
 * email and Google login screens through their own activities. Titles and toast text come from
 * string resources looked up by name.
 */
package com.zenvono.pay.utils;

import android.app.Activity;
import android.content.Intent;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.SdkConfig;
import com.zenvono.pay.activity.BindEmailActivity;
import com.zenvono.pay.activity.BoundPhoneActivity;
import com.zenvono.pay.activity.CardActivity;
import com.zenvono.pay.activity.GameGiftBagActivity;
import com.zenvono.pay.activity.GoogleLoginActivity;
import com.zenvono.pay.activity.MessageActivity;
import com.zenvono.pay.activity.RechargeActivity;
import com.zenvono.pay.activity.WebActivity;

public class IntentNavigator {
    public static void openCustomerService(Activity activity) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", SdkConfig.getServicePage());
        intent.putExtra("title", activity.getResources().getString(ResourceUtil.getStringId(activity, "af_custom_service")));
        activity.startActivity(intent);
    }

    public static void openMessage(Activity activity) {
        activity.startActivity(new Intent(activity, MessageActivity.class));
    }

    public static void openCard(Activity activity) {
        activity.startActivity(new Intent(activity, CardActivity.class));
    }

    public static void openGiftBag(Activity activity) {
        activity.startActivity(new Intent(activity, GameGiftBagActivity.class));
    }

    public static void openRecharge(Activity activity){
        activity.startActivity(new Intent(activity, RechargeActivity.class));
    }

    /**
     * Uses request code 155, the same code as openBindEmail, so the caller's onActivityResult
     * cannot tell the two results apart by code alone.
     */
    public static void openBindPhone(Activity mContext){
        Intent i = new Intent(mContext, BoundPhoneActivity.class);
        i.putExtra("title", ZenvoNoPaySdk.getStringResource("bind_phone"));
        mContext.startActivityForResult(i, 155);
    }

    public static void openProtocol(Activity activity) {
        Intent intent = new Intent(activity, WebActivity.class);
        ZenvoNoPaySdk.getStringResource("af_disagree_protocol");
        intent.putExtra("title", ZenvoNoPaySdk.getStringResource("game_company_name"));
        intent.putExtra("url", SdkConfig.getProtocolUrl());
        // These two boolean extras are passed for WebActivity to read; they are not used here.
        intent.putExtra("finish_one", true);
        intent.putExtra("INVITE", true);
        activity.startActivity(intent);
    }

    public static void openBindEmail(Activity activity) {
        // Also request code 155, matching openBindPhone.
        activity.startActivityForResult(new Intent(activity, BindEmailActivity.class), 155);
    }

    public static void openGoogleLogin(Activity activity) {
        // Google login is offered only when the Play Store package is installed; otherwise the
        // user sees a toast and no screen opens.
        if (AppLauncher.isAppInstalled(activity, "com.android.vending")) {
            Intent i = new Intent(activity, GoogleLoginActivity.class);
            i.putExtra("curType", "google_login");
            activity.startActivity(i);
        } else {
            ToastUtil.show(activity, ZenvoNoPaySdk.getStringResource("google_play_not_install_tip"));
        }
    }
}
