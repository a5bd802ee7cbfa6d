/*
 * Turns SDK actions into Adjust events. Every public event method funnels into send or sendPay,
 * which build the event through newEvent (token lookup, then user parameters), add at most one
 * extra parameter or the order data, and pass it to Adjust.trackEvent. The class keeps no
 * per-instance state; the singleton only gives callers a single entry point. init is the only
 * place Adjust.onCreate is called, so it belongs before the lifecycle and event calls.
 */
package com.zenvono.stats;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.AdjustEventMapping;
import com.zenvono.pay.utils.LogUtil;

/**
 * Adjust statistics of the SDK. init starts Adjust with the app token from the ADJUST_APP_TOKEN meta-data; each event
 * method sends one Adjust event, whose token the adjustevent.json asset (AdjustEventMapping) gives for the event's
 * name. The event name is the method's name, or for rvclick, stayTotalMinute and CpEvent the name passed in. An event
 * with no token is only logged. The user id and name go along as callback parameters when a user is known.
 */
public class AdjustStats {
    private static final String TAG = "AdjustStats";
    /**
     * Created lazily by getInstance; the static synchronized method makes the first creation
     * happen under the class lock.
     */
    private static AdjustStats instance;

    /** Event names passed to rvclick and stayTotalMinute. */
    public static class ParamEvent {
        /**
         * The strings are matched verbatim against the keys in the mapping asset, so a name
         * changed here but not in the asset makes its events log-only.
         */
        public static final String ADJUST_RVCLICK1 = "rvclick_1";
        public static final String ADJUST_RVCLICK3 = "rvclick_3";
        public static final String ADJUST_RVCLICK5 = "rvclick_5";
        public static final String ADJUST_RVCLICK7 = "rvclick_7";
        public static final String ADJUST_RVCLICK10 = "rvclick_10";
        public static final String ADJUST_RVCLICK15 = "rvclick_15";
        public static final String ADJUST_TT_01_MIN = "tt_01_min";
        public static final String ADJUST_TT_02_MIN = "tt_02_min";
        public static final String ADJUST_TT_03_MIN = "tt_03_min";
        public static final String ADJUST_TT_05_MIN = "tt_05_min";
        public static final String ADJUST_TT_10_MIN = "tt_10_min";
        public static final String ADJUST_TT_15_MIN = "tt_15_min";
        public static final String ADJUST_TT_20_MIN = "tt_20_min";
        public static final String ADJUST_TT_30_MIN = "tt_30_min";
        public static final String ADJUST_TT_60_MIN = "tt_60_min";
    }

    /**
     * Because it is synchronized, two threads calling it for the first time both receive the same
     * instance.
     */
    public static synchronized AdjustStats getInstance() {
        if (instance == null) {
            instance = new AdjustStats();
        }
        return instance;
    }

    public void init(Application application) {
        try {
            // metaData is null when the manifest's application entry declares no meta-data at all;
            // the next line covers that case.
            Bundle metaData = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String appToken = metaData == null ? null : metaData.getString("ADJUST_APP_TOKEN");
            // A missing or empty token returns before Adjust.onCreate, so Adjust is never started
            // and later tracking calls are not configured by this class.
            if (TextUtils.isEmpty(appToken)) {
                LogUtil.e(TAG, "no ADJUST_APP_TOKEN meta-data, Adjust not started");
                return;
            }
            // Builds marked debuggable report to the sandbox environment, and all others report to
            // production.
            boolean debuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            Adjust.onCreate(new AdjustConfig(application, appToken,
                    debuggable ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION));
        } catch (PackageManager.NameNotFoundException e) {
            // Thrown only if the app's own package name cannot be resolved; Adjust stays unstarted
            // in that case.
            e.printStackTrace();
        }
    }

    public void onResume(Activity activity) {
        // The activity argument is not used; only the Adjust session calls are forwarded.
        Adjust.onResume();
    }

