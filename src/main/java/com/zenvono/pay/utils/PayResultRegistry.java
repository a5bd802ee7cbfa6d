package com.zenvono.pay.utils;

import android.util.SparseArray;

import com.zenvono.pay.activity.WebActivity;

/**
 * Holds a web pay callback while its WebActivity runs. GamePayActivity registers it and finishes;
 * the WebActivity takes it back by id and reports the result once.
 */
public class PayResultRegistry {
    private static final SparseArray<WebActivity.WebPayResult> results = new SparseArray<>();
    private static int nextId = 1;

    public static synchronized int register(WebActivity.WebPayResult result) {
        int id = nextId++;
        results.put(id, result);
        return id;
    }

    /**
     * Returns and removes the callback, or null when the id is unknown or already taken.
     */
    public static synchronized WebActivity.WebPayResult take(int id) {
        WebActivity.WebPayResult result = results.get(id);
        results.remove(id);
        return result;
    }
}
