package com.zenvono.pay.entity;

import org.json.JSONObject;

/**
 * One row of the recharge or consume record lists. time is in Unix seconds; fee is the
 * "12.00" form.
 */
public class PayRecord {

    private String orderId;
    private String goodsName;
    public long time;
    public String amount;
    private String fee;

    /** Returns null for a null entry. */
    public static PayRecord fromJson(JSONObject o) {
        if (o == null) {
            return null;
        }
        PayRecord record = new PayRecord();
        record.orderId = o.optString("order_id");
        record.goodsName = o.optString("goods_name");
        record.time = o.optLong("time");
        record.amount = o.optString("amount");
        record.fee = o.optString("fee");
        return record;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getFee() {
        return fee;
    }
}
