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
        server.adSetting("platform", 3);
        server.adSetting("play_rules", null); // optional: the fetch still ends in success alone
        List<String> fetch = new ArrayList<>();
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
        assertEquals(Arrays.asList("success"), fetch);

        Activity activity = ZenvoNoPaySdk.getInstance().getCurrentActivity();
        FrameLayout container = new FrameLayout(activity);
        List<String> events = new ArrayList<>();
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
        assertTrue(container.getChildAt(0) instanceof IronSourceBannerLayout);
        TestEnv.waitUntil(() -> events.contains("loaded"));
        ZenvoNoSDK.destoryBanner();
        assertEquals(0, container.getChildCount());
        assertEquals(View.INVISIBLE, container.getVisibility());
    }
}
