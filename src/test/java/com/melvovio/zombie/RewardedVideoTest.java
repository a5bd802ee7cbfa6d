package com.melvovio.zombie;

import com.facebook.ads.RewardedVideoAd;
import com.ironsource.mediationsdk.IronSource;
import com.zenvono.pay.admob.FacebookAds;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the reload test last, once nothing was loaded at the first start
public class RewardedVideoTest {

    static String adResult() {
        TestEnv.waitUntil(() -> TestEnv.lastLua("doSdkAdsReward") != null);
        String value = TestEnv.lastLua("doSdkAdsReward");
        Cocos2dxLuaJavaBridge.clearCalls();
        return value;
    }

    @Test
    public void failsWithNothingLoadedThenShowsTheReloadedAd() throws Exception {
        TestEnv.startAndLogin();
        // Facebook has a video now, but none was loaded at start: this show fails and reloads every network.
        RewardedVideoAd.setAdReady(true);
        SDKHelper.showSDKRewardedVideo();
        assertEquals("fail|RewardedVideo", adResult());
        Thread.sleep(1100); // a second tap within 1 s only closes
        SDKHelper.showSDKRewardedVideo();
        assertEquals("success|RewardedVideo", adResult());
    }

    @Test
    public void rewardsOnlyOnceWhenTheBackupInterstitialsReloadFails() throws Exception {
        RewardedVideoAd.setAdReady(false);
        FacebookAds.getInstance().destroyAds(); // drops the video the test before left loaded
        IronSource.setInterstitialReady(true);
        TestEnv.startAndLogin();
        IronSource.setInterstitialNoFill(true);
        Thread.sleep(1100); // not a fast repeat of the test before's last tap
        // No video anywhere: IronSource's interstitial stands in, and its reload after the close finds no fill.
        SDKHelper.showSDKRewardedVideo();
        assertEquals("success|RewardedVideo", adResult());
        TestEnv.waitUntil(() -> true);
        assertNull(TestEnv.lastLua("doSdkAdsReward"));
    }
}
