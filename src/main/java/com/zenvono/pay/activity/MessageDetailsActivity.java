package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.api.util.ActivityHelper;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ToastUtil;
import com.zenvono.pay.utils.WebViewHelper;

import java.lang.reflect.Method;

public class MessageDetailsActivity extends BaseActivity {
	WebView webView;
	public TextView titleText;
	private ProgressBar progressBar;
	public static final String TAG = "MessageDetailsActivity";

	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0xff) {
				invokeMethodNamed(msg);
			}
		};
	};

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public View onCreateView() {
		View view = inflateViewByXML("activity_message_details");
		progressBar = findViewByName(view, "progressBar_top");
		webView = findViewByName(view, "webView");
		titleText = findViewByName(view, "tv_content_title");
		titleText.setText(getIntent().getStringExtra("content_title"));
		webView.getSettings().setJavaScriptEnabled(true);
		// This cache mode is replaced by LOAD_NO_CACHE in setupWebView.
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setDomStorageEnabled(true);
		String userAgentString = webView.getSettings().getUserAgentString();
		// The default user agent gets an SDK marker and ActivityHelper.versionTag appended.
		webView.getSettings().setUserAgentString(
				userAgentString + "/zenvono_mobile_android_sdk"
						+ ActivityHelper.versionTag);
		// The bridge is registered only when createJsInterface returns non-null, so a subclass can
		// return null to expose none.
		if (createJsInterface() != null) {
			webView.addJavascriptInterface(createJsInterface(),
					"sdk");
		}
		setupWebView();
		return view;
	}

	private void setupWebView() {
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				ToastUtil.showToast(MessageDetailsActivity.this, message);
				// The alert text is also shown as a toast; returning false leaves the alert to the
				// WebView's default handling.
				return false;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				LogUtil.e(TAG, "当前加载进度:" + newProgress);
				// At 100 the bar is hidden; any lower value shows it again and updates it.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.e(TAG, "页面加载完成");
				// Hides the bar again 500 ms after the page finishes, then calls the onPageLoaded
				// hook.
				handler.postDelayed(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.GONE);
					};
				}, 500);
				onPageLoaded(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.e(TAG, "页面加载开始:" + url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				progressBar.setVisibility(View.GONE);
				LogUtil.e(TAG, "页面加载失败");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.e(TAG, "加载的url----》》" + url);
				if (url.startsWith("zy://")) {
					progressBar.setVisibility(View.GONE);
					url = url.substring(url.lastIndexOf("/") + 1);
					Message msg = Message.obtain();
					msg.obj = url;
					msg.what = 0xff;
					handler.sendMessage(msg);
					return true;
				} else if (url.startsWith("mqqwpa://")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					startActivity(intent);
					return true;
				}
				// Any other URL is loaded in this same view.
				view.loadUrl(url);
				return false;
			}
		});
	}

	public JSCallJavaInterface createJsInterface() {
		return new MyJavaScript();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerBackgroundWhite();
		// Uses the webView assigned in onCreateView, which must already exist when super.onCreate
		// returns.
		WebViewHelper.loadUrlFromIntent(this, webView);
		WebViewHelper.loadHtmlFromIntent(this, webView);
	}

	@Override
	public String getAnfanTitle() {
		return ZenvoNoPaySdk.getStringResource("af_mag_detail");
	}

	@Override
	public void onBackPressed() {
		// Back steps through the page history first and leaves the screen only when there is none.
		if (webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	protected void invokeMethodNamed(Message msg) {
		try {
			// finish() runs before the lookup, so the screen closes even when no method of that
			// name exists. getDeclaredMethod only finds no-argument methods declared on the
			// runtime class itself, and any failure is only printed.
			finish();
			String methodName = (String) msg.obj;
			Method method = getClass().getDeclaredMethod(methodName);
			method.invoke(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class MyJavaScript implements JSCallJavaInterface {
		@JavascriptInterface
		public void download(String url) {
			AppUtil.openUrl(MessageDetailsActivity.this, url);
		}

		@JavascriptInterface
		public void call(String phone) {

		}

	}

	/**
	 * Empty hook run after every page finishes loading, for subclasses to override.
	 */
	protected void onPageLoaded(WebView webview, String url) {
	}

	/**
	 * Has no methods; what scripts can call comes from the implementing class's annotated methods.
	 */
	public static interface JSCallJavaInterface {
	}
}
