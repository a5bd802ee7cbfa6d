package com.zenvono.pay.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A customer-service message (api/tool/msg/list). Type 1 = sent by the user, 2 = reply.
 * The text is shown as the row's title.
 */
public class ServiceMessage {

    private int type;
    private String content;
    private String time;

    /** Returns a mutable list, or null when code is not 1 or data is not a JSON array. */
    public static List<ServiceMessage> parseList(int code, String data) {
        if (code != 1 || data == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(data);
            List<ServiceMessage> messages = new ArrayList<ServiceMessage>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                ServiceMessage message = new ServiceMessage();
                message.type = o.optInt("type");
                message.content = o.optString("content");
                message.time = o.optString("time");
                messages.add(message);
            }
            return messages;
        } catch (JSONException e) {
            return null;
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
