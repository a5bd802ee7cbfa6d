/*
 * Checks real-name verification from two entry points for a logged-in user: the RealNameActivity
 * form the game opens, and the RealNameDialog shown when the backend refuses an order for want of
 * a real name. In both cases the entered name ends up on the backend account, and the SDK's user
 * info then reports a real name.
 */
package com.zenvono.pay.activity;

import android.view.View;
import android.widget.TextView;

import com.melvovio.zombie.SDKHelper;
import com.melvovio.zombie.TestEnv;
import com.zenvono.pay.dialog.RealNameDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zenvono.pay.activity.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The real-name form the game opens, and the dialog an order refused for want of a real name shows. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * An id number the form accepts; the shorter "12345" in the cases is rejected.
     */
    private static final String ID = "110101199003078515";

    @Test
    public void realNameFormChecksThenVerifies() {
        String name = login();
        RealNameActivity screen = open(RealNameActivity.class);
        // Each case gives a name, an id number and the toast expected after affirm. The fields are
        // filled in a little more each time, so the first four cases each stop at a different
        // check and only the last one passes.
        String[][] cases = {{"", "", "af_input_name"}, {"A", "", "af_input_real_name"}, {"Ann Lee", "", "af_input_id_card"},
                {"Ann Lee", "12345", "af_input_real_id_card"}, {"Ann Lee", ID, "commit_succeed"}};
        for (String[] c : cases) {
            type(screen, "et_real_name", c[0]);
            type(screen, "et_id_number", c[1]);
            click(screen, "btn_affirm");
            toast(c[2]);
        }
        assertEquals("Ann Lee", account(name).get("real_name"));
        assertTrue(user().isRealName());
        // Once the user is verified, a freshly opened form hides its affirm button.
        assertEquals(View.GONE, view(open(RealNameActivity.class), "btn_affirm").getVisibility());
    }

    @Test
    public void orderRefusedForRealNameOpensTheDialogThatVerifies() {
        String name = login();
        // With this flag set, the backend refuses new orders with the real-name code, which makes
        // the SDK show RealNameDialog.
        TestEnv.server().requireRealName(true);
        // Lua function id 3 receives the result of this pay.
        SDKHelper.pay("{\"uid\":\"1\",\"nickName\":\"n\",\"serverid\":\"s1\",\"rechargeId\":\"r\",\"notifyUrl\":\"\",\"amount\":\"0.99\","
                + "\"coin\":\"60\",\"iapId\":\"coins60\",\"currencyType\":\"USD\",\"paymentType\":\"1\",\"productName\":\"60 coins\","
                + "\"goodsCount\":\"1\",\"productId\":\"coins60\",\"orderId\":\"g1\"}", 3);
        awaitDialog(RealNameDialog.class);
        // Confirming the dialog leads to the form; submitting it while it is still empty first
        // gives the missing-name toast.
        dialog("af_tv_affirm");
        dialog("btn_affirm");
        toast("af_input_name");
        ((TextView) dview("et_real_name")).setText("Bo Chen");
        ((TextView) dview("et_id_number")).setText(ID);
        dialog("btn_affirm");
        toast("commit_succeed");
        assertEquals("Bo Chen", account(name).get("real_name"));
        assertTrue(user().isRealName());
        // Cleared so that later orders are not refused.
        TestEnv.server().requireRealName(false);
    }
}
