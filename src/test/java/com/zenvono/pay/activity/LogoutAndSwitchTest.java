/*
 * Covers leaving the current account: logout through its dialog, SDKHelper.switchAccount opening
 * the saved-account screen, and the user center's switch and menu entries. The game side is
 * observed through TestEnv.lastLua, keyed by a Lua function name, and through the bridge's
 * recorded calls to handles such as function#1.
 */
package com.zenvono.pay.activity;

import com.melvovio.zombie.SDKHelper;
import com.melvovio.zombie.TestEnv;
import com.zenvono.pay.ZenvoNoSDK;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.melvovio.zombie.TestEnv.lua;
import static com.zenvono.pay.activity.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Logout, the two account switches (game-side and SDK-side), and the user center menu. */
@RunWith(RobolectricTestRunner.class)
public class LogoutAndSwitchTest {

    @Test
    public void logoutDialogTellsLuaExitGame() {
        login();
        SDKHelper.logout(1);
        dialog("af_btn_logout");
        TestEnv.waitUntil(() -> "success".equals(TestEnv.lastLua("ExitGame")));
    }

    @Test
    public void switchAccountOpensTheSavedAccountScreen() {
        String name = login();
        // After switchAccount the SDK is logged out and the saved list is empty, while the screen
        // still shows the previous name. returnLogin must not be called on this path.
        SDKHelper.switchAccount();
        LoginUseTokenActivity screen = follow(LoginUseTokenActivity.class);
        assertEquals(name, text(screen, "tv_username"));
        assertFalse(ZenvoNoSDK.isLogin());
        assertNull(saved(0));
        assertNull(TestEnv.lastLua("returnLogin"));
    }

    @Test
    public void loginAfterSwitchAccountReachesLuasLoginCallbackStillHeld() {
        login();
        SDKHelper.switchAccount();
        click(follow(LoginUseTokenActivity.class), "af_btn_login");
        // The login after the switch must call function#1, the handle from the first login, a
        // second time. No bridge call may arrive after that handle is released.
        TestEnv.waitUntil(() -> Cocos2dxLuaJavaBridge.getCalls().stream().filter(c -> c.target.equals("function#1")).count() == 2);
        assertEquals(0, Cocos2dxLuaJavaBridge.getCallsAfterRelease());
    }

    @Test
    public void userCenterSwitchSendsLuaToItsLoginThenLoginAgainByToken() {
        login();
        SDKHelper.showUserCenter();
        click(follow(UserCenterActivity.class), "switch_tv");
        // Affirming the switch dialog sends success to returnLogin. The next login, with callback
        // 2, then reuses the token and returns the same string.
        dialog("af_tv_affirm");
        TestEnv.waitUntil(() -> "success".equals(TestEnv.lastLua("returnLogin")));

        SDKHelper.login(2);
        click(follow(LoginUseTokenActivity.class), "af_btn_login");
        assertEquals(lua(1), lua(2));
    }

    @Test
    public void userCenterMenuOpensItsScreens() {
        login();
        SDKHelper.showUserCenter();
        UserCenterActivity center = follow(UserCenterActivity.class);
        // started() reads the activity just started, so each menu click is checked before the next
        // one.
        click(center, "link_tv");
        assertEquals(LinkAccountActivity.class.getName(), started());
        click(center, "set_password_tv");
        assertEquals(SetPwdActivity.class.getName(), started());
        click(center, "support_tv");
        assertEquals(SupportActivity.class.getName(), started());
        click(center, "close_img");
        assertTrue(center.isFinishing());
    }
}
