/*
 * Hosts the Cocos2d-x game activity and exposes static methods that Lua scripts call through the
 * Lua-Java bridge. onCreate registers the activity with the application and hands it to SDKHelper.
 * If SDK initialisation fails, it calls restartGame and stops; otherwise it publishes s_instance,
 * keeps the screen on and caches the device ID. Lifecycle callbacks forward to SDKHelper and track
 * foreground state. Notch detection uses vendor system classes loaded by reflection, and
 * full-screen setup makes the window cutout-aware. Each Lua-facing method that takes a handleCode
 * answers through that callback and then releases it, so a handle is used once.
 */
package com.melvovio.zombie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;

public class Main extends Cocos2dxActivity {
	/**
	 * Set in onCreate only after SDK initialisation succeeds. Static methods that dereference it
	 * need a completed onCreate.
	 */
	public static Main s_instance = null;
	/**
	 * Written only when a notch screen is detected, otherwise left at 0.
	 */
	public static int Phone_statusBarHeight = 0;
	public static String deviceNo;
	/**
	 * Created by updateApk. getProgress and getApkSize dereference it, so they need updateApk to
	 * have run first.
	 */
	private static UpdateManager updateManager;
	/**
	 * Set at the very start of onCreate, before the SDK check, so it is available even when
	 * s_instance is not.
	 */
	public static Context context;
	public static boolean isForeground = false;
	
	public static final int VIVO_NOTCH = 0x00000020;//是否有刘海
	public static final int VIVO_FILLET = 0x00000008;//是否有圆角
	
	final int FLAG_NOTCH_SUPPORT = 0x00010000;//whether the phone has a notch

	private static final int REQUEST_PERMISSION = 0;

	/**
	 * Calls the hidden SystemProperties.get(name, default) by reflection. Any failure leaves the
	 * given default as the result.
	 */
	private String getSystemProperty(String propName, String retValue){
		String retStr = retValue;
		try {
			Class c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			retStr = (String) get.invoke(c, propName, retValue);  
		} catch (Exception e) {
		}
		return retStr;
	}
	
	public String getMeizuFlymeOSFlag(){
		return getSystemProperty("ro.build.display.id", "");
	}
	
	/**
	 * Looks up the platform status_bar_height dimension. The result is 0 when that resource id is
	 * not found.
	 */
	public int getStatusBarHeight(Context context){
		int result = 0;
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}

		if (hasNotchScreen(this)) {
			Phone_statusBarHeight = result;
		}
		
