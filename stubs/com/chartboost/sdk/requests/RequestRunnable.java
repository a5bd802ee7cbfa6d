/*
 * Stand-in for the Chartboost SDK's RequestRunnable (com.chartboost.sdk.requests), a neighbour of the pieces in the
 * tree, so that they compile. Nothing in the project starts the Chartboost SDK; when run it only logs the request.
 */
package com.chartboost.sdk.requests;

import android.os.Handler;

import com.chartboost.sdk.CBLogger;
import com.chartboost.sdk.ResultCallback;

import java.util.concurrent.Executor;

public class RequestRunnable<T> implements Runnable {
    private final DownloadRequest<T> request;

    public RequestRunnable(Executor callbackExecutor, ResponseParser parser, RequestQueue queue,
                           ResultCallback callback, Handler handler, DownloadRequest<T> request) {
        this.request = request;
    }

    @Override
    public void run() {
        CBLogger.log("RequestRunnable", "request " + request.label + " " + request.url);
    }
}
