/*
 * Manages Facebook Audience Network banner, interstitial and rewarded video ads through one shared
 * instance. init must run first: it reads up to three interstitial IDs, up to three rewarded IDs
 * and one banner ID from the app manifest meta-data. The preload methods then start a fallback
 * chain at the first ID, and each load error moves on to the next ID in the list. Load state,
 * listeners and fallback indexes sit in static fields, so callbacks from one load can change what
 * later calls see. After an ad closes, the matching preload runs again, and other ad networks are
 * asked to reload too.
 */
package com.zenvono.pay.admob;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.help.NAdlistener;
import com.zenvono.pay.help.NRewardedVideoAdListener;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.PreferenceHelper;
import com.zenvono.pay.utils.StatisticsUtil;
import com.zenvono.stats.AdjustStats;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.S2SRewardedVideoAdExtendedListener;

import java.util.ArrayList;
import java.util.EnumSet;

public class FacebookAds {
    /**
     * Log tag used for every message in this class.
     */
    private static String TAG = "FacebookAdsUtil";
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static FacebookAds instance = null;
    /**
     * Created in init only when a banner ID is configured, so showBanner does nothing if it stays
     * null.
     */
    private static AdView bannerAd;
    private static InterstitialAd interstitialAd;
    private static RewardedVideoAd rewardedVideoAd;
    private ViewGroup bannerContainer;
    /**
     * Set by showRewardedVideo and read by the rewarded callbacks; it is replaced on each show
     * call.
     */
    private static NRewardedVideoAdListener rewardedVideoListener;
    /**
     * Set by showInterstitial; the interstitial callbacks forward to whichever listener was passed
     * last.
     */
    private static NAdlistener adListener;
    //id数组
    private static ArrayList<String> rewardedAdUnitIds = new ArrayList<>();
    private static ArrayList<String> interstitialAdUnitIds = new ArrayList<>();
    //banner
    private static String bannerUnitId;

    /**
     * Position in rewardedAdUnitIds of the ID being tried; each load error moves it forward by
     * one.
     */
    private static int rewardIndex;
    /**
     * Position in interstitialAdUnitIds of the ID being tried, advanced on each load error.
     */
    private static int interstitialIndex;
    /**
     * 1-based position of the rewarded ID that last loaded, or 0 if none has loaded yet.
     */
    private static int rewardTag = 0;
    /**
     * 1-based position of the interstitial ID that last loaded, or 0 before any load.
     */
    private int interstitialTag = 0;

    /**
     * Returns which ID in the list supplied the current rewarded ad; for example, 2 means the
     * first ID failed and the second one loaded.
     */
    public int getRewardTag() {
        LogUtil.e(TAG, "激励视频----标记位： " + rewardTag );
        return rewardTag;
    }

    public int getInterstitialTag() {
        return interstitialTag;
    }
    /**
     * Set only when init finishes reading meta-data; until then both preload methods do nothing.
     */
    private boolean initialized = false;
    private int showType = 1;

