/*
 * Sends real requests through HttpClient to the test backend and records which of
 * JsonResultCallback's outcomes fires for each kind of answer. The one test runs in order on
 * shared server state: a normal success, a code-0 answer passed on as ok with its message, a body
 * that is not JSON, the real-name refusal, an expired token and a frozen account. For the error
 * codes it also checks the dialog the callback leaves showing. Each dialog is dismissed so the
 * next check sees a new one.
 */
package com.zenvono.pay.callback;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.melvovio.zombie.TestEnv;
import com.zenvono.commonapi.net.HttpClient;
import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.dialog.ForcedExitDialog;
import com.zenvono.pay.dialog.RealNameDialog;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.stub.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 3: JsonResultCallback's branches on the replacement's answers ({code,msg,data}, 101, 102, 110, not JSON). */
@RunWith(RobolectricTestRunner.class)
public class JsonResultCallbackTest {

    /** What the callback handed on: "ok <code> <data or msg>" or "failed <code> <msg>". */
    private static String call(Activity activity, String path, String... keyValues) {
        // Pairs are read two at a time, with the key at i and its value at i + 1.
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // A one-element array lets the anonymous callback store the result.
        String[] got = new String[1];
        HttpClient.request(activity, path, params, new JsonResultCallback(activity) {
            public void beginOnNetWork() {
            }

            public void failedOnError(int code, String msg) {
                got[0] = "failed " + code + " " + msg;
            }

            public void succeedOnResponse(int code, String data) {
                got[0] = "ok " + code + " " + data;
            }
        });
        // The request is asynchronous, so this returns only after one of the two outcomes has run.
        TestEnv.waitUntil(() -> got[0] != null);
        return got[0];
    }

    private static String shownMessage(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only a ForcedExitDialog's tv_msg text is read; any other dialog gives an empty string
        // but is still dismissed.
        String text = dialog instanceof ForcedExitDialog
                ? ((TextView) dialog.findViewById(ResourceUtil.getViewId(activity, "tv_msg"))).getText().toString() : "";
        dialog.dismiss();
        return text;
    }

    @Test
    public void branchesOnCodeAndBody() {
        TestEnv.startAndLogin();
        BackendServer server = TestEnv.server();
        Activity activity = ZenvoNoPaySdk.getInstance().getCurrentActivity();
        String token = ZenvoNoPaySdk.getInstance().getUserInfo().getToken();

        // Code 1 with data: succeedOnResponse receives the data JSON.
        assertTrue(call(activity, "api/app/area").startsWith("ok 1 {\"area\":[{"));
        // Code 0 still reaches succeedOnResponse, with the message in place of data.
        assertEquals("ok 0 wrong username or password", call(activity, "api/account/login", "username", "nobody_x", "password", "wrong1"));
        // A page that is not JSON turns into a failure with code 0 and the af_json_error text.
        assertEquals("failed 0 " + ZenvoNoPaySdk.getStringResource("af_json_error"), call(activity, "page/help"));

        server.requireRealName(true);
        // Code 110 fails with the real-name tip and leaves a RealNameDialog showing.
        assertEquals("failed 110 " + ZenvoNoPaySdk.getStringResource("pay_fail_real_name_tip"),
                call(activity, "api/pay/order/new", "subject", "Chest", "body", "chest", "fee", "30"));
        server.requireRealName(false);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        shownMessage(activity);

        // Code 102 for an expired token fails with the server's message and shows it in a
        // ForcedExitDialog.
        assertEquals("failed 102 session expired, please log in again", call(activity, "api/user/bind_list", "_token", "expired"));
        assertEquals("session expired, please log in again", shownMessage(activity));

        server.freezeAccount(ZenvoNoPaySdk.getInstance().getUserInfo().getUsername(), true);
        // Code 101 for a frozen account fails with af_account_frost, while the dialog shows the
        // account_freeze string.
        assertEquals("failed 101 " + ZenvoNoPaySdk.getStringResource("af_account_frost"), call(activity, "api/user/bind_list", "_token", token));
        assertEquals(activity.getString(ResourceUtil.getStringId(activity, "account_freeze")), shownMessage(activity));
    }
}
