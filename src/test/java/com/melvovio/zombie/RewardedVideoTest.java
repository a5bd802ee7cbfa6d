package com.melvovio.zombie;

import com.facebook.ads.RewardedVideoAd;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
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
}
