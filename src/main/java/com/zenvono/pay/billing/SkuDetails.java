/*
 * Holds one product listing. The constructor parses the given JSON text once and copies the
 * product id, type, price, title and description into fields, and toString reports the raw JSON
 * text.
 */
package com.zenvono.pay.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public class SkuDetails {
    String sku;
    String productId;
    String type;
    String price;
    String description;
    String title;
    String json;

    /**
     * The first argument is stored as sku without being parsed; only the second is parsed.
     * Malformed JSON throws JSONException, and any key missing from it becomes an empty string
     * through optString.
     */
    public SkuDetails(String jsonSkuDetails, String json) throws JSONException {
        this.sku = jsonSkuDetails;
        this.json = json;
        JSONObject o = new JSONObject(this.json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
