package com.zenvono.pay.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.melvovio.zombie.SDKHelper;
import com.melvovio.zombie.TestEnv;
import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.utils.ResourceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the pay tests: a player with a role, Lua's pay call, the screens the SDK opens and the pay page. */
final class PayKit {
    /** The SDK listener's calls (method names), recorded while Lua's listener still gets them. */
    static final List<String> listenerCalls = new ArrayList<>();
    static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":3,\"zoneId\":\"z1\","
            + "\"zoneName\":\"Zone 1\",\"vip\":0,\"coin\":10}";
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    private static int handle = 100;

    private PayKit() {
    }

    /** The program started with a guest logged in (once per JVM) and, when asked, a role reported as Lua does. */
    static void start(boolean withRole) {
        if (ZenvoNoPaySdk.getInstance().getUserInfo() == null) {
            TestEnv.startAndLogin();
        } else {
            TestEnv.startMain();
        }
        if (withRole) {
            SDKHelper.setUserInfo(ROLE);
            TestEnv.waitUntil(() -> ZenvoNoPaySdk.getInstance().getUserInfo().getRole() != null);
        }
        ZenvoNoSDKListener real = ZenvoNoPaySdk.getInstance().getListener();
        ZenvoNoPaySdk.getInstance().setListener((ZenvoNoSDKListener) Proxy.newProxyInstance(PayKit.class.getClassLoader(),
                new Class<?>[]{ZenvoNoSDKListener.class}, (proxy, method, args) -> {
                    listenerCalls.add(method.getName());
                    return method.invoke(real, args);
                }));
    }

    /** Lua's pay JSON; an empty productId asks for an order of the given amount, a catalogue id for that product. */
    static String json(String productId, String amount) {
        return "{\"uid\":\"u1\",\"nickName\":\"Hero\",\"serverid\":\"z1\",\"rechargeId\":\"7\",\"notifyUrl\":\"http://game/notify\","
                + "\"amount\":\"" + amount + "\",\"coin\":\"60\",\"iapId\":\"gems\",\"currencyType\":\"USD\",\"paymentType\":\"1\","
                + "\"productName\":\"Gems\",\"goodsCount\":\"1\",\"productId\":\"" + productId + "\",\"orderId\":\"cp-" + handle + "\"}";
    }

    /** Calls SDKHelper.pay as Lua does; returns the Lua function id. */
    static int pay(String json) {
        SDKHelper.pay(json, ++handle);
        TestEnv.waitUntil(() -> true);
        return handle;
    }

    /** What Lua's function got, once it got something. */
    /** Sends the intent that opens the screen and creates it. */
    static <T extends Activity> T open(Class<T> screen) {
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent(app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return opened(screen);
    }

    /** Waits until the program starts the screen, then creates it from that intent. */
    static <T extends Activity> T opened(Class<T> screen) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        TestEnv.waitUntil(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        ActivityController<T> controller = Robolectric.buildActivity(screen, found[0]).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Ends a screen that finished, as Android does after finish(). */
    static void destroyed(Activity screen) {
        controllers.remove(screen).pause().stop().destroy();
        TestEnv.waitUntil(() -> true);
    }

    static <T extends View> T view(View root, String name) {
        return root.findViewById(ResourceUtil.getViewId(root.getContext(), name));
    }

    static <T extends View> T view(Activity activity, String name) {
        return view(activity.getWindow().getDecorView(), name);
    }

    static <T extends View> T view(Dialog dialog, String name) {
        return view(dialog.getWindow().getDecorView(), name);
    }

    /** Confirms the latest dialog (CommonDialog's affirm button); returns it. */
    static Dialog confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        view(dialog, "af_tv_affirm").performClick();
        TestEnv.waitUntil(() -> true);
        return dialog;
    }

    static Map<String, Object> lastOrder() {
        return TestEnv.server().orderState(TestEnv.server().lastOrderId());
    }

    static void click(Activity activity, String name) {
        view(activity, name).performClick();
        TestEnv.waitUntil(() -> true);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /** The pay page's result as the page gives it: its status on the replacement, through sdk.payResult. */
    static boolean pageReports(WebActivity web) throws Exception {
        ShadowWebView page = shadowOf((WebView) field(web, "webView"));
        String html = new String(new URL(page.getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        boolean paid = html.contains("data-status=\"paid\"");
        Object sdk = page.getJavascriptInterface("sdk");
        Method payResult = sdk.getClass().getMethod("payResult", boolean.class, String.class, String.class);
        payResult.setAccessible(true);
        payResult.invoke(sdk, paid, paid ? "paid" : "unpaid", paid ? "1" : "0");
        TestEnv.waitUntil(() -> true);
        return paid;
    }
}
