/*
 * Drives the notices shown after a guest login through Robolectric: the first notice dialog, a
 * second fetch on the same day, the order in which dismissing brings the next notice, and the
 * buttons of a text notice. The steps share ShadowDialog's record of every dialog shown and the
 * main activity's queue of started intents. They must run in this order, because each
 * getNextStartedActivity call removes the intent it returns.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.melvovio.zombie.TestEnv;
import com.zenvono.pay.activity.CardActivity;
import com.zenvono.pay.activity.ContentTestEnv;
import com.zenvono.pay.activity.GameGiftBagActivity;
import com.zenvono.pay.activity.MessageActivity;
import com.zenvono.pay.activity.RechargeActivity;
import com.zenvono.pay.activity.WebActivity;
import com.zenvono.pay.dialog.NoticeDialog;
import com.zenvono.pay.dialog.PlainDialog;
import com.zenvono.pay.entity.Notice;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Test
    public void noticesAfterLoginOncePerDayInTurnAndTheirButtons() throws Exception {
        Activity main = ContentTestEnv.login();
        // Notices come after the login reply, so the test polls until the newest dialog is a
        // notice dialog instead of checking at once.
        TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        Dialog text = ShadowDialog.getLatestDialog();
        assertEquals("Welcome, survivor", ContentTestEnv.text(text, "tv_notice_title"));

        // the next login of the day fetches them again: the once-a-day text notice stays away, the image after it comes
        NoticeManager.getInstance().fetchNotices(main);
        TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PlainDialog && ShadowDialog.getLatestDialog().isShowing());
        // Passes only if every notice dialog shown so far is the first one, which proves the
        // second fetch did not show the text notice again.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(!(shown instanceof NoticeDialog) || shown == text);
        }

        // cancelling the text notice and the image brings the last one, the web page
        text.onBackPressed();
        TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PlainDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().onBackPressed();
        // A one-slot array lets the lambda, which may capture only effectively final locals, keep
        // the intent it pulled. Polling with getNextStartedActivity consumes the intent, so it
        // cannot be read again afterwards.
        Intent[] started = new Intent[1];
        TestEnv.waitUntil(() -> (started[0] = Shadows.shadowOf(main).getNextStartedActivity()) != null);
        Intent web = started[0];
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/page/notice-patch"));

        // the zy://go_* buttons of a text notice open their screens
        String[][] buttons = {{"go_gift", GameGiftBagActivity.class.getName()}, {"go_coupon", CardActivity.class.getName()},
                {"go_message", MessageActivity.class.getName()}, {"go_charge", RechargeActivity.class.getName()}};
        for (String[] button : buttons) {
            NoticeDialog dialog = new NoticeDialog(main, Notice.fromJson(new JSONObject().put("body_type", 1).put("jump_url", "zy://" + button[0])));
            dialog.show();
            ContentTestEnv.view(dialog.getWindow().getDecorView(), "anfan_btn_confirm").performClick();
            assertEquals(button[1], Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(!dialog.isShowing());
        }
    }
}
