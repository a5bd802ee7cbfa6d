package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadManager;

/**
 * Marks the download task of a package installed when the package is added or replaced, and not
 * installed when it is removed; the manager's listeners then redraw the row. The installed APK is
 * deleted.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        String action = intent.getAction();
        // A replace sends REMOVED first and then ADDED and REPLACED; only those count.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)
                && intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        DownloadManager manager = DownloadManager.getInstance(context.getApplicationContext());
        DownloadInfo info = manager.findByPackageName(data.getSchemeSpecificPart());
        if (info == null) {
            return;
        }
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            info.setInstalled(false);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            info.setInstalled(true);
            manager.deleteApkFile(context, info.getTargetPath());
        } else {
            return;
        }
        manager.updateTask(info);
    }
}
