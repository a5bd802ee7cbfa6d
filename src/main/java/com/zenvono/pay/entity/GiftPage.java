/*
 * Parses a gift page reply into a Data holding the header game, the counts and the list of
 * GiftEntity. Its nested GameInfo carries only an icon url and a name, and is a separate type from
 * the entity GameInfo. A code other than 1, null text, text that is not a JSON object, or any gift
 * entry that is not an object gives null. Otherwise missing keys take the opt defaults.
 */
package com.zenvono.pay.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of msa/v4/gifts: the game shown at the top, the counts and the gifts.
 */
public class GiftPage {

    public Data data;

    public static class Data {
        public List<GiftEntity> gifts = new ArrayList<GiftEntity>();
        /**
         * Never null after parse; its fields stay null when "game_info" is absent.
         */
        public GameInfo gameInfo = new GameInfo();
        public int total;
        public int todayAddCount;
        public int giftCount;
    }

    public static class GameInfo {
        public String iconUrl;
        public String name;
    }

    /** Returns null when code is not 1 or the text is not the expected JSON object. */
    public static GiftPage parse(int code, String json) {
        if (code != 1 || json == null) {
            return null;
        }
        try {
            // Text that is not a JSON object throws here and the parse returns null.
            JSONObject o = new JSONObject(json);
            GiftPage page = new GiftPage();
            page.data = new Data();
            JSONObject game = o.optJSONObject("game_info");
            if (game != null) {
                page.data.gameInfo.iconUrl = game.optString("icon_url");
                page.data.gameInfo.name = game.optString("name");
            }
            page.data.total = o.optInt("total");
            page.data.todayAddCount = o.optInt("today_add_count");
            page.data.giftCount = o.optInt("gift_count");
            JSONArray gifts = o.optJSONArray("gifts");
            if (gifts != null) {
                for (int i = 0; i < gifts.length(); i++) {
                    // A non-object gift entry throws, so the whole page becomes null rather than
                    // skipping that gift.
                    JSONObject g = gifts.getJSONObject(i);
                    GiftEntity gift = new GiftEntity();
                    gift.id = g.optString("id");
                    gift.giftId = g.optString("gift_id");
                    gift.title = g.optString("title");
                    gift.content = g.optString("content");
                    gift.usage = g.optString("usage");
                    gift.code = g.optString("code");
                    // Absent times read as 0. refreshed is not read from the reply and stays
                    // false.
                    gift.startTime = g.optLong("start_time");
                    gift.endTime = g.optLong("end_time");
                    gift.needPhone = g.optBoolean("need_phone");
                    gift.needEmail = g.optBoolean("need_email");
                    gift.received = g.optBoolean("received");
                    gift.alarmGift = g.optBoolean("alarm_gift");
                    page.data.gifts.add(gift);
                }
            }
            return page;
        } catch (JSONException e) {
            return null;
        }
    }
}
