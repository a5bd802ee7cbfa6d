/*
 * Static holder for the app version, device id, IMEI value and version tag, which register fills
 * from an Activity. It also has thin helpers for the OS release, screen size, dp conversion and
 * installed-app checks, which other code calls directly.
 */
package app.api.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.melvovio.zombie.DeviceHelper;
import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.utils.AppLauncher;
import com.zenvono.pay.utils.DensityUtil;
import com.zenvono.pay.utils.LogUtil;

/**
 * Device and app values the requests and pages send. register fills them before the first
 * request (SdkConfig.init).
 */
public class ActivityHelper {
    public static String appVersion;
    public static String deviceId;
    public static String imei;
    // Appended to the web user agent after "/zenvono_mobile_android_sdk".
    public static String versionTag = "";

    /**
     * If the package lookup fails, only the stack trace is printed: appVersion keeps its previous
     * value (null before the first call), and the device id and tag are still set. Calling
     * register again overwrites all four fields.
     */
    public static void register(Activity activity) {
        try {
            appVersion = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        deviceId = DeviceHelper.getDeviceId(activity);
        // The device id (MD5 of ANDROID_ID and MAC) stands for the phone's IMEI.
        imei = deviceId;
        // Replaces the empty default, so before register nothing follows the SDK marker in the
        // user agent.
        versionTag = "/" + ZenvoNoPaySdk.getInstance().getSdkVersion();
        LogUtil.e("ActivityHelper", "appVersion:" + appVersion + ",deviceId:" + deviceId);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Each call reads the default display into a new DisplayMetrics, so width and height follow
     * the current orientation.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int dipToPx(Context context, int dp) {
        return DensityUtil.dipToPx(context, dp);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return AppLauncher.isAppInstalled(context, packageName);
    }
}
