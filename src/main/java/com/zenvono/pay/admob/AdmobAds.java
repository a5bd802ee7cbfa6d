package com.zenvono.pay.admob;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.help.NAdlistener;
import com.zenvono.pay.help.NRewardedVideoAdListener;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.StatisticsUtil;
import com.zenvono.stats.AdjustStats;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;

/**
 * Used as a process-wide singleton through getInstance, so all fields below are shared by every
 * caller and every ad callback.
 */
public class AdmobAds {
    static String TAG = "AdmobAdsUtil";
    private static AdmobAds instance;


    private String bannerUnitId = "";
    private AdView bannerView;

    RewardedVideoAd rewardedVideoAd;
    InterstitialAd interstitialAd;
    NRewardedVideoAdListener rewardListener;
    NAdlistener interstitialListener;
    /**
     * Number of consecutive rewarded load failures since the last reset, also used as the index of
     * the unit id to try next: after the first failure it is 1, so rewardUnitIds.get(1) is
     * requested.
     */
    int rewardFailures = 0;
    int interstitialFailures = 0;
    /**
     * Filled by init in key order 1 to 3, skipping empty keys, so if key 1 is missing the id from
     * key 2 sits at index 0.
     */
    ArrayList<String> rewardUnitIds = new ArrayList<>();
    ArrayList<String> interstitialUnitIds = new ArrayList<>();
    /**
     * 1-based position of the rewarded unit id that last filled, 0 until any rewarded load
     * succeeds.
     */
    int rewardTag = 0;
    int interstitialTag = 0;
    /**
     * True only when the most recent show call passed adType 2; the interstitial callbacks then
     * report to the rewarded listener instead of the interstitial listener.
     */
    final boolean isBackupMode() {
        return adType == 2;
    }

    /**
     * Same meaning as rewardTag, for interstitials: 0 before any fill, otherwise the 1-based
     * position of the id that filled; the value is logged on every read.
     */
    public int getInterstitialTag() {
        LogUtil.e(TAG, "插页加载----标记位： " +interstitialTag);
        return interstitialTag;
    }

    /**
     * Set only at the end of an init that found the package, so both public load entry points do
     * nothing until then.
     */
    private boolean initialized = false;
    private boolean paused = false;
    private ViewGroup bannerContainer;
    /**
     * Overwritten by every show call and read later inside asynchronous interstitial callbacks, so
     * it always reflects the latest show, not the one that loaded the ad.
     */
    private int adType = 1;

    /**
     * Releases the banner and rewarded ad, then detaches the banner from its container; the fields
     * keep their references afterwards.
     */
    public void onDestroy(Activity activity) {
        if (bannerView != null) {
            bannerView.destroy();
        }

        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(activity);
        }

