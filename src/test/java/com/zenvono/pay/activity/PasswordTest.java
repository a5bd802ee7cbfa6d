/*
 * Tests three password flows against the server's account record. They are setting a password from
 * the user center, changing it on RevisePasswordActivity with either the old password or an SMS
 * code, and resetting it from the login screen's forgotten-password link. Input errors are driven
 * as tables of field values plus the toast each must raise, run in order on one screen. The last
 * row is the one that succeeds, and the final assertion reads the password it set.
 */
package com.zenvono.pay.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.melvovio.zombie.SDKHelper;
import com.melvovio.zombie.TestEnv;
import com.zenvono.pay.SdkConfig;
import com.zenvono.pay.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zenvono.pay.activity.AccountFlow.*;
import static org.junit.Assert.assertEquals;

/** Set password (user center), change password (old one, SMS code; account menu), forgot password (login screen). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Test
    public void setPasswordAndItsErrors() {
        String name = login();
        SDKHelper.showUserCenter();
        click(follow(UserCenterActivity.class), "set_password_tv");
        SetPwdActivity screen = follow(SetPwdActivity.class);
        // The cases run in order: both fields empty, a 3-character password, a mismatch, then
        // success with newpass1.
        String[][] cases = {{"", "", "af_new_passwd_empty_tip"}, {"123", "123", "anfan_pwd_len"},
                {"newpass1", "newpass2", "af_new_passwd_diff_tip"}, {"newpass1", "newpass1", "af_modify_passwd_success"}};
        for (String[] c : cases) {
            type(screen, "et_pwd", c[0]);
            type(screen, "et_again_pwd", c[1]);
            click(screen, "tv_confirm");
            toast(c[2]);
        }
        assertEquals("newpass1", account(name).get("password"));
    }

    @Test
    public void changePasswordWithTheOldOneAndItsErrors() {
        String name = login();
        String old = (String) account(name).get("password");
        click(open(AccountActivity.class), "rl_pwd");
        RevisePasswordActivity screen = follow(RevisePasswordActivity.class);
        // Each failing case leaves the password unchanged: empty old password, short new one, new
        // equal to old, mismatch, then a wrong old password rejected by the server. The last case
        // changes the password, asks for re-login and sends Lua to returnLogin.
        String[][] cases = {{"", "changed1", "changed1", "af_old_passwd_empty_tip"}, {old, "123", "123", "anfan_pwd_len"},
                {old, old, old, "af_new_old_passwd_diff_tip"}, {old, "changed1", "changed2", "af_new_passwd_diff_tip"},
                {"wrongold", "changed1", "changed1", "wrong old password"}, {old, "changed1", "changed1", "af_modify_passwd_relogin"}};
        for (String[] c : cases) {
            type(screen, "et_pwd1", c[0]);
            type(screen, "et_pwd2", c[1]);
            type(screen, "et_pwd3", c[2]);
            click(screen, "anfan_uppass_updatebtn");
            toast(c[3]);
        }
        assertEquals("changed1", account(name).get("password"));
        TestEnv.waitUntil(() -> "success".equals(TestEnv.lastLua("returnLogin")));
    }

    @Test
    public void changePasswordBySmsCode() {
        String name = login();
        String phone = bindPhone();
        click(open(AccountActivity.class), "rl_pwd");
        RevisePasswordActivity screen = follow(RevisePasswordActivity.class);
        ((ViewPager) view(screen, "mvp")).setCurrentItem(0, false);
        assertEquals(phone, text(screen, "et_phone"));
        click(screen, "btn_get_code");
        toast(AppUtil.getInputCodeHint());
        type(screen, "et_code", "12345");
        click(screen, "anfan_btn_next");
        // The made-up code 12345 is rejected. The code the server last issued for that phone then
        // opens the reset panel.
        toast("need_input_correct_code");
        type(screen, "et_code", TestEnv.server().lastCode(phone));
        click(screen, "anfan_btn_next");
        assertEquals(View.VISIBLE, view(screen, "ll_resetting_pwd").getVisibility());

        type(screen, "et_pwd", "bysms123");
        type(screen, "et_again_pwd", "bysms123");
        click(screen, "anfan_btn_confirm");
        toast("af_modify_passwd_relogin");
        assertEquals("bysms123", account(name).get("password"));
    }

    @Test
    public void forgotPasswordWithAccountAndCode() {
        String name = login();
        bindPhone();
        click(loginScreen(), "tv_reset_Pwd");
        ForgetPWDActivity screen = follow(ForgetPWDActivity.class);
        // The account name goes into the phone field. A 3-character code raises the length toast
        // and a wrong code the server's error, before the code from sendResetCode passes.
        type(screen, "et_phone", name);
        type(screen, "et_code", "123");
        click(screen, "anfan_btn_next");
        toast("anfan_pwd_len");
        type(screen, "et_code", "abcdef");
        click(screen, "anfan_btn_next");
        toast("wrong username or password");

        String code = TestEnv.server().sendResetCode(name);
        type(screen, "et_code", code);
        click(screen, "anfan_btn_next");
        // The reset panel appears only after a server round trip, so the test waits for it.
        TestEnv.waitUntil(() -> view(screen, "ll_resetting_pwd").getVisibility() == View.VISIBLE);
        type(screen, "et_pwd", "forgot12");
        type(screen, "et_again_pwd", "forgot12");
        click(screen, "anfan_btn_confirm");
        toast("af_passwd_reset_succ");
        assertEquals("forgot12", account(name).get("password"));
    }

    @Test
    public void forgotPasswordHintCopiesTheServiceContact() {
        start();
        click(loginScreen(), "tv_reset_Pwd");
        click(follow(ForgetPWDActivity.class), "af_tv_find_pass_hint");
        toast("af_service_qq_copy_tip");
        // The hint must place SdkConfig's service contact on the clipboard as the first item of
        // the primary clip.
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(SdkConfig.getQqService(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
