/*
 * Shows remote images in ImageViews, first from a static in-memory cache of soft references and
 * otherwise by downloading on a three-thread pool. display records which URL each view currently
 * wants, sets a cached bitmap or the placeholder, and starts a background download when needed.
 * The download result goes back through a Handler, which applies it only if the view still wants
 * that URL. Successful results are cached and reported through the single shared LoadCallback.
 */
package com.zenvono.pay.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    /**
     * Written only from the Handler and read in display, so both run on the thread that created
     * the Handler; a cleared soft reference stays in the map as an entry.
     */
    private static HashMap<String, SoftReference<Bitmap>> memoryCache = new HashMap<String, SoftReference<Bitmap>>();

    // 不要每次都创建线程，应该用线程池来重用线程
    private static ExecutorService executor = Executors.newFixedThreadPool(3);

    public static ImageLoader instance;

    /**
     * Weak keys let views be collected; the value is the latest URL requested for that view. If
     * view A asks for url1 and then url2, the url1 result arrives to find url2 and is dropped
     * without being cached.
     */
    private static Map<ImageView, String> urlByView = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private static String cacheDir;
    private Drawable placeholder;
    /**
     * One field for the whole loader, so a later displayWithCallback replaces the callback for
     * results still pending from earlier calls.
     */
    public LoadCallback callback;

    @SuppressLint("NewApi")
    public ImageLoader(Context context) {
        // Static, so each construction overwrites it with the current cache directory.
        ImageLoader.cacheDir = StorageDirs.cacheDir.getAbsolutePath();
        LogUtil.e("ImageDownloader", "cacheDir" + ImageLoader.cacheDir);

        this.placeholder = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "af_def_user_icon"));
    }

    @SuppressLint("HandlerLeak")
    private void loadAsync(final String url, final ImageView view, final int width, final int height) {

        // The no-argument Handler binds to the calling thread's Looper, so display must be called
        // from a thread that has one, normally the UI thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bitmap bmp = (Bitmap) msg.obj;
                String wantedUrl = urlByView.get(view);
                if (wantedUrl!=null && wantedUrl.equals(url)) {
                    if(bmp!=null){
                        view.setImageBitmap(bmp);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        memoryCache.put(url, new SoftReference<Bitmap>(bmp));
                    }else{
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                }
            }
        };


        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bmp = downloadScaled(url, width, height);
                    Message msg = Message.obtain();
                    msg.obj = bmp;

                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Only the first caller's Context supplies the placeholder; later contexts are ignored.
     */
    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    private static Bitmap downloadBitmap(String url) {
        if (TextUtils.isEmpty(url))
            return null;
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection)FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                if (is != null) {
                    is.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return bitmap;
    }

    /**
     * 后台加载完成图片之后会回调该callback
     *
     */


    public void displayWithCallback(String url, final ImageView imageView, int reqWidth, int reqHeight, LoadCallback callback){
        setCallback(callback);
        display(url, imageView, reqWidth, reqHeight);
    }


    public void display(String url, ImageView imageView, int reqWidth, int reqHeight) {
        // Recorded before the cache lookup so that any older download still running for this view
        // is ignored when it completes.
        urlByView.put(imageView, url);
        Bitmap bitmap = getCachedBitmap(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            imageView.setImageDrawable(placeholder);
            loadAsync(url, imageView, reqWidth, reqHeight);
        }
    }




    private Bitmap getCachedBitmap(String url) {
        if (memoryCache.containsKey(url))//判断是否存在软引用
        {
            // Returns null when the soft reference has been cleared, which leads to a fresh
            // download.
            return memoryCache.get(url).get();
        }

        return null;

    }



    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }


    private Bitmap downloadScaled(String url, int width, int height) throws Exception {
        Bitmap bitmap = downloadBitmap(url);
        // Scales only when both sizes are positive; a request of 100 by 0 keeps the downloaded
        // size.
        if (width > 0 && height > 0 && bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    public static interface LoadCallback {
        public void onSuccess();
        public void onFailure();
    }
}