        if (bannerContainer != null && bannerView != null) {
            bannerContainer.removeView(bannerView);
        }
    }

    /**
     * Restarts the rewarded waterfall from the first configured id; with no ids configured nothing
     * is requested.
     */
    public void loadRewardedVideo(Activity activity) {
        if (!initialized ) {
            return;
        }
        // Must be zeroed here because the failure callback uses this counter as the index of the
        // next id.
        rewardFailures = 0;
        if (rewardUnitIds != null && rewardUnitIds.size() > 0) {
            loadRewardedVideoWithUnit(activity, rewardUnitIds.get(0));
        }
    }

    public int getRewardTag() {
        LogUtil.e(TAG, "激励视频----标记位： " +rewardTag);
        return rewardTag;
    }

    public boolean isInterstitialLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Mirrors onResume; both forward only to objects that init actually created.
     */
    public void onPause(Activity activity) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(activity);
        }

        if (bannerView != null) {
            bannerView.pause();
        }
    }

    /**
     * Created lazily on the first call and returned unchanged afterwards.
     */
    public static AdmobAds getInstance(){
        if(instance == null) {
            instance = new AdmobAds();
        }

        return instance;
    }

    /**
     * Restarts the interstitial waterfall at index 0, same as loadRewardedVideo.
     */
    public void loadInterstitial(Activity activity) {
        if (!initialized ) {
            return;
        }
        interstitialFailures = 0;
        if (interstitialUnitIds != null && interstitialUnitIds.size() > 0) {
            loadInterstitialWithUnit(activity, interstitialUnitIds.get(0));
        }
    }

    public void onResume(Activity activity) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(activity);
        }

        if (bannerView != null) {
            bannerView.resume();
        }
    }

    /**
     * Does nothing before init has created the rewarded ad object. The work runs on the UI thread,
     * and the listener installed here replaces any earlier one, so callbacks always close over the
     * activity of the latest load call.
     */
    final void loadRewardedVideoWithUnit(final Activity activity, final String unitId) {

        if(rewardedVideoAd == null){
            return;
        }

        LogUtil.e(TAG, "激励视频加载-----");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.e(TAG, "激励视频加载-----" + rewardedVideoAd.isLoaded());
                // An already loaded ad is kept rather than replaced, which also stops the
                // waterfall from requesting again.
                if(rewardedVideoAd.isLoaded()){
                    return;
                }
                rewardedVideoAd.loadAd(unitId, new AdRequest.Builder().build());

                rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        LogUtil.e(TAG, "The AdmobRewarad onRewarded.");
                        if (rewardListener != null) {
                            rewardListener.onRewardedVideoAdRewarded();
                        }
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {
                        LogUtil.e(TAG, "The AdmobRewarad onRewardedVideoAdLeftApplication.");
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        LogUtil.e(TAG, "The AdmobRewarad onRewardedVideoAdClosed.");
                        if (rewardListener != null) {
                            rewardListener.onRewardedVideoAdClosed();
                        }

                        // Closing restarts the waterfall at the first id and asks the Facebook
                        // wrapper to preload its own rewarded ad.
                        loadRewardedVideo(activity);
                        //预加载facebook
                        FacebookAds.getInstance().preloadRewardedVideo(activity);
                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int errCode) {
                        LogUtil.e(TAG, "打点----admobRequestError:" + errCode);
                        AdjustStats.getInstance().admobRequestErrorCode(ZenvoNoPaySdk.getInstance().getUserInfo(), String.valueOf(errCode));
                        rewardFailures++;
                        LogUtil.e(TAG, "The AdmobRewarad第" + rewardFailures + "次失败");
                        LogUtil.e(TAG, "AdmobRewarad角标：" + rewardFailures);
                        if (rewardFailures < rewardUnitIds.size()){
                            loadRewardedVideoWithUnit(activity, rewardUnitIds.get(rewardFailures));
                        }
                    }

                    @Override
                    public void onRewardedVideoAdLoaded() {
                        LogUtil.e(TAG, "The AdmobRewarad onRewardedVideoAdLoaded.");
                        rewardTag = rewardFailures + 1;
                        LogUtil.e(TAG, "The AdmobRewarad onAdLoaded--rewardTag:" + rewardTag);
                        rewardFailures = 0;
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                        LogUtil.e(TAG, "The AdmobRewarad onRewardedVideoAdOpened.");
                        if (rewardListener != null) {
                            rewardListener.onRewardedVideoAdOpened();
                        }

                        LogUtil.e(TAG, "打点---- 激励视频总展示数---admob--");
                        AdjustStats.getInstance().rewardShowTotal(ZenvoNoPaySdk.getInstance().getUserInfo());
                        StatisticsUtil.logAdmobRewardImpress(ZenvoNoPaySdk.getInstance().getUserInfo());
                    }

                    @Override
                    public void onRewardedVideoStarted() {
                        LogUtil.e(TAG, "The AdmobRewarad onRewardedVideoStarted.");
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        LogUtil.e(TAG, "The AdmobRewarad onRewardedVideoAdLeftApplication.");
                    }
                });

                LogUtil.e(TAG,"打点----admobRequestCount--");
                // Counted once per request actually issued, including each fallback id, but not
                // when the run returned early because an ad was already loaded.
                AdjustStats.getInstance().admobRequestCount(ZenvoNoPaySdk.getInstance().getUserInfo());
            }
        });
    }

    /**
     * Missing metadata is treated as an empty Bundle, so every key reads as null and is skipped.
     * If the package lookup throws, the exception is printed and initialized stays false, so the
     * load methods remain no-ops.
     */
    public  void init(Activity activity){
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData == null ? new Bundle() : appInfo.metaData;
            String applicationId = metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
            String rewardAdUnitId1 = metaData.getString("REWARDED_AD_UNIT_ID_1");
            String rewardAdUnitId2 = metaData.getString("REWARDED_AD_UNIT_ID_2");
            String rewardAdUnitId3 = metaData.getString("REWARDED_AD_UNIT_ID_3");
            bannerUnitId = metaData.getString("BANNER_AD_UNIT_ID");
            String interstitialAdUnitId1 = metaData.getString("INTERSTITIAL_AD_UNIT_ID_1");
            String interstitialAdUnitId2 = metaData.getString("INTERSTITIAL_AD_UNIT_ID_2");
            String interstitialAdUnitId3 = metaData.getString("INTERSTITIAL_AD_UNIT_ID_3");

            if (!TextUtils.isEmpty(applicationId)) {
                // The SDK is initialised only when an application id is present, but the ad
                // objects below are created either way.
                MobileAds.initialize(activity, applicationId);
            }

            //初始化插页
            if (!TextUtils.isEmpty(interstitialAdUnitId1)) {
                interstitialUnitIds.add(interstitialAdUnitId1);
            }

            if (!TextUtils.isEmpty(interstitialAdUnitId2)) {
                interstitialUnitIds.add(interstitialAdUnitId2);
            }

            if (!TextUtils.isEmpty(interstitialAdUnitId3)) {
                interstitialUnitIds.add(interstitialAdUnitId3);
            }

            // Created without a unit id so isInterstitialLoaded and the show methods have an
            // object to query; loadInterstitialWithUnit replaces it with a new instance on each
            // request.
            interstitialAd = new InterstitialAd(activity);

            //初始化激励视频
            if (!TextUtils.isEmpty(rewardAdUnitId1)) {
                rewardUnitIds.add(rewardAdUnitId1);
            }

            if (!TextUtils.isEmpty(rewardAdUnitId2)) {
                rewardUnitIds.add(rewardAdUnitId2);
            }

            if (!TextUtils.isEmpty(rewardAdUnitId3)) {
                rewardUnitIds.add(rewardAdUnitId3);
            }

            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);

            // The banner view exists only when a banner unit id is configured; showBanner returns
            // early otherwise.
            if (!TextUtils.isEmpty(bannerUnitId)) {
                bannerView = new AdView(activity);
                bannerView.setAdUnitId(bannerUnitId);
                bannerView.setAdSize(AdSize.BANNER);
            }

            initialized = true;
            LogUtil.e(TAG, "initAds----Admob---");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The view is only detached and hidden, not paused or destroyed, so a later showBanner can
     * attach the same view again.
     */
    public void hideBanner() {
        if(bannerContainer != null && bannerView != null){
            bannerContainer.removeView(bannerView); //移除
            bannerContainer.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isRewardedVideoLoaded() {
        if(rewardedVideoAd != null){
            return rewardedVideoAd.isLoaded();
        }

        return false;
    }

    /**
     * The listener is stored before show so every callback of this show reaches it; the backup
     * interstitial path in loadInterstitialWithUnit reports to the same field.
     */
    public void showRewardedVideo(NRewardedVideoAdListener listener) {
        rewardListener = listener;
        if (rewardedVideoAd != null) {
            rewardedVideoAd.show();
        }
    }

    /**
     * Runs on the UI thread. Unless an interstitial is already loaded, it builds a fresh
     * InterstitialAd for unitId, attaches the listener below and requests it, so each waterfall
     * step gets its own ad object.
     */
    public void loadInterstitialWithUnit(final Activity activity, final String unitId) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialAd.isLoaded()){
                    return;
                }

                // The previous unloaded object is discarded here; the field is reassigned just
                // below in any case.
                if(null != interstitialAd){
                    interstitialAd = null;
                }

                  LogUtil.e(TAG, "插页加载-----.");
                interstitialAd  = new InterstitialAd(activity);
                interstitialAd.setAdUnitId(unitId);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        LogUtil.e(TAG, "The AdmobInterstitial onAdLoaded.");
                        // Example: fill on the first try leaves interstitialFailures at 0, so the
                        // tag is 1; the counter is then zeroed for the next waterfall.
                        interstitialTag = interstitialFailures + 1;
                        interstitialFailures = 0;
                        if (interstitialListener != null) {
                            interstitialListener.onAdLoaded(null);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errCode) {
                        LogUtil.e(TAG, "The AdmobInterstitial onAdFailedToLoad:" + errCode);
                        StatisticsUtil.logAdmobInterError(ZenvoNoPaySdk.getInstance().getUserInfo(), String.valueOf(errCode));

                        // In backup mode a failure only logs: the counter is not advanced and no
                        // further id is tried.
                        if (isBackupMode()) {
                            LogUtil.e(TAG, "备用插页加载-----Admob-- 失败");

                        } else {
                            LogUtil.e(TAG, "插页加载-----Admob-- 失败.");
                            interstitialFailures++;
                            LogUtil.e(TAG, "The admobInterstitial第" + interstitialFailures + "次失败");
                            // Same walk as the rewarded waterfall: with two ids, a second failure
                            // makes the counter 2 and 2 < 2 ends the attempts.
                            if (interstitialFailures < interstitialUnitIds.size()){
                                loadInterstitialWithUnit(activity, interstitialUnitIds.get(interstitialFailures));
                            }
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        LogUtil.e(TAG, "The AdmobInterstitial onAdOpened.");
                        StatisticsUtil.logAdmobInterImpress(ZenvoNoPaySdk.getInstance().getUserInfo());

                        if (isBackupMode()) {
                            LogUtil.e(TAG, "备用插页加载-----Admob--展示 ");
                            if (rewardListener != null) {
                                rewardListener.onRewardedVideoAdOpened();
                            }
                            LogUtil.e(TAG, "打点---- 备用插页展示-----");
                            AdjustStats.getInstance().intersparetotal(ZenvoNoPaySdk.getInstance().getUserInfo());

                        } else {
                            LogUtil.e(TAG, "插页加载-----Admob--展示 ");
                            if (interstitialListener != null) {
                                interstitialListener.onAdImpression(null);
                            }
                        }

                        LogUtil.e(TAG, "打点---- 插页总展示数-----");
                        // The total interstitial count is recorded in both modes, after the
                        // mode-specific reporting.
                        AdjustStats.getInstance().intertotal(ZenvoNoPaySdk.getInstance().getUserInfo());
                    }

                    @Override
                    public void onAdImpression(){
                        LogUtil.e(TAG, "The AdmobInterstitial onAdImpression.");
                    }


                    @Override
                    public void onAdLeftApplication() {
                        LogUtil.e(TAG, "The AdmobInterstitial onAdLeftApplication.");
                    }

                    @Override
                    public void onAdClosed() {
                        LogUtil.e(TAG, "The AdmobInterstitial onAdClosed.");
                        // A plain close notifies the interstitial listener, restarts the waterfall
                        // and preloads Facebook. A backup close is treated as a completed rewarded
                        // view: it grants the reward, reloads both rewarded and interstitial ads
                        // and preloads the ironSource interstitial.
                        if(!isBackupMode()){
                            LogUtil.e(TAG, "插页加载-----Admob-- 关闭.");
                            if (interstitialListener != null) {
                                interstitialListener.onAdClosed();
                            }
                            loadInterstitial(activity);
                            //预加载facebook
                            FacebookAds.getInstance().preloadInterstitial(activity);
                        }else{
                            LogUtil.e(TAG, "备用插页加载-----Admob--- 关闭.");
                            if (rewardListener != null) {
                                rewardListener.onRewardedVideoAdRewarded();
                            }

                            loadRewardedVideo(activity);
                            loadInterstitial(activity);
                            //预加载ironSource
                            IronSourceAds.getInstance().loadInterstitial();
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        LogUtil.e(TAG, "The AdmobInterstitial onAdClicked.");
                        if (interstitialListener != null) {
                            interstitialListener.onAdClicked(null);
                        }
                    }
                });

                // The ad object was just created, so this normally passes; the request statistic
                // is logged only when loadAd is actually issued.
                if(!interstitialAd.isLoading() && !interstitialAd.isLoaded()){
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                    StatisticsUtil.logAdmobInterRequest(ZenvoNoPaySdk.getInstance().getUserInfo());
                }
            }
        });
        }

        public void showInterstitialWithMode(NRewardedVideoAdListener listener, int adType) {
        rewardListener = listener;
        this.adType = adType;
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    /**
     * Stores the listener and type for the callbacks set up in loadInterstitialWithUnit, then
     * shows whatever interstitial object is current, loaded or not.
     */
    public void showInterstitial(Activity activity, final NAdlistener listener, int adType) {
        this.interstitialListener = listener;
        this.adType = adType;

        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    /**
     * Does nothing when init created no banner. Otherwise the banner is moved into the given
     * container at index 0, full width and wrap-content height, and a new ad request is made on
     * every call.
     */
    public void showBanner(final Activity activity, final ViewGroup container, final NAdlistener adListener) {

        if(bannerView == null)
            return;

        bannerContainer = container;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (bannerView != null) {
                // A View can have only one parent, and addView throws if it is still attached
                // elsewhere, so the banner alone is detached from its old parent.
                ViewParent parent = bannerView.getParent();

                if (parent != null) {
                    ViewGroup group = (ViewGroup) parent;
                    group.removeView(bannerView);
                }
            }
            container.addView(bannerView, 0, lp);
            // hideBanner left the container INVISIBLE.
            container.setVisibility(View.VISIBLE);

            // Replacing the listener on each call means only the adListener from the latest
            // showBanner receives banner events.
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    LogUtil.e(TAG, "The AdmobBanner onAdLoaded.");
                    if (adListener != null) {
                        adListener.onAdLoaded(null);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errCode) {
                    LogUtil.e(TAG, "The AdmobBanner onAdFailedToLoad.");
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(errCode);
                    }
                }

                @Override
                public void onAdOpened() {
                    LogUtil.e(TAG, "The AdmobBanner onAdOpened.");

                }

                @Override
                public void onAdImpression() {
                    LogUtil.e(TAG, "The AdmobBanner onAdImpression.");
                    if (adListener != null) {
                        adListener.onAdImpression(null);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    LogUtil.e(TAG, "The AdmobBanner onAdLeftApplication.");

                }

                @Override
                public void onAdClosed() {
                    LogUtil.e(TAG, "The AdmobBanner onAdClosed.");
                    if (adListener != null) {
                        adListener.onAdClosed();
                    }
                }

                @Override
                public void onAdClicked() {
                    LogUtil.e(TAG, "The AdmobBanner onAdClicked.");
                    if (adListener != null) {
                        adListener.onAdClicked(null);
                    }
                }

            });
            //添加上测试设备
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            // Every showBanner call issues a new request, even if the same view already showed an
            // ad.
            bannerView.loadAd(adRequest);

    }
}
