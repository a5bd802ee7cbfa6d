package com.melvovio.zombie;

import android.content.Intent;

import com.facebook.share.widget.ShareDialog;
import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.activity.FacebookShareActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    static {
        // FacebookShareActivity shares only when www.facebook.com answers; here it names this machine (set before
        // this JVM's first name lookup).
        try {
            File hosts = File.createTempFile("hosts", "");
            Files.writeString(hosts.toPath(), "127.0.0.1 localhost www.facebook.com\n");
            System.setProperty("jdk.net.hosts.file", hosts.getPath());
        } catch (Exception e) {
            // A failure here fails class initialisation, so no test runs without the mapping.
            throw new IllegalStateException(e);
        }
    }

    private static String share(String json) {
        Object before = ShareDialog.getLastShared();
        SDKHelper.showSDKShare(json);
        // showSDKShare is expected to start an activity; its intent is taken from the shadow and
        // launched by hand, since Robolectric does not launch started activities itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(FacebookShareActivity.class, intent).setup();
        // The wait compares by identity with the object captured before the call, so a new share
        // is noticed even if its text repeats.
        TestEnv.waitUntil(() -> ShareDialog.getLastShared() != before);
        return ShareDialog.getLastShared().toString();
    }

    @Test
    public void invitesOfTheRoleThenSharesTheLinkOrTheInviteUrl() throws Exception {
        // The part of the login result before "__" is the open id expected in the share link.
        String openId = TestEnv.startAndLogin().split("__")[0];
        SDKHelper.setUserInfo("{\"roleId\":\"7\",\"roleName\":\"Ann\",\"roleLevel\":3,\"zoneId\":\"1\","
                + "\"zoneName\":\"S1\",\"vip\":0,\"coin\":5}");
        TestEnv.waitUntil(() -> ZenvoNoPaySdk.getInstance().getUserInfo().getRole() != null);
        SDKHelper.showSDKShareInvites("{\"roleId\":\"7\"}", 50);
        // 50 is the Lua function handle, and the invite list arrives as a JSON array string under
        // function#50.
        TestEnv.waitUntil(() -> TestEnv.lastLua("function#50") != null);
        JSONArray invites = new JSONArray(TestEnv.lastLua("function#50"));
        assertEquals(6, invites.length());
        assertEquals("{\"open_id\":\"fb_1000\"}", invites.getString(0));

        // With a url, the shared text is that url with app_id, open_id and role_id query
        // parameters added, then a space and the topic.
        assertEquals("http://127.0.0.1:18080/page/event?app_id=YOUR_APP_ID&open_id=" + openId + "&role_id=7 #zombie",
                share("{\"topic\":\"#zombie\",\"url\":\"http://127.0.0.1:18080/page/event\",\"roleId\":\"7\"}"));
        // Without a url the topic goes with the share url the invite request brought.
        assertEquals(ZenvoNoPaySdk.getShareUrl() + " #zombie", share("{\"topic\":\"#zombie\"}"));
        assertTrue(ZenvoNoPaySdk.getShareUrl().contains("page/share?uid="));
    }

    @Test
    public void shareWithoutAnAddressFinishes() {
        TestEnv.startMain();
        FacebookShareActivity screen = Robolectric.buildActivity(FacebookShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FacebookShareActivity.class)).setup().get();
        // setup() runs the activity's creation, and the wait then idles the main looper until the
        // activity calls finish.
        TestEnv.waitUntil(screen::isFinishing);
    }
}
