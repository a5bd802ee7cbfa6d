/*
 * Stand-in for AdMob's RewardedVideoAd (play-services-ads up to 19.x), which can't be had here. By default no video is
 * served: isLoaded() stays false and loadAd reports nothing. Test hook: setAdReady(true) makes later loads succeed;
 * onRewardedVideoAdLoaded is posted to the main looper (the project sets the listener after loadAd), and show() then
 * posts opened, started, completed, rewarded and closed (the video is used up). Nothing is delivered after destroy().
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean adReady;

    private RewardedVideoAdListener listener;
    private boolean loading;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd() {
    }

    public static void setAdReady(boolean ready) {
        adReady = ready;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        if (!adReady || destroyed || loading || loaded) {
            return;
        }
        loading = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (destroyed) {
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        post(0);
    }

    /** Posts the show callbacks one by one, each reaching the listener set at that time. */
    private void post(final int step) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (listener != null) {
                    switch (step) {
                        case 0: listener.onRewardedVideoAdOpened(); break;
                        case 1: listener.onRewardedVideoStarted(); break;
                        case 2: listener.onRewardedVideoCompleted(); break;
                        case 3: listener.onRewarded(new RewardItem()); break;
                        default: listener.onRewardedVideoAdClosed(); break;
                    }
                }
                if (step < 4) {
                    post(step + 1);
                }
            }
        });
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
        destroyed = true;
        listener = null;
    }
}
