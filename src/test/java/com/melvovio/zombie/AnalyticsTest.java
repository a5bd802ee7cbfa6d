/*
 * Drives the game's SDK entry points under Robolectric and checks which analytics events come out.
 * Each test starts the app, calls clear so that startup events are left out, performs one action,
 * then compares the recorded event names and Adjust tokens. events() also requires the Firebase
 * and Facebook lists to match each other on every call. Login and pay are asynchronous, so the
 * tests wait for the Lua callback recorded under their handle before asserting.
 */
package com.melvovio.zombie;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.activity.GamePayNoScreenActivity;
import com.zenvono.pay.activity.GoogleLoginActivity;
import com.zenvono.pay.billing.GoogleBillingHelper;
import com.zenvono.pay.billing.Purchase;
import com.zenvono.stub.server.BackendServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events reach the Firebase and Facebook stand-ins under the same name, and the Adjust stand-in under its token. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Runs before each test and empties the recorded Lua bridge calls, so lastLua only sees
     * callbacks made by the current test.
     */
    @Before
    public void luaHeardNothingYet() {
        Cocos2dxLuaJavaBridge.clearCalls();
    }

    /**
     * Each test calls this after start-up or login, so only the events of the action under test
     * are compared.
     */
    private static void clear() {
        FirebaseAnalytics.clearLoggedEvents();
        AppEventsLogger.clearLoggedEvents();
        Adjust.clearTrackedEvents();
    }

    /** The event names, checked to be the same on Firebase and Facebook. */
    private static List<String> events() {
        List<String> firebase = new ArrayList<>();
        List<String> facebook = new ArrayList<>();
        FirebaseAnalytics.getLoggedEvents().forEach(e -> firebase.add(e.name));
        AppEventsLogger.getLoggedEvents().forEach(e -> facebook.add(e.name));
        // Any test that calls events() fails here if the two libraries got different names or a
        // different order.
        assertEquals(firebase, facebook);
        return firebase;
    }

    private static List<String> adjust() {
        List<String> tokens = new ArrayList<>();
        for (AdjustEvent event : Adjust.getTrackedEvents()) {
            tokens.add(event.getEventToken());
        }
        return tokens;
    }

    /**
     * The handle becomes part of the callback key "function#<handle>"; the method returns only
     * after the login flow has reported back to Lua.
     */
    private static String login(int handle) {
        SDKHelper.login(handle);
        TestEnv.waitUntil(() -> TestEnv.lastLua("function#" + handle) != null);
        return TestEnv.lastLua("function#" + handle);
    }

    @Test
    public void cpEventIsSentUnderItsNameAndAnUnknownOneNotAtAll() {
        TestEnv.startMain();
        clear();
        // A mapped name and an unmapped one; the unmapped name is expected to appear in none of
        // the three lists.
        SDKHelper.noticeCpEvent("tt_05_min");
        SDKHelper.noticeCpEvent("no_such_event");
        assertEquals(Arrays.asList("tt_05_min"), events());
        assertEquals(Arrays.asList("g3awm3"), adjust());
    }

    @Test
    public void firstLoginRegistersAndTheNextLogsIn() {
        TestEnv.startMain();
        clear();
        // The first login on a fresh run; containsAll allows other events to appear alongside the
        // expected ones.
        login(1);
        assertTrue(events().containsAll(Arrays.asList("a4", "a6", "a2")));
        assertTrue(adjust().containsAll(Arrays.asList("wtflhb", "0zn3x0", "vqjxxv")));
        clear();
        login(2);
        assertTrue(events().contains("a1"));
        // a4 is expected after the first login only, so this checks that the second login does not
        // emit it.
        assertFalse(events().contains("a4"));
        assertTrue(adjust().contains("bothd0"));
    }

    @Test
    public void googleBindIsSent() {
        TestEnv.startAndLogin();
        clear();
        // Sets the account that the sign-in hub activity will hand back to the screen.
        GoogleSignIn.signIn(new GoogleSignInAccount("g-2001", "ann@example.com", "Ann"));
        Activity screen = Robolectric.buildActivity(GoogleLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GoogleLoginActivity.class).putExtra("curType", "google_bind")).setup().get();
        // Robolectric does not run started activities on its own, so the test builds the sign-in
        // hub from the captured intent and feeds its result back to the screen.
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).setup().get();
        shadowOf(screen).receiveResult(signIn.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        TestEnv.waitUntil(screen::isFinishing);
        // Exact lists, so the bind must emit exactly these two events, in this order.
        assertEquals(Arrays.asList("a22", "a24"), events());
        assertEquals(Arrays.asList("jeqqa3", "av8bpp"), adjust());
    }

    @Test
    public void playPurchaseIsSentAsFirstPayAndPay() {
        // Registers the com.android.vending package with the shadow package manager, so lookups
        // for it succeed during the purchase.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        TestEnv.startAndLogin();
        SDKHelper.setUserInfo("{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":3,\"zoneId\":\"z1\","
                + "\"zoneName\":\"Zone 1\",\"vip\":0,\"coin\":10}");
        // Waits until the role from setUserInfo has been applied, so the pay call below runs with
        // a role set.
        TestEnv.waitUntil(() -> ZenvoNoPaySdk.getInstance().getUserInfo().getRole() != null);
        clear();
        // 60 is the Lua handle, so the pay result arrives under "function#60".
        SDKHelper.pay("{\"uid\":\"u1\",\"nickName\":\"Ann\",\"serverid\":\"z1\",\"rechargeId\":\"7\",\"notifyUrl\":\"http://game/n\","
                + "\"amount\":\"0.99\",\"coin\":\"60\",\"iapId\":\"gems\",\"currencyType\":\"USD\",\"paymentType\":\"1\","
                + "\"productName\":\"Gems\",\"goodsCount\":\"1\",\"productId\":\"zombie_gem_60\",\"orderId\":\"cp-1\"}", 60);
        // A one-element array lets the lambda store the intent it sees.
        Intent[] opened = new Intent[1];
        TestEnv.waitUntil(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        BackendServer server = TestEnv.server();
        // The token is issued by the test backend for the order id it last created, which is the
        // order this pay call made.
        GoogleBillingHelper.setTestPurchase(new Purchase("inapp", "zombie_gem_60", server.createPurchaseToken(server.lastOrderId())));
        Robolectric.buildActivity(GamePayNoScreenActivity.class, opened[0]).setup();
        TestEnv.waitUntil(() -> TestEnv.lastLua("function#60") != null);
        // The success callback is awaited first, so both pay events have already been sent when
        // the lists are checked.
        assertEquals("success", TestEnv.lastLua("function#60"));
        assertEquals(Arrays.asList("a8", "a3"), events());
        assertEquals(Arrays.asList("qifpuw", "23ydes"), adjust());
    }
}
