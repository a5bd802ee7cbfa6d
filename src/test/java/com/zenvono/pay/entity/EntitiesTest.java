/*
 * Checks that the entity classes read the keys of real backend answers. The test logs in, then
 * posts to one backend path after another. It passes each answer's data (or, for the game list,
 * the whole body) to the matching parse method and compares the parsed fields with the same keys
 * read straight from the JSON. Non-JSON input must give null rather than throw. Later requests
 * depend on earlier ones: the logged-in user supplies the ucid and the main-account name, and role
 * r9 is reported before the invite and order requests that name it.
 */
package com.zenvono.pay.entity;

import com.melvovio.zombie.TestEnv;
import com.zenvono.pay.ZenvoNoPaySdk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 4: the entities read the keys the backend replacement sends (real answers of the replacement). */
@RunWith(RobolectricTestRunner.class)
public class EntitiesTest {

    /** data of a code-1 answer, as JsonResultCallback hands it on. */
    private static String data(String path, String... keyValues) throws Exception {
        // TestEnv.post returns the raw response body as text.
        JSONObject body = new JSONObject(TestEnv.post(path, keyValues));
        // On failure the message holds the path and the full body; any code other than 1 fails the
        // test here.
        assertEquals(path + " " + body, 1, body.getInt("code"));
        // The value comes back as text whether it is an object or an array, so callers rebuild the
        // JSON they need.
        return body.getString("data");
    }

