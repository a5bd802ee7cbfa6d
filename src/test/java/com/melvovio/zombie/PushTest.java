/*
 * Drives the push service the way the platform would and checks two paths. A registration token
 * must show up among the backend's push keys, first the one handed to Lua after login and then one
 * passed to onNewToken. An incoming message intent must post notification 1 with its title and
 * body. It also opens a dialog with the message, but only when the data's type is 1 and the game
 * screen is running. The tests rely on running in name order.
 */
package com.melvovio.zombie;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.zenvono.pay.service.MyFirebaseMessagingService;
import com.zenvono.stub.server.BackendServer;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Name order runs messageShows... before tokenReaches..., since m sorts before t, so the no-dialog
 * check runs before any login starts the game screen.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the message test first, while no SDK activity exists
public class PushTest {

    @Test
    public void tokenReachesLuaAndTheBackendAndSoDoesARefreshedOne() {
        BackendServer server = TestEnv.server();
        TestEnv.startAndLogin();
        // Login hands the token to the Lua global returnRegistrationID, and the wait idles the
        // main looper until it arrives.
        TestEnv.waitUntil(() -> TestEnv.lastLua("returnRegistrationID") != null);
        String token = TestEnv.lastLua("returnRegistrationID");
        TestEnv.waitUntil(() -> server.pushKeys().containsValue(token));
        // onNewToken on a freshly created service instance must forward the new value to the
        // backend, just as the login token was.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("refreshed-token");
        TestEnv.waitUntil(() -> server.pushKeys().containsValue("refreshed-token"));
    }

    private static Notification receive(String title, String body, String key, String value) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("gcm.notification.title", title)
                .putExtra("gcm.notification.body", body).putExtra(key, value);
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1; the wait that
        // follows only idles the main looper once so posted work runs.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        TestEnv.waitUntil(() -> true);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The notification is read back under id 1, so each message is expected at that id.
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void messageShowsTheNotificationAndForType1TheDialog() {
        Notification shown = receive("News", "New map", "type", "0"); // before the game started: no dialog
        assertEquals("News", shadowOf(shown).getContentTitle());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        TestEnv.startMain();
        // Here the type sits in a JSON string under gcm.notification.data rather than in a plain
        // type extra, and its msg becomes the dialog text.
        shown = receive("Raid", "Zombies at the gate", "gcm.notification.data", "{\"type\":1,\"msg\":\"Defend!\"}");
        assertEquals("Raid", shadowOf(shown).getContentTitle());
        assertEquals("Zombies at the gate", shadowOf(shown).getContentText());
        assertEquals("Defend!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
