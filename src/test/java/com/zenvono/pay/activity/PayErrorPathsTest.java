/*
 * Drives SDKHelper.pay through four failing calls in one sequence, each step building on the state
 * the one before left behind: no logged-in user, then a user with no role, then a role with a
 * renamed key in Lua's JSON, and last a backend that fails every request. The server's last order
 * id is taken before the first call and compared after the third, to show those three calls
 * created no order.
 */
package com.zenvono.pay.activity;

import com.melvovio.zombie.SDKHelper;
import com.melvovio.zombie.TestEnv;
import com.zenvono.pay.ZenvoNoPaySdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.zenvono.pay.activity.PayKit.json;
import static com.melvovio.zombie.TestEnv.lua;
import static com.zenvono.pay.activity.PayKit.pay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** SDKHelper.pay without a user, without a reported role, with a key missing from Lua's JSON, or with no answer from the backend: no order. */
@RunWith(RobolectricTestRunner.class)
public class PayErrorPathsTest {

    @Test
    public void noUserNoRoleOrMissingKeyMakesNoOrder() {
        TestEnv.startMain();
        // Taken before any pay call so the later equality check can show that the server's latest
        // order did not change.
        String before = TestEnv.server().lastOrderId();
        int noUser = pay(json("", "30.00"));
        // With nobody logged in, Lua's function for this handle is never called at all, so its
        // last value stays null instead of "fail".
        assertNull(TestEnv.lastLua("function#" + noUser));

        SDKHelper.login(1);
        // Login reports to Lua function 1; waiting for it makes sure a user exists before the next
        // pay.
        TestEnv.waitUntil(() -> TestEnv.lastLua("function#1") != null);
        int noRole = pay(json("", "30.00"));
        // Logged in but with no role, the function does get "fail", and a toast names the missing
        // role.
        assertEquals("fail", lua(noRole));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no role reported"));

        SDKHelper.setUserInfo(PayKit.ROLE);
        // The role is applied asynchronously, so the wait holds until it is visible on the SDK's
        // user info.
        TestEnv.waitUntil(() -> ZenvoNoPaySdk.getInstance().getUserInfo().getRole() != null);
        // Renaming "coin" to "coins" drops a key Lua normally sends; as with no user, the function
        // is never called.
        int missingKey = pay(json("", "30.00").replace("\"coin\"", "\"coins\""));
        TestEnv.waitUntil(() -> true);
        assertNull(TestEnv.lastLua("function#" + missingKey));
        assertEquals(before, TestEnv.server().lastOrderId());

        // With requests failing, the pay reaches the network and Lua gets "fail"; the flag is
        // cleared afterwards so the server answers again.
        TestEnv.server().failRequests(true);
        assertEquals("fail", lua(pay(json("", "30.00"))));
        TestEnv.server().failRequests(false);
    }
}
