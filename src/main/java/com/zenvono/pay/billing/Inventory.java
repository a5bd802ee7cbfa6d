/*
 * Indexes owned purchases by product id, so each lookup is one map read. If two purchases share a
 * sku, the later one in the list replaces the earlier.
 */
package com.zenvono.pay.billing;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases the user owns, by product id.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    Inventory(List<Purchase> owned) {
        for (Purchase purchase : owned) {
            purchases.put(purchase.sku, purchase);
        }
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
