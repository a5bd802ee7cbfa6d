/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper (org.cocos2dx.lib): the two members the shell calls.
 * unZipObb unpacks the zip (OBB) at the given path into the app's files folder and says whether that worked.
 */
package org.cocos2dx.lib;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Cocos2dxHelper {
    private static Context context;

    /**
     * Only keeps the application context here, which unZipObb needs. The engine's init takes an
     * Activity and also sets up the package name, file paths, assets and its native side.
     */
    static void init(Context activity) {
        context = activity.getApplicationContext();
    }

    public static boolean unZipObb(String pathObbFile, String downloadUrl) {
        if (context == null || pathObbFile == null) {
            return false;
        }
        File root = context.getFilesDir();
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(pathObbFile))) {
            ZipEntry entry;
            boolean any = false;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                if (!target.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(zip, out, buffer);
                }
                any = true;
            }
            return any;
        } catch (IOException e) {
            return false;
        }
    }

    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

}
