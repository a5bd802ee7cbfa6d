/*
 * Calls the static jobs of Main and SDKHelper with integer handles, as Lua would, and reads each
 * answer from the recorded bridge calls under function#<handle>. Each test starts the game screen
 * first. Some also log in, mount external storage, serve a file or register an app for a URI.
 * Handles differ within each test, because lua(handle) returns at once once any value is recorded
 * for that handle, so a reused handle could yield an earlier answer.
 */
package com.melvovio.zombie;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.melvovio.zombie.TestEnv.lua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shell's Lua-callable jobs, called as Lua calls them, checked by what the bridge handed to Lua. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    @Test
    public void generatePushSignHashesJoinedValuesOrGivesEmpty() {
        TestEnv.startMain();
        // The input is a JSON object whose value array holds the strings to sign, and the
        // resulting hash goes to handle 11.
        Main.generatePushSign("{\"value\":[\"ab\",\"c\"]}", 11);
        assertEquals("900150983cd24fb0d6963f7d28e17f72", lua(11));
        // Input that is not JSON gives an empty string rather than an exception.
        Main.generatePushSign("not json", 12);
        assertEquals("", lua(12));
    }

    @Test
    public void deviceAndPackageInfo() throws Exception {
        TestEnv.startMain();
        Main.getPhoneInfos(21);
        assertTrue(new JSONObject(lua(21)).length() > 0);
        Main.getUUID(22);
        // Clearing the cached deviceNo before the second call checks that the same id comes back
        // without it.
        Main.deviceNo = null;
        Main.getUUID(23);
        assertFalse(lua(22).isEmpty());
        assertEquals(lua(22), lua(23));
        Main.getPackageInfo(24);
        // The answer joins the package name and two version values with "|".
        assertEquals("com.melvovio.zombie|1|1.0", lua(24));
    }

    @Test
    public void pushSerialNumberIsTheTokenLuaWasGiven() {
        TestEnv.startAndLogin();
        TestEnv.waitUntil(() -> TestEnv.lastLua("returnRegistrationID") != null);
        Main.getPushSerialNumber(31);
        assertEquals(TestEnv.lastLua("returnRegistrationID"), lua(31));
    }

    @Test
    public void updateApkDownloadsToTheEnd() {
        TestEnv.startMain();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Main.updateApk("http://127.0.0.1:18080/files/game-01.apk");
        long end = System.currentTimeMillis() + 15000;
        String progress;
        // Each poll takes a fresh handle, starting at 41, since a reused handle already has a
        // value and lua would return it before the new answer arrives.
        int handle = 40;
        do {
            Main.getProgress(++handle);
            progress = lua(handle);
        } while (!"100".equals(progress) && System.currentTimeMillis() < end);
        assertEquals("100", progress);
        Main.getApkSize(99);
        // getApkSize hands the downloaded size to Lua as a decimal string.
        assertEquals("262144", lua(99));
    }

    @Test
    public void updateApkWithoutContentLengthNeverGoesNegativeAndEndsAt100() throws Exception {
        TestEnv.startMain();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the OS choose a free port, which is read back with getAddress().
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0); // chunked, so no content length
            // 50000 zero bytes are sent with no total known in advance.
            exchange.getResponseBody().write(new byte[50000]);
            exchange.close();
        });
        files.start();
        Main.updateApk("http://127.0.0.1:" + files.getAddress().getPort() + "/game-2.apk");
        long end = System.currentTimeMillis() + 15000;
        String progress;
        int handle = 140;
        do {
            Main.getProgress(++handle);
            progress = lua(handle);
            // Each polled value is checked, not only the last, so a negative value at any point
            // fails the test.
            assertFalse(progress, progress.startsWith("-"));
        } while (!"100".equals(progress) && System.currentTimeMillis() < end);
        // The server is stopped before the final assertion.
        files.stop(0);
        assertEquals("100", progress);
    }

    @Test
    public void joinQQGroupSaysWhetherAnAppTookTheUri() {
        TestEnv.startMain();
        // checkActivities(true) makes Robolectric throw when startActivity finds no matching
        // activity, which is the case the "false" answer reflects.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Main.joinQQGroup("mqqopensdkapi://bizAgent/qm/qr?url=", "group", 51);
        assertEquals("false", lua(51));

        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.tencent.mobileqq";
        info.activityInfo.name = "JumpActivity";
        // The registered intent carries the prefix with the key appended, the URI joinQQGroup is
        // expected to build from its first two arguments.
        Intent intent = new Intent().setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=group"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
        Main.joinQQGroup("mqqopensdkapi://bizAgent/qm/qr?url=", "group", 52);
        assertEquals("true", lua(52));
    }

    @Test
    public void unzipObbFileUnpacksTheZip() throws Exception {
        TestEnv.startMain();
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "main.obb");
        // A zip with one entry, res/level1.json, is written to the cache dir; try-with-resources
        // closes it so the file is complete before unzipping.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("res/level1.json"));
            out.write("{}".getBytes("UTF-8"));
            out.closeEntry();
        }
        Main.unzipObbFile(zip.getPath(), "http://127.0.0.1:18080/files/main.obb", 61);
        assertEquals("true", lua(61));
        // Entries are unpacked under the app's files dir with their paths kept.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "res/level1.json").isFile());
        // A missing archive answers "false" on handle 62.
        Main.unzipObbFile(new File(zip.getParent(), "missing.obb").getPath(), "", 62);
        assertEquals("false", lua(62));
    }

    @Test
    public void backKeyCallsClickReturn() {
        Main main = TestEnv.startMain();
        // onKeyDown must return true for the back key, and the Lua global clickReturn must then
        // receive "success".
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        TestEnv.waitUntil(() -> TestEnv.lastLua("clickReturn") != null);
        assertEquals("success", TestEnv.lastLua("clickReturn"));
    }

    @Test
    public void statusBarHeightAndType() {
        TestEnv.startMain();
        SDKHelper.getStatusBarHeight(71);
        // Under Robolectric the reported status bar height is 0.
        assertEquals("0", lua(71));
        SDKHelper.getType(72);
        assertEquals("af_rise_glory_client", lua(72));
    }
}
