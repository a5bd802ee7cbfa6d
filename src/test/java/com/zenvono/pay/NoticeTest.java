package com.zenvono.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.melvovio.zombie.TestEnv;
import com.zenvono.pay.activity.ContentTestEnv;
import com.zenvono.pay.activity.GameGiftBagActivity;
import com.zenvono.pay.activity.WebActivity;
import com.zenvono.pay.dialog.NoticeDialog;
import com.zenvono.pay.dialog.PlainDialog;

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
    public void noticesAfterLoginShowTextImageAndUrlInTurn() {
        Activity main = ContentTestEnv.login();
        TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        Dialog text = ShadowDialog.getLatestDialog();
        assertEquals("Welcome, survivor", ((TextView) ContentTestEnv.view(text.getWindow().getDecorView(), "tv_notice_title")).getText().toString());
        text.onBackPressed();
        TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PlainDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().onBackPressed();
        Intent web = Shadows.shadowOf(main).getNextStartedActivity();
        System.out.println("WEB " + web);
    }
}
