/*
 * Stand-in for IronSource mediation's IronSource (com.ironsource.mediationsdk), which can't be had here. By default no
 * ad is served: no interstitial becomes ready, no rewarded video is available, no banner loads, and loads report
 * nothing; showing with nothing ready posts the show-failed callback. Test hooks: setInterstitialReady(true),
 * setRewardedVideoReady(true), setBannerReady(true). With them, loads post their ready callbacks, and shows post the
 * callbacks of a watched ad (interstitial: opened, show succeeded, closed; rewarded video: opened, started, ended,
 * rewarded, closed). setInterstitialNoFill(true) makes interstitial loads post the load-failed callback (no fill).
 * Every callback is posted to the main looper and reaches the listener set at that time.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int ERROR_NO_ADS_TO_SHOW = 509;
    private static final int NO_FILL = 508;

    private static boolean interstitialReady;
    private static boolean rewardedVideoReady;
    private static boolean bannerReady;
    private static boolean interstitialNoFill;

    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean initialized;
    private static boolean interstitialLoading;
    private static boolean interstitialLoaded;

    public static void setInterstitialReady(boolean ready) {
        interstitialReady = ready;
    }

    public static void setRewardedVideoReady(boolean ready) {
        rewardedVideoReady = ready;
    }

    public static void setBannerReady(boolean ready) {
        bannerReady = ready;
    }

    public static void setInterstitialNoFill(boolean noFill) {
        interstitialNoFill = noFill;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /**
     * The app key is ignored and init only sets a flag, while the real SDK starts its ad units
     * with that key.
     */
    public static void init(Activity activity, String appKey) {
        initialized = true;
        if (rewardedVideoReady) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
                    }
                }
            });
        }
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static boolean isInterstitialReady() {
        return interstitialLoaded;
    }

    public static void loadInterstitial() {
        if (initialized && interstitialNoFill) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (interstitialListener != null) {
                        interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(NO_FILL, "No fill"));
                    }
                }
            });
            return;
        }
        if (!initialized || !interstitialReady || interstitialLoading || interstitialLoaded) {
            return;
        }
        interstitialLoading = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                interstitialLoading = false;
                interstitialLoaded = true;
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdReady();
                }
            }
        });
    }

    public static void showInterstitial() {
        if (!interstitialLoaded) {
            postInterstitial(-1);
            return;
        }
        interstitialLoaded = false;
        postInterstitial(0);
    }

    /** Posts interstitial callback number step (0 opened, 1 show succeeded, 2 closed; -1 show failed) and the rest. */
    private static void postInterstitial(final int step) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                InterstitialListener listener = interstitialListener;
                if (listener != null) {
                    switch (step) {
                        case -1: listener.onInterstitialAdShowFailed(noAdsToShow()); break;
                        case 0: listener.onInterstitialAdOpened(); break;
                        case 1: listener.onInterstitialAdShowSucceeded(); break;
                        default: listener.onInterstitialAdClosed(); break;
                    }
                }
                if (step >= 0 && step < 2) {
                    postInterstitial(step + 1);
                }
            }
        });
    }

    /**
     * This stays true after a video is shown, unlike the real SDK, which reports the video
     * unavailable once shown until another loads.
     */
    public static boolean isRewardedVideoAvailable() {
        return initialized && rewardedVideoReady;
    }

    public static void showRewardedVideo() {
        postRewardedVideo(isRewardedVideoAvailable() ? 0 : -1);
    }

    /** Posts rewarded-video callback number step (0 opened .. 4 closed; -1 show failed) and the rest. */
    private static void postRewardedVideo(final int step) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoListener listener = rewardedVideoListener;
                if (listener != null) {
                    switch (step) {
                        case -1: listener.onRewardedVideoAdShowFailed(noAdsToShow()); break;
                        case 0: listener.onRewardedVideoAdOpened(); break;
                        case 1: listener.onRewardedVideoAdStarted(); break;
                        case 2: listener.onRewardedVideoAdEnded(); break;
                        // The reward always has a fixed name and no amount, unlike a real
                        // placement, which is configured per app.
                        case 3: listener.onRewardedVideoAdRewarded(new Placement("reward")); break;
                        default: listener.onRewardedVideoAdClosed(); break;
                    }
                }
                if (step >= 0 && step < 4) {
                    postRewardedVideo(step + 1);
                }
            }
        });
    }

    private static IronSourceError noAdsToShow() {
        return new IronSourceError(ERROR_NO_ADS_TO_SHOW, "No ads to show");
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    /**
     * Without a banner ready nothing is posted, and init is not checked, whereas the real SDK
     * calls onBannerAdLoadFailed.
     */
    public static void loadBanner(final IronSourceBannerLayout banner) {
        if (!bannerReady || banner.destroyed) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!banner.destroyed && banner.bannerListener != null) {
                    banner.bannerListener.onBannerAdLoaded();
                }
            }
        });
    }

    /**
     * This only marks the layout so that pending and later loads are dropped, while the real SDK
     * also tears down the banner view.
     */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroyed = true;
    }
}
