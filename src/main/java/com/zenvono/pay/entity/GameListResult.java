/*
 * Parses the recommended-game reply into a result whose Data holds the total and the games. Each
 * game is built as a GameInfo, with its download fields set through the AppBean setters. A code
 * other than 1 or malformed JSON gives null. A missing data object gives a result whose getData()
 * is null, and a missing games array leaves the list empty.
 */
package com.zenvono.pay.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole reply of msa/v4/recommend_game_list: {code, msg, data: {total, games}}.
 */
public class GameListResult {

    private Data data;

    public static class Data {
        private int total;
        private final List<GameInfo> games = new ArrayList<GameInfo>();

        public int getTotal() {
            return total;
        }

        public List<GameInfo> getGames() {
            return games;
        }
    }

    /** Returns null when the body is not JSON or its code is not 1. */
    public static GameListResult parse(String body) {
        if (body == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(body);
            // getInt throws if "code" is absent or not numeric, and that throw also ends in null.
            if (o.getInt("code") != 1) {
                return null;
            }
            GameListResult result = new GameListResult();
            JSONObject d = o.optJSONObject("data");
            if (d == null) {
                // The caller must check getData() for null here.
                return result;
            }
            result.data = new Data();
            result.data.total = d.optInt("total");
            JSONArray games = d.optJSONArray("games");
            if (games != null) {
                for (int i = 0; i < games.length(); i++) {
                    // getJSONObject throws on an entry that is not an object, so one bad entry
                    // makes the whole parse return null.
                    JSONObject g = games.getJSONObject(i);
                    GameInfo game = new GameInfo();
                    game.setAppId(g.optString("id"));
                    game.setName(g.optString("name"));
                    game.setCover(g.optString("cover"));
                    game.type = g.optString("type");
                    game.description = g.optString("description");
                    // filesize defaults to "0" when absent, while the other optString fields
                    // default to "".
                    game.setFileSize(g.optString("filesize", "0"));
                    game.setVersion(g.optString("version"));
                    game.setPackageName(g.optString("package_name"));
                    game.setDownloadUrl(g.optString("down_url"));
                    result.data.games.add(game);
                }
            }
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    public Data getData() {
        return data;
    }
}