    public void onPause(Activity activity) {
        Adjust.onPause();
    }

    private static String tokenOf(String eventName) {
        // A linear scan in list order, where the first matching key wins, so a later duplicate key
        // is never used; a null name matches nothing and yields null.
        for (AdjustEventMapping mapping : AdjustEventMapping.events) {
            if (mapping.getKey().equals(eventName)) {
                return mapping.getValue();
            }
        }
        return null;
    }

    // Builds the event for the name, with the user as callback parameters; null when the name has no token
    private static AdjustEvent newEvent(String eventName, UserInfo userInfo) {
        String token = tokenOf(eventName);
        // isEmpty also treats a mapping whose value is an empty string the same as a missing
        // mapping.
        if (TextUtils.isEmpty(token)) {
            LogUtil.e(TAG, "no Adjust token for event " + eventName);
            return null;
        }
        AdjustEvent event = new AdjustEvent(token);
        // Callers such as fbBind, facebookRegis and CpEvent pass null here, so their events carry
        // no user parameters.
        if (userInfo != null) {
            addParameter(event, "user_id", userInfo.getUserId());
            addParameter(event, "user_name", userInfo.getUserName());
        }
        return event;
    }

    private static void addParameter(AdjustEvent event, String key, String value) {
        // TextUtils.isEmpty covers both null and empty values; for example, a user without a name
        // gets only user_id.
        if (!TextUtils.isEmpty(value)) {
            event.addCallbackParameter(key, value);
        }
    }

    private static void send(String eventName, UserInfo userInfo) {
        // A null key means no extra parameter is added.
        send(eventName, userInfo, null, null);
    }

    private static void send(String eventName, UserInfo userInfo, String key, String value) {
        AdjustEvent event = newEvent(eventName, userInfo);
        if (event != null) {
            // With a key but an empty value, addParameter drops the pair and the event is still
            // sent without it.
            if (key != null) {
                addParameter(event, key, value);
            }
            Adjust.trackEvent(event);
        }
    }

