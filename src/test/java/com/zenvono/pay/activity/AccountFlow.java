package com.zenvono.pay.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melvovio.zombie.Main;
import com.melvovio.zombie.SDKHelper;
import com.melvovio.zombie.TestEnv;
import app.api.AppApi;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.db.AccountStore;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.ResourceUtil;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the account tests: screens followed from the intents they send, views by name, the backend's store. */
final class AccountFlow {
    private AccountFlow() {
    }

    /** Starts the program with no Lua call recorded yet and Lua's login callback #1 waiting (as login(1) leaves it). */
    static Main start() {
        Cocos2dxLuaJavaBridge.clearCalls();
        SDKHelper.luaFunctionId_login = 1;
        return TestEnv.startMain();
    }

    /** Starts the program and logs in as Lua does on a first run (guest); returns what Lua got. */
    static String login() {
        Cocos2dxLuaJavaBridge.clearCalls();
        return TestEnv.startAndLogin();
    }

    /** An account of an earlier run, saved on this device and not logged in (a guest of the backend). */
    static UserInfo savedGuest() {
        UserInfo user = UserInfo.fromJson(api(cb -> AppApi.getAccountApi().guestLogin(app(), "12345678", cb)));
        AccountStore.getInstance(app()).saveAccount(user);
        return user;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static UserInfo user() {
        return ZenvoNoPaySdk.getInstance().getUserInfo();
    }

    /** The saved account at index i (0 = saved last), or null. */
    static UserInfo saved(int i) {
        java.util.List<UserInfo> accounts = AccountStore.getInstance(app()).getAccounts();
        return accounts.size() > i ? accounts.get(i) : null;
    }

    /** The backend's record of an account (name, phone or e-mail). */
    static Map<String, Object> account(String login) {
        return TestEnv.server().account(login);
    }

    /** Opens a screen with the explicit intent the game sends. */
    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(app(), screen)).setup().get();
    }

    /** Builds the screen last started (by any activity) from the intent it was started with. */
    static <T extends Activity> T follow(Class<T> screen) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Builds the screen the caller last started for a result; the Google page's own sign-in is run at once. */
    static Activity forResult(Activity caller) {
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        if (screen instanceof GoogleLoginActivity) {
            done(screen, forResult(screen));
        }
        return screen;
    }

    /** Waits until the screen finishes and hands its result to the caller. */
    static void done(Activity caller, Activity screen) {
        TestEnv.waitUntil(screen::isFinishing);
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends View> T view(Activity a, String name) {
        return a.findViewById(ResourceUtil.getViewId(a, name));
    }

    static void type(Activity a, String name, String text) {
        ((TextView) view(a, name)).setText(text);
    }

    static void click(Activity a, String name) {
        view(a, name).performClick();
    }

    static String str(String name) {
        return ZenvoNoPaySdk.getStringResource(name);
    }

    /** Waits for the toast with this text (a resource name or the text itself). */
    static void toast(String nameOrText) {
        String text = ResourceUtil.getStringId(app(), nameOrText) != 0 ? str(nameOrText) : nameOrText;
        TestEnv.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks a button of the dialog on top (e.g. af_tv_affirm, af_btn_logout). */
    static void dialog(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceUtil.getViewId(app(), button)).performClick();
    }

    /** Touches the guide layer shown after a new account, which finishes the login. */
    static void closeGuide() {
        TestEnv.waitUntil(() -> shadowOf(app()).getLatestPopupWindow() != null);
        shadowOf(app()).getLatestPopupWindow().getContentView().performClick();
    }

    /** Sends one API request as the program does and returns the data of the reply (code 1 required). */
    static String api(Consumer<RequestCallback<String>> request) {
        String[] body = new String[1];
        request.accept(new RequestCallback<String>() {
            public void beginOnNetWork() {
            }

            public void failedOnError(int code, String msg) {
                body[0] = "failed " + msg;
            }

            public void succeedOnResult(String result) {
                body[0] = result;
            }
        });
        TestEnv.waitUntil(() -> body[0] != null);
        try {
            JSONObject reply = new JSONObject(body[0]);
            assertEquals(body[0], 1, reply.getInt("code"));
            return reply.getString("data");
        } catch (Exception e) {
            throw new AssertionError(body[0], e);
        }
    }

    /** The value Lua's login callback with this id last got. */
    static String lua(int id) {
        TestEnv.waitUntil(() -> TestEnv.lastLua("function#" + id) != null);
        return TestEnv.lastLua("function#" + id);
    }
}
