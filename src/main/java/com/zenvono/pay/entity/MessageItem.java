/*
 * Turns a message-list reply into MessageItem objects whose fields are read-only, except the read
 * flag, which callers can change locally. parseList accepts only a reply with code 1 whose data is
 * a JSON array, and it builds one item per element in array order.
 */
package com.zenvono.pay.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A message of the message centre (msa/v4/messages). Type 1 opens url, type 2 shows html.
 */
public class MessageItem {

    private String id;
    private String title;
    private String content;
    private String imageUrl;
    private int type;
    private String url;
    private String html;
    private boolean read;

    /** Returns null when code is not 1 or data is not a JSON array. */
    public static List<MessageItem> parseList(int code, String data) {
        // A null data string or any code other than 1 returns before parsing, so a failed reply
        // gives null, not an empty list.
        if (code != 1 || data == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(data);
            List<MessageItem> items = new ArrayList<MessageItem>();
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws when an element is not an object, so one bad element makes
                // the whole call return null rather than a partial list.
                JSONObject o = array.getJSONObject(i);
                MessageItem item = new MessageItem();
                // optString gives an empty string for a missing key, so a missing field parses as
                // empty.
                item.id = o.optString("id");
                item.title = o.optString("title");
                item.content = o.optString("content");
                item.imageUrl = o.optString("image_url");
                item.type = o.optInt("type");
                item.url = o.optString("url");
                item.html = o.optString("html");
                // Only the integer 1 counts as read; a missing key gives 0, which reads as unread.
                item.read = o.optInt("is_read") == 1;
                items.add(item);
            }
            return items;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getHtml() {
        return html;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Changes only this object; nothing here sends the new state anywhere.
     */
    public void setRead(boolean read) {
        this.read = read;
    }
}
