/*
 * Checks banner handling across ad networks. Which network's banner gets shown follows the ad
 * settings fetched from the backend at login. destoryBanner clears and hides the containers, a
 * later show makes them visible again, and repeated shows leave one banner view beside a
 * container's existing children.
 */
package com.melvovio.zombie;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.ZenvoNoSDK;
import com.zenvono.pay.admob.AdmobAds;
import com.zenvono.pay.admob.FacebookAds;
import com.zenvono.pay.help.NAdlistener;
import com.zenvono.stub.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void showsTheBannerOfThePlatformFetchedAtLoginAndRemovesIt() {
        BackendServer server = TestEnv.server();
        // With this platform setting, the test expects an IronSource banner layout below.
        server.adSetting("platform", 3);
        server.adSetting("play_rules", null); // optional: the fetch still ends in success alone
        List<String> fetch = new ArrayList<>();
        // Registered with a null activity before login, so the fetch made during login reports
        // here; the list records each outcome it receives.
        ZenvoNoSDK.showADRequest(null, new RequestCallback<Object>() {
            public void beginOnNetWork() {
            }

            public void failedOnError(int code, String msg) {
                fetch.add("fail");
            }

            public void succeedOnResult(Object products) {
                fetch.add("success");
            }
        });
        TestEnv.startAndLogin();
        TestEnv.waitUntil(() -> !fetch.isEmpty());
        // Exactly one "success" means the fetch reported once and did not fail, even with
        // play_rules unset.
        assertEquals(Arrays.asList("success"), fetch);

        Activity activity = ZenvoNoPaySdk.getInstance().getCurrentActivity();
        FrameLayout container = new FrameLayout(activity);
        List<String> events = new ArrayList<>();
        // Makes the IronSource banner report itself as ready so that its load callback fires.
        IronSource.setBannerReady(true);
        ZenvoNoSDK.showBanner(activity, container, new NAdlistener() {
            public void onAdLoaded(Ad ad) {
                events.add("loaded");
            }

            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdClicked(Ad ad) {
            }

            public void onAdImpression(Ad ad) {
            }

            public void onAdClosed() {
            }
        });
        // The banner view is added right away as the first child, while the loaded callback
        // arrives later and must be waited for.
        assertTrue(container.getChildAt(0) instanceof IronSourceBannerLayout);
        TestEnv.waitUntil(() -> events.contains("loaded"));
        ZenvoNoSDK.destoryBanner();
        // Destroying removes the banner view and also hides the container.
        assertEquals(0, container.getChildCount());
        assertEquals(View.INVISIBLE, container.getVisibility());
    }

    @Test
    public void showsTheBannerAgainAfterItWasHidden() {
        Activity activity = TestEnv.startMain();
        FrameLayout admob = new FrameLayout(activity);
        FrameLayout facebook = new FrameLayout(activity);
        AdmobAds.getInstance().showBanner(activity, admob, null);
        FacebookAds.getInstance().showBanner(activity, facebook, null);
        // Hides both containers between the two rounds, so the visibility checks prove that
        // showing again restores VISIBLE.
        ZenvoNoSDK.destoryBanner();
        AdmobAds.getInstance().showBanner(activity, admob, null);
        FacebookAds.getInstance().showBanner(activity, facebook, null);
        assertEquals(View.VISIBLE, admob.getVisibility());
        assertEquals(View.VISIBLE, facebook.getVisibility());
    }

    @Test
    public void showingTheBannerAgainKeepsTheContainersOtherViews() {
        Activity activity = TestEnv.startMain();
        FrameLayout admob = new FrameLayout(activity);
        FrameLayout facebook = new FrameLayout(activity);
        admob.addView(new View(activity));
        facebook.addView(new View(activity));
        // Two rounds of shows on each container.
        for (int i = 0; i < 2; i++) {
            AdmobAds.getInstance().showBanner(activity, admob, null);
            FacebookAds.getInstance().showBanner(activity, facebook, null);
        }
        // Two children means the pre-existing view plus a single banner, after two shows.
        assertEquals(2, admob.getChildCount());
        assertEquals(2, facebook.getChildCount());
    }
}
