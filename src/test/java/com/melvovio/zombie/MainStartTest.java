package com.melvovio.zombie;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.activity.CheckPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertTrue(ZenvoNoPaySdk.sdkInitialized);
    }

    @Test
    public void withoutStoragePermissionInitGoesOnAfterThePermissionResult() {
        TestEnv.server();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Main main = Robolectric.buildActivity(Main.class, launch).setup().get();
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckPermissionActivity.class.getName(), asked.getComponent().getClassName());
        assertFalse(ZenvoNoPaySdk.sdkInitialized);

        CheckPermissionActivity check = Robolectric.buildActivity(CheckPermissionActivity.class, asked).setup().get();
        String[] permissions = asked.getStringArrayExtra("permissions");
        check.onRequestPermissionsResult(100, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        TestEnv.waitUntil(() -> ZenvoNoPaySdk.sdkInitialized);
        assertTrue(check.isFinishing());
    }
}
