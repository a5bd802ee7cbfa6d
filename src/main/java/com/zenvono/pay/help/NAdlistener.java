package com.zenvono.pay.help;

import com.facebook.ads.Ad;

/**
 * Banner and interstitial results. AdMob and IronSource pass a null Ad.
 */
public interface NAdlistener {

    void onAdLoaded(Ad ad);

    void onAdFailedToLoad(int errorCode);

    void onAdClicked(Ad ad);

    void onAdImpression(Ad ad);

    void onAdClosed();
}
