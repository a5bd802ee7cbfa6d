package com.melvovio.zombie;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void failsWithNothingLoadedThenShowsTheReloadedAd() {
        TestEnv.startAndLogin();
        // AdMob has an ad now, but none was loaded at start: this show fails and reloads every network.
        InterstitialAd.setAdReady(true);
        SDKHelper.showSDKInterstitial();
        assertEquals("fail|Interstitial", RewardedVideoTest.adResult());
        SDKHelper.showSDKInterstitial();
        assertEquals("success|Interstitial", RewardedVideoTest.adResult());
    }
}
