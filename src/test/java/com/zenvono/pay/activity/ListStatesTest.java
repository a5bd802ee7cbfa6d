/*
 * Checks the empty-view states shared by four list screens. With the server's lists cleared, each
 * screen shows its no-data panel with its own text. With requests failing and no active network,
 * each shows the no-net panel and hides no-data. SCREENS and emptyTexts are paired by index, so
 * both arrays must keep the same order.
 */
package com.zenvono.pay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.melvovio.zombie.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;

import static com.zenvono.pay.activity.ContentTestEnv.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ListStatesTest {
    /**
     * emptyTexts in the test pairs with these entries by position, e.g. index 2 is the gift bag
     * with "Gift packs".
     */
    private static final Class<?>[] SCREENS = {CardActivity.class, MessageActivity.class, GameGiftBagActivity.class, MoreGameActivity.class};

    @Test
    public void listScreensShowNoDataWhenEmptyAndNoNetWhenOffline() {
        login();
        for (String list : new String[]{"coupons", "messages", "gifts", "games"}) {
            TestEnv.server().clearList(list);
        }
        String[] emptyTexts = {"Coupons", "No messages", "Gift packs", "No games"};
        for (int i = 0; i < SCREENS.length; i++) {
            View empty = view(open(SCREENS[i]), "empty_view");
            TestEnv.waitUntil(() -> view(empty, "no_data").getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(emptyTexts[i], text(empty, "tv_empty"));
        }

        // Failing server requests and clearing the shadow connectivity manager's networks, with no
        // active network info, sends every screen down its offline path.
        TestEnv.server().failRequests(true);
        ShadowConnectivityManager cm = Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.clearAllNetworks();
        cm.setActiveNetworkInfo(null);
        for (Class<?> screen : SCREENS) {
            View empty = view(open(screen), "empty_view");
            TestEnv.waitUntil(() -> view(empty, "no_net").getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, view(empty, "no_data").getVisibility());
        }
        TestEnv.server().failRequests(false);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Class<?> screen) {
        Class<Activity> c = (Class<Activity>) screen;
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
    }
}
