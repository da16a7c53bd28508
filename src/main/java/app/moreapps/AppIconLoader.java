/*
 * Downloads one icon bitmap off the UI thread and puts it into an image view, falling back to the
 * launcher icon when the download or decode fails. The constructor queues the work at once, and
 * IconSetter calls the listener on the UI thread after setting either image.
 */
package app.moreapps;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.imageloader.AdDismissListener;

import com.dorlario.gulamchor.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each instance owns a single-thread executor that runs one download, reports back on the UI
 * thread and then ends.
 */
public class AppIconLoader {
    private ExecutorService executor;
    private AdDismissListener callback;

    AppIconLoader(String url, ImageView imageView, AdDismissListener l) {
        executor = Executors.newFixedThreadPool(1);
        loadImage(url, imageView);
        callback = l;
    }

    private void loadImage(String url, ImageView imageView) {
        IconRequest iconRequest = new IconRequest(url, imageView);
        executor.submit(new IconLoader(iconRequest));
        // shutdown lets the queued task finish but accepts no more, so the thread ends after this
        // one download.
        executor.shutdown();
    }

    private Bitmap downloadBitmap(String url) {
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            // decodeStream gives null for data it can't decode, and that null reaches IconSetter
            // as a failure, like any exception caught below.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
            assert bitmap != null;
            return bitmap;

        } catch (Throwable ex) {
            ex.printStackTrace();
            return null;
        }

    }


    class IconLoader implements Runnable {
        IconRequest photo;

        IconLoader(IconRequest photoToLoad) {
            photo = photoToLoad;
        }

        public void run() {
            Bitmap bmp = downloadBitmap(photo.url);
            IconSetter bd = new IconSetter(bmp, photo);
            // The view's context must be an Activity, or the cast throws on the worker thread.
            Activity a = (Activity) photo.imageView.getContext();
            a.runOnUiThread(bd);
        }
    }

    class IconSetter implements Runnable {
        Bitmap bitmap;
        IconRequest photo;

        IconSetter(Bitmap b, IconRequest p) {
            bitmap = b;
            photo = p;
        }

        public void run() {
            if (bitmap != null)
                photo.imageView.setImageBitmap(bitmap);
            else
                photo.imageView.setImageResource(R.mipmap.ic_launcher);
            // Runs in both branches, so the listener hears when a load ends whether it succeeded
            // or fell back.
            callback.onDismiss();
        }
    }

    private class IconRequest {
        public String url;
        public ImageView imageView;

        IconRequest(String url, ImageView i) {
            this.url = url;
            imageView = i;
        }
    }
}
