/*
 * Holds SDK-wide settings in static fields that start as built-in defaults and are overwritten
 * from the server config fetched by init. init parses the reply, fills the service, login,
 * protocol and flag fields, may show the update dialog, and reports to an optional listener.
 * loadAreas fills the area list on its own and falls back to six built-in areas on any failure.
 * Most getters return the server value when it is non-empty and a DefaultConfig value otherwise,
 * so they give usable results before init finishes.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.text.TextUtils;

import app.api.AppApi;

import app.api.util.ActivityHelper;
import app.core.api.config.MetaConfig;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.entity.Area;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig {
	public static String facebookHomeUrl = "";
	public static String facebookId = "";
	/**
	 * Both stay false unless the server reply includes bind_phone or bind_email.
	 */
	public static Boolean needBindPhone = false, bindEmail = false;
	private static String shareUrl, weiboLoginUrl, qqLoginUrl, protocolUrl,
			servicePage, servicePhone, afDownloadUrl, qqService;
	/**
	 * Stays 0 until init succeeds, and the interval getters treat 0 like any value up to 2000.
	 */
	private static int refreshInterval;
	public static List<Area> areas;
	public static boolean googleEnabled = false;
	/**
	 * Starts at 5 and is replaced by allow_sub_num from the server or by setAllowSubNum.
	 */
	private static int allowSubNum = 5;
	private static boolean afLoginEnabled = false;

	/**
	 * Builds a query from appid, rid and device id with the keys sorted, so the order is always
	 * appid, device_id, rid, e.g. "appid=10&device_id=abc&rid=3". Null or empty values become
	 * empty strings, values are URL-encoded as UTF-8, and the query is appended directly, so the
	 * url has to end with "?" or "&", as the default login urls do. On any exception the url comes
	 * back unchanged.
	 */
	private static String appendCommonParams(String url) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("appid", MetaConfig.appId);
			params.put("rid", MetaConfig.rid);
			params.put("device_id", ActivityHelper.deviceId);
			List<String> keys = new ArrayList<String>(params.keySet());
			Collections.sort(keys);
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < keys.size(); i++) {
				String key = keys.get(i);
				String value = params.get(key);

				if (TextUtils.isEmpty(value)) {
					value = "";
				}

				stringBuffer.append(key + "="
						+ URLEncoder.encode(value, "utf-8") + "&");

			}
			// The map always holds three entries, so there is always a trailing "&" to remove.
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
			return url + stringBuffer;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	public static class DefaultConfig {

		public static String servicePhone = "4001234567", serviceHotline = "4001234567";

		/**
		 * 3*24*60*60 = 259200, three days counted in seconds.
		 */
		public static long cacheDuration = 3*24 * 60 * 60L;
		public static boolean enabled = true;
		public static String servicePageUrl = "http://m.gamesdk.example/service.html",
				payServiceUrl = "http://pay.paygate.example/service/index",
				aboutUrl = "http://m.gamesdk.example/about.html";
		public static String facebookHomeUrl = "";

		/**
		 * Read from string resources when DefaultConfig is first initialized.
		 */
		public static String afGameConfig = ZenvoNoPaySdk.getStringResource("af_game");
		private static String qqLoginUrl = "http://passtest.gamesdk.example/oauth/login/qq?";
		static String getQqLoginUrl() {
			return qqLoginUrl;
		}
		private static String weiboLoginUrl = "http://passtest.gamesdk.example/oauth/login/weibo?";
		private static String defaultUpdateJson = "{\"need\":false,\"enforce\":false,\"interval\":2000}";
		private static String defaultPayJson = "{\"need\":false,\"enforce\":false, \"pay_enforce\": false,\"pay_need\": false}";
	}

	public static int getAllowSubNum() {
		return allowSubNum;
	}

	/**
	 * Debug mode always gives 600000. Otherwise values up to 2000 fall back to 60000, so 1500
	 * gives 60000 and 5000 gives 5000.
	 */
	public static int getRefreshIntervalMs() {
		if (ZenvoNoPaySdk.isDebugEnabled()) {
			return 600000;
		}
		int interval = refreshInterval;
		if (interval<=2000) {
			interval = 60000;
		}
		return interval;
	}

	/**
	 * Same rules as getRefreshIntervalMs, negated: 5000 gives -5000, and debug gives -600000.
	 */
	public static int getBackoffInterval() {
		if (ZenvoNoPaySdk.isDebugEnabled()) {
			return -600000;
		}
		int interval = refreshInterval;
		if (interval<=2000) {
			interval = 60000;
		}
		return -interval;
	}

	public static boolean hasFacebookHomeUrl() {
		return !TextUtils.isEmpty(facebookHomeUrl);
	}

	public static boolean isAfLogin() {
		return afLoginEnabled;
	}

	/**
	 * Replaces any partly filled list whenever the area request fails, returns a code other than
	 * 1, or cannot be parsed.
	 */
	private static void loadDefaultAreas() {
		areas = new ArrayList<Area>();
		areas.add(new Area("中国", "86"));
		areas.add(new Area("澳門", "853"));
		areas.add(new Area("香港", "852"));
		areas.add(new Area("臺灣", "886"));
		areas.add(new Area("Singapore", "65"));
		areas.add(new Area("Malaysia", "60"));
	}

	/**
	 * Returns its argument so callers can use the value inline.
	 */
	static String setServicePage(String servicePage) {
		SdkConfig.servicePage = servicePage;
		return servicePage;
	}

	public static String getQqService() {
		return TextUtils.isEmpty(qqService) ? DefaultConfig.servicePhone
				: qqService;
	}

	public static String getServicePage() {
		return TextUtils.isEmpty(servicePage) ? DefaultConfig.servicePageUrl
				: servicePage;
	}

	public static String getServicePhone() {
		return TextUtils.isEmpty(servicePhone) ? DefaultConfig.serviceHotline
				: servicePhone;
	}

	/**
	 * A server URL is returned as is, and only the default gets the common params appended.
	 */
	public static String getQqLoginUrl() {
		return TextUtils.isEmpty(qqLoginUrl) ? appendCommonParams(DefaultConfig
				.getQqLoginUrl()) : qqLoginUrl;
	}

	public static String getProtocolUrl() {
		return TextUtils.isEmpty(protocolUrl) ? DefaultConfig.payServiceUrl
				: protocolUrl;
	}

	public static String getFacebookId() {
		return facebookId;
	}

	public static Boolean isGoogleEnabled() {
		return googleEnabled;
	}

	public static String getAfDownloadUrl() {
		return TextUtils.isEmpty(afDownloadUrl) ? "http://appi.gamesdk.example/zhushou.php"
				: afDownloadUrl;
	}

	public static void setAllowSubNum(int num) {
		allowSubNum = num;
	}

	/**
	 * Asynchronous, so areas may still be null until a reply or failure arrives.
	 */
	public static void loadAreas(Activity activity) {
		AppApi.getAccountApi().fetchAreas(activity, new RequestCallback() {

			@Override
			public void beginOnNetWork() {
			}

			@Override
			public void failedOnError(int errorCode, String message) {
				loadDefaultAreas();
			}

			@Override
			public void succeedOnResult(Object o) {
				parseAreas((String) o);
			}

			public void parseAreas(String s) {
				try {
					JSONObject result = new JSONObject(s);
					int code = result.getInt("code");
					if (code == 1) {
						JSONObject data = result.getJSONObject("data");
						JSONArray array = data.getJSONArray("area");
						// The list is replaced before the entries are read, and if an entry
						// throws, the catch below swaps in the defaults.
						areas = new ArrayList<Area>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject area = array.getJSONObject(i);
							String name = area.getString("name");
							String areaCode = area.getString("area");
							areas.add(new Area(name, areaCode));
						}
					} else {
						// Calls the callback's own failure handler so the default fallback is
						// reused.
						failedOnError(0, "");
					}
				} catch (Exception e) {
					e.printStackTrace();
					failedOnError(0, "");
				}
			}
		});

	}

	/**
	 * The listener is optional. Success passes afLoginEnabled, so false arrives both on failure
	 * and when that flag is off.
	 */
	public static void init(Activity activity,
			final OnConfigLoadedListener listener) {
		AppApi.initialize(activity, new RequestCallback() {

			@Override
			public void beginOnNetWork() {
				LogUtil.e("SDKConfig", "init ---start");
			}

			@Override
			public void failedOnError(int errorCode, String message) {
				LogUtil.e("SDKConfig", "init ---fail:"+errorCode);
				if (listener != null) {
					listener.onResult(false);
				}
			}

			@Override
			public void succeedOnResult(Object o) {
				parseConfig((String) o);
			}

			// A code other than 1 leaves every field unchanged and reports false.
			public void parseConfig(String config) {
				LogUtil.e("SDKConfig","init ---success");
				try {
					JSONObject result = new JSONObject(config);
					int code = result.getInt("code");

					String data = result.getString("data");
					if (code == 1) {
						LogUtil.e("SDKConfig","设备信息上传成功:"+data);
						JSONObject jsonData = new JSONObject(data);
						// Required keys use get calls that throw when the key is absent. A throw
						// partway through keeps the fields already assigned and reports failure,
						// while keys checked with has() are optional and keep their old values
						// when absent.
						allowSubNum = jsonData.getInt("allow_sub_num");
						afLoginEnabled = jsonData.getBoolean("is_af_login");

						JSONObject service = jsonData
								.getJSONObject("service");
						qqService = service.getString("qq");
						setServicePage(service.getString("page"));
						servicePhone = service.getString("phone");
						shareUrl = service.getString("share");
						refreshInterval = service.getInt("interval");
						if (service.has("af_download")) {
							afDownloadUrl = service
									.getString("af_download");
						}
						JSONObject oauth = jsonData.getJSONObject("oauth_login");
						qqLoginUrl = (oauth.getJSONObject("qq")
								.getString("url"));
						weiboLoginUrl = (oauth.getJSONObject("weibo")
								.getString("url"));
						protocolUrl = (jsonData.getJSONObject("protocol")
								.getString("url"));

						// An empty update object shows no dialog; otherwise the object is fetched
						// again and passed to the SDK.
						String updateData = jsonData.getJSONObject("update")
								.toString();
						if (!AppUtil.isEmptyJson(updateData)) {
							ZenvoNoPaySdk.getInstance().showUpdateDialog(
									jsonData.getJSONObject("update"));
						}
						if (jsonData.has("facebook_home_url")) {
							facebookHomeUrl = jsonData
									.getString("facebook_home_url");
						}
						if (jsonData.has("facebook_id")) {
							facebookId = jsonData.getString("facebook_id");
						}
						if (jsonData.has("is_google")) {
							googleEnabled = jsonData.getBoolean("is_google");
						}

						if (jsonData.has("bind_phone")) {
							needBindPhone = jsonData.getJSONObject("bind_phone").getBoolean("need");
						}
						if (jsonData.has("bind_email")) {
							bindEmail = jsonData.getBoolean("bind_email");
						}
						if (listener != null) {
							listener.onResult(SdkConfig.afLoginEnabled);
						}

					} else {
						// The listener sees only false, not the server code.
						failedOnError(code, "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.e("SDKConfig","json解析失败");
					failedOnError(0, "");
				} 

			}

		});
	}

	public static void init(Activity activity) {
		init(activity, null);
	}

	/**
	 * Package-private, so only classes in this package can implement or pass a listener.
	 */
	interface OnConfigLoadedListener {
		void onResult(boolean afLogin);
	}

	public static String getShareUrl() {
		return shareUrl;
	}

}
