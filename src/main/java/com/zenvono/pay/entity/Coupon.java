package com.zenvono.pay.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A coupon offered with an order (the order's "coupons" array).
 */
public class Coupon {

    private String id;
    private String title;
    private double amount;

    /** Entries that are not objects are skipped; a null array gives null. */
    public static List<Coupon> fromJsonArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<Coupon> coupons = new ArrayList<Coupon>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            Coupon coupon = new Coupon();
            coupon.id = o.optString("id");
            coupon.title = o.optString("title");
            coupon.amount = o.optDouble("amount", 0);
            coupons.add(coupon);
        }
        return coupons;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getAmount() {
        return amount;
    }
}