    @Test
    public void entitiesParseTheReplacementsAnswers() throws Exception {
        // The login must come first: its user supplies the ucid at the service-message step and
        // the username at the sub-account step.
        TestEnv.startAndLogin();
        UserInfo me = ZenvoNoPaySdk.getInstance().getUserInfo();

        // The suffix is nanoTime modulo one million, zero-padded to six digits (e.g. ...12004217
        // gives "ent004217"), so repeated runs seldom register a name twice.
        JSONObject raw = new JSONObject(data("api/account/register", "username", "ent" + String.format("%06d", System.nanoTime() % 1000000), "password", "secret1"));
        UserInfo user = UserInfo.fromJson(raw.toString());
        assertEquals(raw.getString("user_id"), user.getUserId());
        assertEquals(raw.getString("username"), user.getUid());
        assertEquals(raw.getString("token"), user.getSessionId());
        // A user built from the register answer has login type 1, while one parsed from the login
        // answer below has type 2.
        assertEquals(1, user.getLoginType());
        UserInfo again = UserInfo.parse(data("api/account/login", "username", user.getUsername(), "password", "secret1"));
        assertEquals(user.getUserId(), again.getUserId());
        assertEquals(2, again.getType());
        // Input that is not JSON gives null instead of an exception.
        assertNull(UserInfo.fromJson("<html>"));

        JSONArray messages = new JSONArray(data("msa/v4/messages", "page", "1", "count", "5"));
        List<MessageItem> items = MessageItem.parseList(1, messages.toString());
        // Five were asked for, so index 4 is the last item.
        assertEquals(5, items.size());
        assertEquals(messages.getJSONObject(4).getString("id"), items.get(4).getId());
        assertEquals(messages.getJSONObject(0).getInt("type"), items.get(0).getType());
        // An is_read of 1 maps to true, any other value to false.
        assertEquals(messages.getJSONObject(0).getInt("is_read") == 1, items.get(0).isRead());

        JSONObject gifts = new JSONObject(data("msa/v4/gifts", "page", "2", "count", "5"));
        // GiftPage.parse takes the answer code first, like the parseList methods, and puts the
        // total, game info and gifts under page.data.
        GiftPage page = GiftPage.parse(1, gifts.toString());
        assertEquals(gifts.getInt("total"), page.data.total);
        assertEquals(gifts.getJSONObject("game_info").getString("name"), page.data.gameInfo.name);
        assertEquals(5, page.data.gifts.size());
        assertEquals(gifts.getJSONArray("gifts").getJSONObject(0).getString("id"), page.data.gifts.get(0).id);
        assertEquals(gifts.getJSONArray("gifts").getJSONObject(0).getLong("end_time"), page.data.gifts.get(0).endTime);

        JSONArray coupons = new JSONArray(data("msa/v4/coupons"));
        List<GiftCard> cards = GiftCard.parseList(1, coupons.toString());
        assertEquals(coupons.length(), cards.size());
        assertEquals(coupons.getJSONObject(0).getString("title"), cards.get(0).getTitle());
        // A delta of 0 demands exact equality of the two doubles.
        assertEquals(coupons.getJSONObject(0).getDouble("amount"), cards.get(0).getAmount(), 0);
        // Code 0 with non-JSON text gives a null list, not an empty one.
        assertNull(GiftCard.parseList(0, "refused"));

        JSONObject records = new JSONObject(data("api/user/recharge", "page", "1", "count", "10"));
        PayRecord record = PayRecord.fromJson(records.getJSONArray("list").getJSONObject(0));
        assertEquals(records.getJSONArray("list").getJSONObject(0).getString("order_id"), record.getOrderId());
        assertEquals(records.getJSONArray("list").getJSONObject(0).getLong("time"), record.time);
        // The fee must carry exactly two decimals: "30.00" passes, "30.5" does not.
        assertTrue(record.getFee().matches("\\d+\\.\\d\\d"));

        Notice notice = Notice.fromJson(new JSONArray(data("msa/v4/notices")).getJSONObject(0));
        assertFalse(notice.getTitle().isEmpty());
        List<ServiceMessage> chat = ServiceMessage.parseList(1, data("api/tool/msg/list", "ucid", me.getUcid()));
        assertFalse(chat.get(0).getTitle().isEmpty());
        // The sub-account answer nests its own "data" array; its first entry is expected to be the
        // main account, numbered with the login username.
        SonAccount main = SonAccount.parse(new JSONObject(data("api/user_sub/list")).getJSONArray("data").getJSONObject(0));
        assertEquals(me.getUsername(), main.getNumber());

        // The whole body, not just data, goes to GameListResult.parse, so the expected total is
        // read from body.data.
        JSONObject games = new JSONObject(TestEnv.post("msa/v4/recommend_game_list", "page", "1", "count", "10"));
        GameListResult result = GameListResult.parse(games.toString());
        assertEquals(games.getJSONObject("data").getInt("total"), result.getData().getTotal());
        GameInfo game = result.getData().getGames().get(0);
        assertEquals(games.getJSONObject("data").getJSONArray("games").getJSONObject(0).getString("down_url"), game.getDownloadUrl());
        // Both sides are boxed to Long so that a string filesize and the parsed size compare as
        // numbers.
        assertEquals(Long.valueOf(games.getJSONObject("data").getJSONArray("games").getJSONObject(0).getString("filesize")),
                Long.valueOf(game.getFileSize()));

        JSONObject ads = new JSONObject(data("api/user/set/ad"));
        assertEquals(ads.getJSONObject("order_list").getJSONArray("list").getJSONObject(0).getString("cp_product_id"),
                CpProductInfo.getFromJson(ads.getJSONObject("order_list").getJSONArray("list")).get(0).getCp_product_id());
        // The answer is not used; data() still requires code 1, and the invite and order below
        // refer to the role reported here.
        data("api/user/report_role", "role_id", "r9", "role_name", "Rick", "role_level", "3", "zone_id", "1", "zone_name", "S1");
        JSONObject invite = new JSONObject(data("api/user/share/invite", "role_id", "r9"));
        assertEquals(invite.getJSONArray("invite_list").getJSONObject(0).getString("openid"),
                ShareInviteBean.initWithJson(invite.getJSONArray("invite_list").getJSONObject(0)).getOpenid());
        JSONObject order = new JSONObject(data("api/pay/order/new", "subject", "Chest", "body", "chest", "fee", "30",
                "role_id", "r9", "zone_id", "1", "zone_name", "S1", "role_name", "Rick", "role_level", "3"));
        // The new-order answer lists the coupons usable for a fee of 30, and each one must be
        // parsed.
        List<Coupon> usable = Coupon.fromJsonArray(order.getJSONArray("coupons"));
        assertEquals(order.getJSONArray("coupons").length(), usable.size());
        assertEquals(order.getJSONArray("coupons").getJSONObject(0).getString("id"), usable.get(0).getId());
    }
}
