package com.zenvono.pay.billing;

/**
 * A Play purchase: its item type ("inapp" or "subs"), product id and purchase token. Tests build one for
 * GoogleBillingHelper.setTestPurchase.
 */
public class Purchase {
    final String itemType;
    final String sku;
    private final String token;

    public Purchase(String itemType, String sku, String token) {
        this.itemType = itemType;
        this.sku = sku;
        this.token = token;
    }

    public String getItemType() {
        return itemType;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + ", sku:" + sku + ", token:" + token + ")";
    }
}
