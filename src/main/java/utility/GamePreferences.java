/*
 * Runs as the application object: on start it binds the default shared preferences store and a
 * single editor, and creates an interstitial ad with the ad unit ID from resources. These are kept
 * in static fields that the other static methods here read, so onCreate must run before any of
 * them. Static getters and setters persist game state such as chips, level, settings, dates, and
 * achievement and quest progress, and the setters commit through the shared editor. The ad methods
 * choose how to reach the next round, trying the Google ad first, then IronSource, then
 * AdImageLoader. Each branch reaches startNewRound, either directly or from a close, dismiss or
 * show-failure callback, and startNewRound posts a message to the playing screen's handler.
 */
package utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorlario.gulamchor.HomeScreen;
import com.dorlario.gulamchor.Playing;
import com.dorlario.gulamchor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.ArrayList;

import app.imageloader.AdDismissListener;
import java.util.Calendar;

public class GamePreferences extends android.support.multidex.MultiDexApplication {
    /**
     * Default shared preferences of the app; null until onCreate, so a static getter called
     * earlier throws a NullPointerException.
     */
    static SharedPreferences preferences;
    /**
     * One editor shared by every setter, so edits from different setters collect on the same
     * editor and each commit writes all of them.
     */
    static SharedPreferences.Editor editor;
    /**
     * Created once in onCreate and reused for every load and show; showAdThenStartRound gives it a
     * fresh listener each time it shows it.
     */
    static InterstitialAd interstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set up first because every accessor and ad method reads these static fields.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();

