/*
 * Checks the in-app update flow under Robolectric, polling with TestEnv.waitUntil wherever a
 * dialog opens or closes. First the server offers version 1.1, and the dialog that appears after
 * the main activity starts must show that version and a visible cancel button. Clicking update
 * must close it, toast "Download complete", start an APK install intent and leave a 2 MiB file in
 * the download folder. Two dialogs built by hand then cover the forced case and a failing https
 * download.
 */
package com.zenvono.pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.melvovio.zombie.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.zenvono.pay.activity.ContentTestEnv.text;
import static com.zenvono.pay.activity.ContentTestEnv.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    @Test
    public void updateOfferedAtStartDownloadsAndInstalls() {
        TestEnv.server().offerUpdate("1.1", false);
        Activity main = TestEnv.startMain();
        TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        // The dialog's own text is the assertion message, so a failure shows what was actually
        // displayed.
        assertTrue(text(update, "tv_update"), text(update, "tv_update").contains("1.1"));
        assertEquals(View.VISIBLE, view(update.getWindow().getDecorView(), "btn_cancel").getVisibility());

        view(update.getWindow().getDecorView(), "btn_update").performClick();
        // The toast, install intent and downloaded file are checked only once the dialog has
        // closed.
        TestEnv.waitUntil(() -> !update.isShowing());
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
        // The Robolectric shadow hands back the next intent the activity started, here the
        // installer launch.
        Intent install = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A content URI together with the read-grant flag below lets the package installer open
        // the downloaded file.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // 2097152 bytes is 2 × 1024 × 1024, the size the served update file is expected to have.
        assertEquals(2097152, new File(com.zenvono.pay.utils.StorageDirs.downloadDir, "zombie-update.apk").length());

        // a forced update has no cancel button and cannot be cancelled
        UpdateDialog forced = new UpdateDialog(main, "http://127.0.0.1:18080/files/zombie-update.apk", "1.2", true);
        forced.show();
        assertEquals(View.GONE, view(forced.getWindow().getDecorView(), "btn_cancel").getVisibility());
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        // The earlier dialog must stay closed after the forced one is shown.
        assertFalse(update.isShowing());

        // an https address is downloaded too (here nothing listens, so the download fails)
        UpdateDialog secure = new UpdateDialog(main, "https://127.0.0.1:1/zombie-update.apk", "1.3", false);
        secure.show();
        view(secure.getWindow().getDecorView(), "btn_update").performClick();
        TestEnv.waitUntil(() -> !secure.isShowing());
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
    }
}
