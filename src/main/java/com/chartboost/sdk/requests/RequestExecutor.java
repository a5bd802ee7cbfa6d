/*
 * Hands each download request to the worker executor, wrapped in a RequestRunnable along with the
 * callback executor, parser, queue, result callback and handler this executor was built with.
 */
package com.chartboost.sdk.requests;

import android.os.Handler;

import com.chartboost.sdk.ResultCallback;

import java.util.concurrent.Executor;

public class RequestExecutor {
    private final Executor workerExecutor;
    private final Executor callbackExecutor;
    private final ResponseParser parser;
    private final RequestQueue queue;
    private final ResultCallback callback;
    private final Handler handler;

    public RequestExecutor(Executor callbackExecutor, ResponseParser parser, RequestQueue requestQueue, ResultCallback callback, Handler handler, Executor workerExecutor) {
        this.workerExecutor = workerExecutor;
        this.callbackExecutor = callbackExecutor;
        this.parser = parser;
        this.queue = requestQueue;
        this.callback = callback;
        this.handler = handler;
    }

    /**
     * Returns at once; the work and its callbacks run on whatever threads the supplied executors
     * and handler use.
     */
    public <T> void execute(DownloadRequest<T> request) {
        workerExecutor.execute(new RequestRunnable<>(callbackExecutor, parser, queue, callback, handler, request));
    }
}
