package com.zenvono.pay.utils;

import android.os.Environment;

import java.io.File;

/**
 * The SDK's folders on external storage. They need no Context, because ZenvoNoPaySdk reads them
 * while its class is initialised.
 */
public class StorageDirs {
    public static final File sdkDir = new File(Environment.getExternalStorageDirectory(), "zenvono");
    public static final File cacheDir = new File(sdkDir, "cache");
    public static final File downloadDir = new File(sdkDir, "download");

    public static void createSdkDir() {
        sdkDir.mkdirs();
        cacheDir.mkdirs();
        downloadDir.mkdirs();
    }
}
