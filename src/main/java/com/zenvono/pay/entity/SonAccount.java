/*
 * Maps one sub-account JSON object to a read-only SonAccount. parse returns null only for a null
 * object, and missing keys become empty strings or 0.
 */
package com.zenvono.pay.entity;

import org.json.JSONObject;

/**
 * A sub-account of the user (api/user_sub). Status 1 = frozen, 2 = unused.
 */
public class SonAccount {

    private String id;
    private String uid;
    private String number;
    private int status;

    /** Returns null for a null entry. */
    public static SonAccount parse(JSONObject o) {
        if (o == null) {
            return null;
        }
        SonAccount account = new SonAccount();
        account.id = o.optString("id");
        account.uid = o.optString("uid");
        account.number = o.optString("number");
        // A missing status reads as 0, which is neither the frozen (1) nor the unused (2) value.
        account.status = o.optInt("status");
        return account;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getNumber() {
        return number;
    }

    public int getStatus() {
        return status;
    }
}
