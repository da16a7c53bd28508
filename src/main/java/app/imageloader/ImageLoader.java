/*
 * Shows remote images in image views, trying a memory cache, then a cached file, then the network.
 * displayImage records which URL each view should now show and either sets a cached bitmap at once
 * or hands a request to a pool of ten worker threads. A worker loads the bitmap through getBitmap,
 * stores it in the memory cache and posts it to the UI thread of the view's activity. The worker
 * checks the view's latest URL before and after loading, and the UI step checks it again, so a
 * view reused for another URL is not overwritten by a stale result.
 */
package app.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import utility.AdImageLoader;

public class ImageLoader {
    private final int loadMode = 0;
    private MemoryCache memoryCache = new MemoryCache();
    private FileCache fileCache;
    /**
     * Weak keys let views that are no longer referenced drop out; it is synchronized because
     * worker threads read it while displayImage writes it.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap());
    private ExecutorService executor;

    public ImageLoader(Context context) {
        fileCache = new FileCache(context);
        executor = Executors.newFixedThreadPool(10);
    }

    public void displayImage(String url, ImageView imageView) {
        // Recorded before any load starts, so later checks can tell whether this view still wants
        // this URL.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            queuePhoto(url, imageView);
        }
    }

    private void queuePhoto(String url, ImageView imageView) {
        PhotoToLoad p = new PhotoToLoad(url, imageView);
        executor.submit(new PhotoLoader(p));
    }

    private Bitmap getBitmap(String url) {
        File f = fileCache.getFile(url);
        // If this yields null, the image is downloaded into the same file and decoded again below.
        Bitmap b = AdImageLoader.decodeScaledBitmap(f);


        if (b != null) {
            Log.d("ImageLoader", "getBitmap: From File f-" + f.toString());
            return b;
        }

        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            // Both streams close before the finally block disconnects, so the file is fully
            // written before it is decoded.
            try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(f)) {
                StreamUtils.copyStream(is, os);
            } finally {
                conn.disconnect();
            }

            b = AdImageLoader.decodeScaledBitmap(f);
            assert b != null;
            Log.d("ImageLoader", "getBitmap: From WEB f-" + f.toString());
            return b;

        } catch (Throwable ex) {
            ex.printStackTrace();
            // A download cut short leaves no partial file in the cache.
            f.delete();
            // Out of memory also empties the memory cache.
            if (ex instanceof OutOfMemoryError) memoryCache.clear();
            return null;
        }

    }


    private boolean isImageViewReused(PhotoToLoad photoToLoad) {
        String tag = imageViews.get(photoToLoad.imageView);
        // Null means the view's entry is gone; e.g. a view asked first for A and then for B makes
        // the pending request for A stale.
        return tag == null || !tag.equals(photoToLoad.url);
    }

    private class PhotoToLoad {
        public String url;
        public ImageView imageView;

        PhotoToLoad(String url, ImageView i) {
            this.url = url;
            imageView = i;
        }
    }

    class PhotoLoader implements Runnable {
        PhotoToLoad photo;

        PhotoLoader(PhotoToLoad photoToLoad) {
            photo = photoToLoad;
        }

        public void run() {
            if (isImageViewReused(photo))
                return;

            Log.d("ImageLoader", "photoToLoad.url: -->" + photo.url);
            Bitmap bmp = getBitmap(photo.url);
            // Stored even when the load failed and the bitmap is null.
            memoryCache.put(photo.url, bmp);

            if (isImageViewReused(photo)) return;
            PhotoDisplayer bd = new PhotoDisplayer(bmp, photo);
            // The view's context must be an Activity, or this cast throws on the worker thread.
            Activity a = (Activity) photo.imageView.getContext();
            a.runOnUiThread(bd);
        }
    }

    class PhotoDisplayer implements Runnable {
        Bitmap bitmap;
        PhotoToLoad photo;

        PhotoDisplayer(Bitmap b, PhotoToLoad p) {
            bitmap = b;
            photo = p;
        }

        public void run() {
            if (isImageViewReused(photo))
                return;

            // On failure, resource id 0 clears the view instead of leaving an earlier image in it.
            if (bitmap != null)
                photo.imageView.setImageBitmap(bitmap);
            else
                photo.imageView.setImageResource(0);
        }
    }

}
