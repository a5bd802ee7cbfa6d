/*
 * Describes one download: its source url, label, priority and target file, plus counters for
 * attempts, retries, timing and bytes loaded. The parse, onError and onSuccess methods do nothing
 * by default and subclasses can override them. createResult gives a response with every field
 * null, and parse gives a success with a null value.
 */
package com.chartboost.sdk.requests;

import com.chartboost.sdk.errors.CBError;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest<T> {
    public final String url;
    public final String label;
    public final int priority;
    public final File file;
    public final AtomicInteger attempts;
    public int retryCount;

    public long startTime;
    public long endTime;
    public long bytesLoaded;

    public DownloadRequest(String url, String label, int priority, File file) {
        this.url = url;
        this.label = label;
        this.priority = priority;
        // Starts at 0, the only value from which cancel can succeed.
        this.attempts = new AtomicInteger();
        this.file = file;
        this.startTime = 0;
        this.endTime = 0;
        this.bytesLoaded = 0;
        this.retryCount = 0;
    }

    public HttpResponse createResult() {
        return new HttpResponse(null, null, null);
    }

    public Result<T> parse(StatusBody statusBody) {
        return Result.success(null);
    }

    public void onError(CBError error, StatusBody statusBody) {
    }

    public void onSuccess(T t, StatusBody statusBody) {
    }

    // Succeeds only while the counter is still at 0, marking it with -1
    public boolean cancel() {
        return attempts.compareAndSet(0, -1);
    }
}
