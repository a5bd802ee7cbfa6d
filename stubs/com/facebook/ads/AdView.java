/*
 * Stand-in for Facebook Audience Network's banner AdView (com.facebook.ads), which can't be had here. It is an empty
 * view. By default no banner is served and loadAd() reports nothing. Test hook: setAdReady(true) makes every later
 * loadAd() post onAdLoaded to the main looper.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private static boolean adReady;

    private final String placementId;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public static void setAdReady(boolean ready) {
        adReady = ready;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (!adReady) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded(AdView.this);
                }
            }
        });
    }
}
