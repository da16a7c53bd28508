/*
 * Picks a directory for downloaded images, on external storage when it is mounted and otherwise
 * the app's internal cache, and maps each URL to a file there named by the URL's hash code.
 */
package app.imageloader;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FileCache {
    private File cacheDir;

    public FileCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), "acmeAds");
        } else {
            cacheDir = context.getCacheDir();
        }
        if (!cacheDir.exists()) {

            cacheDir.mkdirs();
        }
    }

    public File getFile(String url) {
        // Equal URLs always map to one file; e.g. a hash code of -42 gives the file name "-42".
        String filename = String.valueOf(url.hashCode());
        File f = new File(cacheDir, filename);
        Log.d("FileCache", "getFile: f" + f.toString());
        return f;

    }
}