		return result;  
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs here because the root window insets read by isAndroidP are only filled in once the
		// view is attached.
		getStatusBarHeight(this);
	};

	public void onBackPressed() {
		super.onBackPressed();
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		// Sets the cutout layout mode and vendor flags early in onCreate, right after
		// super.onCreate.
		openFullScreenModel();
		MyApplication.getInstance().addActivity(this);
		SDKHelper.setContext(this);
		System.out.println("App onIsSDKInited===" + (SDKHelper.isSDKInited));
		
		SDKHelper.initSDK();
		// The early return leaves s_instance null and skips caching deviceNo, which getUUID later
		// makes up for.
		if (!SDKHelper.isSDKInited) {
			SDKHelper.restartGame(this);
			return;
		}

		System.out.println("App onCreate");
		s_instance = this;

		// 防止锁屏的代码
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 处理软键盘弹起遮挡输入框的问题
		AndroidBug5497Workaround.assistActivity(this);
		
		getPackageManager();
		// Caches the ID so getUUID can answer without going through prefs and files again.
		deviceNo = DeviceHelper.getDeviceId(context);
	}
	
	@Override
	protected void onDestroy() {
		SDKHelper.onDestroy();
		super.onDestroy();
		System.out.println("Main onDestroy");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed: the Lua global clickReturn is called on the GL thread where the Lua
		// state runs, and returning true suppresses the default back handling. Other keys take the
		// default path.
		switch (keyCode) {
			case android.view.KeyEvent.KEYCODE_BACK: {
				s_instance.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("clickReturn", "success");
					}
				});
				return true;
			}
			default: {
				return super.onKeyDown(keyCode, event);
			}
		}
	}

	@Override
    public void onPause() {  
		// The flag is cleared before the SDK and the superclass handle the pause.
		isForeground = false;
		SDKHelper.onPause();
        super.onPause();  
		System.out.println("Main onPause");
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		SDKHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("Main onRestart");
	}

	@Override
	public void onResume() {
		// The flag is set before the SDK and the superclass handle the resume.
		isForeground = true;
		SDKHelper.onResume();
		super.onResume();
		System.out.println("Main onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("Main onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("Main onStop");
	}
	// *****************以下是隐藏通知栏相关代码*******************

	public static boolean isXiaomi() {
		// Exact, case-sensitive comparison with Build.MANUFACTURER.
		return "Xiaomi".equals(Build.MANUFACTURER);
	}
	/**
	 * 判断vivo是否有刘海
	 */
	public static boolean hasNotchAtVivo(Context context)
	{
		// Queries a vendor feature class by reflection. Every failure is logged and yields false,
		// and the return in finally discards any exception still pending.
		boolean ret = false;
		try
		{
			ClassLoader cl = context.getClassLoader();
			Class ftFeature = cl.loadClass("android.util.FtFeature");
			Method get = ftFeature.getMethod("isFeatureSupport", int.class);
			ret = (boolean) get.invoke(ftFeature, VIVO_NOTCH);
		}
		catch (ClassNotFoundException e)
		{
			Log.e("Vivo", "hasNotchAtVivo ClassNotFoundException");
		}
		catch (NoSuchMethodException e)
		{
			Log.e("Vivo", "hasNotchAtVivo NoSuchMethodException");
		} catch (Exception e)
		{
			Log.e("Vivo", "hasNotchAtVivo Exception");
		} finally
		{
			return ret;
		}
	}
	public static boolean hasNotchAtOPPO(Context context) {
		// Asks the package manager for a vendor system feature flag; no reflection is needed.
		return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	public static boolean hasNotchInScreenHuawei(Context context) {
		// Same reflective pattern as the check above: errors are logged and false is returned from
		// finally.
		boolean ret = false;
		try {
			ClassLoader cl = context.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			ret = (boolean) get.invoke(HwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
			Log.e("test", "hasNotchInScreen ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("test", "hasNotchInScreen NoSuchMethodException");
		} catch (Exception e) {
			Log.e("test", "hasNotchInScreen Exception");
		} finally {
			return ret;
		}
	}
	public static boolean hasNotchScreen(Activity activity) {
		// Short-circuits at the first positive check. The vendor checks use the static context
		// rather than the activity. The last check is true whenever the platform reports any
		// display cutout.
		return getInt("ro.miui.notch", activity) == 1 || hasNotchInScreenHuawei(context) || hasNotchAtOPPO(context) || hasNotchAtVivo(context) || isAndroidP(activity) != null;
	}

	/**
	 * Exceptions are swallowed so that a failing vendor hook cannot abort onCreate. The platform
	 * cutout mode is applied first, then the vendor flags.
	 */
	public void openFullScreenModel() {
		try {
			// 判断AndroidP
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// SHORT_EDGES lets content extend into a cutout on the short screen edges.
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				getWindow().setAttributes(lp);
			}
			
			// 小米
			setXiaoMI();
			
			setFullScreenHuaWei(getWindow());
		} catch (Exception e) {
		
		}
	}

	/**
	 * Returns the platform DisplayCutout, or null below API 28 or while the root insets are not
	 * yet available.
	 */
	public static DisplayCutout isAndroidP(Activity activity) {
		View decorView = activity.getWindow().getDecorView();
		if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowInsets windowInsets = decorView.getRootWindowInsets();
			if (windowInsets != null) {
				return windowInsets.getDisplayCutout();
			}
		}
		return null;
	}
	/**
	 * Only queries the property when isXiaomi() is true, with 0 as the default. Any reflection
	 * error also returns 0.
	 */
	public static int getInt(String key, Activity activity) {
		int result = 0;
		if (Main.isXiaomi()) {
			try {
				ClassLoader classLoader = activity.getClassLoader();
				@SuppressWarnings("rawtypes")
				Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
				//参数类型
				@SuppressWarnings("rawtypes")
				Class[] paramTypes = new Class[2];
				paramTypes[0] = String.class;
				paramTypes[1] = int.class;
				@SuppressWarnings({ "rawtypes", "unchecked" })
				Method getInt = SystemProperties.getMethod("getInt", paramTypes);
				//参数
				Object[] params = new Object[2];
				params[0] = key;
				params[1] = 0;
				result = (Integer) getInt.invoke(SystemProperties, params);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	@Override
	public void secondHide()
	{
		// Overrides the Cocos2dxActivity hook. From KitKat on, the IMMERSIVE flag keeps the bars
		// hidden until the user swipes them back. Older versions only hide the navigation bar.
		int uiOptions;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE; // hide nav bar
		}
		else
		{
			uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}

	// *****************以下将一些lua需要调用的方法封装出来，以后需要什么业务功能可以直接在这里增加即可*******************

	public static void joinQQGroup(String str1, String str2, int handleCode) {
		// The two parts are concatenated into one URI. started reports "true" only if
		// startActivity returned normally, e.g. "false" when no app can handle the URI.
		Intent intent = new Intent();
		intent.setData(Uri.parse(str1+str2));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		boolean started = false;
		try {
			s_instance.startActivity(intent);
			started = true;
		} catch (Exception e) {
		}
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handleCode, String.valueOf(started));
		Cocos2dxLuaJavaBridge.releaseLuaFunction(handleCode);
	}
	
	/**
	 * Hashes the UTF-8 bytes, unlike DeviceHelper.getMD5, which uses the default charset. Masking
	 * before the shift avoids sign extension: byte 0xAB gives 0xA then 0xB, which print as "ab".
	 */
	public static String md5(String s) throws Exception  
	{  
	    MessageDigest digest = MessageDigest.getInstance("MD5" );  
	    digest.update(s.getBytes("UTF-8"));  
	    byte messageDigest[] = digest.digest();  
	      
	    StringBuffer hexString = new StringBuffer();  
	    for ( int i=0 ; i<messageDigest.length; i++)  
	        hexString.append(Character.forDigit((messageDigest[i] & 0xF0 ) >> 4 ,16 )).append(Character.forDigit(messageDigest[i] & 0xF,16 ));  
	      
	    return hexString.toString();  
	}
	
	/**
	 * Expects JSON like {"value":["ab","12"]} and hashes the elements joined in order with no
	 * separator, here md5("ab12"). Any parse or hash error yields "".
	 */
	public static void generatePushSign(String str, int handleCode) {
		String signResult = "";

		String key = "";
		try {
			// 将字符串转成 json对象
			JSONObject jsonObj = new JSONObject(str);
			// 获取数组
			JSONArray jsonArr = jsonObj.getJSONArray("value");
			for (int i = 0; i < jsonArr.length(); i++)
			{
				key = key + jsonArr.getString(i);
			}
			signResult = md5(key);
		} catch (Exception e)
		{

			signResult = "";
		}
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handleCode, signResult);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(handleCode);
	}

	public static void getPhoneInfos(int handleCode) {
		// Uses the static context, so this works even if SDK initialisation failed.
		String str = DeviceHelper.getDeviceInfos(context);
		System.out.println("APK!!!getPhoneInfos:"+str);
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handleCode, str);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(handleCode);
	}

	public static void getProgress(int handleCode) {
		// Requires updateApk to have created updateManager earlier.
		int progress = updateManager.getProgress();
		System.out.println("APK!!!getProgress:" + progress);
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handleCode, String.valueOf(progress));
		Cocos2dxLuaJavaBridge.releaseLuaFunction(handleCode);
	}
	
	public static void getApkSize(int handleCode) {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handleCode, String.valueOf(updateManager.getApkSize()));
		Cocos2dxLuaJavaBridge.releaseLuaFunction(handleCode);
	}

	public static void getUUID(int handleCode) {
		// Recomputes when onCreate returned before caching the ID.
		if (null == deviceNo || "".equals(deviceNo)) {
			deviceNo = DeviceHelper.getDeviceId(context);
		}
		System.out.println("APK!!!deviceNo:"+deviceNo);
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handleCode, deviceNo);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(handleCode);
	}
	
	public static void updateApk(String downloadUrl) {
		System.out.println("APK!!!CALL:" + downloadUrl);
		// Each call replaces the manager, so progress and size queries follow the most recent
		// download.
		updateManager = new UpdateManager(s_instance);
		updateManager.downloadApk(downloadUrl);
	}
	
    public static void unzipObbFile(String pathObbFile, String downloadUrl , int handleCode) {
        // The unzip result is returned to Lua as its string form.
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handleCode, String.valueOf(Cocos2dxHelper.unZipObb(pathObbFile, downloadUrl)));
        Cocos2dxLuaJavaBridge.releaseLuaFunction(handleCode);
	}
	//推送序列号
	public static String rid;

	/**
	 * rid is null until assigned; null is reported as an empty string.
	 */
	public static void getPushSerialNumber(int handleCode) {
		if (null == rid) {
			rid = "";
		}
		System.out.println("APK!!!PushSerial:"+rid);
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handleCode, rid);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(handleCode);
	}
	
	/**
	 * Answers as "name|versionCode|versionName", e.g. "com.example|12|1.2.0". If the lookup fails,
	 * the code is 0 and the name is "0.0.0".
	 */
	public static void getPackageInfo(int handleCode){
		String str = "";
		int verCode = 0;
		String verName = "0.0.0";
		String packageName = "";
		try
		{
			packageName = s_instance.getPackageName();
			PackageManager pm = s_instance.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			verCode = pi.versionCode;
			verName = pi.versionName;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		str = packageName + "|" + verCode + "|" + verName;
		System.out.println("APK!!!getPackageInfo:"+str);
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handleCode, str);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(handleCode);
	}


	public void setFullScreenHuaWei(Window window) {
		// Wraps the window's layout params in a vendor class by reflection and adds the notch
		// flag. Every failure is only logged.
		if (window == null) {
			return;
		}
		WindowManager.LayoutParams layoutParam = window.getAttributes();
		try {
			Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
			Constructor con=layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
			Object layoutParamsExObj = con.newInstance(layoutParam);
			Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
			method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
		
		} catch (InvocationTargetException e) {
			Log.e("test", "hw add notch screen flag api error");
		} catch (Exception e) {
			Log.e("test", "other Exception");
		}
	}

	/**
	  * 请求运行时权限
	  */

	private void requestPermission(String[] permissions) {
		// Results arrive in onRequestPermissionsResult under REQUEST_PERMISSION and are forwarded
		// to SDKHelper there.
		ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
	}
	
	private void setXiaoMI() {
		try {
			// 小米窗口扩展标志
			Method addExtraFlags = Window.class.getMethod("addExtraFlags", new Class[]{Integer.TYPE});
			addExtraFlags.invoke(getWindow(), 1792);
		} catch (Exception e) {
			Log.i(" Method ", "addExtraFlags not found.");
		}
	}
}
