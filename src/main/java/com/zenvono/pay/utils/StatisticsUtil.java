/*
 * Sends each analytics event to Firebase Analytics, the Facebook AppEventsLogger and AdjustStats,
 * using a Bundle that starts with a "time" entry and usually adds item ids. It also passes
 * activity pause, resume and destroy calls on to the ad and stats SDKs, starts ad loading,
 * requests the share-invite list, and uploads the push token. init(Application) must run before
 * any logging method, because the lazily created Firebase and Facebook loggers are built from the
 * stored appContext. Shared static state is that context, the two cached loggers, the last
 * activity given to initSdk, and the callback for the most recent share-invite request.
 */
package com.zenvono.pay.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.admob.AdmobAds;
import com.zenvono.pay.admob.AdsManager;
import com.zenvono.pay.admob.FacebookAds;
import com.zenvono.pay.admob.IronSourceAds;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.db.AccountStore;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.ShareInviteBean;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.stats.AdjustStats;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.AppApi;

public class StatisticsUtil {
    /**
     * Created on the first call to getFirebaseAnalytics and reused after that.
     */
    private static FirebaseAnalytics firebaseAnalytics;
    private static AppEventsLogger facebookLogger;
    /**
     * Set only by init; the two lazy getters pass it to the SDK factories, so it is null if any
     * event is logged before init.
     */
    private static Application appContext;
    private static Activity currentActivity;
    /**
     * Package-visible and replaced on every requestShareInvite call; fetchInviteList reads it from
     * here.
     */
    static RequestCallback shareInviteCallback;

    /**
     * Lazy creation with no locking: the first caller creates the logger and later callers reuse
     * it.
     */
    private static AppEventsLogger getFacebookLogger() {
        if (facebookLogger == null) {
            facebookLogger = AppEventsLogger.newLogger(appContext);
        }
        return facebookLogger;
    }

