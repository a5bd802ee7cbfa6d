/*
 * Tests the in-game payment path from SDKHelper.pay through PayKit. After the order request comes
 * either the cashier screen, with its coupon and pay-method choices leading to a web pay page, or
 * Play Billing for a catalogue product. Each pay call returns the handle of a Lua callback,
 * lua(handle) gives what Lua got (success or fail), and lastOrder() gives the order the backend
 * stored. The last test instead catches the raw payment request with a local HTTP server to check
 * one parameter.
 */
package com.zenvono.pay.activity;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.api.AppApi;

import com.melvovio.zombie.TestEnv;
import com.sun.net.httpserver.HttpServer;
import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.billing.GoogleBillingHelper;
import com.zenvono.pay.billing.Purchase;
import com.zenvono.pay.dialog.PaySuccessDialog;
import com.zenvono.pay.dialog.TicketDialog;
import com.zenvono.pay.entity.Coupon;
import com.zenvono.stub.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import static com.zenvono.pay.activity.PayKit.click;
import static com.zenvono.pay.activity.PayKit.json;
import static com.zenvono.pay.activity.PayKit.lastOrder;
import static com.melvovio.zombie.TestEnv.lua;
import static com.zenvono.pay.activity.PayKit.opened;
import static com.zenvono.pay.activity.PayKit.pay;
import static com.zenvono.pay.activity.PayKit.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SDKHelper.pay → api/pay/order/new → the cashier or the Play purchase → what Lua gets and the order stored. */
@RunWith(RobolectricTestRunner.class)
public class GamePayTest {

    @Test
    public void cashierWebPayWithPickedCouponFailsUnpaidAndSucceedsPaid() throws Exception {
        PayKit.start(true);
        // An empty product id with a fee of 30.00 goes to the cashier screen, while a catalogue
        // product id goes through Play Billing further down.
        int unpaid = pay(json("", "30.00"));
        GamePayActivity cashier = opened(GamePayActivity.class);
        assertEquals("購買 Gems", ((TextView) view(cashier, "tv_goods_name")).getText().toString());
        click(cashier, "iv_select_ticket");
        Dialog tickets = ShadowDialog.getLatestDialog();
        assertTrue(tickets instanceof TicketDialog);
        ListView list = (ListView) ((ViewGroup) tickets.findViewById(android.R.id.content)).getChildAt(0);
        Coupon picked = (Coupon) list.getAdapter().getItem(1);
        // The row is clicked by position alone; the dialog must then close and the cashier show
        // the picked coupon's title.
        list.performItemClick(null, 1, 1);
        TestEnv.waitUntil(() -> !tickets.isShowing());
        assertEquals(picked.getTitle(), ((TextView) view(cashier, "tv_ticket")).getText().toString());
        click(cashier, "bt_pay");
        WebActivity web = opened(WebActivity.class);
        assertTrue(cashier.isFinishing());
        assertEquals(picked.getId(), lastOrder().get("coupon_id"));
        // While the order is unpaid, pageReports is expected to return false and Lua to get fail.
        assertFalse(PayKit.pageReports(web));
        assertEquals("fail", lua(unpaid));

        int paid = pay(json("", "30.00"));
        cashier = opened(GamePayActivity.class);
        ((View) view(cashier, "ll_pay").findViewWithTag("mycard")).performClick();
        click(cashier, "bt_pay");
        web = opened(WebActivity.class);
        // The order is marked paid on the backend before the page is asked, so the same flow now
        // ends in success and closes the page.
        TestEnv.server().markOrderPaid(TestEnv.server().lastOrderId());
        assertTrue(PayKit.pageReports(web));
        assertEquals("success", lua(paid));
        assertTrue(web.isFinishing());
    }

