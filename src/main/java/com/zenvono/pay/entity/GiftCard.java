/*
 * Turns the coupon reply text into GiftCard objects, all fields read with opt getters so missing
 * keys take defaults. A code other than 1, null or non-array text, or any entry that is not an
 * object makes parseList return null instead of a partial list. Several getters read the same
 * field: getName returns the title, getGameTitle the applicable games, and getSum the amount.
 */
package com.zenvono.pay.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A card (coupon) from msa/v4/coupons. Type 1 is for one game, type 2 for the listed games
 * under a rule. Times are Unix seconds, 0 = none.
 */
public class GiftCard implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private int type;
    private String gameName;
    private String applicableGames;
    private String rule;
    private double amount;
    private String method;
    private long startTime;
    private long endTime;
    private boolean used;
    private boolean permanent;

    /** Returns null when code is not 1 or data is not a JSON array. */
    public static List<GiftCard> parseList(int code, String data) {
        // Both a failed reply code and absent data give the same null result.
        if (code != 1 || data == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(data);
            List<GiftCard> cards = new ArrayList<GiftCard>();
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on a non-object entry, so the whole list is dropped to
                // null, not just that card.
                JSONObject o = array.getJSONObject(i);
                GiftCard card = new GiftCard();
                card.id = o.optString("id");
                card.title = o.optString("title");
                card.type = o.optInt("type");
                card.gameName = o.optString("game_name");
                card.applicableGames = o.optString("applicable_games");
                card.rule = o.optString("rule");
                // A missing or non-numeric amount reads as 0.
                card.amount = o.optDouble("amount", 0);
                card.method = o.optString("method");
                // optLong gives 0 when the key is absent, which matches the 0 = none rule for
                // times.
                card.startTime = o.optLong("start_time");
                card.endTime = o.optLong("end_time");
                // optBoolean is false when absent and also accepts the strings "true" and "false".
                card.used = o.optBoolean("is_used");
                card.permanent = o.optBoolean("is_permanent");
                cards.add(card);
            }
            return cards;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * Same field as getTitle.
     */
    public String getName() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getGameName() {
        return gameName;
    }

    /**
     * Same field as getApplicableGames.
     */
    public String getGameTitle() {
        return applicableGames;
    }

    public String getApplicableGames() {
        return applicableGames;
    }

    public String getRule() {
        return rule;
    }

    public double getAmount() {
        return amount;
    }

    public double getSum() {
        return amount;
    }

    public String getMethod() {
        return method;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isUsed() {
        return used;
    }

    public boolean isPermanent() {
        return permanent;
    }

    @Override
    public String toString() {
        return "GiftCard{id=" + id + ", title=" + title + ", type=" + type + "}";
    }
}
