/*
 * Collects the game's calls for setup, debug switching, account and login, payment, role and event
 * reporting, ads, Facebook sharing and the user center screens. Each call passes its arguments
 * straight through and returns whatever ZenvoNoPaySdk returns. Two setup calls exist: init takes
 * the Application and sdkInit takes an Activity plus a listener, and each reaches a different
 * ZenvoNoPaySdk method.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.help.NAdlistener;
import com.zenvono.pay.help.NRewardedVideoAdListener;
import com.zenvono.pay.inter.ZenvoNoSDKListener;

import java.util.Map;

/**
 * Static facade for the game. Every method forwards to ZenvoNoPaySdk, mostly through its singleton,
 * and holds no state of its own. Method names here do not always match the call they make, so read
 * the forwarding line to see what actually runs.
 */
public class ZenvoNoSDK {
    static String TAG = ZenvoNoSDK.class.getSimpleName();

    /**
     * Reads the SDK-wide debug flag that setDebugMode writes.
     */
    public static boolean isDebugMode() {
        return ZenvoNoPaySdk.isDebugEnabled();
    }

    /**
     * The value named isSandbox is passed through as the debug flag.
     */
    public static void setDebugMode(boolean isSandbox) {
        ZenvoNoPaySdk.setDebugEnabled(isSandbox);
    }

    public static String getSdkVersion() {
        return ZenvoNoPaySdk.getInstance().getSdkVersion();
    }

    /**
     * Reports a new role level and its display name.
     */
    public static void roleUpgrade(Activity activity, int roleLevel, String levelName) {
        ZenvoNoPaySdk.getInstance().reportLevel(activity, roleLevel, levelName);
    }

    /**
     * Sends a single named CP event with no parameters.
     */
    public static void CPEvent(String event) {
        ZenvoNoPaySdk.getInstance().logCpEvent(event);
    }

    /**
     * The params map is passed through as given.
     */
    public static void onEvent(Activity activity, String eventId, Map<String, String> params) {
        ZenvoNoPaySdk.getInstance().trackEvent(activity, eventId, params);
    }

    /**
     * Sends role id, name, level and server id and name together in one report.
     */
    public static void setRoleData(Activity activity, String roleId, String roleName, int roleLevel,String serverId,String serverName) {
        ZenvoNoPaySdk.getInstance().reportRole(activity, roleId, roleName, roleLevel,serverId,serverName);
    }

    public static void validateIntegration(Activity activity) {
        ZenvoNoPaySdk.getInstance().validateIntegration(activity);
    }

    /**
     * Activity-level setup that registers the listener; init handles the Application-level attach.
     */
    public static void sdkInit(Activity activity, ZenvoNoSDKListener listener) {
        ZenvoNoPaySdk.getInstance().initSdk(activity, listener);
    }

    /**
     * Same as the two-argument pay, but also passes appCallbackUrl as the payment notify URL.
     */
    public static void pay(Activity activity, OrderInfo orderInfo, String appCallbackUrl) {
        ZenvoNoPaySdk.getInstance().payWithNotifyUrl(activity, orderInfo, appCallbackUrl);
    }

    public static void pay(Activity activity, OrderInfo orderInfo) {
        ZenvoNoPaySdk.getInstance().pay(activity, orderInfo);
    }

    /**
     * This and showADRequest use static ZenvoNoPaySdk helpers rather than the singleton.
     */
    public static void showShareInviteRequest(Activity context, String roleId, RequestCallback callback){
        ZenvoNoPaySdk.requestShareInvite(context, roleId, callback);
    }

    /**
     * Registers the callback for ad requests rather than showing an ad directly.
     */
    public static void showADRequest(Activity context, RequestCallback callback) {
        ZenvoNoPaySdk.setAdCallback(context, callback);
    }

    public static void showInterstitial(Activity activity, NAdlistener listener) {
        ZenvoNoPaySdk.getInstance().showAd(activity, listener);
    }

    /**
     * Answered by a static ZenvoNoPaySdk check, without going through the singleton.
     */
    public static boolean isInterstitialAvailable(Activity activity) {
        return ZenvoNoPaySdk.isInterstitialAvailable(activity);
    }

    public static boolean isLogin() {
        return ZenvoNoPaySdk.getInstance().isLoggedIn();
    }

    /**
     * Forwards to loginFromDatabase.
     */
    public static void Login(Activity activity) {
        ZenvoNoPaySdk.getInstance().loginFromDatabase(activity);
    }

    /**
     * Shows the exit dialog rather than logging out at once.
     */
    public static void Logout(Activity activity) {
        ZenvoNoPaySdk.getInstance().showExitDialog(activity);
    }

    public static void changeAccount(Activity activity) {
        ZenvoNoPaySdk.getInstance().changeUser(activity);
    }

    /**
     * Returns the signed-in username.
     */
    public static String getOpenId() {
        return ZenvoNoPaySdk.getInstance().getUsername();
    }

    /**
     * Attaches the Application; takes no listener.
     */
    public static void init(Application application) {
        ZenvoNoPaySdk.getInstance().attachApplication(application);
    }

    public static void showUserCenter(Activity activity) {
        ZenvoNoPaySdk.getInstance().openUserCenter(activity);
    }

    public static void showBindAccount(Activity activity) {
        ZenvoNoPaySdk.getInstance().openLinkAccount(activity);
    }

    public static void showKefuSupport(Activity activity) {
        ZenvoNoPaySdk.getInstance().openSupport(activity);
    }

    public static void showBanner(Activity activity, ViewGroup viewGroup,NAdlistener adlistener) {
        ZenvoNoPaySdk.getInstance().showBannerAd(activity,viewGroup,adlistener);
    }

    /**
     * Releases SDK resources through releaseResources.
     */
    public static void destoryBanner() {
        ZenvoNoPaySdk.getInstance().releaseResources();
    }

    /**
     * Shares content at a Uri with a topic.
     */
    public static void showFacebookShare(Activity activity, Uri contentUri, String topic) {
        ZenvoNoPaySdk.getInstance().shareUriToFacebook(activity,contentUri,topic);
    }

    /**
     * Shares an image bitmap.
     */
    public static void showFacebookShare(Activity activity, Bitmap bitmap) {
        ZenvoNoPaySdk.getInstance().shareBitmapToFacebook(activity,bitmap);
    }

    /**
     * Shares the topic string through the URL share path.
     */
    public static void showFacebookShare(Activity activity, String topic) {
        ZenvoNoPaySdk.getInstance().shareUrlToFacebook(activity,topic);
    }

    public static void showRewardedVideo(Activity activity, NRewardedVideoAdListener rewardedVideoAdListener) {
        ZenvoNoPaySdk.getInstance().showRewardedVideo(activity,rewardedVideoAdListener);
    }
    public static void goClickLogin(Activity activity) {
        ZenvoNoPaySdk.getInstance().goClickLogin(activity);
    }
}
