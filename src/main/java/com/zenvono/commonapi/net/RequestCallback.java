package com.zenvono.commonapi.net;

/**
 * Result of one HttpClient request, always delivered on the main thread: beginOnNetWork first,
 * then either succeedOnResult with the raw response body or failedOnError with a non-null message.
 */
public interface RequestCallback<T> {

    void beginOnNetWork();

    void failedOnError(int errorCode, String msg);

    void succeedOnResult(T result);
}
