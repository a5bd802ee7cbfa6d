package com.zenvono.pay.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.activity.WebActivity;

import java.lang.reflect.Method;

import app.api.AppApi;

public class WebViewHelper {

    public static void loadUrlFromIntent(Activity activity, WebView webView) {
        String url = activity.getIntent().getStringExtra("url");
        LogUtil.e(WebActivity.TAG, "url=====>" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            if (ZenvoNoPaySdk.getInstance().isLoggedIn()) {
                syncCookies(activity, url);
            }
            webView.loadUrl(url);
        } else if (url.startsWith("zy://")) {
            // The last path segment names a no-arg method of the activity to call
            String name = url.substring(url.lastIndexOf("/") + 1);
            try {
                // getMethod finds only public methods, including inherited ones. Whether the
                // lookup succeeds or the call throws, the activity is finished either way.
                Method method = activity.getClass().getMethod(name);
                method.invoke(activity);
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(WebActivity.TAG, String.valueOf(e.getMessage()));
                activity.finish();
            }
        }
    }

    public static void loadHtmlFromIntent(Activity activity, WebView webView) {
        String html = activity.getIntent().getStringExtra("html");
        LogUtil.e(WebActivity.TAG, "html=====>" + html);
        if (TextUtils.isEmpty(html)) {
            return;
        }
        // The HTML is loaded as UTF-8 with no base URL and no history URL.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * Checks the login state itself, so calling it while logged out does nothing.
     */
    public static void syncCookies(Context context, String url) {
        if (ZenvoNoPaySdk.getInstance().isLoggedIn()) {
            // createInstance must come before CookieSyncManager.getInstance below, which throws if
            // no instance has been created.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Session cookies are removed first so that only the new token cookie is set for this
            // URL.
            cookieManager.removeSessionCookie();
            cookieManager.setCookie(url, "token=" + AppApi.getAccountApi().getToken());
            CookieSyncManager.getInstance().sync();
        }
    }
}
