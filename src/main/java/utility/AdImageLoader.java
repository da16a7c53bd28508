/*
 * Keeps promotional screenshots for four other games in a file cache and records for each game
 * whether all of its screenshots are cached and decodable. loadImages checks each game's list and,
 * when online, downloads a missing image before moving on to the next game. Offline it only
 * refreshes the flags. decodeScaledBitmap serves both as the presence test and as the decoder.
 * showAd reads the static flags to decide whether a promo dialog can be shown at all.
 */
package utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.imageloader.AdDismissListener;
import app.imageloader.FileCache;
import app.imageloader.MemoryCache;
import app.imageloader.StreamUtils;
import com.dorlario.gulamchor.R;
import com.dorlario.gulamchor.UserProfile;
import dialogs.AdPromoDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdImageLoader {

    /**
     * Each flag is true only if every image of that game decoded from the cache during the last
     * loadImages call. All flags start false, so showAd dismisses until loadImages has run.
     */
    private static boolean spadesLoaded;
    private static boolean canastaLoaded;
    private static boolean rummyGoldLoaded;
    private static boolean rummy500Loaded;
    public static String spadesPackage = "com.dorlario.spades";
    public static String canastaPackage = "com.dorlario.canasta";
    public static String rummyGoldPackage = "com.dorlario.rummygold";
    public static String rummy500Package = "com.dorlario.rummy500";
    public static int spadesIcon = R.drawable.app_sapdes;
    public static int  canastaIcon = R.drawable.app_canatsa;
    public static int  rummyGoldIcon = R.drawable.app_rummygold;
    public static int  rummy500Icon = R.drawable.app_rummy500;

    /**
     * The label is the display form of the name, with a space instead of an underscore.
     */
    public enum  GameType {
        SPADES("SPADES"), CANASTA("CANASTA"), RUMMY_GOLD("RUMMY GOLD"), RUMMY_500("RUMMY 500");

        String label;

        GameType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Each URL is also the key FileCache maps to a local file, so changing one makes that image
     * count as missing again.
     */
    private static String spadesImages[] = new String[] {
            "https://s19.postimg.cc/sd6ir3xhf/ss01.png",
            "https://s19.postimg.cc/eji622zr7/ss02.png",
            "https://s19.postimg.cc/eji623f6r/ss03.png",
            "https://s19.postimg.cc/f90yeh2vn/ss04.png",
            "https://s19.postimg.cc/pj3ddq86r/ss05.png",
            "https://s19.postimg.cc/fyjqquqkj/ss06.png",
            "https://s19.postimg.cc/w9jun6ihv/ss07.png",
            "https://s19.postimg.cc/fyjqqvdpv/ss08.png"
    };

    private static String canastaImages[] = new String[] {
            "https://s19.postimg.cc/65kwxdknn/s01.png",
            "https://s19.postimg.cc/53aqehelf/s02.png",
            "https://s19.postimg.cc/410jvy3hv/s03.png",
            "https://s19.postimg.cc/8mwo4awqr/s04.png",
            "https://s19.postimg.cc/t71i2sk7n/s05.png",
            "https://s19.postimg.cc/8mwo4bc6b/s06.png",
            "https://s19.postimg.cc/kos1ygt4j/s07.png",
            "https://s19.postimg.cc/mgl0tdk77/s08.png",
            "https://s19.postimg.cc/4qjc8cec3/ss09.png",
            "https://s19.postimg.cc/m3tmn7p2r/ss10.png"
    };

    private static String rummyGoldImages[] = new String[] {
            "https://s19.postimg.cc/8mwo4oeur/NSS01.png",
            "https://s19.postimg.cc/kq1zrosbn/NSS02.png",
            "https://s19.postimg.cc/5u3gk4jhv/NSS03.png",
            "https://s19.postimg.cc/o9nxhj5c3/NSS04.png",
            "https://s19.postimg.cc/pby402vv7/NSS05.png",
            "https://s19.postimg.cc/dzliiauw3/NSS06.png",
            "https://s19.postimg.cc/66uuqbwmr/NSS07.png",
            "https://s19.postimg.cc/oz6ptx0qr/NSS08.png"
    };


    private static String rummy500Images[] = new String[] {
            "https://s19.postimg.cc/6pzau90w3/s01.png",
            "https://s19.postimg.cc/ra44stw3n/s02.png",
            "https://s19.postimg.cc/qxcqmnt9f/s03.png",
            "https://s19.postimg.cc/teohtyngj/s04.png",
            "https://s19.postimg.cc/gaixhaq9v/s05.png",
            "https://s19.postimg.cc/nrwq9vusj/s06.png"
    };


    /**
     * Returns the shared static array itself, so a caller that writes to it changes the list for
     * everyone. A null gameType makes the switch throw.
     */
    public static String[] getImageUrls(GameType gameType) {
        switch (gameType) {
            case SPADES:
                return spadesImages;
            case CANASTA:
                return canastaImages;
            case RUMMY_GOLD:
                return rummyGoldImages;
            case RUMMY_500:
                return rummy500Images;
            default:
                return rummyGoldImages;
        }
    }

    /**
     * Performs blocking network and file work on the calling thread. It needs GameUtils.context
     * and GameUtils.activity to be set.
     */
    public static void loadImages() {
        Log.d("ads_manager", "LoadImages: ");
        FileCache fileCache = new FileCache(GameUtils.context);
        MemoryCache memoryCache = new MemoryCache();

        if(GamePreferences.isNetworkAvailable(GameUtils.activity)) {
            // The flag is recorded before downloading, so a game fetched in this call stays false
            // until a later call finds all its images cached. With eight images missing, that
            // takes eight calls plus one more.
            spadesLoaded = checkImagesLoaded(getImageUrls(GameType.SPADES), fileCache, memoryCache);

            if (!spadesLoaded){
                Log.d("ads_manager", "LoadImages: SPADES");
                downloadImages(getImageUrls(GameType.SPADES), fileCache, memoryCache);
            }

            canastaLoaded = checkImagesLoaded(getImageUrls(GameType.CANASTA), fileCache, memoryCache);

            if (!canastaLoaded) {
                Log.d("ads_manager", "LoadImages: CANASTA");
                downloadImages(getImageUrls(GameType.CANASTA), fileCache, memoryCache);
            }

            rummyGoldLoaded = checkImagesLoaded(getImageUrls(GameType.RUMMY_GOLD), fileCache, memoryCache);

            if (!rummyGoldLoaded) {
                Log.d("ads_manager", "LoadImages: RUMMY GOLD");
                downloadImages(getImageUrls(GameType.RUMMY_GOLD), fileCache, memoryCache);
            }

            rummy500Loaded = checkImagesLoaded(getImageUrls(GameType.RUMMY_500), fileCache, memoryCache);

            if (!rummy500Loaded) {
                Log.d("ads_manager", "LoadImages: RUMMY GOLD");
                downloadImages(getImageUrls(GameType.RUMMY_500), fileCache, memoryCache);
            }
        } else {
            // Without a network, the cache alone decides which games are ready.
            Log.d("ads_manager", "LoadImages: OFFLINE CHECK");
            spadesLoaded = checkImagesLoaded(getImageUrls(GameType.SPADES), fileCache, memoryCache);
            canastaLoaded = checkImagesLoaded(getImageUrls(GameType.CANASTA), fileCache, memoryCache);
            rummyGoldLoaded = checkImagesLoaded(getImageUrls(GameType.RUMMY_GOLD), fileCache, memoryCache);
            rummy500Loaded = checkImagesLoaded(getImageUrls(GameType.RUMMY_500), fileCache, memoryCache);
        }
    }

    /**
     * Decodes at full resolution, then scales to half of 270 dp wide and (height/width − 0.12) ×
     * 270 dp tall. With 270 dp at 810 px, a 1000×2000 image becomes 405×1522. A missing file, or
     * one that does not decode, returns null.
     */
    public static Bitmap decodeScaledBitmap(File file) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;

            FileInputStream in = new FileInputStream(file);
            Bitmap b = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            if (b == null) return null;
            // The aspect ratio minus 0.12 sets the height relative to the 270 dp width.
            float factor = (float)b.getHeight()/(float)b.getWidth() - 0.12f;
            float width = UserProfile.dpToPx(GameUtils.activity, 270);
            float height = factor * width;
            Log.d("ads_manager", "decodeFile: 2 w-"+width+"  h- "+ height);
            return Bitmap.createScaledBitmap(b, (int) width/2, (int) (height), false);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decodes each cached file in full to prove it is usable and stops at the first failure. An
     * empty URL list counts as loaded.
     */
    private static boolean checkImagesLoaded(String[] urls, FileCache fileCache, MemoryCache memoryCache) {

        for (String url : urls) {
            File f = fileCache.getFile(url);
            Bitmap b = decodeScaledBitmap(f);

            if (b == null) {
                Log.d("ads_manager", "checkIsImagesLoaded: false");
                return false;
            }
        }
        Log.d("ads_manager", "checkIsImagesLoaded: true");
        return true;
    }

    // Fetches at most one missing image per call; cached images are skipped.
    private static void downloadImages(String[] urls, FileCache fileCache, MemoryCache memoryCache) {
        // Walks the list in order, so the first image not yet cached is the one fetched.
        for (String url : urls) {

            File f = fileCache.getFile(url);
            Bitmap b = decodeScaledBitmap(f);

            if (b != null) {
                Log.d("ads_manager", "loadImages: from file");
                continue;
            }

            try {
                URL imageUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                // Connecting and reading are each limited to 30 seconds.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);
                // Try-with-resources closes both streams before the finally block disconnects.
                try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(f)) {
                    StreamUtils.copyStream(is, os);
                } finally {
                    conn.disconnect();
                }
                b = decodeScaledBitmap(f);
                Log.d("ads_manager", "loadImages: from web");
                assert b != null;
                // Returning after one successful download limits each call to a single fetch per
                // game.
                return;
            } catch (Throwable ex) {
                ex.printStackTrace();
                // A download cut short leaves no partial file in the cache.
                f.delete();
                if (ex instanceof OutOfMemoryError) {
                    // On running out of memory, the in-memory bitmaps are cleared.
                    memoryCache.clear();
                }
                // A failed download ends work on this game's list for this call.
                break;
            }
        }
    }

    /**
     * Calls the listener at once when no app is chosen for advertising or when no game has a full
     * set of cached images. Otherwise the listener is handed to AdPromoDialog.
     */
    public static void showAd(Activity activity, AdDismissListener listener){
        if (!AdPromoDialog.chooseAdvertisedApp(activity)){
            listener.onDismiss();
        } else if (!spadesLoaded && !canastaLoaded && !rummyGoldLoaded && !rummy500Loaded) {
            listener.onDismiss();
        }else {
            new AdPromoDialog().show(activity, listener);
        }
    }
}
