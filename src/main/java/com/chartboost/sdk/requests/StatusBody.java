/*
 * Pairs a response status code with its raw body bytes, as passed to DownloadRequest's parse and
 * callbacks.
 */
package com.chartboost.sdk.requests;

public class StatusBody {
    public final int statusCode;
    public final byte[] data;

    public StatusBody(int statusCode, byte[] data) {
        this.statusCode = statusCode;
        this.data = data;
    }
}
