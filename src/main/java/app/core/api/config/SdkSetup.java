package app.core.api.config;

import android.app.Activity;

import app.api.util.ActivityHelper;

/**
 * The SDK's environment step: records the device and app values the requests carry. initSdk runs
 * it first, and CheckPermissionActivity runs it again once storage access is decided (the device
 * id is cached on external storage).
 */
public class SdkSetup {
    private static String platform;

    public static void init(Activity activity) {
        ActivityHelper.register(activity);
    }

    // Pay platform tag set by the cashier.
    public static void setPlatform(String platform) {
        SdkSetup.platform = platform;
    }
}
