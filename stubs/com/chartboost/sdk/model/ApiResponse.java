/*
 * Stand-in for the Chartboost SDK's API response (com.chartboost.sdk.model), a neighbour of the
 * com.chartboost.sdk.requests pieces in the tree, so that they compile: the response type, its JSON body and whether
 * it came from the cache.
 */
package com.chartboost.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
    public final int type;
    public final JSONObject body;
    public final boolean cached;

    public ApiResponse(int type, JSONObject body, boolean cached) throws JSONException {
        if (body == null) {
            throw new JSONException("no response body");
        }
        this.type = type;
        this.body = body;
        this.cached = cached;
    }
}
