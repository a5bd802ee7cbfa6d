/*
 * Checks how interstitial failures are reported. The game-facing show reports a failure when
 * nothing was loaded and succeeds on the next call, and IronSource's main and backup interstitials
 * report failed shows through their listeners when no ad was made ready.
 */
package com.melvovio.zombie;

import com.facebook.ads.Ad;
import com.google.android.gms.ads.InterstitialAd;
import com.zenvono.pay.admob.IronSourceAds;
import com.zenvono.pay.help.NAdlistener;
import com.zenvono.pay.help.NRewardedVideoAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void failsWithNothingLoadedThenShowsTheReloadedAd() {
        TestEnv.startAndLogin();
        // AdMob has an ad now, but none was loaded at start: this show fails and reloads every network.
        InterstitialAd.setAdReady(true);
        SDKHelper.showSDKInterstitial();
        // adResult returns the result and the ad type joined by "|".
        assertEquals("fail|Interstitial", RewardedVideoTest.adResult());
        SDKHelper.showSDKInterstitial();
        assertEquals("success|Interstitial", RewardedVideoTest.adResult());
    }

    @Test
    public void anIronSourceInterstitialThatFailsToShowIsReported() {
        TestEnv.startMain();
        List<String> events = new ArrayList<>();
        // This listener only records a load failure; the other callbacks are left empty.
        IronSourceAds.getInstance().showInterstitial(new NAdlistener() {
            public void onAdLoaded(Ad ad) {
            }

            public void onAdFailedToLoad(int errorCode) {
                events.add("interstitial failed");
            }

            public void onAdClicked(Ad ad) {
            }

            public void onAdImpression(Ad ad) {
            }

            public void onAdClosed() {
            }
        }, 1);
        // Waits for the first report before showing the backup, so the order of the two events is
        // fixed.
        TestEnv.waitUntil(() -> events.size() == 1);
        IronSourceAds.getInstance().showBackupInterstitial(new NRewardedVideoAdListener() {
            public void onRewardedVideoAdOpened() {
            }

            public void onRewardedVideoAdClosed() {
            }

            public void onRewardedVideoAdRewarded() {
            }

            public void onRewardedVideoAdShowFailed(int errorCode) {
                events.add("backup failed");
            }
        }, 2);
        TestEnv.waitUntil(() -> events.size() == 2);
        // Exact order: the main interstitial's failure comes first, then the backup's.
        assertEquals(Arrays.asList("interstitial failed", "backup failed"), events);
    }
}
