package com.zenvono.pay.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A subscription product of the ad settings (api/user/set/ad "order_list.list").
 */
public class CpProductInfo {

    private String cp_product_id;

    /** Entries that are not objects are skipped; a null array gives null. */
    public static List<CpProductInfo> getFromJson(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<CpProductInfo> products = new ArrayList<CpProductInfo>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            CpProductInfo product = new CpProductInfo();
            product.cp_product_id = o.optString("cp_product_id");
            products.add(product);
        }
        return products;
    }

    public String getCp_product_id() {
        return cp_product_id;
    }
}
