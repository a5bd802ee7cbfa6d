/*
 * Covers account creation from the password login screen and from the guest path of the one-key
 * login screen, using AccountFlow helpers for screens, toasts and backend lookups. Each
 * registration waits for the screen to propose a username. The result is checked three ways: the
 * name Lua gets from its login function, the first saved account, and the account stored on the
 * backend.
 */
package com.zenvono.pay.activity;

import android.widget.CheckBox;

import com.melvovio.zombie.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zenvono.pay.activity.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Registration from the password login screen, and the one-key guest login the game opens. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registerWithProposedNameAfterConsent() {
        start();
        click(loginScreen(), "tv_register");
        RegisterActivity screen = follow(RegisterActivity.class);
        // The name field is filled asynchronously with a proposed username; reading it earlier
        // would give an empty string.
        TestEnv.waitUntil(() -> !text(screen, "et_name").isEmpty());
        String proposed = text(screen, "et_name");

        ((CheckBox) view(screen, "af_cb_user_agree")).setChecked(false);
        type(screen, "et_pwd", "secret1");
        click(screen, "btn_register");
        dialog("af_tv_affirm");
        assertTrue(((CheckBox) view(screen, "af_cb_user_agree")).isChecked());
        click(screen, "btn_register");
        // The guide is closed before the name Lua function 1 received is read.
        closeGuide();

        assertEquals(proposed, name(1));
        // saved(0) is the most recently saved account.
        assertEquals(proposed, saved(0).getUsername());
        assertEquals("secret1", account(proposed).get("password"));
    }

    @Test
    public void registerErrors() {
        start();
        click(loginScreen(), "tv_register");
        RegisterActivity screen = follow(RegisterActivity.class);
        TestEnv.waitUntil(() -> !text(screen, "et_name").isEmpty());
        String taken = savedGuest().getUsername();
        // Each case gives a name, a password and the expected toast. The last case reuses the
        // saved guest's username, which already exists on the backend.
        String[][] cases = {{"", "secret1", "need_username_and_password"}, {"1234567", "secret1", "username_not_all_num"},
                {"abc", "secret1", "username_len"}, {"abcdefg", "123", "anfan_pwd_len"}, {taken, "secret1", "username already exists"}};
        for (String[] c : cases) {
            type(screen, "et_name", c[0]);
            type(screen, "et_pwd", c[1]);
            click(screen, "btn_register");
            toast(c[2]);
        }
    }

    @Test
    public void oneKeyGuestLoginShowsTheAccountThenEntersTheGame() {
        start();
        click(open(LoginOneKeyActivity.class), "btn_other_login");
        VisitorLoginActivity screen = follow(VisitorLoginActivity.class);
        String name = text(screen, "tv_username");
        // The guest screen shows the same password the backend stores for the new account.
        assertEquals(text(screen, "tv_pwd"), account(name).get("password"));

        click(screen, "btn_enter");
        closeGuide();
        assertEquals(name, name(1));
        assertEquals(name, saved(0).getUsername());
    }
}
