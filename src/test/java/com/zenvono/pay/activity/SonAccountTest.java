/*
 * Tests the sub-account screen for a logged-in user. The list first reports one row, and the
 * create button in the row at position 1 adds a sub-account on the backend. Tapping the row of an
 * account not in use asks for confirmation and switches the SDK's current sub-uid, which the next
 * login reports to Lua; tapping the row in use opens nothing. A second test checks that the
 * account menu hides the phone and email rows and starts the password and record screens.
 */
package com.zenvono.pay.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.melvovio.zombie.SDKHelper;
import com.melvovio.zombie.TestEnv;
import com.zenvono.pay.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static com.zenvono.pay.activity.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Sub-accounts (list, create, switch) and the account menu, both opened by the game. */
@RunWith(RobolectricTestRunner.class)
public class SonAccountTest {

    @Test
    public void subAccountsListCreateAndSwitch() {
        String name = login();
        SonAccountActivity screen = open(SonAccountActivity.class);
        ListView list = view(screen, "anfan_list");
        // The list reports one row before any sub-account exists.
        TestEnv.waitUntil(() -> rows(list) == 1);
        row(list, 1).findViewById(ResourceUtil.getViewId(app(), "btn_create_son_account")).performClick();
        TestEnv.waitUntil(() -> rows(list) == 2);
        // The backend account now holds exactly one sub-account, and its uid and number are used
        // by the switch checks below.
        List<?> subs = (List<?>) account(name).get("subs");
        assertEquals(1, subs.size());
        Object subUid = ((Map<?, ?>) subs.get(0)).get("uid");
        Object subNumber = ((Map<?, ?>) subs.get(0)).get("number");

        // If the latest dialog is the same object before and after the tap, the tap opened no
        // dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        list.performItemClick(row(list, 0), 0, 0);
        assertSame(before, ShadowDialog.getLatestDialog());
        list.performItemClick(row(list, 1), 1, 1);
        dialog("af_tv_affirm");
        // Confirming switches the SDK's current sub-uid and reports success to Lua's returnLogin.
        assertEquals(subUid, user().getCurrentSonUid());
        TestEnv.waitUntil(() -> "success".equals(TestEnv.lastLua("returnLogin")));
        SDKHelper.login(2);
        // The next login hands Lua the sub-account's number as the name.
        assertEquals(subNumber, name(2));

        SonAccountActivity again = open(SonAccountActivity.class);
        ListView list2 = view(again, "anfan_list");
        TestEnv.waitUntil(() -> rows(list2) == 2);
        // The reopened screen checks the sub-account's row, and tapping that row now opens
        // nothing.
        assertTrue(((RadioButton) row(list2, 1).findViewById(ResourceUtil.getViewId(app(), "rb_change"))).isChecked());
        before = ShadowDialog.getLatestDialog();
        list2.performItemClick(row(list2, 1), 1, 1);
        assertSame(before, ShadowDialog.getLatestDialog());

        // Switching to row 0 returns to the main account, whose name the third login reports.
        list2.performItemClick(row(list2, 0), 0, 0);
        dialog("af_tv_affirm");
        SDKHelper.login(3);
        assertEquals(name, name(3));
    }

    @Test
    public void accountMenuOpensItsScreens() {
        login();
        AccountActivity menu = open(AccountActivity.class);
        // This account has its phone and email rows hidden.
        assertEquals(View.GONE, view(menu, "rl_phone").getVisibility());
        assertEquals(View.GONE, view(menu, "rl_email").getVisibility());
        click(menu, "rl_pwd");
        // started() gives the class name of the activity the click started.
        assertEquals(RevisePasswordActivity.class.getName(), started());
        click(menu, "rl_record");
        assertEquals(PayRecordActivity.class.getName(), started());
    }
}