    /**
     * Releases the interstitial and rewarded ads but keeps the fields pointing at them; the banner
     * is left alone and is handled by removeBanner.
     */
    public void destroyAds() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
    }
    public void removeBanner() {
        if (bannerContainer != null && bannerAd != null) {
            bannerContainer.removeView(bannerAd);
            // INVISIBLE keeps the container's layout space; showBanner makes it visible again.
            bannerContainer.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Restarts the rewarded chain at the first ID. The load can still be skipped if a retry block
     * is active or an ad is already loaded.
     */
    public void preloadRewardedVideo(Activity activity) {
        if (initialized) {
            rewardIndex = 0;
            //检测广告ID数组
            if (rewardedAdUnitIds != null && rewardedAdUnitIds.size() > 0) {
                loadRewardedVideoAd(activity, rewardedAdUnitIds.get(0));
            }
        }
    }
    /**
     * Restarts the interstitial chain at the first ID; loadInterstitialAd returns early if an ad
     * is already loaded.
     */
    public void preloadInterstitial(Activity activity) {
        if (initialized) {
            interstitialIndex = 0;
            //检测广告ID数组
            if (interstitialAdUnitIds != null && interstitialAdUnitIds.size() > 0) {
                loadInterstitialAd(activity, interstitialAdUnitIds.get(0));
            }
        }
    }

    public static FacebookAds getInstance() {
        if (instance == null) {
            instance = new FacebookAds();
        }
        return instance;
    }


    public boolean isInterstitialLoaded() {
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    /**
     * Reads IDs in numbered order and skips missing or empty ones, so the order in the manifest
     * sets the fallback order. Each call appends to the static lists without clearing them first.
     */
    public void init(Activity activity) {
        try {
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // Without any meta-data entries this field is null; using an empty Bundle makes every
            // lookup return null, so all IDs are skipped instead of throwing.
            if (ai.metaData == null) ai.metaData = new Bundle();
            bannerUnitId = ai.metaData.getString("FB_BANNER_AD_UNIT_ID");
            String interId1 = ai.metaData.getString("FB_INTERSTITIAL_AD_UNIT_1");
            String interId2 = ai.metaData.getString("FB_INTERSTITIAL_AD_UNIT_2");
            String interId3 = ai.metaData.getString("FB_INTERSTITIAL_AD_UNIT_3");
            String rewardId1 = ai.metaData.getString("FB_REWARDED_AD_UNIT_ID_1");
            String rewardId2 = ai.metaData.getString("FB_REWARDED_AD_UNIT_ID_2");
            String rewardId3 = ai.metaData.getString("FB_REWARDED_AD_UNIT_ID_3");

            if (!TextUtils.isEmpty(interId1)) {
                interstitialAdUnitIds.add(interId1);
            }
            if (!TextUtils.isEmpty(interId2)) {
                interstitialAdUnitIds.add(interId2);
            }
            if (!TextUtils.isEmpty(interId3)) {
                interstitialAdUnitIds.add(interId3);
            }
            if (!TextUtils.isEmpty(rewardId1)) {
                rewardedAdUnitIds.add(rewardId1);
            }
            if (!TextUtils.isEmpty(rewardId2)) {
                rewardedAdUnitIds.add(rewardId2);
            }
            if (!TextUtils.isEmpty(rewardId3)) {
                rewardedAdUnitIds.add(rewardId3);
            }
            if (!TextUtils.isEmpty(bannerUnitId)) {
                bannerAd = new AdView(activity, bannerUnitId, AdSize.BANNER_HEIGHT_50);
            }

            // Set even when every list is empty; the preload methods then find no ID and request
            // nothing.
            initialized = true;
            LogUtil.e(TAG, "initAds----facebook---");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public boolean isRewardedVideoLoaded() {
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    /**
     * Blocks a rewarded load within 30 seconds of the error_time_s stamp or 30 minutes of the
     * error_time_min stamp. Example: with error_time_s stamped at T, a call at T+20000 ms returns
     * false and one at T+40000 ms returns true, as long as the minute stamp is still 0 or older
     * than 30 minutes.
     */
    private boolean isRetryAllowed(Activity activity) {
        long error_time_s = PreferenceHelper.getLong(activity, "error_time_s", 0L);
        long error_time_min = PreferenceHelper.getLong(activity,"error_time_min", 0L);
        long time = System.currentTimeMillis();
        long delayTime_s = 30000;
        long delayTime_min = 30*60*1000;
        if (time - error_time_s < delayTime_s || time - error_time_min < delayTime_min) {
            return false;
        }
        return true;
    }

    /**
     * Keeps an ad that is already loaded so it is not thrown away. Any other previous ad is
     * destroyed before a new one is made for unitId.
     */
    private void loadInterstitialAd(final Activity activity, String unitId) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            return;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        LogUtil.e(TAG, "插页加载-----.");
        interstitialAd = new InterstitialAd(activity, unitId);
        interstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
        // Counted per request, so each fallback attempt adds one.
        StatisticsUtil.logFbInterRequest(ZenvoNoPaySdk.getInstance().getUserInfo());

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                LogUtil.e(TAG, "The FacebookInterstitial onInterstitialDisplayed.");
                if (adListener != null) {
                    adListener.onAdImpression(ad);
                }
                LogUtil.e(TAG, "打点---- 插页总展示数-----");
                AdjustStats.getInstance().intertotal(ZenvoNoPaySdk.getInstance().getUserInfo());
                //插屏总展示数
                StatisticsUtil.logFbInterImpress(ZenvoNoPaySdk.getInstance().getUserInfo());
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                LogUtil.e(TAG, "The FacebookInterstitial onInterstitialDismissed.");
                if (adListener != null) {
                    adListener.onAdClosed();
                }
                preloadInterstitial(activity);
                AdmobAds.getInstance().loadInterstitial(activity);
                IronSourceAds.getInstance().loadInterstitial();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtil.e(TAG, "The FacebookInterstitial onError.");
                StatisticsUtil.logFbInterError(ZenvoNoPaySdk.getInstance().getUserInfo(), String.valueOf(adError.getErrorCode()));
                //尝试从ID数组中的下一个ID再次加载该广告。
                interstitialIndex++;
                LogUtil.e(TAG, "The facebookInterstitial" + interstitialIndex + "次失败");

                if (interstitialIndex < interstitialAdUnitIds.size()) {
                    String nextUnitId = interstitialAdUnitIds.get(interstitialIndex);
                    loadInterstitialAd(activity, nextUnitId);
                }

            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.e(TAG, "The FacebookInterstitial onAdLoaded.");
                // Records which ID succeeded, then resets the index so the next chain starts from
                // the first ID. Example: loading on the second try gives index 1 and tag 2.
                interstitialTag = interstitialIndex + 1;
                interstitialIndex = 0;
                if (adListener != null) {
                    adListener.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.e(TAG, "The FacebookInterstitial onAdClicked.");
                if (adListener != null) {
                    adListener.onAdClicked(ad);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                LogUtil.e(TAG, "The FacebookInterstitial onLoggingImpression.");
            }
        });

    }

    /**
     * Checks the retry window first, so no request goes out while a block is active. Fallback
     * calls from onError go through this same check.
     */
    private void loadRewardedVideoAd(final Activity activity, String unitId) {
        if (!isRetryAllowed(activity)) {
            LogUtil.e(TAG, "FacebookReward 延时Facebook广告加载-----.");
            return;
        }
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            return;
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        LogUtil.e(TAG, "激励视频加载-----.");
        rewardedVideoAd = new RewardedVideoAd(activity, unitId);
        rewardedVideoAd.setAdListener(new S2SRewardedVideoAdExtendedListener() {
            @Override
            public void onRewardedVideoCompleted() {
                LogUtil.e(TAG, "The FacebookReward onRewardedVideoCompleted.");
               if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdRewarded();
                }
            }

            @Override
            public void onRewardedVideoClosed() {
                LogUtil.e(TAG, "The FacebookReward onRewardedVideoClosed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtil.e(TAG, "The FacebookReward onError.+" + adError.getErrorCode() + adError.getErrorMessage());
                LogUtil.e(TAG, "The FacebookReward" + "第" +
                        (rewardIndex + 1) + "次" + "失败");
                LogUtil.e(TAG, "FacebookReward角标: " + rewardIndex);
                StatisticsUtil.logFbRvError(ZenvoNoPaySdk.getInstance().getUserInfo(), String.valueOf(adError.getErrorCode()));
                //尝试从ID数组中的下一个ID再次加载该广告。
                rewardIndex++;
                if (rewardIndex < rewardedAdUnitIds.size()) {
                    String nextUnitId = rewardedAdUnitIds.get(rewardIndex);
                    loadRewardedVideoAd(activity, nextUnitId);
                }
                //失败时间间隔记录
                if (rewardIndex == rewardedAdUnitIds.size()) {
                    // Code 1001 stamps error_time_s, which gives a 30-second block in
                    // isRetryAllowed; 1002 stamps error_time_min, which gives a 30-minute block.
                    // Any other code sets no block.
                    if (adError.getErrorCode() == 1001) {
                        LogUtil.d(TAG,"FacebookReward  onError:延时30秒");
                        PreferenceHelper.putLong(activity, "error_time_s", System.currentTimeMillis());
                    } else if (adError.getErrorCode() == 1002){
                        LogUtil.d(TAG,"FacebookReward  onError:延时30分钟");
                        PreferenceHelper.putLong(activity, "error_time_min", System.currentTimeMillis());
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.e(TAG, "The FacebookReward onAdLoaded.");
                // Gives the 1-based ID position, for example 3 after two failures. rewardIndex is
                // not reset here; preloadRewardedVideo resets it.
                rewardTag = rewardIndex + 1;
                LogUtil.e(TAG, "The FacebookReward onAdLoaded--rewardTag:" + rewardTag);
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.e(TAG, "The FacebookReward onAdClicked.");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdOpened();
                }
                LogUtil.e(TAG, "打点---- 激励视频总展示数-----Facebook");
                AdjustStats.getInstance().rewardShowTotal(ZenvoNoPaySdk.getInstance().getUserInfo());
                StatisticsUtil.logFbRewardImpress(ZenvoNoPaySdk.getInstance().getUserInfo());
            }

            @Override
            public void onRewardedVideoActivityDestroyed() {
                LogUtil.e(TAG, "The FacebookReward onRewardedVideoActivityDestroyed.");

                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdClosed();
                }
                preloadRewardedVideo(activity);
                AdmobAds.getInstance().loadRewardedVideo(activity);

            }

            @Override
            public void onRewardServerSuccess() {
                LogUtil.e(TAG, "The FacebookReward onRewardServerSuccess.");
            }

            @Override
            public void onRewardServerFailed() {
                LogUtil.e(TAG, "The FacebookReward onRewardServerFailed.");
            }
        });
        // The listener is attached before loading, so no early callback is missed; each attempt,
        // fallbacks included, adds to the request count.
        rewardedVideoAd.loadAd(true);
        LogUtil.e(TAG, "打点----facebookRequestCount--");
        AdjustStats.getInstance().facebookRequestCount(ZenvoNoPaySdk.getInstance().getUserInfo());
    }

    /**
     * The listener is stored before show so callbacks from this display reach it. If no ad object
     * exists, nothing is shown and the listener gets no call.
     */
    public void showRewardedVideo(NRewardedVideoAdListener listener) {
        rewardedVideoListener = listener;
        if (rewardedVideoAd != null) {
            rewardedVideoAd.show();
        }
    }

    /**
     * Stores the listener and showType, then shows the ad if an ad object exists; nothing happens
     * otherwise.
     */
    public void showInterstitial(NAdlistener listener, int showType) {
        adListener = listener;
        this.showType = showType;
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    /**
     * Moves the single banner view into bottomView and remembers that container for removeBanner.
     * It attaches a listener that forwards to the adListener given here, not the shared field,
     * then starts a new load on every call.
     */
    public void showBanner(final Activity activity, final ViewGroup bottomView, final NAdlistener adListener) {
        if (bannerAd == null) {
            return;
        }
        bannerContainer = bottomView;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (bannerAd != null) {
            // A view can have only one parent, so addView would throw if the banner were still
            // attached; the banner alone is detached from its old parent.
            ViewGroup parent = (ViewGroup) bannerAd.getParent();
            if (parent != null) {
                parent.removeView(bannerAd);
            }
        }
        // Index 0 puts the banner before any existing children, full width, with height set by its
        // content.
        bottomView.addView(bannerAd, 0, layoutParams);
        bottomView.setVisibility(View.VISIBLE);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtil.e(TAG, "The FacebookBanner onError.");
                if (adListener != null) {
                    adListener.onAdFailedToLoad(adError.getErrorCode());
                }
            }
            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.e(TAG, "The FacebookBanner onAdLoaded.");
                if (adListener != null) {
                    adListener.onAdLoaded(ad);
                }
            }
            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.e(TAG, "The FacebookBanner onAdClicked.");
                if (adListener != null) {
                    adListener.onAdClicked(ad);
                }
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                LogUtil.e(TAG, "The FacebookBanner onLoggingImpression.");
            }
        });
        bannerAd.loadAd();
    }
}