    @Test
    public void couponCoveringTheFeePaysWithoutPageAndTellsTheGame() {
        PayKit.start(true);
        int handle = pay(json("", "1.00"));
        GamePayActivity cashier = opened(GamePayActivity.class);
        ((CheckBox) view(cashier, "af_cb_ticket")).setChecked(true);
        click(cashier, "bt_pay");
        TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PaySuccessDialog);
        assertEquals("success", lua(handle));
        assertEquals(true, lastOrder().get("paid"));
        assertEquals("c1", lastOrder().get("coupon_id"));
    }

    @Test
    public void untickedCouponIsNotSent() {
        PayKit.start(true);
        pay(json("", "2.00"));
        GamePayActivity cashier = opened(GamePayActivity.class);
        CheckBox ticket = view(cashier, "af_cb_ticket");
        // Ticking then unticking checks that the unchecked state, not just the untouched default,
        // leaves the coupon out of the order.
        ticket.setChecked(true);
        ticket.setChecked(false);
        click(cashier, "bt_pay");
        opened(WebActivity.class);
        assertNull(lastOrder().get("coupon_id"));
        assertEquals(false, lastOrder().get("paid"));
    }

    @Test
    public void realFeeWithCentsOpensThePayPage() {
        PayKit.start(true);
        pay(json("", "9.99"));
        GamePayActivity cashier = opened(GamePayActivity.class);
        click(cashier, "bt_pay");
        opened(WebActivity.class);
        assertTrue(cashier.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeBackCancelsAndPopupChoiceOpensThePage() throws Exception {
        PayKit.start(true);
        PayKit.listenerCalls.clear();
        int cancelled = pay(json("", "30.00"));
        GamePayActivity cashier = opened(GamePayActivity.class);
        // Back on the cashier cancels: the listener gets onPayCancel and the Lua callback for that
        // handle is never called.
        cashier.onBackPressed();
        TestEnv.waitUntil(() -> true);
        assertTrue(PayKit.listenerCalls.contains("onPayCancel"));
        assertNull(TestEnv.lastLua("function#" + cancelled));

        int handle = pay(json("", "30.00"));
        cashier = opened(GamePayActivity.class);
        click(cashier, "bt_pay");
        // In landscape, the pay button opens a popup with the pay methods, read through the
        // private payMethodDialog field.
        PopupWindow popup = PayKit.field(cashier, "payMethodDialog");
        assertTrue(popup.isShowing());
        String tip = ((TextView) view(popup.getContentView(), "tv_tip")).getText().toString();
        assertTrue(tip, tip.contains("customer service at0800-000-123"));
        ((View) view(popup.getContentView(), "ll_pay").findViewWithTag("mycard")).performClick();
        view(popup.getContentView(), "bt_pay").performClick();
        WebActivity web = opened(WebActivity.class);
        assertFalse(popup.isShowing());
        // Leaving the page by back and destroying it without paying must report fail to Lua.
        web.onBackPressed();
        PayKit.destroyed(web);
        assertEquals("fail", lua(handle));
    }

    @Test
    public void catalogueProductGoesThroughPlayBilling() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Installing the Play store package lets the catalogue product go through Play Billing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        PayKit.start(true);
        int unpaid = pay(json("zombie_gem_60", "0.99"));
        // With no test purchase set, this first attempt must fail and leave the order unpaid.
        opened(GamePayNoScreenActivity.class);
        assertEquals("fail", lua(unpaid));
        assertEquals(false, lastOrder().get("paid"));

        BackendServer server = TestEnv.server();
        String before = server.lastOrderId();
        int paid = pay(json("zombie_gem_60", "0.99"));
        // Waiting for a new order id ensures the purchase token below is created for this second
        // order, not the first.
        TestEnv.waitUntil(() -> !server.lastOrderId().equals(before));
        GoogleBillingHelper.setTestPurchase(new Purchase("inapp", "zombie_gem_60", server.createPurchaseToken(server.lastOrderId())));
        GamePayNoScreenActivity screen = opened(GamePayNoScreenActivity.class);
        assertEquals("success", lua(paid));
        assertEquals(true, lastOrder().get("paid"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void payRequestSendsTheExtraCallback() throws Exception {
        TestEnv.startMain();
        AtomicReference<String> sent = new AtomicReference<>();
        // Port 0 lets the system choose a free port, and the server only records the request.
        HttpServer payServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        payServer.createContext("/", exchange -> {
            // The query and the body are joined with '&' so the parameter is found whether it was
            // sent in the URL or in the form body.
            sent.set(exchange.getRequestURI().getRawQuery() + "&" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        payServer.start();
        AppApi.getPayApi().requestPayment(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + payServer.getAddress().getPort() + "/pay",
                "S1", "2", "", "", "", "window.game.onPay", new RequestCallback<String>() {
                    public void beginOnNetWork() {
                    }

                    public void failedOnError(int code, String msg) {
                    }

                    public void succeedOnResult(String body) {
                    }
                });
        TestEnv.waitUntil(() -> sent.get() != null);
        payServer.stop(0);
        // Wrapping in '&' on both sides makes only the whole extra_callback parameter with exactly
        // this value match.
        assertTrue(sent.get(), ("&" + sent.get() + "&").contains("&extra_callback=window.game.onPay&"));
    }
}
