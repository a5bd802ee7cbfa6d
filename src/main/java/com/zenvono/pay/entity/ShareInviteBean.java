package com.zenvono.pay.entity;

import org.json.JSONObject;

/**
 * A friend who came through the user's share link (api/user/share/invite "invite_list").
 */
public class ShareInviteBean {

    private String openid;

    /** Returns null for a null entry. */
    public static ShareInviteBean initWithJson(JSONObject o) {
        if (o == null) {
            return null;
        }
        ShareInviteBean bean = new ShareInviteBean();
        bean.openid = o.optString("openid");
        return bean;
    }

    public String getOpenid() {
        return openid;
    }
}
