/*
 * Runs the game's login entry points through SDKHelper.login and the screens behind them, using
 * the AccountFlow helpers. Some helpers set the scene, either a full guest login or saved guest
 * accounts. Others read the results: lua(n) holds the string the login passed back, saved(i) holds
 * the i-th saved account, and account(name) holds the server's record. Each provider test first
 * checks the cancelled path, where no account is signed in, then signs an account in and checks a
 * real login.
 */
package com.zenvono.pay.activity;

import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.ListView;

import app.api.AppApi;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.melvovio.zombie.SDKHelper;
import com.melvovio.zombie.TestEnv;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.view.AccountListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.melvovio.zombie.TestEnv.lua;
import static com.zenvono.pay.activity.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SDKHelper.login as Lua calls it (first run, token auto-login, saved-account screen), password login, and Facebook
 * and Google login through their stand-ins (cancelled by default, logged in once a test signs an account in).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void firstRunLogsInAsGuestAndSavesTheAccount() {
        login();
        UserInfo saved = saved(0);
        // The login result is the username and token joined by two underscores, and the saved
        // entry carries state 1.
        assertEquals(saved.getUsername() + "__" + saved.getToken(), lua(1));
        assertEquals(1, saved.getState());
        assertEquals(saved.getUsername(), account(saved.getUsername()).get("username"));
    }

    @Test
    public void savedLoggedInAccountLogsInByToken() {
        login();
        // A second login with callback 2 reuses the saved token, so it must produce the same
        // string as the first.
        SDKHelper.login(2);
        assertEquals(lua(1), lua(2));
    }

    @Test
    public void savedAccountScreenDeletesPicksSwitchesAndLogsIn() {
        start();
        // Two guests are saved, and the token screen shows the one saved last.
        UserInfo older = savedGuest();
        UserInfo last = savedGuest();
        SDKHelper.login(1);
        LoginUseTokenActivity screen = follow(LoginUseTokenActivity.class);
        assertEquals(last.getName(), text(screen, "tv_username"));

        click(screen, "ll_login");
        // The account drop-down is the latest popup window, and its content view's first child is
        // the ListView of saved accounts.
        ListView list = (ListView) ((AccountListView) shadowOf(app()).getLatestPopupWindow().getContentView()).getChildAt(0);
        ((ViewGroup) row(list, 0)).getChildAt(1).performClick(); // delete mark of the account saved last
        // Deleting row 0 removes the account saved last, so the older one becomes current and
        // saved(1) is null, leaving a single saved entry.
        assertEquals(older.getName(), text(screen, "tv_username"));
        assertNull(saved(1));
        // Picking the remaining row and then switching account prefills the login screen with that
        // account's username.
        list.performItemClick(row(list, 0), 0, 0);

        click(screen, "tv_change_account");
        assertEquals(older.getUsername(), text(follow(LoginActivity.class), "et_name"));

        // Logging in from the token screen returns older's username and token and puts its saved
        // entry back in state 1.
        click(screen, "af_btn_login");
        assertEquals(older.getUsername() + "__" + older.getToken(), lua(1));
        assertEquals(1, saved(0).getState());
    }

    @Test
    public void deletingTheLastSavedAccountLeadsBackToOneKeyGuestStart() {
        start();
        savedGuest();
        SDKHelper.login(1);
        LoginUseTokenActivity screen = follow(LoginUseTokenActivity.class);
        click(screen, "ll_login");
        ListView list = (ListView) ((AccountListView) shadowOf(app()).getLatestPopupWindow().getContentView()).getChildAt(0);
        ((ViewGroup) row(list, 0)).getChildAt(1).performClick();

        // With no saved account left, the flow falls back to the login screen. Its back button
        // leads to one-key login and then guest login, and closeGuide dismisses the guide shown on
        // entering.
        click(follow(LoginActivity.class), "back_img");
        click(follow(LoginOneKeyActivity.class), "btn_other_login");
        click(follow(VisitorLoginActivity.class), "btn_enter");
        closeGuide();
        UserInfo guest = saved(0);
        // Unlike the first-run case, this guest result starts with the uid rather than the
        // username.
        assertEquals(guest.getUid() + "__" + guest.getToken(), lua(1));
    }

    @Test
    public void passwordLoginAndItsErrors() {
        start();
        // The nanoTime suffix, between 0 and 99999, keeps the registered name from clashing with
        // earlier runs.
        String name = "pwlogin" + System.nanoTime() % 100000;
        api(cb -> AppApi.getAccountApi().register(app(), name, "secret1", cb));
        LoginActivity screen = loginScreen();

        // The screen validates in this order: both fields empty, then a 3-character password, then
        // the server's wrong-password error for secret2.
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
        assertEquals(name, name(1));
        assertEquals(name, saved(0).getUsername());
    }

    @Test
    public void facebookLogin() {
        start();
        LoginOneKeyActivity screen = open(LoginOneKeyActivity.class);
        click(screen, "ll_facebook");
        done(screen, forResult(screen));
        // With no Facebook account signed in, the result is a cancellation and nothing reaches
        // callback function#1.
        assertNull(TestEnv.lastLua("function#1"));

        LoginManager.signIn(new AccessToken("fb-token-1", "fb-id-1", "fb1@example.com"));
        click(screen, "ll_facebook");
        done(screen, forResult(screen));
        String name = name(1);
        assertEquals("fb1@example.com", account(name).get("email"));
        assertEquals(true, account(name).get("fb_bind"));
        assertEquals(name, saved(0).getUsername());
    }

    @Test
    public void facebookLoginWhenTheProfileRequestFails() {
        start();
        LoginOneKeyActivity screen = open(LoginOneKeyActivity.class);
        LoginManager.signIn(new AccessToken("fb-token-2", "fb-id-5", "fb2@example.com"));
        // A failed profile request must not block login, and the account is still created with
        // fb_bind true. The finally block restores GraphRequest and signs out, so the provider
        // state does not leak into other tests.
        GraphRequest.failRequests(true);
        try {
            click(screen, "ll_facebook");
            done(screen, forResult(screen));
            assertEquals(true, account(name(1)).get("fb_bind"));
        } finally {
            GraphRequest.failRequests(false);
            LoginManager.signIn(null);
        }
    }

    @Test
    public void googleLogin() {
        start();
        // The Google path is exercised with the com.android.vending package installed on the
        // shadow package manager.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app().getPackageManager()).installPackage(store);
        LoginActivity login = loginScreen();
        click(login, "ll_google");
        GoogleLoginActivity google = follow(GoogleLoginActivity.class);
        done(google, forResult(google));
        // A cancelled Google result finishes GoogleLoginActivity without calling the game back.
        assertTrue(google.isFinishing());
        assertNull(TestEnv.lastLua("function#1"));

        GoogleSignIn.signIn(new GoogleSignInAccount("g-id-1", "g1@example.com", "G One"));
        click(login, "ll_google");
        google = follow(GoogleLoginActivity.class);
        done(google, forResult(google));
        String name = name(1);
        assertEquals("g1@example.com", account(name).get("email"));
        assertEquals(true, account(name).get("google_bind"));
    }
}
