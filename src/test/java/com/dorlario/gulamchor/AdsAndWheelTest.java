/*
 * Exercises, under Robolectric, the ads shown before a round, the screenshot cache behind the
 * house ad, the spin wheel and the doubled chest reward. setUp builds a fresh HomeScreen and swaps
 * Playing.playingHandler for a handler that only records messages, so a test checks round starts
 * and rewards by reading the received list instead of running a table. The main looper stays
 * paused until a test calls idle, so each test decides when posted work runs. tearDown puts the
 * static ad and target switches back to fixed values, because each test changes them for its own
 * case.
 */
package com.dorlario.gulamchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.imageloader.FileCache;
import app.imageloader.ImageLoader;
import dialogs.LevelUpDialog;
import handler.DelayHandler;
import utility.AdImageLoader;
import utility.GamePreferences;

/** Jobs 4, 9 and 10's double reward: the ads between rounds, the house ad, the wheel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class AdsAndWheelTest {
    /**
     * Rebuilt in setUp for every test, so each test starts from a freshly created home screen.
     */
    private HomeScreen home;
    private ConnectivityManager cm;
    /**
     * The network info found at setup, kept so setOnline(true) can put the same connection back
     * after a test has gone offline.
     */
    private NetworkInfo online;
    /**
     * Fills up across a whole test and is never cleared inside one, so the counts the tests expect
     * keep climbing.
     */
    private final List<Message> received = new ArrayList<>();

    @Before
    public void setUp() {
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        shadowOf(home).clearNextStartedActivities(); // a new user's silent sign-in opened its screen
        cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        online = cm.getActiveNetworkInfo();
        Playing.playingHandler = new DelayHandler(home, "test") {
            @Override
            public void handleMessage(Message msg) {
                // A copy is stored because the looper recycles a message once it has been handled,
                // and the copy keeps what and obj readable afterwards.
                received.add(Message.obtain(msg));
            }
        };
    }

    @After
    public void tearDown() {
        // These fields are static, so without this reset a value set by one test would still be in
        // force for the next test.
        InterstitialAd.fillForTests = false;
        IronSource.interstitialForTests = IronSource.INTERSTITIAL_NONE;
        IronSource.rewardedAvailableForTests = true;
        HomeScreen.dailyTarget = 5;
        Playing.playingHandler = null;
    }

    private void idle() {
        // Runs every task that is due now and does not move the clock, so delayed posts stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setOnline(boolean on) {
        // A null active network is how Robolectric reports no connection.
        shadowOf(cm).setActiveNetworkInfo(on ? online : null);
    }

    /**
     * Counts the recorded messages whose what is 23, which the tests treat as round starts. The
     * total covers every such message since setUp.
     */
    private int rounds() {
        // Drains the looper first, so that round starts that were posted but not yet run are also
        // counted.
        idle();
        int n = 0;
        for (Message m : received) {
            if (m.what == 23) n++;
        }
        return n;
    }

    @Test
    public void purchasedOrOfflineStartsTheRoundAtOnce() {
        // With false as the second argument no round message is expected, and the count stays 0.
        GamePreferences.showAdThenStartRound(home, false);
        assertEquals(0, rounds());
        // Each of the two calls below goes straight to a round, one because the game is bought and
        // one because the device is offline, and neither opens a dialog.
        GamePreferences.setPurchased(true);
        GamePreferences.showAdThenStartRound(home, true);
        assertEquals(1, rounds());
        GamePreferences.setPurchased(false);
        setOnline(false);
        GamePreferences.showAdThenStartRound(home, true);
        assertEquals(2, rounds());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void interstitialCloseStartsTheRound() {
        // Both networks have an interstitial ready, but only the first one is shown. Its close
        // starts the round.
        InterstitialAd.fillForTests = true;
        GamePreferences.loadInterstitial();
        IronSource.interstitialForTests = IronSource.INTERSTITIAL_READY;
        GamePreferences.showAdThenStartRound(home, true);
        assertEquals(1, rounds());
        // The second network's interstitial was left for later.
        assertTrue(IronSource.isInterstitialReady());
    }

    @Test
    public void secondNetworkCloseOrShowFailureStartsTheRound() {
        // A ready interstitial from the second network is used up by the show, and the round
        // follows its close.
        IronSource.interstitialForTests = IronSource.INTERSTITIAL_READY;
        GamePreferences.showAdThenStartRound(home, true);
        assertFalse(IronSource.isInterstitialReady());
        assertEquals(1, rounds());
        // A show that fails still starts the round, and leaves nothing ready.
        IronSource.interstitialForTests = IronSource.INTERSTITIAL_SHOW_FAILS;
        GamePreferences.showAdThenStartRound(home, true);
        assertFalse(IronSource.isInterstitialReady());
        assertEquals(2, rounds());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // so that a file that is no image does not decode
    public void houseAdShowsCachedScreenshotsAndItsCloseStartsTheRound() throws Exception {
        // Nothing cached: the round starts at once.
        setOnline(false);
        // Each loadImages call is wrapped in offline and online, so the later showAdThenStartRound
        // runs with the connection present.
        AdImageLoader.loadImages();
        setOnline(true);
        GamePreferences.showAdThenStartRound(home, true);
        assertEquals(1, rounds());
        assertNull(ShadowDialog.getLatestDialog());

        // Rummy 500 is the only game not installed, and its screenshots are all cached.
        for (String pkg : new String[] {AdImageLoader.spadesPackage, AdImageLoader.canastaPackage,
                AdImageLoader.rummyGoldPackage}) {
            // Registering the other three packages as installed leaves RUMMY_500 as the only game
            // the house ad can pick.
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(home.getPackageManager()).installPackage(info);
        }
        String[] urls = AdImageLoader.getImageUrls(AdImageLoader.GameType.RUMMY_500);
        FileCache cache = new FileCache(home);
        for (String url : urls) {
            // Writes a real 20 by 40 PNG into the cache file for every screenshot URL of that
            // game.
            ImageIO.write(new BufferedImage(20, 40, BufferedImage.TYPE_INT_RGB), "png", cache.getFile(url));
        }
        // Home screens' own loadImages threads must not overwrite what this call finds.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Any thread still inside AdImageLoader.loadImages, for example one started when the
            // home screen was created, is joined so it cannot change the result after the test's
            // own call. The break moves on to the next thread once the join returns.
            for (StackTraceElement frame : t.getStackTrace()) {
                if (frame.getClassName().equals(AdImageLoader.class.getName()) && frame.getMethodName().equals("loadImages")) {
                    t.join();
                    break;
                }
            }
        }
        setOnline(false);
        AdImageLoader.loadImages();
        setOnline(true);
        GamePreferences.showAdThenStartRound(home, true);
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals("RUMMY 500", ((TextView) ad.findViewById(R.id.tvAppName)).getText().toString());
        ViewGroup strip = ad.findViewById(R.id.ll_ad);
        // The strip has one image view per screenshot URL.
        assertEquals(urls.length, strip.getChildCount());
        // ImageLoader decodes each screenshot from the cache on its own threads.
        int shown = 0;
        // Polls for up to 100 rounds of 20 ms, about 2 s. Each pass runs the looper so that
        // bitmaps posted from the loader threads get applied, and recounts from zero.
        for (int i = 0; i < 100 && shown < urls.length; i++) {
            Thread.sleep(20);
            idle();
            shown = 0;
            for (int j = 0; j < urls.length; j++) {
                if (((ImageView) strip.getChildAt(j)).getDrawable() instanceof BitmapDrawable) shown++;
            }
        }
        assertEquals(urls.length, shown);
        // The round has not started again while the ad is open. Only the close below raises the
        // count to 2.
        assertEquals(1, rounds());
        ad.findViewById(R.id.btnClose).performClick();
        assertEquals(2, rounds());

        // Back cancels the next house ad: one round only.
        GamePreferences.showAdThenStartRound(home, true);
        idle();
        // Cancelling, as Back does, starts exactly one round, which brings the total to 3.
        ShadowDialog.getLatestDialog().cancel();
        assertEquals(3, rounds());

        // A screenshot file that does not decode counts as not cached.
        java.nio.file.Files.write(cache.getFile(urls[0]).toPath(), new byte[] {1, 2, 3});
        setOnline(false);
        AdImageLoader.loadImages();
        setOnline(true);
        GamePreferences.showAdThenStartRound(home, true);
        assertEquals(4, rounds());
    }

    @Test
    public void aScreenshotDownloadCutShortLeavesNoFileInTheCache() throws Exception {
        // Binds port 0 on localhost so the system picks a free port, with a backlog of 1.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
        new Thread(() -> {
            // Accepts a single connection. If the loader never connects, closing the server makes
            // accept throw, and that exception is ignored.
            try (Socket socket = server.accept()) {
                socket.getInputStream().read(new byte[1024]);
                // One chunk of the image arrives, then the connection drops.
                socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                        + "4\r\nPNG.\r\n").getBytes());
            } catch (Exception ignored) {
            }
        }).start();
        // The URL is built from the chosen port, so the loader connects to the local server above.
        String url = "http://localhost:" + server.getLocalPort() + "/s01.png";
        ImageView view = new ImageView(home);
        view.setImageResource(R.drawable.card_back);
        Drawable before = view.getDrawable();
        // The body stops after one chunk and has no closing chunk, so the loader's read of the
        // image fails partway.
        new ImageLoader(home).displayImage(url, view);
        // Waits for up to 100 rounds of 50 ms, until the drawable is no longer the card back set
        // above.
        for (int i = 0; i < 100 && view.getDrawable() == before; i++) {
            Thread.sleep(50);
            idle();
        }
        server.close();
        assertNull(view.getDrawable());
        // The cut-short download must not leave a partial file in the cache, or a later load could
        // read it as the image.
        assertFalse(new FileCache(home).getFile(url).exists());
    }

    /**
     * Clicks the home screen's spin control, checks that it started MySpinnerClass, and builds
     * that activity from the captured intent so any extras it carries reach the wheel.
     */
    private MySpinnerClass openWheel() {
        home.findViewById(R.id.btnSpin).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MySpinnerClass.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MySpinnerClass.class, intent).setup().get();
    }

    /**
     * Searches the view tree depth first and returns true at the first TextView whose text exactly
     * equals the given string.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void wheelSpinsAfterARewardDialogTookTheVideoListener() {
        // Set to 1 here. The test later expects QUEST UNLOCKED after a single spin.
        HomeScreen.dailyTarget = 1;
        // A free-coins dialog on the home screen sets its own rewarded-video listener.
        HomeScreen.messageHandler.send(Message.obtain(HomeScreen.messageHandler, 2));
        idle();
        // The chip count after the free-coins dialog, against which a coin prize is measured.
        long chips = GamePreferences.getChips();

        MySpinnerClass wheel = openWheel();
        Dialog before = ShadowDialog.getLatestDialog();
        wheel.findViewById(R.id.btn_spin).performClick();
        // Runs the 5 s spin frame by frame and stops where it ends, while its labels still show.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs one task at a time, up to 10000, and stops as soon as achievement 8 first records
        // progress. At that point the spin has ended but its result labels are still on screen.
        for (int i = 0; i < 10000 && GamePreferences.getAchievement8Progress() == 0; i++) {
            looper.runOneTask();
        }
        View wheelImage = wheel.findViewById(R.id.roundspinner);
        // The segment index is the absolute rotation divided by 30 and truncated. For example, a
        // rotation of -75 gives 75 / 30 = 2.5, which becomes 2, so the prize is segmentRewards[2].
        float reward = wheel.segmentRewards[(int) (Math.abs(wheelImage.getRotation()) / 30)];
        Dialog after = ShadowDialog.getLatestDialog();
        View screen = wheel.findViewById(R.id.frmfirst);
        // The prize decides the outcome. At 100 or more it pays chips and opens a new dialog.
        // Above 0 it adds experience to the level, which starts at 1, shown as "+ N xp" with N =
        // round(reward × 100), so 0.25 shows "+ 25xp". A prize of 0 shows a consolation dialog.
        if (reward >= 100) {
            assertEquals(chips + (long) reward, GamePreferences.getChips());
            assertEquals(String.valueOf((int) reward),
                    ((TextView) after.findViewById(R.id.tv_levelUpCollectValue)).getText().toString());
            assertTrue(after != before && after.isShowing());
        } else if (reward > 0) {
            assertEquals(chips, GamePreferences.getChips());
            assertEquals(1f + reward, GamePreferences.getLevel(), 1e-4);
            assertTrue(shows(screen, "+ " + Math.round(reward * 100) + "xp"));
        } else {
            assertTrue(after.isShowing() && shows(after.getWindow().getDecorView(), "Better luck next time"));
        }
        assertEquals(1, GamePreferences.getAchievement8Progress());
        assertEquals(1, GamePreferences.getQuest4Progress());
        assertTrue(shows(screen, "QUEST UNLOCKED"));
        // Once the spin has ended the spin button takes clicks again.
        assertTrue(wheel.findViewById(R.id.btn_spin).isClickable());
    }

    @Test
    public void offlineSpinShowsTheConnectivityAlert() {
        MySpinnerClass wheel = openWheel();
        // Going offline only after the wheel has opened checks the check made at spin time.
        setOnline(false);
        wheel.findViewById(R.id.btn_spin).performClick();
        idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(shows(alert.getWindow().getDecorView(), wheel.getString(R.string._TextCrosscheckConnectivity)));
        // No spin happened, so achievement 8 has no progress.
        assertEquals(0, GamePreferences.getAchievement8Progress());
    }

    @Test
    public void doubledChestRewardPostsTwiceTheCoins() throws Exception {
        // The constructor shows the dialog itself. The dialog is fetched as the latest shown one.
        new LevelUpDialog(true, home, LevelUpDialog.TYPE_CHEST, 250);
        Dialog chest = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, chest.findViewById(R.id.frm_levelUpCollectDouble).getVisibility());
        chest.findViewById(R.id.viewcollectdouble).performClick();
        assertFalse(chest.isShowing());
        // Advances virtual time by one second, so a delayed post of the reward also arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, received.size());
        assertEquals(13, received.get(0).what);
        // The doubled collect sends twice the 250 offered: 500 coins, in the message's JSON
        // object.
        assertEquals(500, ((JSONObject) received.get(0).obj).getLong("coins"));
    }
}
