/*
 * Checks the bind-phone and bind-e-mail screens reached through IntentNavigator after a guest
 * login. Each test walks the screen's input checks one toast at a time. It then binds with the
 * code the backend last issued and checks both the backend's account record and the locally saved
 * account at index 0.
 */
package com.zenvono.pay.activity;

import android.widget.ListView;

import com.melvovio.zombie.TestEnv;
import com.zenvono.pay.SdkConfig;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.IntentNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zenvono.pay.activity.AccountFlow.*;
import static org.junit.Assert.assertEquals;

/** Bind phone (with the area code picker) and bind e-mail, as the SDK's navigator opens them. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneAndEmailTest {

    @Test
    public void bindPhoneWithChosenAreaCode() {
        String name = login();
        // The area list arrives asynchronously, and the picker rows and the expected code both
        // come from SdkConfig.areas.
        TestEnv.waitUntil(() -> SdkConfig.areas != null);
        IntentNavigator.openBindPhone(game());
        BoundPhoneActivity screen = follow(BoundPhoneActivity.class);
        click(screen, "btn_code");
        toast("need_input_phone");

        click(screen, "rl_area");
        // The area row starts the picker for a result; done() later hands that result back to the
        // bind screen.
        ChoiceAreaCodeActivity picker = (ChoiceAreaCodeActivity) forResult(screen);
        ListView areas = view(picker, "lv_area");
        areas.performItemClick(row(areas, 1), 1, 1);
        done(screen, picker);
        assertEquals("+" + SdkConfig.areas.get(1).getCode(), text(screen, "tv_area"));

        // The number the code is issued for is the chosen area code followed directly by the local
        // digits, with no plus sign.
        String phone = SdkConfig.areas.get(1).getCode() + "61234567";
        type(screen, "et_phone", "61234567");
        click(screen, "btn_code");
        // This hint is literal text, not a resource name, so AccountFlow.toast compares it as
        // given.
        toast(AppUtil.getInputCodeHint());
        // A code of only two digits must be turned down with a toast.
        type(screen, "et_code", "12");
        click(screen, "btn_affirm");
        toast("need_input_correct_code");
        type(screen, "et_code", TestEnv.server().lastCode(phone));
        click(screen, "btn_affirm");
        toast("af_bind_succ");
        assertEquals(phone, account(name).get("phone"));
        assertEquals(phone, saved(0).getPhone());
    }

    @Test
    public void bindEmailAndItsErrors() {
        String name = login();
        IntentNavigator.openBindEmail(game());
        BindEmailActivity screen = follow(BindEmailActivity.class);
        click(screen, "anfan_btn_getcode");
        toast("bind_need_email");
        type(screen, "et_phone", "not-a-mail");
        click(screen, "anfan_btn_getcode");
        toast("invalid e-mail address");
        type(screen, "et_phone", name + "@example.com");
        String getCode = text(screen, "anfan_btn_getcode");
        click(screen, "anfan_btn_getcode");
        // The countdown starts once the screen has the server's answer.
        TestEnv.waitUntil(() -> !getCode.equals(text(screen, "anfan_btn_getcode")));
        click(screen, "anfan_bound_phone_boundbtn");
        toast("bind_need_email_code");
        // Unlike the empty field, a filled but wrong code is turned down with a different toast.
        type(screen, "et_code", "000");
        click(screen, "anfan_bound_phone_boundbtn");
        toast("wrong verification code");

        type(screen, "et_code", TestEnv.server().lastCode(name + "@example.com"));
        click(screen, "anfan_bound_phone_boundbtn");
        toast("af_bind_succ");
        assertEquals(name + "@example.com", account(name).get("email"));
        assertEquals(name + "@example.com", saved(0).getEmail());
    }
}
