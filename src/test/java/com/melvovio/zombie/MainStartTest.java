/*
 * Checks SDK start-up from the launcher activity. A normal start reaches initialization. A start
 * without the storage permission goes through the permission screen first, and continues once the
 * permission result arrives. A backend that refuses init makes SdkConfig report false to its
 * listener.
 */
package com.melvovio.zombie;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zenvono.pay.SdkConfig;
import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.activity.CheckPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    /** Tests of one class share the SDK's statics: each starts as a fresh run, whatever ran before. */
    @Before
    public void freshRun() {
        ZenvoNoPaySdk.sdkInitialized = false;
    }

    @Test
    public void startReachesInitSuccess() {
        TestEnv.startMain();
        // The flag is reset before each test, so a true value here comes from this start alone.
        assertTrue(ZenvoNoPaySdk.sdkInitialized);
    }

    @Test
    public void withoutStoragePermissionInitGoesOnAfterThePermissionResult() {
        // Starts the test backend before the activity is built, so init requests have a server to
        // reach.
        TestEnv.server();
        Application app = RuntimeEnvironment.getApplication();
        // Uses the package manager's launch intent, the same one a launcher would use.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Main main = Robolectric.buildActivity(Main.class, launch).setup().get();
        // The first activity Main opens is the permission check, and init has not run yet at that
        // point.
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckPermissionActivity.class.getName(), asked.getComponent().getClassName());
        assertFalse(ZenvoNoPaySdk.sdkInitialized);

        CheckPermissionActivity check = Robolectric.buildActivity(CheckPermissionActivity.class, asked).setup().get();
        String[] permissions = asked.getStringArrayExtra("permissions");
        // Answers request code 100 with a granted result; init is expected to continue after this
        // and the check screen to finish.
        check.onRequestPermissionsResult(100, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        TestEnv.waitUntil(() -> ZenvoNoPaySdk.sdkInitialized);
        assertTrue(check.isFinishing());
    }

    /** SdkConfig.init reports false to its listener when the backend answers init with a code other than 1. */
    @Test
    public void configInitRefusedReportsFalse() throws Exception {
        Main main = TestEnv.startMain();
        TestEnv.server().refuseInit(true);
        // The listener type is resolved by its nested-class name and implemented through a dynamic
        // proxy below.
        Class<?> type = Class.forName("com.zenvono.pay.SdkConfig$OnConfigLoadedListener");
        Boolean[] got = new Boolean[1];
        // The proxy stores the first callback argument, the Boolean result, in got.
        Object listener = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> got[0] = (Boolean) args[0]);
        SdkConfig.class.getMethod("init", Activity.class, type).invoke(null, main, listener);
        try {
            TestEnv.waitUntil(() -> got[0] != null);
        } finally {
            TestEnv.server().refuseInit(false);
        }
        assertFalse(got[0]);
    }
}
