package com.zenvono.pay.activity;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.api.AppApi;

import com.melvovio.zombie.SDKHelper;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.view.AccountListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zenvono.pay.activity.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** SDKHelper.login as Lua calls it: first run, token auto-login, the saved-account screen, password login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void firstRunLogsInAsGuestAndSavesTheAccount() {
        String lua = login();
        UserInfo saved = saved(0);
        assertEquals(saved.getUsername() + "__" + saved.getToken(), lua);
        assertEquals(1, saved.getState());
        assertEquals(saved.getUsername(), account(saved.getUsername()).get("username"));
    }

    @Test
    public void savedLoggedInAccountLogsInByToken() {
        String first = login();
        SDKHelper.login(2);
        assertEquals(first, lua(2));
    }

    @Test
    public void savedAccountScreenDeletesPicksSwitchesAndLogsIn() {
        start();
        UserInfo older = savedGuest();
        UserInfo last = savedGuest();
        SDKHelper.login(1);
        LoginUseTokenActivity screen = follow(LoginUseTokenActivity.class);
        TextView name = view(screen, "tv_username");
        assertEquals(last.getName(), name.getText().toString());

        click(screen, "ll_login");
        AccountListView popup = (AccountListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        ListView rows = (ListView) popup.getChildAt(0);
        ((ViewGroup) rows.getAdapter().getView(0, null, rows)).getChildAt(1).performClick();
        assertEquals(older.getName(), name.getText().toString());
        assertNull(saved(1));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

        click(screen, "tv_change_account");
        assertEquals(older.getUsername(), ((TextView) view(follow(LoginActivity.class), "et_name")).getText().toString());

        click(screen, "af_btn_login");
        assertEquals(older.getUsername() + "__" + older.getToken(), lua(1));
        assertEquals(1, saved(0).getState());
    }

    @Test
    public void passwordLoginAndItsErrors() {
        start();
        String name = "pwlogin" + System.nanoTime() % 100000;
        api(cb -> AppApi.getAccountApi().register(app(), name, "secret1", cb));
        click(open(LoginOneKeyActivity.class), "btn_register");
        LoginActivity screen = follow(LoginActivity.class);

        click(screen, "btn_login");
        toast("need_username_and_password");
        type(screen, "et_name", name);
        type(screen, "et_pwd", "123");
        click(screen, "btn_login");
        toast("anfan_pwd_len");
        type(screen, "et_pwd", "secret2");
        click(screen, "btn_login");
        toast("wrong username or password");

        type(screen, "et_pwd", "secret1");
        click(screen, "btn_login");
        assertEquals(name, lua(1).split("__")[0]);
        assertEquals(name, saved(0).getUsername());
    }
}
