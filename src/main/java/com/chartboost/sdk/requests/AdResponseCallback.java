/*
 * Receives the HTTP result of an ad request and passes it to the manager. On success it records
 * timings on the request, wraps the JSON in an ApiResponse and calls handleResponse. Any failure,
 * including a JSON conversion error, goes to handleError.
 */
package com.chartboost.sdk.requests;

import com.chartboost.sdk.CBLogger;
import com.chartboost.sdk.model.ApiResponse;
import com.chartboost.sdk.model.CBError;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

class AdResponseCallback implements HttpRequest.ResponseListener {
    final HttpRequestManager manager;
    final AdRequest request;
    final long startTime;
    final boolean cached;
    final boolean fallback;

    AdResponseCallback(HttpRequestManager manager, AdRequest request, long startTime, boolean cached, boolean fallback) {
        this.manager = manager;
        this.request = request;
        this.startTime = startTime;
        this.cached = cached;
        this.fallback = fallback;
    }

    @Override
    public void onSuccess(HttpRequest httpRequest, JSONObject response) {
        try {
            // Load time runs from startTime to now on the manager's clock; nanoseconds are
            // converted to milliseconds and cast to int, so 2,500,000,000 ns gives 2500.
            request.loadTimeMs = (int) TimeUnit.NANOSECONDS.toMillis((manager.clock.nanoTime() - startTime));
            request.requestDurationMs = (int) TimeUnit.NANOSECONDS.toMillis(httpRequest.requestDuration);
            request.responseDurationMs = (int) TimeUnit.NANOSECONDS.toMillis(httpRequest.responseDuration);
            // cached takes priority over fallback: cached gives code 0 with the flag true,
            // fallback alone gives code 1, and neither gives code 0 with false.
            ApiResponse apiResponse = cached ? new ApiResponse(0, response, true)
                    : fallback ? new ApiResponse(1, response, false)
                    : new ApiResponse(0, response, false);
            manager.handleResponse(request, apiResponse);
        } catch (JSONException e) {
            CBLogger.logException(HttpRequestManager.class, "sendAdGetRequest.onSuccess", e);
            manager.handleError(request, new CBError(CBError.ErrorType.UNEXPECTED_RESPONSE, "Response conversion failure"));
        }
    }

    @Override
    public void onFailure(HttpRequest httpRequest, CBError error) {
        manager.handleError(request, error);
    }
}