        // Only creates the ad and sets its unit ID; no request is made until loadInterstitial
        // runs.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getApplicationContext().getString(R.string.id_InterstitialAd));
    }

    /**
     * Starts a load on each network whose interstitial is not ready yet, and does nothing after a
     * purchase, so it can be called again after every show.
     */
    public static void loadInterstitial() {
        if (!isPurchased()) {
            // Checked per network so an ad already waiting is not replaced by a new request.
            if (!interstitialAd.isLoaded()) {
                Log.d("LOad", "isLoaded");
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
            // IronSource keeps its own ready state, which is checked and loaded independently of
            // the Google ad.
            if (!IronSource.isInterstitialReady()) {
                Log.d("LOad", "isInterstitialReady");
                IronSource.loadInterstitial();
            }
        }
    }

    /**
     * Picks how to reach the next round: a purchase or no connection starts it at once, a loaded
     * Google ad starts it when closed, and otherwise the IronSource path decides. newRound is
     * passed through unchanged; when it is false, startNewRound does nothing, so only the ad is
     * shown.
     */
    public static void showAdThenStartRound(final Context context, final boolean newRound) {
        if (isPurchased()) {
            startNewRound(newRound);
            Log.d("newround", "newround1: ");
        } else {
            if (!isNetworkAvailable(context)) {
                startNewRound(newRound);
                Log.d("newround", "newround2: ");
            } else {
                if (interstitialAd.isLoaded()) {
                    Log.d("A-Google Ads-->", "Show");
                    // The listener is attached before show so onAdClosed is in place when the ad
                    // is dismissed; on close it reloads for the next time and then starts the
                    // round.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.d("A-Google Ads-->", "Failed To Load");
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitial();
                            startNewRound(newRound);
                            Log.d("newround", "newround3: ");
                        }
                    });
                    interstitialAd.show();
                } else {
                    // No Google ad is ready, so this falls back to IronSource and then requests
                    // new ads, so one may be ready next round.
                    Log.d("A-Google Ads-->", "Not Loaded Irosorce called");
                    showIronSourceAdThenStartRound(context, newRound);
                    loadInterstitial();
                }
            }
        }
    }


    /**
     * Rechecks connection and purchase because it can be called on its own. A ready IronSource ad
     * starts the round when it is closed or fails to show. Otherwise AdImageLoader shows its own
     * ad and starts the round on dismiss.
     */
    public static void showIronSourceAdThenStartRound(final Context context, final boolean newRound) {
        if (isNetworkAvailable(context) && !isPurchased()) {
            if (IronSource.isInterstitialReady()) {
                // The listener is set right before showInterstitial so its close and show-failure
                // callbacks capture this call's newRound.
                IronSource.setInterstitialListener(new InterstitialListener() {
                    @Override
                    public void onInterstitialAdReady() {

                    }

                    @Override
                    public void onInterstitialAdLoadFailed(IronSourceError error) {
                        Log.d("A-Ironsrs -->", "Load Failed");

                    }

                    @Override
                    public void onInterstitialAdOpened() {
                        Log.d("A-Ironsrs -->", "Show");

                    }

                    @Override
                    public void onInterstitialAdClosed() {
                        // Closing the ad is what moves play on to the round.
                        startNewRound(newRound);
                        Log.d("newround", "newround5: ");

                    }

                    @Override
                    public void onInterstitialAdShowFailed(IronSourceError error) {
                        // A failed show still starts the round, so play does not wait on a close
                        // callback for an ad that never appeared.
                        startNewRound(newRound);
                        Log.d("newround", "newround6: ");
                        Log.d("A-Ironsrs -->", "Show Failed");

                    }

                    @Override
                    public void onInterstitialAdShowSucceeded() {

                    }

                    @Override
                    public void onInterstitialAdClicked() {

                    }
                });
                IronSource.showInterstitial();
            } else {
                Log.d("ads_manager", "ads_manager.showAd  : ");

                // Shown on GameUtils.activity. The round starts only from onDismiss.
                AdImageLoader.showAd(GameUtils.activity, new AdDismissListener() {
                    @Override
                    public void onDismiss() {
                        Log.d("newround", "newround7: ");
                        startNewRound(newRound);
                        // Reloads after the round starts so an interstitial may be ready for the
                        // next call.
                        loadInterstitial();

                    }
                });
            }
        } else {
            // Offline or purchased: no ad is shown and the round starts straight away.
            startNewRound(newRound);
            Log.d("newround", "newround4: ");
        }
    }

    /**
     * Posts message code 23 to the playing screen's handler only when newRound is true. If that
     * handler is null or the send throws, the exception is caught and printed, so no round starts
     * and the caller carries on.
     */
    public static void startNewRound(boolean newRound) {
        if (newRound) {
            try {
                Log.d("newround", "new_round: ");
                // Ask the playing screen to start a new round
                Message msg = new Message();
                msg.what = 23;
                Playing.playingHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs right after super.attachBaseContext and before onCreate, so
        // classes from secondary dex files can load by the time onCreate runs.
        super.attachBaseContext(base);
        android.support.multidex.MultiDex.install(this);
    }

    /**
     * Stores a list as a count under key_size plus one entry per index under key_i; for key
     * "names" and [a, b] it writes names_size=2, names_0=a and names_1=b. Returns the commit
     * result. Entries past the end of a shorter new list stay stored but are never read, since
     * loading stops at the saved size.
     */
    public static boolean saveStringList(ArrayList<String> list, String key, Context context) {
        editor.putInt(key + "_size", list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.putString(key + "_" + i, list.get(i));
        }
        return editor.commit();
    }


    /**
     * Rebuilds the list written by saveStringList; with no saved size it returns an empty list,
     * and a missing indexed entry comes back as null.
     */
    public static ArrayList<String> loadStringList(String key, Context context) {
        int size = preferences.getInt(key + "_size", 0);
        ArrayList<String> array = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            array.add(preferences.getString(key + "_" + i, null));
        }
        return array;
    }

    /**
     * Writes the flag and the avatar string together in one commit.
     */
    public static void saveAvatar(String avatar, boolean isAvatar) {
        editor.putBoolean("isAvatar", isAvatar);
        editor.putString("avatar", avatar);
        editor.commit();
    }

    /**
     * Defaults to true when nothing has been saved.
     */
    public static boolean isAvatar() {
        return preferences.getBoolean("isAvatar", true);
    }

    public static String getAvatar() {
        return preferences.getString("avatar", "deafaultuser");
    }

    public static void saveUserName(String uname) {
        editor.putString("un0", uname);
        editor.commit();
    }

    public static String getUserName() {
        return preferences.getString("un0", "Guest");
    }

    /**
     * Stores the new limit and then, if the home screen's handler exists, sends it message code 7;
     * with no handler the value is only stored.
     */
    public static void saveHighChipLimit(long hcl) {
        editor.putLong("hcl", hcl);
        editor.commit();

        Log.d("INFO. ", "Handler in DASHBOARD 11");
        if (HomeScreen.messageHandler != null) {
            Log.d("INFO. ", "Handler in DASHBOARD 12");
            Message msg = new Message();
            msg.what = 7;
            HomeScreen.messageHandler.sendMessage(msg);
        }
    }

    public static long getHighChipLimit() {
        // A fresh install starts with a limit of 15000, the same value getChips returns before any
        // chips are saved.
        return preferences.getLong("hcl", 15000L);
    }

    public static void saveBestWinMoney(long bhwm) {
        editor.putLong("bhwm", bhwm);
        editor.commit();
    }

    public static long getBestWinMoney() {
        return preferences.getLong("bhwm", 0);
    }

    /**
     * The limit is checked before clamping, so a negative value never raises it. With the limit at
     * 15000, saving 20000 raises the limit to 20000 and notifies the home screen, while saving -50
     * stores 0 and leaves the limit alone.
     */
    public static void saveChips(long chips) {
        if (chips > getHighChipLimit()) saveHighChipLimit(chips);
        if (chips < 0) chips = 0;
        editor.putLong("chips", chips);
        editor.commit();
    }

    public static long getChips() {
        return preferences.getLong("chips", 15000L);
    }

    /**
     * Compares whole levels by truncating, so the reward flag is raised only when the level
     * crosses an integer: 2.9 to 3.0 sets it, 2.1 to 2.9 does not. The check reads the stored
     * level before the new one is written, so this order matters. The flag is only ever set here,
     * never cleared.
     */
    public static void saveLevel(float level) {
        if ((int) level > (int) getLevel()) HomeScreen.pendingLevelUpReward = true;
        editor.putFloat("level", level);
        editor.commit();
    }

    public static float getLevel() {
        return preferences.getFloat("level", 1.0f);
    }

    /**
     * Gates every ad method here: once true, no ad is loaded or shown and rounds start directly.
     */
    public static boolean isPurchased() {
        return preferences.getBoolean("setIsPurchase", false);
    }

    /**
     * Committed at once so the ad methods see the purchase on their next call.
     */
    public static void setPurchased(boolean setIsPurchase) {
        editor.putBoolean("setIsPurchase", setIsPurchase);
        editor.commit();
    }

    public static void setSoundOn(boolean so) {
        editor.putBoolean("so", so);
        editor.commit();
    }

    /**
     * Sound, notifications and vibration all read as on until a value is saved.
     */
    public static boolean isSoundOn() {
        return preferences.getBoolean("so", true);
    }

    public static void setNotificationOn(boolean no) {
        editor.putBoolean("no", no);
        editor.commit();
    }

    public static boolean isNotificationOn() {
        return preferences.getBoolean("no", true);
    }

    public static void setVibration(boolean vibration) {
        editor.putBoolean("vibration", vibration);
        editor.commit();
    }

    public static boolean isVibration() {
        return preferences.getBoolean("vibration", true);
    }

    /**
     * True only when an active network exists and is connected or connecting; with no active
     * network it returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static void setTotalDays(int set_totaldays) {
        editor.putInt("set_totaldays", set_totaldays);
        editor.commit();
    }

    public static int getTotalDays() {
        return preferences.getInt("set_totaldays", 0);
    }

    public static int getTableColor() {
        // Falls back to GameUtils.typeNone when no colour was saved.
        return preferences.getInt("setTableColor", GameUtils.typeNone);
    }

    public static void setTableColor(int setTableColor) {
        editor.putInt("setTableColor", setTableColor);
        editor.commit();
    }

    public static void setDate(int currentDate) {
        editor.putInt("_date", currentDate);
        editor.commit();
    }

    /**
     * Date, month and year are stored under separate keys and each reads 0 until set, so 0 marks a
     * value that was never saved.
     */
    public static int getDate() {
        return preferences.getInt("_date", 0);
    }

    public static void setMonth(int Month) {
        editor.putInt("_month", Month);
        editor.commit();
    }

    public static int getMonth() {
        return preferences.getInt("_month", 0);
    }


    public static void setYear(int lastYear) {
        editor.putInt("_year", lastYear);
        editor.commit();
    }

    public static int getYear() {
        return preferences.getInt("_year", 0);
    }

    public static void setDetectedYear(int detected_year) {
        editor.putInt("d_year", detected_year);
        editor.commit();
    }


    public static int getDetectedYear() {
        // When no year was saved, returns the current calendar year, so the first call matches the
        // present year.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        return preferences.getInt("d_year", currentYear);
    }

    public static void setFirstTime(boolean set_ftime) {
        editor.putBoolean("set_ftime", set_ftime);
        editor.commit();
    }

    public static boolean isFirstTime() {
        // Defaults to true, so a fresh install counts as first time until setFirstTime(false) is
        // called.
        return preferences.getBoolean("set_ftime", true);
    }

    public static void setFirstTimeWpShare(boolean firstTimeWpShare) {
        editor.putBoolean("set_ftime_wpShare", firstTimeWpShare);
        editor.commit();
    }

    public static boolean isFirstTimeWpShare() {
        return preferences.getBoolean("set_ftime_wpShare", true);
    }

    public static void setRated(boolean set_IsRated) {
        editor.putBoolean("set_IsRated", set_IsRated);
        editor.commit();
    }

    public static boolean isRated() {
        return preferences.getBoolean("set_IsRated", false);
    }

    public static void setRateCount(int setRateCount) {
        editor.putInt("set_ratecount", setRateCount);
        editor.commit();
    }

    public static int getRateCount() {
        return preferences.getInt("set_ratecount", 0);
    }

    public static void setSpeed(float setspeed) {
        editor.putFloat("spd", setspeed);
        editor.commit();
    }

    public static float getSpeed() {
        // Falls back to GameUtils.mediumScale when no speed was saved.
        return preferences.getFloat("spd", GameUtils.mediumScale);
    }

    public static void setFirstTimeOpen(boolean set_ftimeOPEN) {
        editor.putBoolean("set_ftimeOPEN", set_ftimeOPEN);
        editor.commit();
    }

    public static boolean isFirstTimeOpen() {
        return preferences.getBoolean("set_ftimeOPEN", true);
    }

    public static void setGamesWon(int gw) {
        editor.putInt("gw", gw);
        editor.commit();
    }

    public static int getGamesWon() {
        return preferences.getInt("gw", 0);
    }

    public static void setGamesPlayed(int gpm) {
        editor.putInt("gpm", gpm);
        editor.commit();
    }

    public static int getGamesPlayed() {
        return preferences.getInt("gpm", 0);
    }

    /**
     * Stores progress only while it is at most HomeScreen.smallTarget, so a larger value leaves
     * the last stored one in place. Returns true once, when progress equals the target and neither
     * the achievement flag nor its special flag is set; it then sets the special flag so a repeat
     * call returns false. With a target of 10: 10 returns true, 10 again returns false, and 11
     * returns false and is not stored.
     */
    public static boolean updateAchievement1(int progress) {
        if (progress <= HomeScreen.smallTarget) {
            editor.putInt("a1", progress);
            editor.commit();
        }
        boolean unlocked = false;
        if (progress == HomeScreen.smallTarget && !isAchievement1Unlocked() && !isSpecial1Unlocked()) {
            unlocked = true;
        }
        if (unlocked) {
            setSpecial1Unlocked(true);
        }
        return unlocked;
    }

    public static int getAchievement1Progress() {
        return preferences.getInt("a1", 0);
    }

    public static boolean updateAchievement2(int progress) {
        // Same rule as updateAchievement1, using keys a2 and as2.
        if (progress <= HomeScreen.smallTarget) {
            editor.putInt("a2", progress);
            editor.commit();
        }
        boolean unlocked = false;
        if (progress == HomeScreen.smallTarget && !isAchievement2Unlocked() && !isSpecial2Unlocked()) {
            unlocked = true;
        }
        if (unlocked) {
            setSpecial2Unlocked(true);
        }
        return unlocked;
    }

    public static int getAchievement2Progress() {
        return preferences.getInt("a2", 0);
    }

    public static boolean updateAchievement3(int progress) {
        if (progress <= HomeScreen.smallTarget) {
            editor.putInt("a3", progress);
            editor.commit();
        }
        boolean unlocked = false;
        if (progress == HomeScreen.smallTarget && !isAchievement3Unlocked() && !isSpecial3Unlocked()) {
            unlocked = true;
        }
        if (unlocked) {
            setSpecial3Unlocked(true);
        }
        return unlocked;
    }

    public static int getAchievement3Progress() {
        return preferences.getInt("a3", 0);
    }

    public static boolean updateAchievement4(int progress) {
        if (progress <= HomeScreen.smallTarget) {
            editor.putInt("a4", progress);
            editor.commit();
        }
        boolean unlocked = false;
        if (progress == HomeScreen.smallTarget && !isAchievement4Unlocked() && !isSpecial4Unlocked()) {
            unlocked = true;
        }
        if (unlocked) {
            setSpecial4Unlocked(true);
        }
        return unlocked;
    }

    public static int getAchievement4Progress() {
        return preferences.getInt("a4", 0);
    }

    public static boolean updateAchievement5(int progress) {
        // Same rule as updateAchievement1, but against HomeScreen.largeTarget; achievements 5 to 8
        // use the large target, while 1 to 4 and 9 use the small one.
        if (progress <= HomeScreen.largeTarget) {
            editor.putInt("a5", progress);
            editor.commit();
        }
        boolean unlocked = false;
        if (progress == HomeScreen.largeTarget && !isAchievement5Unlocked() && !isSpecial5Unlocked()) {
            unlocked = true;
        }
        if (unlocked) {
            setSpecial5Unlocked(true);
        }
        return unlocked;
    }

    public static int getAchievement5Progress() {
        return preferences.getInt("a5", 0);
    }

    public static boolean updateAchievement6(int progress) {
        if (progress <= HomeScreen.largeTarget) {
            editor.putInt("a6", progress);
            editor.commit();
        }
        boolean unlocked = false;
        if (progress == HomeScreen.largeTarget && !isAchievement6Unlocked() && !isSpecial6Unlocked()) {
            unlocked = true;
        }
        if (unlocked) {
            setSpecial6Unlocked(true);
        }
        return unlocked;
    }

    public static int getAchievement6Progress() {
        return preferences.getInt("a6", 0);
    }

    public static boolean updateAchievement7(int progress) {
        if (progress <= HomeScreen.largeTarget) {
            editor.putInt("a7", progress);
            editor.commit();
        }
        boolean unlocked = false;
        if (progress == HomeScreen.largeTarget && !isAchievement7Unlocked() && !isSpecial7Unlocked()) {
            unlocked = true;
        }
        if (unlocked) {
            setSpecial7Unlocked(true);
        }
        return unlocked;
    }

    public static int getAchievement7Progress() {
        return preferences.getInt("a7", 0);
    }

    public static boolean updateAchievement8(int progress) {
        if (progress <= HomeScreen.largeTarget) {
            editor.putInt("a8", progress);
            editor.commit();
        }
        boolean unlocked = false;
        if (progress == HomeScreen.largeTarget && !isAchievement8Unlocked() && !isSpecial8Unlocked()) {
            unlocked = true;
        }
        if (unlocked) {
            setSpecial8Unlocked(true);
        }
        return unlocked;
    }

    public static int getAchievement8Progress() {
        return preferences.getInt("a8", 0);
    }

    public static boolean updateAchievement9(int progress) {
        // Uses the small target again, like achievements 1 to 4.
        if (progress <= HomeScreen.smallTarget) {
            editor.putInt("a9", progress);
            editor.commit();
        }
        boolean unlocked = false;
        if (progress == HomeScreen.smallTarget && !isAchievement9Unlocked() && !isSpecial9Unlocked()) {
            unlocked = true;
        }
        if (unlocked) {
            setSpecial9Unlocked(true);
        }
        return unlocked;
    }

    public static int getAchievement9Progress() {
        return preferences.getInt("a9", 0);
    }

    public static void setAchievement1Unlocked(boolean ac1) {
        // The ac flags are separate from the special as flags; the update methods read both but
        // only ever set the special one.
        editor.putBoolean("ac1", ac1);
        editor.commit();
    }

    public static boolean isAchievement1Unlocked() {
        return preferences.getBoolean("ac1", false);
    }

    public static void setAchievement2Unlocked(boolean ac2) {
        editor.putBoolean("ac2", ac2);
        editor.commit();
    }

    public static boolean isAchievement2Unlocked() {
        return preferences.getBoolean("ac2", false);
    }

    public static void setAchievement3Unlocked(boolean ac3) {
        editor.putBoolean("ac3", ac3);
        editor.commit();
    }

    public static boolean isAchievement3Unlocked() {
        return preferences.getBoolean("ac3", false);
    }

    public static void setAchievement4Unlocked(boolean ac4) {
        editor.putBoolean("ac4", ac4);
        editor.commit();
    }

    public static boolean isAchievement4Unlocked() {
        return preferences.getBoolean("ac4", false);
    }

    public static void setAchievement5Unlocked(boolean ac5) {
        editor.putBoolean("ac5", ac5);
        editor.commit();
    }

    public static boolean isAchievement5Unlocked() {
        return preferences.getBoolean("ac5", false);
    }

    public static void setAchievement6Unlocked(boolean ac6) {
        editor.putBoolean("ac6", ac6);
        editor.commit();
    }

    public static boolean isAchievement6Unlocked() {
        return preferences.getBoolean("ac6", false);
    }

    public static void setAchievement7Unlocked(boolean ac7) {
        editor.putBoolean("ac7", ac7);
        editor.commit();
    }

    public static boolean isAchievement7Unlocked() {
        return preferences.getBoolean("ac7", false);
    }

    public static void setAchievement8Unlocked(boolean ac8) {
        editor.putBoolean("ac8", ac8);
        editor.commit();
    }

    public static boolean isAchievement8Unlocked() {
        return preferences.getBoolean("ac8", false);
    }

    public static void setAchievement9Unlocked(boolean ac9) {
        editor.putBoolean("ac9", ac9);
        editor.commit();
    }

    public static boolean isAchievement9Unlocked() {
        return preferences.getBoolean("ac9", false);
    }

//----------------------------------special Achievements

    public static void setSpecial1Unlocked(boolean as1) {
        // Set by updateAchievement1 when the target is first reached; while it is true, that
        // method keeps returning false.
        editor.putBoolean("as1", as1);
        editor.commit();
    }

    public static boolean isSpecial1Unlocked() {
        return preferences.getBoolean("as1", false);
    }

    public static void setSpecial2Unlocked(boolean as2) {
        editor.putBoolean("as2", as2);
        editor.commit();
    }

    public static boolean isSpecial2Unlocked() {
        return preferences.getBoolean("as2", false);
    }

    public static void setSpecial3Unlocked(boolean as3) {
        editor.putBoolean("as3", as3);
        editor.commit();
    }

    public static boolean isSpecial3Unlocked() {
        return preferences.getBoolean("as3", false);
    }

    public static void setSpecial4Unlocked(boolean as4) {
        editor.putBoolean("as4", as4);
        editor.commit();
    }

    public static boolean isSpecial4Unlocked() {
        return preferences.getBoolean("as4", false);
    }

    public static void setSpecial5Unlocked(boolean as5) {
        editor.putBoolean("as5", as5);
        editor.commit();
    }

    public static boolean isSpecial5Unlocked() {
        return preferences.getBoolean("as5", false);
    }

    public static void setSpecial6Unlocked(boolean as6) {
        editor.putBoolean("as6", as6);
        editor.commit();
    }

    public static boolean isSpecial6Unlocked() {
        return preferences.getBoolean("as6", false);
    }

    public static void setSpecial7Unlocked(boolean as7) {
        editor.putBoolean("as7", as7);
        editor.commit();
    }

    public static boolean isSpecial7Unlocked() {
        return preferences.getBoolean("as7", false);
    }

    public static void setSpecial8Unlocked(boolean as8) {
        editor.putBoolean("as8", as8);
        editor.commit();
    }

    public static boolean isSpecial8Unlocked() {
        return preferences.getBoolean("as8", false);
    }

    public static void setSpecial9Unlocked(boolean as9) {
        editor.putBoolean("as9", as9);
        editor.commit();
    }

    public static boolean isSpecial9Unlocked() {
        return preferences.getBoolean("as9", false);
    }


//--------------------QUESTS (1-4)********************************

    public static boolean updateQuest1(int progress) {
        // Quest progress is stored only up to HomeScreen.dailyTarget. A reward is offered once,
        // when progress hits the target exactly and the quest is neither cleared nor started; the
        // started flag is then set so the offer is not repeated.
        if (progress <= HomeScreen.dailyTarget) {
            editor.putInt("q1", progress);
            editor.commit();
        }

        boolean offerReward = false;
        if (progress == HomeScreen.dailyTarget && !isQuestCleared1() && !isQuestStarted1()) {
            offerReward = true;
        }
        if (offerReward) {
            setQuestStarted1(true);
        }
        return offerReward;
    }

    public static int getQuest1Progress() {
        return preferences.getInt("q1", 0);
    }

    public static boolean updateQuest2(int progress) {
        // Same rule as updateQuest1, using keys q2, qc2 and qs2.
        if (progress <= HomeScreen.dailyTarget) {
            editor.putInt("q2", progress);
            editor.commit();
        }

        boolean offerReward = false;
        if (progress == HomeScreen.dailyTarget && !isQuestCleared2() && !isQuestStarted2()) {
            offerReward = true;
        }
        if (offerReward) {
            setQuestStarted2(true);
        }
        return offerReward;
    }

    public static int getQuest2Progress() {
        return preferences.getInt("q2", 0);
    }

    public static boolean updateQuest3(int progress) {
        if (progress <= HomeScreen.dailyTarget) {
            editor.putInt("q3", progress);
            editor.commit();
        }

        boolean offerReward = false;
        if (progress == HomeScreen.dailyTarget && !isQuestCleared3() && !isQuestStarted3()) {
            offerReward = true;
        }
        if (offerReward) {
            setQuestStarted3(true);
        }
        return offerReward;
    }

    public static int getQuest3Progress() {
        return preferences.getInt("q3", 0);
    }

    public static boolean updateQuest4(int progress) {
        if (progress <= HomeScreen.dailyTarget) {
            editor.putInt("q4", progress);
            editor.commit();
        }

        boolean offerReward = false;
        if (progress == HomeScreen.dailyTarget && !isQuestCleared4() && !isQuestStarted4()) {
            offerReward = true;
        }
        if (offerReward) {
            setQuestStarted4(true);
        }
        return offerReward;
    }

    public static int getQuest4Progress() {
        return preferences.getInt("q4", 0);
    }

//----------------QUEST DONE
    public static void setQuestCleared1(boolean qc1) {
        // While a cleared flag is set, reaching the daily target again offers no reward in the
        // matching update method.
        editor.putBoolean("qc1", qc1);
        editor.commit();
    }

    public static boolean isQuestCleared1() {
        return preferences.getBoolean("qc1", false);
    }

    public static void setQuestCleared2(boolean qc2) {
        editor.putBoolean("qc2", qc2);
        editor.commit();
    }

    public static boolean isQuestCleared2() {
        return preferences.getBoolean("qc2", false);
    }

    public static void setQuestCleared3(boolean qc3) {
        editor.putBoolean("qc3", qc3);
        editor.commit();
    }

    public static boolean isQuestCleared3() {
        return preferences.getBoolean("qc3", false);
    }

    public static void setQuestCleared4(boolean qc4) {
        editor.putBoolean("qc4", qc4);
        editor.commit();
    }

    public static boolean isQuestCleared4() {
        return preferences.getBoolean("qc4", false);
    }

    public static void setQuestStarted1(boolean qs1) {
        // Set by updateQuest1 when its reward is offered; together with the cleared flag, it
        // blocks repeat offers.
        editor.putBoolean("qs1", qs1);
        editor.commit();
    }

    public static boolean isQuestStarted1() {
        return preferences.getBoolean("qs1", false);
    }

    public static void setQuestStarted2(boolean qs2) {
        editor.putBoolean("qs2", qs2);
        editor.commit();
    }

    public static boolean isQuestStarted2() {
        return preferences.getBoolean("qs2", false);
    }

    public static void setQuestStarted3(boolean qs3) {
        editor.putBoolean("qs3", qs3);
        editor.commit();
    }

    public static boolean isQuestStarted3() {
        return preferences.getBoolean("qs3", false);
    }

    public static void setQuestStarted4(boolean qs4) {
        editor.putBoolean("qs4", qs4);
        editor.commit();
    }

    public static boolean isQuestStarted4() {
        return preferences.getBoolean("qs4", false);
    }



    public static void saveOfferWallCoins(long ofwlcoins) {
        // Stored under its own key, apart from the chip balance.
        editor.putLong("ofrwalcr", ofwlcoins);
        editor.commit();
    }

    public static long getOfferWallCoins() {
        return preferences.getLong("ofrwalcr", 0);
    }

    public static void setBonusTaken(boolean bonut) {
        editor.putBoolean("bonut", bonut);
        editor.commit();
    }

    public static boolean isBonusTaken() {
        return preferences.getBoolean("bonut", false);
    }


    /**
     * Generic int store for callers that supply their own key; getInt returns 0 for a key that was
     * never saved.
     */
    public static void saveInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
        editor.apply();
    }

    public static int getInt(String key) {
        return preferences.getInt(key, 0);
    }




}
