/*
 * Exercises binding Facebook and Google to the logged-in account. The link-account screen opened
 * by SDKHelper is tested, and so is the bind-account screen taking over a binding that another
 * account already holds. Each provider is signed in first through LoginManager or GoogleSignIn.
 * The bind button is then clicked, and forResult with done completes the round trip through the
 * activity the screen launched. Outcomes are checked on the screen's labels and on the server's
 * account record from account(name).
 */
package com.zenvono.pay.activity;

import android.app.Activity;
import android.view.View;

import app.api.AppApi;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.melvovio.zombie.SDKHelper;
import com.melvovio.zombie.TestEnv;
import com.zenvono.pay.dialog.CommonDialog;
import com.zenvono.pay.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zenvono.pay.activity.AccountFlow.*;
import static org.junit.Assert.assertEquals;

/** The link-account screen (SDKHelper.showAccountBind) and the bind-account screen the game opens. */
@RunWith(RobolectricTestRunner.class)
public class LinkAccountTest {

    @Test
    public void linkAccountBindsFacebookAndGoogle() {
        String name = login();
        SDKHelper.showAccountBind();
        LinkAccountActivity screen = follow(LinkAccountActivity.class);
        LoginManager.signIn(new AccessToken("fb-link-1", "fb-id-2", "link@example.com"));
        click(screen, "fb_bind");
        done(screen, forResult(screen));
        // The Facebook label turns visible asynchronously, so it is waited for, while Google's
        // label is asserted right after done.
        TestEnv.waitUntil(() -> view(screen, "fb_tv_bind").getVisibility() == View.VISIBLE);
        assertEquals(true, account(name).get("fb_bind"));

        GoogleSignIn.signIn(new GoogleSignInAccount("g-link-1", "link@example.com", "Link"));
        click(screen, "gb_bind");
        done(screen, forResult(screen));
        assertEquals(View.VISIBLE, view(screen, "gb_tv_bind").getVisibility());
        assertEquals(true, account(name).get("google_bind"));

        // A second screen instance must show both labels as bound, so the binding state comes from
        // the account rather than from the first screen.
        SDKHelper.showAccountBind();
        LinkAccountActivity again = follow(LinkAccountActivity.class);
        TestEnv.waitUntil(() -> view(again, "fb_tv_bind").getVisibility() == View.VISIBLE
                && view(again, "gb_tv_bind").getVisibility() == View.VISIBLE);
    }

    @Test
    public void bindingOwnedByAnotherAccountMovesAfterTheLinkConfirmation() {
        String name = login();
        // Logging in through the API with the shared Facebook and Google ids creates other
        // accounts that own those bindings before this account tries to bind them.
        String other = UserInfo.fromJson(api(cb -> AppApi.getAccountApi().loginWithFacebook(app(), "fb-shared", "", cb))).getUsername();
        String other2 = UserInfo.fromJson(api(cb -> AppApi.getAccountApi().loginWithGoogle(app(), "g-shared", "", cb))).getUsername();
        BindAccountActivity screen = open(BindAccountActivity.class);
        TestEnv.waitUntil(() -> text(screen, "fb_tv_bind").equals(str("af_unbind")));

        LoginManager.signIn(new AccessToken("fb-shared", "fb-id-3", ""));
        click(screen, "fb_bind");
        done(screen, forResult(screen));
        // Because the Facebook id already belongs to another account, binding stops at a
        // CommonDialog. Only affirming it moves the binding, which leaves fb_bind false on the
        // other account.
        awaitDialog(CommonDialog.class);
        dialog("af_tv_affirm");
        TestEnv.waitUntil(() -> text(screen, "fb_tv_bind").equals(str("af_bind")));
        assertEquals(true, account(name).get("fb_bind"));
        assertEquals(false, account(other).get("fb_bind"));

        GoogleSignIn.signIn(new GoogleSignInAccount("g-shared", "", "Shared"));
        click(screen, "gp_bind");
        // Here the confirmation is answered before done delivers the Google result, the reverse of
        // the Facebook order, and the label still ends as bound.
        Activity google = forResult(screen);
        awaitDialog(CommonDialog.class);
        dialog("af_tv_affirm");
        done(screen, google);
        assertEquals(str("af_bind"), text(screen, "gp_tv_bind"));
        assertEquals(false, account(other2).get("google_bind"));
    }
}
