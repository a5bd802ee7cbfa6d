/*
 * Tests the more-games screen's download flow through the DownloadManager and its
 * DownloadUiHandler. It pages the game list, downloads and installs an APK, and reacts to package
 * added and removed broadcasts. It also pauses a download midway, resumes it from the same offset,
 * and deletes a task. Rows and the manager are linked by URL: state(manager, url) reads the task
 * state, and the waits poll it. A second test checks that a listener removing itself in onComplete
 * does not cost the next listener its callbacks.
 */
package com.zenvono.pay.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.download.DownloadUiHandler;
import com.game.alarm.download.listener.DownloadListener;
import com.melvovio.zombie.TestEnv;
import com.zenvono.pay.d.DownloadDatabase;
import com.zenvono.pay.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zenvono.pay.activity.ContentTestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MoreGameTest {
    /**
     * Held in fields so that clickDownload can reach rows of the current list.
     */
    private MoreGameActivity screen;
    private XListView list;

    @Test
    public void moreGamesPageDownloadPauseResumeInstallAndDelete() throws Exception {
        TestEnv.startMain();
        screen = Robolectric.buildActivity(MoreGameActivity.class, new Intent(RuntimeEnvironment.getApplication(), MoreGameActivity.class)).setup().get();
        list = view(screen, "anfan_list");
        // Pages load as 10, 20, then 23 rows, and the footer ends in state 4.
        waitRows(list, 10);
        list.getFooterView().performClick();
        waitRows(list, 20);
        list.getFooterView().performClick();
        waitRows(list, 23);
        assertEquals(4, list.getFooterView().getState());
        assertEquals("Zombie Strike", text(row(list, 0), "item_name"));
        DownloadManager manager = DownloadManager.getInstance(screen.getApplicationContext());

        // download: the finished APK goes to the installer through the file provider
        String url0 = base() + "files/game-01.apk";
        assertEquals("Download", text(row(list, 0), "gamenew_item_download"));
        clickDownload(0);
        TestEnv.waitUntil(() -> state(manager, url0) == 4);
        // Once the task reaches state 4, the screen has started an install intent with the APK
        // MIME type and a content URI. The file on disk must be 262144 bytes long.
        Intent install = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        File apk0 = new File(manager.findTaskByUrl(url0).getTargetPath());
        assertEquals(262144, apk0.length());
        assertEquals("Install", text(row(list, 0), "gamenew_item_download"));

        // the installed package turns the row to "Open" and its APK is deleted; removing it turns it back
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game01")));
        TestEnv.waitUntil(() -> "Open".equals(text(row(list, 0), "gamenew_item_download")));
        assertFalse(apk0.exists());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game01")));
        TestEnv.waitUntil(() -> "Install".equals(text(row(list, 0), "gamenew_item_download")));

        // pause while downloading, then resume: the file is continued where it stopped
        String url3 = base() + "files/game-04.apk";
        View row3 = row(list, 3);
        // The proxy listener taps row 3's button on an update in state 2 for url3, which pauses
        // the download while bytes are still arriving. equals is answered by identity so
        // removeListener can find this proxy, and every other call returns null.
        DownloadListener pauser = (DownloadListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DownloadListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    if (method.getName().equals("onUpdate") && ((DownloadInfo) args[0]).getState() == 2 && ((DownloadInfo) args[0]).getUrl().equals(url3)) {
                        view(row3, "fl_down").performClick();
                    }
                    return null;
                });
        manager.addListener(pauser);
        clickDownload(3);
        TestEnv.waitUntil(() -> state(manager, url3) == 3);
        manager.removeListener(pauser);
        File apk3 = new File(manager.findTaskByUrl(url3).getTargetPath());
        // The partial file at pause must be shorter than the full 16777216 bytes, and the row
        // offers Continue.
        long paused = apk3.length();
        assertTrue(paused + " bytes at pause", paused < 16777216);
        assertEquals("Continue", text(row(list, 3), "gamenew_item_download"));
        clickDownload(3);
        TestEnv.waitUntil(() -> state(manager, url3) == 4);
        assertEquals(16777216, apk3.length());
        // Each byte of the served file equals pos * 31 + seed cast to a byte, with seed being the
        // file name's hash. Checking two bytes on each side of the pause offset therefore shows
        // that the resume appended at exactly that point. For example, with paused = 1000 it reads
        // offsets 998 to 1001.
        int seed = "game-04.apk".hashCode();
        try (RandomAccessFile f = new RandomAccessFile(apk3, "r")) {
            for (long pos = Math.max(0, paused - 2); pos < paused + 2; pos++) {
                f.seek(pos);
                assertEquals("byte " + pos, (byte) (pos * 31 + seed), f.readByte());
            }
        }

        // delete the task: file, saved task and row state are gone
        view(row(list, 3), "iv_del").performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.waitUntil(() -> !apk3.exists());
        assertNull(manager.findTaskByUrl(url3));
        for (DownloadInfo saved : DownloadDatabase.getInstance(screen).getAll()) {
            assertFalse(saved.getUrl().equals(url3));
        }
        assertEquals("Download", text(row(list, 3), "gamenew_item_download"));
    }

    @Test
    public void listenerLeavingInItsOnCompleteLeavesTheNextOneItsCalls() {
        // Two proxy listeners record each callback by name, and the first removes itself from the
        // handler's list inside onComplete.
        DownloadUiHandler handler = new DownloadUiHandler();
        List<String> calls = new ArrayList<>();
        for (String name : new String[]{"first", "second"}) {
            handler.getListeners().add((DownloadListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DownloadListener.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("equals")) {
                            return proxy == args[0];
                        }
                        calls.add(name + " " + method.getName());
                        if (method.getName().equals("onComplete") && name.equals("first")) {
                            handler.getListeners().remove(proxy);
                        }
                        return null;
                    }));
        }
        // A message carrying a DownloadInfo in state 4 yields onUpdate and then onComplete for
        // each listener. The expected list proves the second listener was not skipped when the
        // first left during dispatch.
        DownloadUiHandler.DownloadMessage message = new DownloadUiHandler.DownloadMessage();
        message.info = new DownloadInfo();
        message.info.setState(4);
        handler.handleMessage(Message.obtain(handler, 0, message));
        assertEquals(Arrays.asList("first onUpdate", "first onComplete", "second onUpdate", "second onComplete"), calls);
    }

    private static String base() {
        // Root of the local server that the download URLs in this test are built on.
        return "http://127.0.0.1:18080/";
    }

    /**
     * Returns -1 when the manager has no task for the URL, so a wait for a given state never
     * matches a missing task.
     */
    private static int state(DownloadManager manager, String url) {
        DownloadInfo info = manager.findTaskByUrl(url);
        return info == null ? -1 : info.getState();
    }

    /** Taps the row's download button; on mobile data the prompt is confirmed. */
    private void clickDownload(int i) {
        // The latest dialog from before the click is remembered, so only a prompt raised by this
        // click is confirmed, never an older one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        view(row(list, i), "fl_down").performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        if (prompt != null && prompt != before && prompt.isShowing()) {
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }
}
