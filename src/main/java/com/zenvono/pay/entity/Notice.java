/*
 * Maps one notice JSON object to a Notice whose fields are set once in fromJson and then only read
 * through getters. Missing keys become empty strings or 0.
 */
package com.zenvono.pay.entity;

import org.json.JSONObject;

/**
 * A start-up notice from msa/v4/notices. Body type 1 = HTML text, 2 = image, 3 = web page;
 * frequency 0 = shown every time.
 */
public class Notice {

    private String id;
    private int bodyType;
    private int frequency;
    private String title;
    private String content;
    private String url;
    private String imageUrl;
    private String jumpUrl;
    private String buttonText;

    /** Returns null for a null entry. */
    public static Notice fromJson(JSONObject o) {
        if (o == null) {
            return null;
        }
        Notice notice = new Notice();
        notice.id = o.optString("id");
        // optInt gives 0 for a missing or non-numeric value, which is none of the body types 1 to
        // 3.
        notice.bodyType = o.optInt("body_type");
        // A missing frequency reads as 0, so such a notice falls under the show-every-time value.
        notice.frequency = o.optInt("frequency");
        notice.title = o.optString("title");
        notice.content = o.optString("content");
        notice.url = o.optString("url");
        notice.imageUrl = o.optString("image_url");
        notice.jumpUrl = o.optString("jump_url");
        notice.buttonText = o.optString("button_text");
        return notice;
    }

    public String getId() {
        return id;
    }

    public int getBodyType() {
        return bodyType;
    }

    public int getFrequency() {
        return frequency;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getButtonText() {
        return buttonText;
    }
}
