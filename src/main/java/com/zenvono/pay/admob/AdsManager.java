/*
 * Coordinates ads from Facebook, AdMob and ironSource behind one static facade, and reads a remote
 * ad config. `init` has to run first: it stores the activity and application that later calls use
 * for preferences and network requests, then starts and preloads each network whose switch is on.
 * `requestAds` fetches the config, caches it, and hands it to `parseAdConfig`, which refreshes the
 * static fields and persists the play rules and switches. `showRewardedVideo` and
 * `showInterstitial` give each network that has a loaded ad a tag, walk the play rules and show
 * the first match, and otherwise fall back or reload. All state is static, so there is one
 * activity and one callback at a time.
 */
package com.zenvono.pay.admob;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.api.AppApi;
import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.entity.CpProductInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.help.NAdlistener;
import com.zenvono.pay.help.NRewardedVideoAdListener;
import com.zenvono.pay.utils.ClickFilter;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.PreferenceHelper;
import com.zenvono.pay.utils.StatisticsUtil;
import com.zenvono.stats.AdjustStats;
import com.ironsource.mediationsdk.integration.IntegrationHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsManager {
    private static String TAG = "AdsUtil";
    /**
     * Set by init and used as the preference context by parseAdConfig and requestAds, so init has
     * to come before either of them.
     */
    private static Activity activity;
    private static Application application;
    private static boolean sdkReady;

    private static int adTimeout;

    private static int adRetryCount;
    private static int adShowCount;
    private static int adClickCount;

    private static boolean adLoaded;

    /**
     * Chooses the banner network in showBanner (1 AdMob, 2 Facebook, 3 ironSource; any other value
     * shows no banner) and is overwritten by the config's "platform" value.
     */
    private static int platform = 1;
    private static int interInterval;
    private static int outInterval;

    /**
     * A value of 1 lets init and the reload paths touch Facebook ads; init restores it from
     * "sw_s1", defaulting to 1.
     */
    private static int fbSwitch = 1;
    private static int admobSwitch = 1;
    private static int outTime = 8;
    private static int subRate = 3;
    private static int noSubTime = 3600;
    private static String playRulesCache = "";
    /**
     * Single listener for config requests: it gets beginOnNetWork, the product list on success and
     * errors; every use checks it for null.
     */
    static RequestCallback callback;

    private static String tagCache = "";

    private static int startInterLimit = 1;

    /**
     * Reset to 0 before each selection and set to 1 once a network is chosen.
     */
    private static int adShown;

    private static int subInterval = 8;
    private static int cacheTime = 600;

    /**
     * Turns a config response into subscription state, product callbacks, static ad settings and
     * persisted preferences; any code other than 1 is reported as a parse failure.
     */
    private static void parseAdConfig(int code, String response) {
        List<CpProductInfo> cpProducts = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (code == 1) {
                // getJSONObject and getJSONArray throw when the key is missing, which sends
                // control to the catch below, so none of the later settings are read.
                JSONObject cpproductObject = jsonObject.getJSONObject("order_list");
                if (null != cpproductObject) {
                    JSONArray json = cpproductObject.getJSONArray("list");
                    if (null != json && null != CpProductInfo.getFromJson(json)) {
                        List<CpProductInfo> cpProductInfos = CpProductInfo.getFromJson(json);
                        cpProducts.addAll(cpProductInfos);
                    }
                }
                // Subscribed means any product's cp_product_id equals the SDK session data; for
                // example, products "x" and "y" with session data "y" give true, and an empty list
                // gives false.
                boolean isSubscribe = false;
                if (cpProducts.size() > 0) {
                    for (int i = 0; i < cpProducts.size(); i++) {
                        if (cpProducts.get(i).getCp_product_id().equals(ZenvoNoPaySdk.getInstance().getSessionData())) {
                            isSubscribe = true;
                        }
                    }
                } else {
                    isSubscribe = false;
                }
                PreferenceHelper.putBoolean(activity, "is_subscribe", isSubscribe);
                LogUtil.d(TAG, "succeedOnResponse ---is_subscribe" + PreferenceHelper.getBoolean(activity, "is_subscribe", false));
                LogUtil.d(TAG, "succeedOnResponse ---cpProductInfos" + cpProducts);
                // The product list reaches the callback before the remaining keys are read, so a
                // later missing key leads to failedOnError on the same callback after
                // succeedOnResult.
                if (callback != null) {
                    callback.succeedOnResult(cpProducts);
                }
                // The keys from inter_list through start_inter_l are required: each getString or
                // getInt throws when its key is absent, and fields assigned before that key keep
                // their new values while later ones keep their old ones.
                String interList = jsonObject.getString("inter_list");
                PreferenceHelper.putString(activity, "inter_list", interList);
                platform = jsonObject.getInt("platform");
                interInterval = jsonObject.getInt("inter");
                outTime = jsonObject.getInt("out_t");

                // start_inter is only persisted and is not kept in a field.
                int startInter = jsonObject.getInt("start_inter");
                outInterval = jsonObject.getInt("out_inter");
                PreferenceHelper.putInt(activity, "start_inter", startInter);
                LogUtil.d(TAG, "succeedOnResponse ---start_inter:" + startInter + ";out_inter:" + outInterval);

                subRate = jsonObject.getInt("sub_r");
                subInterval = jsonObject.getInt("sub_i");
                noSubTime = jsonObject.getInt("no_sub_t");
                startInterLimit = jsonObject.getInt("start_inter_l");

                // cache_t is optional and only written to preferences.
                if (jsonObject.has("cache_t")) {
                    int cacheT = jsonObject.getInt("cache_t");
                    PreferenceHelper.putInt(activity, "cache_t", cacheT);
                }
                // s1 switches the Facebook ads, s2 the AdMob ads
                if (jsonObject.has("sw")) {
                    // The switches are persisted so the next init reads them; in this run they
                    // only change which networks the reload paths refresh, because init has
                    // already run.
                    JSONObject swObject = jsonObject.optJSONObject("sw");
                    fbSwitch = swObject.getInt("s1");
                    admobSwitch = swObject.getInt("s2");
                    PreferenceHelper.putInt(activity, "sw_s1", fbSwitch);
                    PreferenceHelper.putInt(activity, "sw_s2", admobSwitch);
                }
                LogUtil.d(TAG, "succeedOnResponse ---sw" + jsonObject.optJSONObject("sw"));
                LogUtil.d(TAG, "succeedOnResponse ---s1:" + fbSwitch + ",s2:" + admobSwitch);
                if (jsonObject.has("play_rules")) {
                    // Stored as the raw string; getPlayRules parses it back as a JSON array every
                    // time an ad is chosen.
                    String playRules = jsonObject.getString("play_rules");
                    PreferenceHelper.putString(activity, "play_rules", playRules);
                }
                LogUtil.d(TAG, "succeedOnResponse ---play_rules" + jsonObject.optJSONArray("play_rules"));
            } else {
                if (callback != null) {
                    callback.failedOnError(0, "json\u89e3\u6790\u9519\u8bef");
                }

            }
        } catch (Exception e) {
            // Any exception, including a malformed response or a missing required key, is reported
            // with the same message as the non-1 branch.
            e.printStackTrace();
            if (callback != null) {
                callback.failedOnError(0, "json\u89e3\u6790\u9519\u8bef");
            }
        }
    }

    /**
     * Stores the contexts, then sets up each network using the switches saved from the last
     * config, which default to on; ironSource is initialized and its interstitial loaded
     * regardless of the switches.
     */
    public static void init(Activity activity, Application application) {
        AdsManager.activity = activity;
        AdsManager.application = application;
        fbSwitch = PreferenceHelper.getInt(activity, "sw_s1", 1);
        admobSwitch = PreferenceHelper.getInt(activity, "sw_s2", 1);
        LogUtil.e(TAG, "initAdsSdk---facebook: " + fbSwitch + ";admob:" + admobSwitch);
        if (fbSwitch == 1) {
            FacebookAds.getInstance().init(activity);
            FacebookAds.getInstance().preloadRewardedVideo(activity);
            FacebookAds.getInstance().preloadInterstitial(activity);
        }
        if (admobSwitch == 1) {
            AdmobAds.getInstance().init(activity);
            AdmobAds.getInstance().loadRewardedVideo(activity);
            AdmobAds.getInstance().loadInterstitial(activity);
        }

        //ironSource
        IronSourceAds.getInstance().initialize(activity);
        IronSourceAds.getInstance().loadInterstitial();
    }

    // Order in which the available ad sources are tried, e.g. "f1", "a1", "i1"
    private static ArrayList<String> getPlayRules(Activity activity) {
        // Returns the stored rules, or the default order when none are stored; a stored string
        // that doesn't parse as a JSON array yields an empty list rather than null.
        ArrayList<String> playrules = new ArrayList<>();
        String defaultPlayRules = "[\"f1\", \"a1\", \"f2\", \"a2\", \"f3\", \"a3\", \"i1\"]";
        String playRulesStr = PreferenceHelper.getString(activity, "play_rules", defaultPlayRules);
        try {
            JSONArray jsonArray = new JSONArray(playRulesStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                String playrule = jsonArray.getString(i);
                playrules.add(playrule);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return playrules;
    }

    /**
     * Fetches the ad config from the account API and relays the start and failure events to the
     * callback.
     */
    public static void requestAds() {
        AppApi.getAccountApi().fetchAdSettings(application, new JsonResultCallback(application) {
            @Override
            public void beginOnNetWork() {
                if (callback != null) {
                    callback.beginOnNetWork();
                }
            }

            @Override
            public void succeedOnResponse(int code, String response) {
                // Only a non-empty response with code 1 is cached, with its fetch time, and
                // parsed; any other response is dropped without notifying the callback.
                if (!TextUtils.isEmpty(response) && code == 1) {
                    // cache the raw config and the time it was fetched
                    PreferenceHelper.putString(activity, "ADrequest", response);
                    PreferenceHelper.putLong(activity, "ADrequest_time", System.currentTimeMillis());
                    parseAdConfig(code, response);
                }
            }

            @Override
            public void failedOnError(int code, String msg) {
                LogUtil.e(TAG, "callADrequest ---fail: " + msg);
                if (callback != null) {
                    callback.failedOnError(code, msg);
                }
            }
        });
    }

    /**
     * True when any network has an interstitial loaded, whatever the switches or play rules say,
     * so showInterstitial can still find no match, for example when the only loaded ad is a
     * Facebook one tagged "f4" and the rules lack "f4".
     */
    public static boolean isInterstitialAvailable(Activity activity) {
        boolean available = AdmobAds.getInstance().isInterstitialLoaded() || FacebookAds.getInstance().isInterstitialLoaded()
                || IronSourceAds.getInstance().isInterstitialReady();
        LogUtil.e(TAG, "isInterstitialAvailable:---" + available);
        LogUtil.e(TAG, "IronSourceInterstitialAvailable:---" + IronSourceAds.getInstance().isInterstitialReady());
        return available;
    }

    /**
     * A fast repeat click closes the listener at once, and nothing is counted or shown.
     */
    public static void showRewardedVideo(Activity activity, NRewardedVideoAdListener listener) {
        LogUtil.e(TAG, "showRewardedVideo:" + platform);
        if (ClickFilter.isFastClick()) {
            listener.onRewardedVideoAdClosed();
            return;
        }

        LogUtil.e(TAG, "\u6253\u70b9---- \u6309\u94ae\u70b9\u51fb\u6570\u7edf\u8ba1-----");
        AdjustStats.getInstance().rewardCickTotal(ZenvoNoPaySdk.getInstance().getUserInfo());
        UserInfo userInfo = ZenvoNoPaySdk.getInstance().getUserInfo();
        if (userInfo != null) {
            // The persisted click total goes up only when user info exists; it is logged with the
            // new count.
            int count = PreferenceHelper.getInt(activity, "reward_click_total", 0);
            count = count + 1;
            LogUtil.e(TAG, "\u6d4b\u8bd5---- \u6309\u94ae\u70b9\u51fb\u7d2f\u8ba1---" + count);
            PreferenceHelper.putInt(activity, "reward_click_total", count);
            StatisticsUtil.logRvClick(activity, ZenvoNoPaySdk.getInstance().getUserInfo(), count);
        }
        boolean fbAvailable = FacebookAds.getInstance().isRewardedVideoLoaded();
        boolean admobAvailable = AdmobAds.getInstance().isRewardedVideoLoaded();
        boolean ironSourceAvailable = IronSourceAds.getInstance().isRewardedVideoAvailable();

        // A tag is the network letter plus that network's reward tag; for example, a loaded
        // Facebook video with tag 2 gives "f2".
        String fbTag = fbAvailable ? "f" + FacebookAds.getInstance().getRewardTag() : "";
        String admobTag = admobAvailable ? "a" + AdmobAds.getInstance().getRewardTag() : "";

        // ironSource has a single fixed tag, "i1".
        String ironSourceTag = ironSourceAvailable ? "i1" : "";
        LogUtil.e(TAG, "\u6d4b\u8bd5---tag-fbTag--" + fbTag + ";admobTag:" + admobTag + ";ironTag:" + ironSourceTag);

        adShown = 0;
        ArrayList<String> playRules = AdsManager.getPlayRules(activity);
        if (playRules != null && playRules.size() > 0) {
            // The first rule in list order that names a loaded network wins. With the default
            // rules, "f2" and "a1" loaded: "f1" matches nothing, then "a1" matches, so AdMob plays
            // even though Facebook has a video ready.
            for (int j = 0; j < playRules.size(); j++) {
                if (playRules.get(j).equals(fbTag)) {
                    FacebookAds.getInstance().showRewardedVideo(listener);
                    LogUtil.e(TAG, "\u6d4b\u8bd5---- fbTag-----" + fbTag);
                    adShown = 1;
                    return;
                } else if (playRules.get(j).equals(admobTag)) {
                    AdmobAds.getInstance().showRewardedVideo(listener);
                    LogUtil.e(TAG, "\u6d4b\u8bd5---- admobTag-----" + admobTag);
                    adShown = 1;
                    return;
                } else if (playRules.get(j).equals(ironSourceTag)) {
                    IronSourceAds.getInstance().showRewardedVideo(listener);
                    LogUtil.e(TAG, "\u6d4b\u8bd5---- ironTag-----" + ironSourceTag);
                    adShown = 1;
                    return;
                }
            }
        }
        // Reached only when no rule matched, because every match returns; a Facebook interstitial
        // is not tried in this fallback.
        if (adShown == 0) {
            // no rewarded video available: fall back to an interstitial
            if (AdmobAds.getInstance().isInterstitialLoaded()) {
                AdmobAds.getInstance().showInterstitialWithMode(listener, 2);
            } else if (IronSourceAds.getInstance().isInterstitialReady()) {
                IronSourceAds.getInstance().showBackupInterstitial(listener, 2);
            } else {
                LogUtil.e(TAG, "\u6d4b\u8bd5---- \u89c6\u9891\u548c\u5907\u7528\u63d2\u9875\u90fd\u4e0d\u53ef\u7528-----");
                // nothing to show: report the failure and reload the ads
                IronSourceAds.getInstance().reportRewardedVideoFailure(listener);
                // The reloads follow the switches, while ironSource's interstitial is always
                // reloaded.
                if (fbSwitch == 1) FacebookAds.getInstance().preloadRewardedVideo(activity);
                if (admobSwitch == 1) {
                    AdmobAds.getInstance().loadRewardedVideo(activity);
                    AdmobAds.getInstance().loadInterstitial(activity);
                }
                IronSourceAds.getInstance().loadInterstitial();
            }
        }
    }


    /**
     * Chooses an interstitial by the same tag and play-rule matching as showRewardedVideo, but
     * with interstitial tags and mode 1, and without a fallback.
     */
    private static void showForcedInterstitial(Activity activity, NAdlistener listener) {
        LogUtil.d(TAG, "\u5f3a\u5236\u63d2\u9875\u5c55\u793a -------");
        boolean fbAvailable = FacebookAds.getInstance().isInterstitialLoaded();
        boolean admobAvailable = AdmobAds.getInstance().isInterstitialLoaded();
        boolean ironSourceAvailable = IronSourceAds.getInstance().isInterstitialReady();

        String fbTag = fbAvailable ? "f" + FacebookAds.getInstance().getInterstitialTag() : "";
        String admobTag = admobAvailable ? "a" + AdmobAds.getInstance().getInterstitialTag() : "";
        String ironSourceTag = ironSourceAvailable ? "i1" : "";

        LogUtil.e(TAG, "\u6d4b\u8bd5---tag-fbTag--" + fbTag + ";admobTag:" + admobTag + ";ironTag:" + ironSourceTag);
        adShown = 0;
        ArrayList<String> playRules = AdsManager.getPlayRules(activity);
        if (playRules != null && playRules.size() > 0) {
            for (int j = 0; j < playRules.size(); j++) {
                if (playRules.get(j).equals(fbTag)) {
                    FacebookAds.getInstance().showInterstitial(listener, 1);
                    LogUtil.e(TAG, "\u6d4b\u8bd5---- fbTag--Interstitial---" + fbTag);
                    adShown = 1;
                    return;
                } else if (playRules.get(j).equals(admobTag)) {
                    AdmobAds.getInstance().showInterstitial(activity, listener, 1);
                    LogUtil.e(TAG, "\u6d4b\u8bd5---- admobTag--Interstitial---" + admobTag);
                    adShown = 1;
                    return;
                } else if (playRules.get(j).equals(ironSourceTag)) {
                    IronSourceAds.getInstance().showInterstitial(listener, 1);
                    LogUtil.e(TAG, "\u6d4b\u8bd5---- ironTag--Interstitial---" + ironSourceTag);
                    adShown = 1;
                    return;
                }
            }
        }

        // Reached only when no rule matched a loaded interstitial; the listener learns of the
        // failure through ironSource before the reloads start.
        LogUtil.e(TAG, "\u6d4b\u8bd5---- \u63d2\u9875\u90fd\u4e0d\u53ef\u7528-----");
        // nothing to show: report the failure and reload the interstitials
        IronSourceAds.getInstance().reportInterstitialFailure(listener);
        if (admobSwitch == 1) AdmobAds.getInstance().loadInterstitial(activity);
        if (fbSwitch == 1) FacebookAds.getInstance().preloadInterstitial(activity);
        IronSourceAds.getInstance().loadInterstitial();
    }


    /**
     * Public entry for interstitials, which always goes through the play-rule selection.
     */
    public static void showInterstitial(Activity activity, NAdlistener listener) {
        showForcedInterstitial(activity, listener);
    }

    /**
     * The network comes from the config's platform value alone, with no check of the switches or
     * of what is loaded.
     */
    public static void showBanner(Activity activity, ViewGroup bannerContainer, NAdlistener listener) {
        if (platform == 1) {
            AdmobAds.getInstance().showBanner(activity, bannerContainer, listener);
        } else if (platform == 2) {
            FacebookAds.getInstance().showBanner(activity, bannerContainer, listener);
        } else if (platform == 3) {
            IronSourceAds.getInstance().showBanner(activity, bannerContainer, listener);
        }
    }

    /**
     * Replaces any earlier callback; only one listener receives config results at a time.
     */
    public static void setCallback(Activity activity, RequestCallback callback) {
        AdsManager.callback = callback;
    }

    /**
     * Runs ironSource's integration check for the given activity.
     */
    public static void validateIntegration(Activity activity) {
        IntegrationHelper.validateIntegration(activity);
    }

    /**
     * Hides or removes banners on all three networks, whichever one showed the banner.
     */
    public static void destroy() {
        AdmobAds.getInstance().hideBanner();
        FacebookAds.getInstance().removeBanner();
        IronSourceAds.getInstance().hideBanner();
    }
}
