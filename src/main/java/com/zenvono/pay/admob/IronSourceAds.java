/*
 * Wraps the IronSource mediation SDK in one shared object that shows rewarded videos,
 * interstitials and banners and forwards their callbacks to the app's own listener interfaces.
 * initialize must run first: it registers the rewarded and interstitial listeners, keeps the
 * activity used for later reloads, and starts IronSource when the manifest meta-data holds a key.
 * Each show or report call stores the caller's listener in a field, so only the most recent caller
 * receives later SDK callbacks. A boolean flag decides whether interstitial callbacks go to the
 * rewarded listener (backup mode, where closing grants the reward) or to the interstitial
 * listener. Closing an ad triggers preloading of AdMob, Facebook and IronSource ads.
 */
package com.zenvono.pay.admob;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.help.NAdlistener;
import com.zenvono.pay.help.NRewardedVideoAdListener;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.StatisticsUtil;
import com.zenvono.stats.AdjustStats;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSourceAds {
    private static String TAG = "IronSourceUtil";

    /**
     * Created lazily by getInstance; every caller shares this one object and its listener fields.
     */
    private static IronSourceAds instance = null;
    /**
     * Receives rewarded-video callbacks and, while useBackupInterstitial is true, interstitial
     * open, close and failure callbacks too; replaced by showRewardedVideo, showBackupInterstitial
     * and reportRewardedVideoFailure.
     */
    private NRewardedVideoAdListener rewardedVideoListener;
    /**
     * Receives interstitial callbacks outside backup mode, plus clicks and ready events in both
     * modes; replaced by showInterstitial and reportInterstitialFailure.
     */
    private NAdlistener adListener;
    /**
     * Set true by showBackupInterstitial and false by showInterstitial, after any close, and after
     * a backup show failure; a load failure leaves it unchanged.
     */
    private boolean useBackupInterstitial = false;// 使用备用插页广告（激励补给）
    private int adPlacement = 1;
    /**
     * Created by showBanner and read by destroyBanner and hideBanner, which act only when both
     * this and the container are non-null.
     */
    private IronSourceBannerLayout bannerLayout;
    private ViewGroup bannerContainer;
    /**
     * Set by initialize and passed to the AdMob and Facebook reloads in the close callbacks; null
     * until initialize has run.
     */
    private Activity activity;

    /**
     * Registers a single global interstitial listener with IronSource; each callback reads
     * useBackupInterstitial when it fires to pick which stored listener to notify.
     */
    private void initInterstitialListener() {
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdClicked() {
                // Clicks go to adListener in both modes, including during a backup show.
                if (adListener != null) {
                    adListener.onAdClicked(null);
                }
            }

            @Override
            public void onInterstitialAdClosed() {
                LogUtil.e(TAG, "The IronSource--onInterstitialAdClosed: ");
                // Example: showBackupInterstitial(l, 2) and the user closes the ad, so l gets
                // onRewardedVideoAdRewarded here, meaning closing a backup interstitial counts as
                // earning the reward; only AdMob's interstitial is reloaded, while the normal
                // branch also preloads Facebook's.
                if (useBackupInterstitial) {
                    LogUtil.e(TAG, "备用插页加载-----IronSource--关闭 ");
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onRewardedVideoAdRewarded();
                    }
                    AdmobAds.getInstance().loadInterstitial(activity);// 加载admob 插页广告
                } else {
                    LogUtil.e(TAG, "插页加载-----IronSource--关闭 ");
                    if (adListener != null) {
                        adListener.onAdClosed();
                    }
                    AdmobAds.getInstance().loadInterstitial(activity);// 加载admob 插页广告
                    FacebookAds.getInstance().preloadInterstitial(activity);// 加载FB插页广告
                }
                // The backup show is over, so the reload's result no longer reaches the rewarded
                // listener.
                useBackupInterstitial = false;
                // 重新加载IronSource插页广告
                loadInterstitial();
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                // 加载无填充（失败）
                LogUtil.e(TAG, "The IronSource--onInterstitialAdLoadFailed: " + error.getErrorMessage());
                // The flag is not cleared on a load failure, so later callbacks still go to the
                // rewarded listener until a close, a show failure or showInterstitial resets it.
                if (useBackupInterstitial) {
                    LogUtil.e(TAG, "备用插页加载-----IronSource--失败 ");
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onRewardedVideoAdShowFailed(error.getErrorCode());
                    }
                } else {
                    LogUtil.e(TAG, "插页加载-----IronSource--失败 ");
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(error.getErrorCode());
                    }
                }
            }

            @Override
            public void onInterstitialAdOpened() {
                LogUtil.e(TAG, "The IronSource--onInterstitialAdOpened: ");
                if (useBackupInterstitial) {
                    LogUtil.e(TAG, "备用插页加载-----IronSource--展示 ");
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onRewardedVideoAdOpened();
                    }
                    // 备用插页展示打点
                    LogUtil.e(TAG, "打点---- 备用插页展示-----");
                    // Only backup shows get this extra count before falling through to the
                    // total-impression reports below.
                    AdjustStats.getInstance().intersparetotal(ZenvoNoPaySdk.getInstance().getUserInfo());

                } else {
                    LogUtil.e(TAG, "插页加载-----IronSource--展示 ");
                    if (adListener != null) {
                        adListener.onAdImpression(null);
                    }

                }
                // 插页--总展示数打点
                LogUtil.e(TAG, "打点---- 插页总展示数-----");
                // Runs for normal and backup shows alike, so this total includes backup
                // impressions.
                AdjustStats.getInstance().intertotal(ZenvoNoPaySdk.getInstance().getUserInfo());
                StatisticsUtil.logIronSourceInterImpress(ZenvoNoPaySdk.getInstance().getUserInfo());

            }

            @Override
            public void onInterstitialAdReady() { // 加载完成
                // 加载成功
                LogUtil.e(TAG, "The IronSource--Interstitial onAdLoaded.");
                // Ready events go to adListener in both modes; the rewarded caller of a backup
                // show is not told the ad loaded.
                if (adListener != null) {
                    adListener.onAdLoaded(null);
                }
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                LogUtil.e(TAG, "The IronSource--onInterstitialAdShowFailed: " + error.getErrorMessage());
                if (useBackupInterstitial) {
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onRewardedVideoAdShowFailed(error.getErrorCode());
                    }
                    // Clearing the flag here sends the next interstitial callbacks to adListener
                    // again.
                    useBackupInterstitial = false;
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(error.getErrorCode());
                }
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                LogUtil.e(TAG, "The IronSource--onInterstitialAdShowSucceeded: ");

            }

        });
    }

    /**
     * Destroys the IronSource banner and detaches it but leaves the container visible; the fields
     * stay set, so a new banner needs another showBanner call.
     */
    public void destroyBanner() {
        if (bannerContainer != null && bannerLayout != null) {
            IronSource.destroyBanner(bannerLayout);
            bannerContainer.removeView(bannerLayout);
        }
    }
    /**
     * Same teardown as destroyBanner, then hides the container with INVISIBLE, which keeps its
     * layout space, unlike GONE.
     */
    public void hideBanner(){
        if (bannerContainer != null && bannerLayout != null) {
            IronSource.destroyBanner(bannerLayout);
            bannerContainer.removeView(bannerLayout);
            bannerContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static IronSourceAds getInstance() {
        if (instance == null) {
            instance = new IronSourceAds();
        }

        return instance;
    }

    /**
     * Registered once with IronSource; each callback forwards to whatever rewardedVideoListener
     * holds when it fires.
     */
    private void initRewardedVideoListener(final Activity activity) {
        // Sets the RewardedVideoListener
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
                LogUtil.e(TAG, "The IronSource--onRewardedVideoAdOpened: ");
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdOpened();
                }
                // 激励视频总展示数打点
                LogUtil.e(TAG, "打点---- 激励视频总展示数-----IronSource --");
                // Counted on open, so a video closed before the reward still counts as shown.
                AdjustStats.getInstance().rewardShowTotal(ZenvoNoPaySdk.getInstance().getUserInfo());
                StatisticsUtil.logIronSourceRewardImpress(ZenvoNoPaySdk.getInstance().getUserInfo());

            }

            @Override
            public void onRewardedVideoAdClosed() {
                LogUtil.e(TAG, "The IronSource--onRewardedVideoAdClosed: ");
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdClosed();
                }
                // 加载当前广告--- admob/FB
                AdmobAds.getInstance().loadRewardedVideo(IronSourceAds.this.activity);
                FacebookAds.getInstance().preloadRewardedVideo(IronSourceAds.this.activity);
                AdmobAds.getInstance().loadInterstitial(IronSourceAds.this.activity);
                // The IronSource interstitial is requested only when none is ready;
                // loadInterstitial repeats this check.
                if (!IronSource.isInterstitialReady()) {
                    loadInterstitial();
                }

            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                LogUtil.e(TAG, "The IronSource--onRewardedVideoAvailabilityChanged: " + available);
            }

            @Override
            public void onRewardedVideoAdStarted() {
                LogUtil.e(TAG, "The IronSource--onRewardedVideoAdStarted: ");
            }

            @Override
            public void onRewardedVideoAdEnded() {
                LogUtil.e(TAG, "The IronSource--onRewardedVideoAdEnded: ");
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                LogUtil.e(TAG, "The IronSource--onRewardedVideoAdRewarded: ");
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdRewarded();
                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                LogUtil.e(TAG, "The IronSource--onRewardedVideoAdShowFailed: " + error.getErrorMessage());
                if (rewardedVideoListener != null) {
                    // The IronSource error code is dropped and -1 is reported, the same value the
                    // report helpers send.
                    rewardedVideoListener.onRewardedVideoAdShowFailed(-1);
                }
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                LogUtil.e(TAG, "The IronSource--onRewardedVideoAdClicked: " + placement.getRewardName());
            }
        });
    }

    public boolean isInterstitialReady() {
        return IronSource.isInterstitialReady();
    }

    public void loadInterstitial() {
        // Skips the request when an interstitial is already ready, so calling this after every
        // close does not request again.
        if (!IronSource.isInterstitialReady()) {
            LogUtil.e(TAG, "插页加载----- ");
            IronSource.loadInterstitial();
        }


    }


    public boolean isRewardedVideoAvailable() {
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * Makes no IronSource call: stores the listener, tells it at once that the show failed with
     * code -1, and records a failure event; the listener stays stored, so later rewarded callbacks
     * also reach it.
     */
    public void reportRewardedVideoFailure(NRewardedVideoAdListener rewardedVideoListener) {
        this.rewardedVideoListener = rewardedVideoListener;
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAdShowFailed(-1);
        }
        // 激励视频广告播放失败--打点
        LogUtil.e(TAG, "打点---- 激励视频广告播放失败数-----");
        AdjustStats.getInstance().adfailure(ZenvoNoPaySdk.getInstance().getUserInfo());

    }

    /**
     * Listeners are registered before IronSource.init, so they are in place when init starts; if
     * the key is absent or empty, init is skipped but the listeners and activity are still set.
     */
    public void initialize(Activity activity) {
        initRewardedVideoListener(activity);
        initInterstitialListener();
        this.activity = activity;

        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; that case ends in a
            // skipped init rather than a NullPointerException.
            String appKey = appInfo.metaData == null ? null : appInfo.metaData.getString("ironSource_ID");
            if (!TextUtils.isEmpty(appKey)) {
                IronSource.init(activity, appKey);
                LogUtil.e(TAG, "initAds---Ironsource---successs");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * The listener is stored before the show call so that open, reward, close and failure
     * callbacks reach it.
     */
    public void showRewardedVideo(NRewardedVideoAdListener rewardedVideoListener) {
        this.rewardedVideoListener = rewardedVideoListener;
        IronSource.showRewardedVideo();
    }

    public void showInterstitial(NAdlistener adListener, int placement) {
        this.adListener = adListener;
        this.adPlacement = placement;
        // Resets backup mode so an earlier backup show cannot send this ad's callbacks to the
        // rewarded listener.
        useBackupInterstitial = false;
        IronSource.showInterstitial();
    }

    // 展示备用插页广告--激励广告播放时机补给
    public void showBackupInterstitial(NRewardedVideoAdListener rewardedVideoListener, int placement) {
        this.rewardedVideoListener = rewardedVideoListener;
        this.adPlacement = placement;
        // Shows the same IronSource interstitial as showInterstitial; only the flag differs,
        // routing open, close and failure callbacks to the rewarded listener.
        useBackupInterstitial = true;
        IronSource.showInterstitial();
    }

    // 展示banner
    public void showBanner(Activity activity, ViewGroup container, final NAdlistener listener) {
        bannerContainer = container;
        // A new standard-size banner is created on each call and inserted at index 0 as the
        // container's first child, full width and as tall as its content.
        bannerLayout = IronSource.createBanner(activity, ISBannerSize.BANNER);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(bannerLayout, 0, layoutParams);
        container.setVisibility(View.VISIBLE);

        if (bannerLayout != null) {
            // 设置bannerListener
            bannerLayout.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    LogUtil.e(TAG, "The IronSource onBannerAdLoaded.");
                    if (listener != null) {
                        listener.onAdLoaded(null);
                    }
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {
                    LogUtil.e(TAG, "The IronSource onBannerAdLoadFailed: " + error.getErrorMessage());
                    if (listener != null) {
                        listener.onAdFailedToLoad(error.getErrorCode());
                    }

                }

                @Override
                public void onBannerAdClicked() {
                    LogUtil.e(TAG, "The IronSource onBannerAdClicked.");
                    if (listener != null) {
                        listener.onAdClicked(null);
                    }
                }

                @Override
                public void onBannerAdScreenPresented() {
                    LogUtil.e(TAG, "The IronSource onBannerAdScreenPresented.");
                    if (listener != null) {
                        listener.onAdImpression(null);
                    }
                }

                @Override
                public void onBannerAdScreenDismissed() {
                    LogUtil.e(TAG, "The IronSource onBannerAdScreenDismissed.");

                }

                @Override
                public void onBannerAdLeftApplication() {
                    LogUtil.e(TAG, "The IronSource onBannerAdLeftApplication.");
                }
            });

            IronSource.loadBanner(bannerLayout);
        }
    }

    /**
     * Mirrors reportRewardedVideoFailure for interstitials: stores the listener, tells it of a
     * failure with code -1 and records a failure count, with no IronSource call.
     */
    public void reportInterstitialFailure(final NAdlistener listener) {
        // 设置监听
        adListener = listener;
        if (adListener != null) {
            adListener.onAdFailedToLoad(-1);
        }
        // 插页广告加载失败--打点
        LogUtil.e(TAG, "打点---- 插页加载失败统计");
        AdjustStats.getInstance().normalInterFailure(ZenvoNoPaySdk.getInstance().getUserInfo());
    }

}
