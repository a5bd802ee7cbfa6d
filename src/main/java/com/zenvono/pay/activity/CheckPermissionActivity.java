package com.zenvono.pay.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;

import app.core.api.config.SdkSetup;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.SdkConfig;
import com.zenvono.pay.utils.LogUtil;

/**
 * Requests the permissions passed in the "permissions" string-array extra using request code 100.
 * Once the user answers, it initializes the SDK whatever the grant results were, then closes. If
 * any step of initialization throws, the exception is printed and the remaining steps, including
 * the onInitSuccess call, are skipped, but the activity still finishes.
 */
public class CheckPermissionActivity extends Activity {
    String[] permissions;

    @TargetApi(23)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra("permissions");
        requestPermissions(permissions, 100);
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                try {
                    // Setup runs in this order: SdkSetup, then SdkConfig, then the area list that
                    // BoundPhoneActivity reads. The listener is told of success only after all
                    // three finish.
                    SdkSetup.init(CheckPermissionActivity.this);
                    // 初始化SDK
                    SdkConfig.init(CheckPermissionActivity.this);
                    SdkConfig.loadAreas(CheckPermissionActivity.this);

                    LogUtil.e(CheckPermissionActivity.this.getClass().getSimpleName(), "初始化成功");
                    ZenvoNoPaySdk.getInstance().getListener().onInitSuccess();
                    ZenvoNoPaySdk.getInstance().showPushMessage(CheckPermissionActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Finishes whether or not initialization succeeded.
                finish();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
