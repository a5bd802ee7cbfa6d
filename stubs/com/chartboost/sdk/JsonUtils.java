/*
 * Stand-in for the Chartboost SDK's JsonUtils (com.chartboost.sdk), a neighbour of the com.chartboost.sdk.requests
 * pieces in the tree, so that they compile: builds a JSON object from key/value entries.
 */
package com.chartboost.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static final class JsonEntry {
        final String key;
        final Object value;

        JsonEntry(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    public static JsonEntry jsonEntry(String key, Object value) {
        return new JsonEntry(key, value);
    }

    public static JSONObject jsonObject(JsonEntry... entries) {
        JSONObject object = new JSONObject();
        try {
            for (JsonEntry entry : entries) {
                object.put(entry.key, entry.value);
            }
        } catch (JSONException e) {
            CBLogger.logException(JsonUtils.class, "jsonObject", e);
        }
        return object;
    }
}
