/*
 * Holds a response's headers, body bytes and content type in final fields; any of them may be
 * null, as DownloadRequest.createResult passes null for all three.
 */
package com.chartboost.sdk.requests;

import java.util.Map;

public class HttpResponse {
    final Map<String, String> headers;
    final byte[] body;
    final String contentType;

    public HttpResponse(Map<String, String> headers, byte[] body, String contentType) {
        this.headers = headers;
        this.body = body;
        this.contentType = contentType;
    }
}
