package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zenvono.pay.utils.DensityUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.PayResultRegistry;
import com.zenvono.pay.utils.WebViewHelper;

import java.lang.reflect.Method;

/**
 * Web page screen. Extras: "url" (loaded through WebViewHelper), "title", "finish_one" (the close
 * button then finishes only this page) and "store_pay_result_obj" (id of a WebPayResult in
 * PayResultRegistry). A pay page reports through window.sdk.payResult(success, msg, code); the
 * result is delivered once, and closing the page without one reports failure.
 */
public class WebActivity extends BaseActivity {

    public static String TAG = "WebActivity";

    public interface WebPayResult {
        void onPayResult(boolean success, String msg, String code);
    }

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * -1 means no callback was passed in, and deliverPayResult then does nothing.
     */
    private int payResultId = -1;

    @Override
    public String getAnfanTitle() {
        return getIntent().getStringExtra("title");
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView() {
        payResultId = getIntent().getIntExtra("store_pay_result_obj", -1);
        FrameLayout layout = new FrameLayout(this);
        webView = new WebView(this);
        layout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The horizontal style draws a filling bar; a max of 100 matches the 0 to 100 progress
        // that WebChromeClient reports.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 3)));

        WebSettings settings = webView.getSettings();
        // The sdk bridge and the pay page's scripts only run with JavaScript on.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Registered as "sdk", so page scripts reach it as window.sdk.
        webView.addJavascriptInterface(new SdkJavaScript(), "sdk");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden at 100 and shown again as soon as the next load reports less.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("zy://")) {
                    invokeMethodNamed(url.substring(url.lastIndexOf("/") + 1));
                    return true;
                }
                return false;
            }
        });
        return layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerBackgroundWhite();
        // This needs webView from onCreateView already built at this point, otherwise the load has
        // no view to use.
        WebViewHelper.loadUrlFromIntent(this, webView);
    }

    @Override
    public void onClick(View v) {
        // Without "finish_one", the close button falls through to the base handling.
        if (v == getIvClose() && getIntent().getBooleanExtra("finish_one", false)) {
            finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the screen only when there is nothing left
        // to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // isFinishing is false when the activity is destroyed for a configuration change, so no
        // cancel is reported then.
        if (isFinishing()) {
            deliverPayResult(false, "cancel", null);
        }
        webView.destroy();
        super.onDestroy();
    }

    /** A zy:// link names a public no-arg method of this page; the page closes after it. */
    private void invokeMethodNamed(String name) {
        try {
            // getMethod finds only public methods, inherited ones included. An unknown name throws
            // NoSuchMethodException, which is caught and logged.
            Method method = getClass().getMethod(name);
            method.invoke(this);
        } catch (Exception e) {
            LogUtil.e(TAG, "zy method failed: " + name);
        }
        // The page closes whether the invoke succeeded or failed.
        finish();
    }

    /** Hands the result to the registered WebPayResult; the registry gives it out only once. */
    private void deliverPayResult(boolean success, String msg, String code) {
        if (payResultId == -1) {
            return;
        }
        WebPayResult result = PayResultRegistry.take(payResultId);
        if (result != null) {
            result.onPayResult(success, msg, code);
        }
    }

    private class SdkJavaScript {
        @JavascriptInterface
        public void payResult(final boolean success, final String msg, final String code) {
            // JavaScript calls arrive on a binder thread; the result and finish run on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "payResult success=" + success + " code=" + code);
                    deliverPayResult(success, msg, code);
                    // Finishing after delivery means the later cancel in onDestroy finds the
                    // callback already taken.
                    finish();
                }
            });
        }
    }
}
