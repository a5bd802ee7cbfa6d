/*
 * Stand-in for the Chartboost SDK's HttpRequest (com.chartboost.sdk.requests), a neighbour of the pieces in the tree,
 * so that they compile: its timings and its response listener. Nothing in the project starts the Chartboost SDK.
 */
package com.chartboost.sdk.requests;

import com.chartboost.sdk.model.CBError;

import org.json.JSONObject;

public class HttpRequest {
    public interface ResponseListener {
        void onSuccess(HttpRequest request, JSONObject response);

        void onFailure(HttpRequest request, CBError error);
    }

    public long requestDuration;
    public long responseDuration;
}