    // Payment events also carry the order id and the amount as revenue (the SDK's prices are in TWD)
    private static void sendPay(String eventName, OrderInfo order, UserInfo userInfo) {
        // No token means nothing is sent, revenue included.
        AdjustEvent event = newEvent(eventName, userInfo);
        if (event == null) {
            return;
        }
        addParameter(event, "order_id", order.getGenerateOrderId());
        String amount = order.getPayAmount();
        try {
            // Given "0.99", the revenue is set to 0.99; given an empty amount, no revenue is set;
            // given "abc", the exception below is logged and the event still goes out without
            // revenue.
            if (!TextUtils.isEmpty(amount)) {
                event.setRevenue(Double.parseDouble(amount), "TWD");
            }
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "pay amount is not a number: " + amount);
        }
        // The event is sent whether or not revenue could be set.
        Adjust.trackEvent(event);
    }

    public void RegisterStats(UserInfo userInfo) {
        send("RegisterStats", userInfo);
    }

    public void LoginStats(UserInfo userInfo) {
        send("LoginStats", userInfo);
    }

    public void removalogin(UserInfo userInfo) {
        send("removalogin", userInfo);
    }

    public void accountRegister(UserInfo userInfo) {
        send("accountRegister", userInfo);
    }

    public void onekeyRegis(UserInfo userInfo) {
        send("onekeyRegis", userInfo);
    }

    public void stayOneMinute(UserInfo userInfo) {
        send("stayOneMinute", userInfo);
    }

    public void stayFiveMinute(UserInfo userInfo) {
        send("stayFiveMinute", userInfo);
    }

    public void stayTenMinute(UserInfo userInfo) {
        send("stayTenMinute", userInfo);
    }

    public void stayThirtyMinute(UserInfo userInfo) {
        send("stayThirtyMinute", userInfo);
    }

    /**
     * The name comes from the caller, typically a ParamEvent tt_ constant; the user parameters are
     * added as usual.
     */
    public void stayTotalMinute(UserInfo userInfo, String event) {
        send(event, userInfo);
    }

    /**
     * No UserInfo is passed, so the given name is the only user parameter, under the same
     * user_name key that newEvent uses.
     */
    public void fbBind(String userName) {
        send("fbBind", null, "user_name", userName);
    }

    public void gpBind(String userName) {
        send("gpBind", null, "user_name", userName);
    }

    /**
     * The status string travels as the "status" callback parameter; a null or empty status is
     * dropped.
     */
    public void facebookRegis(String status) {
        send("facebookRegis", null, "status", status);
    }

    public void googleRegis(String status) {
        send("googleRegis", null, "status", status);
    }

    /**
     * The caller's name is used as is, with no user parameters; a name missing from the mapping is
     * only logged.
     */
    public void CpEvent(String event) {
        send(event, null);
    }

    /**
     * firstPay and payStats differ only in the event name; both attach the order id and revenue
     * through sendPay.
     */
    public void firstPay(OrderInfo order, UserInfo userInfo) {
        sendPay("firstPay", order, userInfo);
    }

    public void payStats(OrderInfo order, UserInfo userInfo) {
        sendPay("payStats", order, userInfo);
    }

    public void rvclick(UserInfo userInfo, String event) {
        send(event, userInfo);
    }

    public void rewardCickTotal(UserInfo userInfo) {
        send("rewardCickTotal", userInfo);
    }

    public void rewardShowTotal(UserInfo userInfo) {
        send("rewardShowTotal", userInfo);
    }

    public void admobRequestCount(UserInfo userInfo) {
        send("admobRequestCount", userInfo);
    }

    /**
     * The error code goes in as "error_code"; when it is empty, the event is sent without it.
     */
    public void admobRequestErrorCode(UserInfo userInfo, String errorCode) {
        send("admobRequestErrorCode", userInfo, "error_code", errorCode);
    }

    public void facebookRequestCount(UserInfo userInfo) {
        send("facebookRequestCount", userInfo);
    }

    public void intertotal(UserInfo userInfo) {
        send("intertotal", userInfo);
    }

    public void intersparetotal(UserInfo userInfo) {
        send("intersparetotal", userInfo);
    }

    public void adfailure(UserInfo userInfo) {
        send("adfailure", userInfo);
    }

    public void normalInterFailure(UserInfo userInfo) {
        send("normalInterFailure", userInfo);
    }

    public void fb_error(UserInfo userInfo, String errorCode) {
        send("fb_error", userInfo, "error_code", errorCode);
    }

    public void fb_rv_impress(UserInfo userInfo) {
        send("fb_rv_impress", userInfo);
    }

    public void adm_rv_impress(UserInfo userInfo) {
        send("adm_rv_impress", userInfo);
    }

    public void is_rv_impress(UserInfo userInfo) {
        send("is_rv_impress", userInfo);
    }

    public void fb_iner_rquset(UserInfo userInfo) {
        send("fb_iner_rquset", userInfo);
    }

    public void adm_iner_rquset(UserInfo userInfo) {
        send("adm_iner_rquset", userInfo);
    }

    public void fb_iner_impress(UserInfo userInfo) {
        send("fb_iner_impress", userInfo);
    }

    public void adm_iner_impress(UserInfo userInfo) {
        send("adm_iner_impress", userInfo);
    }

    public void is_iner_impress(UserInfo userInfo) {
        send("is_iner_impress", userInfo);
    }

    /**
     * Same pattern as fb_error and adm_iner_error: a fixed event name plus an optional
     * "error_code" parameter.
     */
    public void fb_iner_error(UserInfo userInfo, String errorCode) {
        send("fb_iner_error", userInfo, "error_code", errorCode);
    }

    public void adm_iner_error(UserInfo userInfo, String errorCode) {
        send("adm_iner_error", userInfo, "error_code", errorCode);
    }
}
