/*
 * Sends one form-encoded POST per request call and reports the outcome through a RequestCallback.
 * The caller's parameters are copied, then the account token, MetaConfig ids and ActivityHelper
 * device id are merged in without overriding caller keys. The request runs on a shared pool of
 * daemon threads. After the first relative request, the resolved base URL is cached statically.
 * Every callback is posted to the main looper: beginOnNetWork is queued first, then exactly one
 * success or failure call follows.
 */
package com.zenvono.commonapi.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.api.AppApi;
import app.api.util.ActivityHelper;
import app.core.api.config.MetaConfig;

import com.zenvono.pay.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * POSTs form parameters to the SDK backend. A relative path is resolved against the application
 * meta-data ZENVONO_API_BASE; an absolute http(s) URL is used as it is. The common parameters
 * (_token, appid, rid, device_id) are added unless the caller put the key itself; null values are
 * not sent. Work runs on a background thread, every callback on the main looper.
 */
public class HttpClient {
    private static final String TAG = "HttpClient";
    private static final String BASE_URL_META = "ZENVONO_API_BASE";

    /**
     * A cached pool creates threads on demand and reuses idle ones, so concurrent requests do not
     * queue behind each other. Daemon threads do not keep the process's JVM alive.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "zenvono-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Set once, on the worker thread of the first relative request, with no locking. Two first
     * requests running at the same time both read the same meta-data and store the same value.
     */
    private static String baseUrl;

    public static void request(Context context, String path, Map<String, String> params,
                               RequestCallback<String> callback) {
        request(context, path, params, callback, false, null);
    }

    /** headers: name/value pairs sent as request headers. The flag changes nothing. */
    public static void request(Context context, final String path, Map<String, String> params,
                               final RequestCallback<String> callback, boolean flag,
                               final String[] headers) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // The worker thread uses the application context where one is available, so it holds no
        // Activity reference.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The LinkedHashMap keeps the caller's keys in order, followed by any added common keys,
        // so the encoded body has a stable order, e.g. a=1&_token=t&appid=9.
        final Map<String, String> form = new LinkedHashMap<String, String>();
        if (params != null) {
            form.putAll(params);
        }
        // Caller keys win: a params map that already has appid keeps its own value. The token is
        // read here on the calling thread, before the work is queued.
        putCommon(form, "_token", AppApi.getAccountApi().getToken());
        putCommon(form, "appid", MetaConfig.appId);
        putCommon(form, "rid", MetaConfig.rid);
        putCommon(form, "device_id", ActivityHelper.deviceId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.beginOnNetWork();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body;
                try {
                    URL url = new URL(resolve(appContext, path));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try {
                        connection.setConnectTimeout(15000);
                        connection.setReadTimeout(30000);
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        if (headers != null) {
                            // Headers are read two at a time. A trailing odd name is ignored, as
                            // is any pair with a null part, so {"A","1","B"} sends only A: 1.
                            for (int i = 0; i + 1 < headers.length; i += 2) {
                                if (headers[i] != null && headers[i + 1] != null) {
                                    connection.setRequestProperty(headers[i], headers[i + 1]);
                                }
                            }
                        }
                        OutputStream out = connection.getOutputStream();
                        // The body is fully written and closed before getResponseCode, which
                        // completes the request and waits for the status.
                        out.write(encode(form).getBytes(StandardCharsets.UTF_8));
                        out.close();
                        code = connection.getResponseCode();
                        boolean ok = code >= 200 && code < 300;
                        // On a non-2xx status, the error stream is read instead. It may be null,
                        // and readAll turns that into an empty string, giving just "HTTP 500".
                        body = readAll(ok ? connection.getInputStream() : connection.getErrorStream());
                        if (!ok) {
                            body = "HTTP " + code + (body.isEmpty() ? "" : ": " + body);
                        }
                    } finally {
                        // Disconnect runs whether the body was read or an exception escaped.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // Any failure, including missing base URL meta-data or a malformed URL, is
                    // reported with code -1 and the exception's text as the message.
                    LogUtil.e(TAG, "request failed: " + path, e);
                    code = -1;
                    body = String.valueOf(e);
                }
                final int resultCode = code;
                final String result = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success is decided from the status code alone, so a 204 with no body
                        // still calls succeedOnResult with an empty string.
                        if (resultCode >= 200 && resultCode < 300) {
                            callback.succeedOnResult(result);
                        } else {
                            callback.failedOnError(resultCode, result);
                        }
                    }
                });
            }
        });
    }

    private static void putCommon(Map<String, String> form, String key, String value) {
        if (!form.containsKey(key) && value != null) {
            form.put(key, value);
        }
    }

    private static String resolve(Context context, String path) throws PackageManager.NameNotFoundException {
        // Only the lowercase scheme prefixes match; any other string is treated as a path relative
        // to the base.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        if (baseUrl == null) {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String base = metaData == null ? null : metaData.getString(BASE_URL_META);
            if (base == null) {
                throw new IllegalStateException("missing meta-data " + BASE_URL_META);
            }
            baseUrl = base.endsWith("/") ? base : base + "/";
        }
        // The base always ends in a slash and a leading slash is stripped from the path, so base
        // .../api with path /pay/order gives .../api/pay/order.
        return baseUrl + (path.startsWith("/") ? path.substring(1) : path);
    }

    private static String encode(Map<String, String> form) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            // Drops null keys and values from the caller's map; putCommon already skips null
            // common values.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // URLEncoder applies form encoding, so a space becomes + and & becomes %26; "a b&c" is
            // sent as a+b%26c.
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        // Handles a null error stream, returning an empty string instead of failing.
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