    private static FirebaseAnalytics getFirebaseAnalytics() {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
        }
        return firebaseAnalytics;
    }

    /**
     * Every event bundle starts from here, so each event carries a "time" string from
     * AppUtil.getCurrentDateTime.
     */
    private static Bundle createBaseBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("time", com.zenvono.pay.utils.AppUtil.getCurrentDateTime());
        return bundle;
    }

    // Falls back to "-1" for both ids when no user is known
    private static Bundle buildEventBundle(UserInfo userInfo) {
        Bundle bundle = createBaseBundle();
        if (userInfo == null) {
            bundle.putString("item_id", "-1");
            bundle.putString("item_name", "-1");
        } else {
            bundle.putString("item_id", userInfo.getUserId());
            bundle.putString("item_name", userInfo.getUserName());
        }
        return bundle;
    }

    public static void onStop(Activity activity) {
    }

    /**
     * Releases ad resources for all three ad networks when the activity is destroyed.
     */
    public static void onDestroy(Activity activity) {
        AdmobAds.getInstance().onDestroy(activity);
        FacebookAds.getInstance().destroyAds();
        IronSourceAds.getInstance().destroyBanner();
    }

    /**
     * Must run before any log method. It stores the Application for the lazy getters and starts
     * Facebook app activation and Adjust.
     */
    public static void init(Application application) {
        appContext = application;
        AppEventsLogger.activateApp(application);
        AdjustStats.getInstance().init(application);
    }

    // 系统打点数据
    public static void logLoginOrRegister(UserInfo userInfo) {
        Bundle bundle = createBaseBundle();
        bundle.putString("item_id", userInfo.getUserId());
        bundle.putString("item_name",userInfo.getUserName());
        // Login type 1 sends "a2" plus an Adjust register event, and type 2 sends "a1" plus an
        // Adjust login event. Any other type sends no event, but ads are still requested and the
        // push token is still fetched below.
        if (userInfo.getLoginType() == 1) {
            Log.e(TAG, "a2");
            getFirebaseAnalytics().logEvent("a2", bundle);
            getFacebookLogger().logEvent("a2", bundle);
            AdjustStats.getInstance().RegisterStats(userInfo);
        } else if (userInfo.getLoginType() == 2) {
            Log.e(TAG, "a1");
            getFacebookLogger().logEvent("a1", bundle);
            getFirebaseAnalytics().logEvent("a1", bundle);
            AdjustStats.getInstance().LoginStats(userInfo);
        }
        // Runs for every login type: each successful login or register triggers an ad request and
        // a push-token fetch for the SDK's current activity.
        AdsManager.requestAds();
        ZenvoNoPaySdk.getInstance().fetchPushToken(ZenvoNoPaySdk.getInstance().getCurrentActivity());
    }

    public static void logRemoveLogin(UserInfo userInfo) {
        // A null user or an empty account means there is nothing to compare against the stored
        // accounts, so nothing is logged.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getAccount())) {
            return;
        }

        // The loop goes through every stored account without stopping early; "a4" is sent only
        // when no stored account has the same account string.
        Boolean isRegistered = false;
        List<UserInfo> accounts = AccountStore.getInstance(ZenvoNoPaySdk.getContext()).getAccounts();
        for (UserInfo user : accounts) {
            if (user.getAccount().equals(userInfo.getAccount())) {
                isRegistered = true;
            }
        }
        if (!isRegistered) {
            Bundle bundle = createBaseBundle();
            bundle.putString("item_id", userInfo.getUserId());
            bundle.putString("item_name", userInfo.getUserName());
            Log.e(StatisticsUtil.TAG, "a4");
            getFirebaseAnalytics().logEvent("a4", bundle);
            getFacebookLogger().logEvent("a4", bundle);
            AdjustStats.getInstance().removalogin(userInfo);
        }
    }

    /**
     * Called by logPayWithCategory for a user's first recorded payment. Price is the order's pay
     * amount string, the currency is always "TWD", and fb_success is the int 1.
     */
    public static void logFirstPay(OrderInfo order, UserInfo userInfo) {
        Bundle bundle = createBaseBundle();
        bundle.putString("item_id", order.getGenerateOrderId());
        bundle.putString("item_name",order.getGoodsName());
        bundle.putString("price", order.getPayAmount());
        bundle.putString("currency", "TWD");
        bundle.putInt("fb_success", 1);
        Log.e(TAG, "a8");
        getFirebaseAnalytics().logEvent("a8", bundle);
        getFacebookLogger().logEvent("a8", bundle);
        AdjustStats.getInstance().firstPay(order, userInfo);
    }

    public static void logAccountRegister(UserInfo userInfo) {
        // Only login type 1 produces "a7"; any other type logs nothing.
        if (userInfo.getLoginType() == 1) {
            Bundle bundle = createBaseBundle();
            bundle.putString("item_id", userInfo.getUserId());
            bundle.putString("item_name",userInfo.getUserName());
            Log.e(TAG, "a7");
            getFirebaseAnalytics().logEvent("a7", bundle);
            getFacebookLogger().logEvent("a7", bundle);
            AdjustStats.getInstance().accountRegister(userInfo);
        }
    }

    public static void logOneKeyRegister(UserInfo userInfo) {
        // Same type-1 rule as logAccountRegister, but sends "a6" and the Adjust one-key register
        // event.
        if (userInfo.getLoginType() == 1) {
            Bundle bundle = createBaseBundle();
            bundle.putString("item_id", userInfo.getUserId());
            bundle.putString("item_name", userInfo.getUserName());
            Log.e(TAG, "a6");
            getFirebaseAnalytics().logEvent("a6", bundle);
            getFacebookLogger().logEvent("a6", bundle);
            AdjustStats.getInstance().onekeyRegis(userInfo);
        }
    }

    /**
     * Each fixed stay milestone has its own event name: one minute is "a10", five is "a9", ten is
     * "a11" and thirty is "a12". All of them call userInfo directly, so it must be non-null.
     */
    public static void logStayOneMinute(UserInfo userInfo) {
        Bundle bundle = createBaseBundle();
        bundle.putString("item_id", userInfo.getUserId());
        bundle.putString("item_name",userInfo.getUserName());
        Log.e(TAG, "a10");
        getFirebaseAnalytics().logEvent("a10", bundle);
        getFacebookLogger().logEvent("a10", bundle);
        AdjustStats.getInstance().stayOneMinute(userInfo);
    }

    public static void logStayFiveMinute(UserInfo userInfo) {
        Bundle bundle = createBaseBundle();
        bundle.putString("item_id", userInfo.getUserId());
        bundle.putString("item_name",userInfo.getUserName());
        Log.e(TAG, "a9");
        getFirebaseAnalytics().logEvent("a9", bundle);
        getFacebookLogger().logEvent("a9", bundle);
        AdjustStats.getInstance().stayFiveMinute(userInfo);
    }

    public static void logStayTenMinute(UserInfo userInfo) {
        Bundle bundle = createBaseBundle();
        bundle.putString("item_id", userInfo.getUserId());
        bundle.putString("item_name",userInfo.getUserName());
        Log.e(TAG, "a11");
        getFirebaseAnalytics().logEvent("a11", bundle);
        getFacebookLogger().logEvent("a11", bundle);
        AdjustStats.getInstance().stayTenMinute(userInfo);
    }

    public static void logStayThirtyMinute(UserInfo userInfo) {
        Bundle bundle = createBaseBundle();
        bundle.putString("item_id", userInfo.getUserId());
        bundle.putString("item_name",userInfo.getUserName());
        Log.e(TAG, "a12");
        getFirebaseAnalytics().logEvent("a12", bundle);
        getFacebookLogger().logEvent("a12", bundle);
        AdjustStats.getInstance().stayThirtyMinute(userInfo);
    }

    /**
     * fbString is used as the event name for both Firebase and Facebook, while airString goes only
     * to Adjust, so the two names can differ for the same stay.
     */
    public static void logStayTotalMinute(UserInfo userInfo,String fbString,String airString) {
        Bundle bundle = createBaseBundle();
        bundle.putString("item_id", userInfo.getUserId());
        bundle.putString("item_name",userInfo.getUserName());
        Log.e(TAG, fbString);
        getFirebaseAnalytics().logEvent(fbString, bundle);
        getFacebookLogger().logEvent(fbString, bundle);
        AdjustStats.getInstance().stayTotalMinute(userInfo,airString);
    }

    /**
     * The bundle key is the event name itself ("a23"), and its value is the user name; logGpBind
     * follows the same pattern with "a24".
     */
    public static void logFbBind(String userName) {
        Bundle bundle = createBaseBundle();
        bundle.putString("a23", userName);
        Log.e(TAG, "a23");
        getFirebaseAnalytics().logEvent("a23", bundle);
        getFacebookLogger().logEvent("a23", bundle);
        AdjustStats.getInstance().fbBind(userName);
    }

    public static void logGpBind(String userName) {
        Bundle bundle = createBaseBundle();
        bundle.putString("a24", userName);
        Log.e(TAG, "a24");
        getFirebaseAnalytics().logEvent("a24", bundle);
        getFacebookLogger().logEvent("a24", bundle);
        AdjustStats.getInstance().gpBind(userName);
    }

    /**
     * The status string is stored under the event's own name ("a5"), as logGoogleRegister does
     * with "a22".
     */
    public static void logFacebookRegister(String status) {
        Bundle bundle = createBaseBundle();
        bundle.putString("a5", status);
        Log.e(TAG, "a5");
        getFirebaseAnalytics().logEvent("a5", bundle);
        getFacebookLogger().logEvent("a5", bundle);
        AdjustStats.getInstance().facebookRegis(status);
    }

    public static void logGoogleRegister(String status) {
        Bundle bundle = createBaseBundle();
        bundle.putString("a22", status);
        Log.e(TAG, "a22");
        getFirebaseAnalytics().logEvent("a22", bundle);
        getFacebookLogger().logEvent("a22", bundle);
        AdjustStats.getInstance().googleRegis(status);
    }

    /**
     * The caller's string is used unchanged as the event name for all three services, and the
     * bundle carries only the time.
     */
    public static void logCpEvent(String event) {
        Bundle bundle = createBaseBundle();
        Log.e(TAG, event);
        getFirebaseAnalytics().logEvent(event, bundle);
        getFacebookLogger().logEvent(event, bundle);
        AdjustStats.getInstance().CpEvent(event);
    }

    /**
     * An empty roleId fails at once with code 0, and no network call is made.
     */
    private static void fetchInviteList(Activity activity, String roleId) {
        // This request answers the caller that started it, even if another one starts meanwhile.
        final RequestCallback shareInviteCallback = StatisticsUtil.shareInviteCallback;
        if (TextUtils.isEmpty(roleId)) {
            if (shareInviteCallback != null) {
                shareInviteCallback.failedOnError(0, "roleId is null");
            }
            return;
        }

        // Each override forwards to the callback captured above, not to the static field, and also
        // writes a log line.
        JsonResultCallback callback = new JsonResultCallback(activity) {
            @Override
            public void beginOnNetWork() {
                LogUtil.i(TAG, "开始分享邀请....");
                if (shareInviteCallback != null) {
                    shareInviteCallback.beginOnNetWork();
                }
            }

            @Override
            public void failedOnError(int code, String message) {
                LogUtil.e(TAG, "分享邀请error.... " + message);
                if (shareInviteCallback != null) {
                    shareInviteCallback.failedOnError(code, message);
                }
            }

            @Override
            public void succeedOnResponse(int code, String response) {
                LogUtil.e(TAG, "分享邀请：" + response);
                List<ShareInviteBean> inviteList = new ArrayList<>();
                try {
                    // Only code 1 is parsed; any other code is reported with the same code-0
                    // message used for JSON errors.
                    if (code == 1) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("invite_list");

                        // share_url is stored globally before the list is parsed. A missing
                        // "invite_list" or "share_url" key throws JSONException, which ends up in
                        // the catch below.
                        String url = jsonObject.getString("share_url");
                        ZenvoNoPaySdk.setShareUrl(url);

                        // Entries for which initWithJson returns null are dropped. An empty array
                        // still ends in success, with an empty list.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i ++) {
                                ShareInviteBean bean = ShareInviteBean.initWithJson(jsonArray.getJSONObject(i));
                                if (bean != null) {
                                    inviteList.add(bean);
                                }
                            }
                        }

                        if (shareInviteCallback != null) {
                            shareInviteCallback.succeedOnResult(inviteList);
                        }
                    } else {
                        if (shareInviteCallback != null) {
                            shareInviteCallback.failedOnError(0, "json解析错误");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (shareInviteCallback != null) {
                        shareInviteCallback.failedOnError(0, "json解析错误");
                    }
                }
            }
        };
        AppApi.getAccountApi().shareInvite(activity, roleId, callback);
    }


    public static void requestShareInvite(
            Activity activity,
            String roleId,
            RequestCallback callBack) {
        // The callback is stored before fetching because fetchInviteList takes it from this field,
        // not from a parameter.
        shareInviteCallback = callBack;
        fetchInviteList(activity, roleId);
    }


    public static void logPay(OrderInfo order, UserInfo userInfo) {
        // Payments logged without a category are tagged "googlePay".
        logPayWithCategory(order, userInfo, "googlePay");
    }

    public static void logPayWithCategory(OrderInfo order, UserInfo userInfo, String category) {
        // AccountStore's paid flag makes "a8" fire once per user. For example, a first purchase
        // sends "a8", sets the flag and then sends "a3"; a second purchase finds the flag and
        // sends only "a3".
        if (!AccountStore.getInstance(ZenvoNoPaySdk.getContext()).hasPaid(userInfo)) {
            logFirstPay(order, userInfo);
            AccountStore.getInstance(ZenvoNoPaySdk.getContext()).savePaid(userInfo);
        }

        Bundle bundle = createBaseBundle();
        bundle.putString("item_id", order.getGenerateOrderId());
        bundle.putString("item_name",order.getGoodsName());
        bundle.putString("price", order.getPayAmount());
        bundle.putString("currency", "TWD");
        bundle.putString("item_category", category);
        // Same fields as the first-pay bundle, plus item_category, so "a3" can be split by payment
        // channel.
        bundle.putInt("fb_success", 1);
        Log.e(TAG, "a3");
        getFirebaseAnalytics().logEvent("a3", bundle);
        getFacebookLogger().logEvent("a3", bundle);
        AdjustStats.getInstance().payStats(order, userInfo);
    }

    // Each click milestone is reported only once per install
    public static void logRvClick(Activity activity, UserInfo userInfo, int count) {
        Bundle bundle = buildEventBundle(userInfo);
        // Only counts 1, 3, 5, 7, 10 and 15 map to events ("a25" to "a30"); any other count does
        // nothing. For example, count 3 with "rvclick_3" still 0 sets it to 1, sends "a26" and the
        // Adjust RVCLICK3 event, and later calls with count 3 skip it.
        switch (count){

            case 1:
                if(PreferenceHelper.getInt(activity,"rvclick_1",0) == 0){

                    // The flag is written before the events are sent, so a failure while sending
                    // still stops this milestone from being sent again.
                    PreferenceHelper.putInt(activity,"rvclick_1",1);
                    LogUtil.e(TAG, "打点---- rvclick_1-----");
                    getFirebaseAnalytics().logEvent("a25", bundle);
                    getFacebookLogger().logEvent("a25", bundle);
                    AdjustStats.getInstance().rvclick(userInfo, AdjustStats.ParamEvent.ADJUST_RVCLICK1);
                }
                break;
            case 3:
                if(PreferenceHelper.getInt(activity,"rvclick_3",0) == 0){

                    PreferenceHelper.putInt(activity,"rvclick_3",1);
                    LogUtil.e(TAG, "打点---- rvclick_3-----");
                    getFirebaseAnalytics().logEvent("a26", bundle);
                    getFacebookLogger().logEvent("a26", bundle);
                    AdjustStats.getInstance().rvclick(userInfo, AdjustStats.ParamEvent.ADJUST_RVCLICK3);
                }
                break;
            case 5:
                if(PreferenceHelper.getInt(activity,"rvclick_5",0) == 0){

                    PreferenceHelper.putInt(activity,"rvclick_5",1);
                    LogUtil.e(TAG, "打点---- rvclick_5-----");
                    getFirebaseAnalytics().logEvent("a27", bundle);
                    getFacebookLogger().logEvent("a27", bundle);
                    AdjustStats.getInstance().rvclick(userInfo, AdjustStats.ParamEvent.ADJUST_RVCLICK5);
                }
                break;
            case 7:
                if(PreferenceHelper.getInt(activity,"rvclick_7",0) == 0){

                    PreferenceHelper.putInt(activity,"rvclick_7",1);
                    LogUtil.e(TAG, "打点---- rvclick_7-----");
                    getFirebaseAnalytics().logEvent("a28", bundle);
                    getFacebookLogger().logEvent("a28", bundle);
                    AdjustStats.getInstance().rvclick(userInfo, AdjustStats.ParamEvent.ADJUST_RVCLICK7);
                }
                break;
            case 10:
                if(PreferenceHelper.getInt(activity,"rvclick_10",0) == 0){

                    PreferenceHelper.putInt(activity,"rvclick_10",1);
                    LogUtil.e(TAG, "打点---- rvclick_10-----");
                    getFirebaseAnalytics().logEvent("a29", bundle);
                    getFacebookLogger().logEvent("a29", bundle);
                    AdjustStats.getInstance().rvclick(userInfo, AdjustStats.ParamEvent.ADJUST_RVCLICK10);
                }
                break;
            case 15:
                if(PreferenceHelper.getInt(activity,"rvclick_15",0) == 0){

                    PreferenceHelper.putInt(activity,"rvclick_15",1);
                    LogUtil.e(TAG, "打点---- rvclick_15-----");
                    getFirebaseAnalytics().logEvent("a30", bundle);
                    getFacebookLogger().logEvent("a30", bundle);
                    AdjustStats.getInstance().rvclick(userInfo, AdjustStats.ParamEvent.ADJUST_RVCLICK15);
                }
                break;
            default:
                break;
        }

    }

    public static void logFbRvError(UserInfo userInfo, String loadError) {
        // buildEventBundle puts "-1" in both ids when the user is null. loadError goes only to
        // Adjust; the Firebase and Facebook events get no error text.
        Bundle bundle = buildEventBundle(userInfo);
        LogUtil.e(TAG, "a36");
        getFirebaseAnalytics().logEvent("a36", bundle);
        getFacebookLogger().logEvent("a36", bundle);
        LogUtil.e(TAG, "打点----facebook拉取激励视频异常  --");
        AdjustStats.getInstance().fb_error(userInfo, loadError);
    }
    /**
     * The impression events use one name per network: "a37" for Facebook, "a38" for AdMob and
     * "a39" for IronSource rewarded video, and "a44", "a45" and "a46" for interstitials.
     */
    public static void logFbRewardImpress(UserInfo userInfo) {
        Bundle bundle = buildEventBundle(userInfo);
        LogUtil.e(TAG, "a37");
        getFirebaseAnalytics().logEvent("a37", bundle);
        getFacebookLogger().logEvent("a37", bundle);
        LogUtil.e(TAG, "打点----facebook激励视频展示数   --");
        AdjustStats.getInstance().fb_rv_impress(userInfo);
    }
    public static void logAdmobRewardImpress(UserInfo userInfo) {
        Bundle bundle = buildEventBundle(userInfo);
        LogUtil.e(TAG, "a38");
        getFirebaseAnalytics().logEvent("a38", bundle);
        getFacebookLogger().logEvent("a38", bundle);
        LogUtil.e(TAG, "打点----admob激励视频展示数--");
        AdjustStats.getInstance().adm_rv_impress(userInfo);
    }

    public static void logIronSourceRewardImpress(UserInfo userInfo) {
        Bundle bundle = buildEventBundle(userInfo);
        LogUtil.e(TAG, "a39");
        getFirebaseAnalytics().logEvent("a39", bundle);
        getFacebookLogger().logEvent("a39", bundle);
        LogUtil.e(TAG, "打点----is激励视频展示数  --");
        AdjustStats.getInstance().is_rv_impress(userInfo);
    }
    /**
     * Interstitial request counts are "a42" for Facebook and "a43" for AdMob; no IronSource
     * request event is logged here.
     */
    public static void logFbInterRequest(UserInfo userInfo) {
        Bundle bundle = buildEventBundle(userInfo);
        LogUtil.e(TAG, "a42");
        getFirebaseAnalytics().logEvent("a42", bundle);
        getFacebookLogger().logEvent("a42", bundle);
        LogUtil.e(TAG, "打点---- facebook插页请求数    --");
        AdjustStats.getInstance().fb_iner_rquset(userInfo);
    }
    public static void logAdmobInterRequest(UserInfo userInfo) {
        Bundle bundle = buildEventBundle(userInfo);
        LogUtil.e(TAG, "a43");
        getFirebaseAnalytics().logEvent("a43", bundle);
        getFacebookLogger().logEvent("a43", bundle);
        LogUtil.e(TAG, "打点---- admob插页请求数--");
        AdjustStats.getInstance().adm_iner_rquset(userInfo);
    }
    public static void logFbInterImpress(UserInfo userInfo) {
        Bundle bundle = buildEventBundle(userInfo);
        LogUtil.e(TAG, "a44");
        getFirebaseAnalytics().logEvent("a44", bundle);
        getFacebookLogger().logEvent("a44", bundle);
        LogUtil.e(TAG, "打点---- facebook插页展示数--");
        AdjustStats.getInstance().fb_iner_impress(userInfo);
    }
    public static void logAdmobInterImpress(UserInfo userInfo) {
        Bundle bundle = buildEventBundle(userInfo);
        LogUtil.e(TAG, "a45");
        getFirebaseAnalytics().logEvent("a45", bundle);
        getFacebookLogger().logEvent("a45", bundle);
        LogUtil.e(TAG, "打点---- admob插页展示数  --");
        AdjustStats.getInstance().adm_iner_impress(userInfo);
    }
    public static void logIronSourceInterImpress(UserInfo userInfo) {
        Bundle bundle = buildEventBundle(userInfo);
        LogUtil.e(TAG, "a46");
        getFirebaseAnalytics().logEvent("a46", bundle);
        getFacebookLogger().logEvent("a46", bundle);
        LogUtil.e(TAG, "打点---- is插页展示数  --");
        AdjustStats.getInstance().is_iner_impress(userInfo);
    }
    /**
     * Interstitial load failures are "a40" for Facebook and "a41" for AdMob; as with "a36", the
     * error text goes only to Adjust.
     */
    public static void logFbInterError(UserInfo userInfo, String loadError) {
        Bundle bundle = buildEventBundle(userInfo);
        LogUtil.e(TAG, "a40");
        getFirebaseAnalytics().logEvent("a40", bundle);
        getFacebookLogger().logEvent("a40", bundle);
        LogUtil.e(TAG, "打点----facebook拉取插页异常  --");
        AdjustStats.getInstance().fb_iner_error(userInfo, loadError);
    }
    public static void logAdmobInterError(UserInfo userInfo, String loadError) {
        Bundle bundle = buildEventBundle(userInfo);
        LogUtil.e(TAG, "a41");
        getFirebaseAnalytics().logEvent("a41", bundle);
        getFacebookLogger().logEvent("a41", bundle);
        LogUtil.e(TAG, "打点----admob拉取插页异常  --");
        AdjustStats.getInstance().adm_iner_error(userInfo, loadError);
    }
    /**
     * Logs "init_sdk" with an empty-string value, remembers the activity, and starts AdsManager
     * with both the activity and the Application. It therefore relies on init having run first.
     */
    public static void initSdk(Activity activity) {
        Bundle bundle = createBaseBundle();
        bundle.putString("init_sdk", "");
        getFirebaseAnalytics().logEvent("init_sdk", bundle);
        getFacebookLogger().logEvent("init_sdk", bundle);
        currentActivity = activity;
        AdsManager.init(activity, appContext);
    }
    /**
     * Uploads the push token through setPushKey. Both outcomes are only logged, and
     * succeedOnResult casts the result to String.
     */
    public static void fetchFirePushKey(Context context, String token) {
        RequestCallback callback = new RequestCallback() {
            public void logSucceed(String response) {
                Log.d(StatisticsUtil.TAG, "getFirePushKey ---succeed" + response);
            }

            @Override
            public void beginOnNetWork() {

            }

            @Override
            public void failedOnError(int err, String msg) {
                Log.d(StatisticsUtil.TAG, "getFirePushKey ---fail");
            }

            @Override
            public void succeedOnResult(Object obj) {
                logSucceed((String) obj);
            }
        };
        AppApi.getAccountApi().setPushKey(context,token,callback);
    }

    /**
     * Passes resume on to Adjust, IronSource and AdMob; onPause below passes pause on to the same
     * three in the same order.
     */
    public static void onResume(Activity activity) {
        AdjustStats.getInstance().onResume(activity);
        IronSource.onResume(activity);
        AdmobAds.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        AdjustStats.getInstance().onPause(activity);
        IronSource.onPause(activity);
        AdmobAds.getInstance().onPause(activity);
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Declared last, but static fields are initialised when the class loads, before any method
     * here can run.
     */
    private static String TAG = "StatisticaUtil";

}
