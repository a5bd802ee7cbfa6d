/*
 * Runs RechargeActivity end to end for a player without a role. An amount is picked either with a
 * preset button or through AmountDialog, another account may be entered, and pay creates an order
 * on the backend and opens WebActivity on the pay page. PayKit.pageReports reads the page's paid
 * status and passes it to the page's sdk.payResult interface. The activity then shows
 * PaySuccessDialog when the order was marked paid and CancelPayDialog when it was not. The third
 * test checks the toasts for a missing amount or account, and that neither of those attempts
 * creates an order.
 */
package com.zenvono.pay.activity;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.melvovio.zombie.TestEnv;
import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.dialog.AccountTipDialog;
import com.zenvono.pay.dialog.AmountDialog;
import com.zenvono.pay.dialog.CancelPayDialog;
import com.zenvono.pay.dialog.PaySuccessDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zenvono.pay.activity.PayKit.click;
import static com.zenvono.pay.activity.PayKit.confirm;
import static com.zenvono.pay.activity.PayKit.lastOrder;
import static com.zenvono.pay.activity.PayKit.opened;
import static com.zenvono.pay.activity.PayKit.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** RechargeActivity: amount, account, fixed order, pay page, and the dialog with the page's result. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Test
    public void presetAmountPaidShowsSuccess() throws Exception {
        PayKit.start(false);
        RechargeActivity recharge = PayKit.open(RechargeActivity.class);
        // Preset button 2 gives the 50.00 amount, as the fee on the new order shows.
        click(recharge, "bt_amount_2");
        click(recharge, "bt_pay");
        WebActivity web = opened(WebActivity.class);
        assertEquals("50.00", lastOrder().get("fee"));
        // A preset amount is sent as a fixed order.
        assertEquals(true, lastOrder().get("fixed"));
        // The order is marked paid before the page is read, so the page renders its paid status.
        TestEnv.server().markOrderPaid(TestEnv.server().lastOrderId());
        assertTrue(PayKit.pageReports(web));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PaySuccessDialog);
        // After a successful payment the activity sets result code 20.
        assertEquals(20, shadowOf(recharge).getResultCode());
    }

    @Test
    public void customAmountForAnotherAccountUnpaidOffersToContinue() throws Exception {
        PayKit.start(false);
        RechargeActivity recharge = PayKit.open(RechargeActivity.class);
        click(recharge, "et_amount");
        Dialog amount = ShadowDialog.getLatestDialog();
        assertTrue(amount instanceof AmountDialog);
        ((EditText) view(amount, "et_amount")).setText("35");
        confirm();
        assertEquals("35", ((TextView) view(recharge, "et_amount")).getText().toString());
        ((EditText) view(recharge, "et_uid")).setText("friend01");
        click(recharge, "bt_pay");
        assertTrue(confirm() instanceof AccountTipDialog);
        WebActivity web = opened(WebActivity.class);
        assertEquals("35.00", lastOrder().get("fee"));
        // This order was never marked paid, so the page reports unpaid and the cancel dialog
        // appears.
        assertFalse(PayKit.pageReports(web));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CancelPayDialog);
    }

    @Test
    public void blankCustomAmountKeepsTheChoiceAndNoAmountOrAccountMakesNoOrder() {
        PayKit.start(false);
        RechargeActivity recharge = PayKit.open(RechargeActivity.class);
        click(recharge, "bt_amount_1");
        click(recharge, "et_amount");
        // Confirming the amount dialog with a blank field closes it and keeps the 20.00 picked
        // with preset button 1.
        assertFalse(confirm().isShowing());
        assertEquals("20.00", recharge.payAmount);

        String before = TestEnv.server().lastOrderId();
        recharge.payAmount = ""; // no button leaves it empty; the check is reached with the field cleared
        click(recharge, "bt_pay");
        // An empty amount stops pay with the af_recharge_f_tip1 toast.
        assertEquals(ZenvoNoPaySdk.getStringResource("af_recharge_f_tip1"), ShadowToast.getTextOfLatestToast());
        recharge.payAmount = "20.00";
        ((EditText) view(recharge, "et_uid")).setText("");
        click(recharge, "bt_pay");
        assertEquals(ZenvoNoPaySdk.getStringResource("af_recharge_f_tip"), ShadowToast.getTextOfLatestToast());
        // Neither of the refused attempts created an order.
        assertEquals(before, TestEnv.server().lastOrderId());
    }
}
