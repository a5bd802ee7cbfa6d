package com.zenvono.pay.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.api.AppApi;

import com.melvovio.zombie.Main;
import com.melvovio.zombie.SDKHelper;
import com.melvovio.zombie.TestEnv;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the account tests: screens followed from the intents they send, views by name, the backend's store. */
final class AccountFlow {
    private AccountFlow() {
    }

    /** Starts the program as a new run (no Lua call yet, no SDK-side switch pending), Lua's login callback #1 set. */
    static Main start() {
        Cocos2dxLuaJavaBridge.clearCalls();
        ReflectionHelpers.setStaticField(SDKHelper.class, "isSdkChangeUser", false);
        SDKHelper.luaFunctionId_login = 1;
        return TestEnv.startMain();
    }

    /** Starts the program and logs in as Lua does on a first run (guest); returns the account name Lua got. */
    static String login() {
        start();
        SDKHelper.login(1);
        return name(1);
    }

    /** The password login screen, as the one-key screen the game opens goes to it. */
    static LoginActivity loginScreen() {
        click(open(LoginOneKeyActivity.class), "btn_register");
        return follow(LoginActivity.class);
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

    static Activity game() {
        return ZenvoNoPaySdk.getInstance().getCurrentActivity();
    }

    static UserInfo user() {
        return ZenvoNoPaySdk.getInstance().getUserInfo();
    }

    /** The saved account at index i (0 = saved last), or null; the backend's record of an account. */
    static UserInfo saved(int i) {
        List<UserInfo> accounts = AccountStore.getInstance(app()).getAccounts();
        return accounts.size() > i ? accounts.get(i) : null;
    }

    static Map<String, Object> account(String login) {
        return TestEnv.server().account(login);
    }

    /** Opens a screen with the explicit intent the game sends. */
    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(app(), screen)).setup().get();
    }

    /** Builds the screen last started (by any activity) from the intent it was started with. */
    static <T extends Activity> T follow(Class<T> screen) {
        TestEnv.waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null
                && screen.getName().equals(shadowOf(app()).peekNextStartedActivity().getComponent().getClassName()));
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Builds the screen the caller last started for a result; the Google page's own sign-in is run at once. */
    @SuppressWarnings("unchecked")
    static Activity forResult(Activity caller) {
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        Class<? extends Activity> type = (Class<? extends Activity>) ReflectionHelpers.loadClass(
                caller.getClassLoader(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        if (screen instanceof GoogleLoginActivity) {
            done(screen, forResult(screen));
        }
        return screen;
    }

    /** Hands the screen's result, once it finishes, to the caller. */
    static void done(Activity caller, Activity screen) {
        TestEnv.waitUntil(screen::isFinishing);
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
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

    static String text(Activity a, String name) {
        return ((TextView) view(a, name)).getText().toString();
    }

    /** The class of the screen last started, not opened. */
    static String started() {
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    /** A view / a click in the dialog on top, and waiting for one of a type. */
    static <T extends View> T dview(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(ResourceUtil.getViewId(app(), name));
    }

    static void awaitDialog(Class<? extends Dialog> type) {
        TestEnv.waitUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
    }

    static void dialog(String button) {
        dview(button).performClick();
    }

    /** Data rows of a list (footers not counted), and the view at position i. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** Binds a phone to the logged-in user the way the bind-phone screen does; returns the number. */
    static String bindPhone() {
        String mobile = "86139" + (10000000 + System.nanoTime() % 90000000);
        api(cb -> AppApi.getAccountApi().smsBindPhone(app(), mobile, cb));
        api(cb -> AppApi.getAccountApi().bindPhone(app(), mobile, TestEnv.server().lastCode(mobile), cb));
        user().setPhone(mobile);
        return mobile;
    }

    /** Touches the guide layer shown after a new account, which finishes the login. */
    static void closeGuide() {
        TestEnv.waitUntil(() -> shadowOf(app()).getLatestPopupWindow() != null);
        shadowOf(app()).getLatestPopupWindow().getContentView().performClick();
    }

    /** One API request as the program sends it; the reply's data (code 1 required). */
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

    /** The value ("name__token") Lua's login callback with this id last got, and its account name. */
    static String name(int id) {
        return TestEnv.lua(id).split("__")[0];
    }
}
