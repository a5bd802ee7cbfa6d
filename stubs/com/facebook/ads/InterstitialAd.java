/*
 * Stand-in for Facebook Audience Network's InterstitialAd (com.facebook.ads, 5.x API), which can't be had here. By
 * default no ad is served: isAdLoaded() stays false and loadAd reports nothing. Test hook: setAdReady(true) makes later
 * loads succeed; onAdLoaded is posted to the main looper (the project sets the listener after loadAd), and show() then
 * posts onInterstitialDisplayed, onLoggingImpression and onInterstitialDismissed (the ad is used up). Nothing is
 * delivered after destroy().
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;

public class InterstitialAd implements Ad {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean adReady;

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loading;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public static void setAdReady(boolean ready) {
        adReady = ready;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void loadAd(EnumSet<CacheFlag> cacheFlags) {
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
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialDisplayed(InterstitialAd.this);
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLoggingImpression(InterstitialAd.this);
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
    }

    /** Runs the callback later on the main looper, unless the ad is destroyed or has no listener by then. */
    private void post(final Runnable callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    callback.run();
                }
            }
        });
    }
}
