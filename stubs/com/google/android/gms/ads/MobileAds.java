/*
 * Stand-in for AdMob's MobileAds (play-services-ads up to 19.x), which can't be had here. initialize() has nothing to
 * start; getRewardedVideoAdInstance hands out a stand-in RewardedVideoAd.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
