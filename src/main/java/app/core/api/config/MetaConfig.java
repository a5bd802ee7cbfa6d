/*
 * Holds the app's SDK identifiers as static fields and downloads a file into the shared download
 * directory. Each download call starts its own thread, and every listener call goes through one
 * main-looper Handler. Listener code therefore runs on the UI thread, in the order it was posted.
 */
package app.core.api.config;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.StorageDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's SDK configuration (from the APK comment or the manifest meta-data) and the update
 * download.
 */
public class MetaConfig {
    /**
     * Static and null until something assigns them; HttpClient sends appId and rid only when they
     * are non-null.
     */
    public static String appId;
    public static String appKey;
    public static String channelId;
    // Channel id as the server's "rid" parameter; set together with channelId.
    public static String rid;

    public interface DownloadListener {
        void onStart();

        void onProgress(int progress);

        void onSuccess(File file);

        void onFailure();
    }

    /**
     * Downloads url into StorageDirs.downloadDir on a background thread. The listener hears
     * onStart, onProgress (0-100, on each change) and then onSuccess with the file or onFailure,
     * all on the main thread.
     */
    public static void download(final String url, final DownloadListener listener) {
        // The Handler is bound to the main looper, so download may be called from any thread.
        // onStart is queued before the worker starts, so it reaches the listener before any
        // progress or result.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // The file name is the URL's last path segment, so a URL ending in
                    // /files/app.apk gives app.apk. A URL with no path segment falls back to
                    // update.apk, and an existing file of that name is overwritten.
                    String name = Uri.parse(url).getLastPathSegment();
                    if (TextUtils.isEmpty(name)) {
                        name = "update.apk";
                    }
                    StorageDirs.downloadDir.mkdirs();
                    final File file = new File(StorageDirs.downloadDir, name);
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    // Any status outside 200-299 fails the download through the catch below; for
                    // example, 404 / 100 = 4.
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    // This is -1 when the server sends no length. Then no progress is posted at
                    // all, only onStart and the final result.
                    long total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastProgress = 0;
                    int read;
                    try {
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (total > 0) {
                                // Progress uses whole-number integer math: 4096 of 10000 bytes
                                // gives 40. A value is posted only when it differs from the last
                                // one, and 0 is never posted because lastProgress starts at 0.
                                final int progress = (int) (done * 100 / total);
                                if (progress != lastProgress) {
                                    lastProgress = progress;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onProgress(progress);
                                        }
                                    });
                                }
                            }
                        }
                    } finally {
                        // Both streams are closed even when a read fails; a partly written file
                        // stays on disk after a failure.
                        out.close();
                        in.close();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(file);
                        }
                    });
                } catch (Exception e) {
                    // Every exception, including a bad URL or an HTTP error status, leads to one
                    // onFailure post and no onSuccess.
                    LogUtil.e("MetaConfig", "download failed: " + url, e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure();
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
