/*
 * Stand-in for the Chartboost SDK's HttpRequestManager (com.chartboost.sdk.requests), a neighbour of the pieces in the
 * tree, so that they compile: the executor, cache, controller and clock they use, and the handlers they report to.
 * Nothing in the project starts the Chartboost SDK, so the handlers only log.
 */
package com.chartboost.sdk.requests;

import com.chartboost.sdk.AdController;
import com.chartboost.sdk.CBLogger;
import com.chartboost.sdk.model.CBError;
import com.chartboost.sdk.model.ApiResponse;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

public class HttpRequestManager {
    private static final String TAG = "HttpRequestManager";

    /** Locations with a cached ad, and the cache mode. */
    public static class Cache {
        final Set<String> locations = new HashSet<>();
        int mode;

        boolean contains(String location) {
            return locations.contains(location);
        }
    }

    public static class Clock {
        long nanoTime() {
            return System.nanoTime();
        }
    }

    /** Work of the given kind for one request, run on the executor. */
    public class RequestTask implements Runnable {
        final int kind;
        final String location;
        final AdRequest request;
        final CBError.ErrorDetail error;

        public RequestTask(int kind, String location, AdRequest request, CBError.ErrorDetail error) {
            this.kind = kind;
            this.location = location;
            this.request = request;
            this.error = error;
        }

        @Override
        public void run() {
            CBLogger.log(TAG, "request task " + kind + " for " + location + (error == null ? "" : ": " + error));
        }
    }

    final Executor executor;
    final Cache cache = new Cache();
    final AdController adController;
    final Clock clock = new Clock();

    public HttpRequestManager(Executor executor, AdController adController) {
        this.executor = executor;
        this.adController = adController;
    }

    void handleResponse(AdRequest request, ApiResponse response) {
        CBLogger.log(TAG, "response for " + request.location + " in " + request.loadTimeMs + " ms");
    }

    void handleError(AdRequest request, CBError error) {
        CBLogger.log(TAG, "error for " + request.location + ": " + error.message);
    }

    void handleProgress(AdRequest request, boolean loaded, int max, int min) {
        CBLogger.log(TAG, "progress for " + request.location + ": " + loaded + " " + min + "/" + max);
    }
}
