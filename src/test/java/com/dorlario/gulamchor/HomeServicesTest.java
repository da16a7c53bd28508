/*
 * Drives HomeScreen under Robolectric through the return from a game, a level rise, the share
 * reward, in-app purchases, the more-games list, exit, and Google sign-in for the leaderboard. The
 * checks look at dialogs, toasts, started intents and the stored chip count. open builds a fresh
 * home screen and drops the sign-in screen that a new user's start opens. click acts on the latest
 * dialog while it is showing and otherwise on the home screen, then lets 200 ms of virtual time
 * pass. After each test, reset clears the static state the tests touch, so the next test starts
 * signed out, with no purchases and no catalog.
 */
package com.dorlario.gulamchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.firebase.storage.FirebaseStorage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import store.ProductCatalog;
import utility.GamePreferences;

/** Jobs 10 to 14 of GUIDE.md on the home screen: rewards, share, coins, more games, leaderboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class HomeServicesTest {

    private HomeScreen home;

    @After
    public void reset() throws Exception {
        HomeScreen.pendingLevelUpReward = false;
        System.clearProperty(FirebaseStorage.DIR_PROPERTY);
        ProductCatalog.skuDetails.clear();
        // Every purchase the stub billing still holds is consumed, so the next test starts owning
        // nothing.
        IInAppBillingService billing = IInAppBillingService.Stub.asInterface(null);
        for (String data : billing.getPurchases(3, "", "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
            billing.consumePurchase(3, "", new JSONObject(data).getString("purchaseToken"));
        }
        // The signed-in account lives in a static field, so it is cleared by reflection. Otherwise
        // the next test would start already signed in.
        Field account = GoogleSignInClient.class.getDeclaredField("signedInAccount");
        account.setAccessible(true);
        account.set(null, null);
    }

    private HomeScreen open() {
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        shadowOf(home).clearNextStartedActivities(); // a new user's silent sign-in opened its screen
        return home;
    }

    private static void idle() {
        // Advances 200 ms of virtual time, which lets short delayed posts run as well as the tasks
        // that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view of the latest dialog, or of the home screen when id is one of its controls. */
    private void click(int id) {
        // Looks in the showing dialog first. If that dialog has no view with this id, or no dialog
        // is showing, the home screen's view is clicked instead.
        View view = latest() != null && latest().isShowing() ? latest().findViewById(id) : null;
        (view != null ? view : home.findViewById(id)).performClick();
        idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String chips() {
        // Returns the chip count as the home screen displays it, with thousands separators, for
        // example "15,500".
        return ((TextView) home.findViewById(R.id.tvChips)).getText().toString();
    }

    @Test
    public void visitResultShowsYouWinAndItsFreeCoinsAreCollected() {
        open();
        click(R.id.btnPlay);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(Playing.class.getName(), play.getComponent().getClassName());
        // The game returns 300 coins as its result, which leads to the win variant of the result
        // dialog.
        shadowOf(home).receiveResult(play, Activity.RESULT_OK, new Intent().putExtra("coins", 300L));
        Dialog win = latest();
        assertEquals(R.drawable.title_congrats, shadowOf(((ImageView) win.findViewById(R.id.ivtitle))
                .getDrawable()).getCreatedFromResId());
        assertEquals(home.getString(R.string._TextYouWon), text(win, R.id.tvYouWonText));
        assertEquals("300", text(win, R.id.tvUserCoinValue));

        // Free coins closes the result dialog and opens a bonus dialog that offers 500.
        click(R.id.btnFreeCoins);
        assertFalse(win.isShowing());
        Dialog bonus = latest();
        assertEquals(View.VISIBLE, bonus.findViewById(R.id.iv_MagicChest).getVisibility());
        assertEquals("500", text(bonus, R.id.tv_levelUpCollectValue));
        click(R.id.viewcollect);
        // Collecting the 500 brings the stored chips to 15500, and the label shows the same value.
        assertEquals(15500, GamePreferences.getChips());
        assertEquals("15,500", chips());
    }

    @Test
    public void lossShowsTheOtherTitleAndTheOfferWallIsNotAvailable() {
        open();
        click(R.id.btnPlay);
        // A negative coin result leads to the loss title and text.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("coins", -200L));
        Dialog loss = latest();
        assertEquals(R.drawable.title_ohh, shadowOf(((ImageView) loss.findViewById(R.id.ivtitle))
                .getDrawable()).getCreatedFromResId());
        assertEquals(home.getString(R.string._TextYouLoss), text(loss, R.id.tvYouWonText));

        click(R.id.btnOfferWall);
        assertEquals(home.getString(R.string._TextOfferWallNotAvailable), text(latest(), R.id.tvMessage));

        // Chips saved elsewhere (above the high limit, which sends what 7) are shown at once.
        GamePreferences.saveChips(20000);
        idle();
        assertEquals("20,000", chips());
    }

    @Test
    public void levelRiseIsRewardedWhenHomeComesBack() {
        ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
        home = controller.get();
        // The level is raised while the screen is in front. Going through pause, stop, restart and
        // resume is what brings home back and makes it notice the rise.
        GamePreferences.saveLevel(2.2f);
        controller.pause().stop().restart().start().resume();
        idle();
        assertFalse(HomeScreen.pendingLevelUpReward);
        Dialog level = latest();
        assertEquals(View.VISIBLE, level.findViewById(R.id.iv_levelUpStar).getVisibility());
        // Level 2.2 is shown as "2", its whole part. The reward it brings is 1000.
        assertEquals("2", text(level, R.id.tv_levelUpLevelText));
        assertEquals("1000", text(level, R.id.tv_levelUpCollectValue));
        click(R.id.viewcollect);
        assertEquals("16,000", chips());
    }

    @Test
    public void shareGoesToWhatsAppAndIsRewardedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting storage access up front lets the share step go on without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        click(R.id.btnShare);
        click(R.id.ivcenterWpImage);
        // With no WhatsApp package installed, the tap only shows a toast and starts nothing.
        assertEquals("Please install wahtsapp first and Try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        Dialog share = latest();
        click(R.id.ivcenterWpImage);
        assertFalse(share.isShowing());
        IntentForResult sent = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.whatsapp", sent.intent.getPackage());
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        // The share is started for a result, with the request code that HomeScreen exposes, so the
        // return can be matched to it.
        assertEquals(HomeScreen.shareRequestCode, sent.requestCode);

        shadowOf(home).receiveResult(sent.intent, Activity.RESULT_OK, null);
        Dialog reward = latest();
        // The reward of 1000 is shown in short form as "1.0K". Collecting it brings the stored
        // chips to 16000.
        assertEquals("1.0K", text(reward, R.id.tv_levelUpCollectValue));
        click(R.id.viewcollect);
        assertEquals(home.getString(R.string._TextWpshareSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(16000, GamePreferences.getChips());
        assertFalse(GamePreferences.isFirstTimeWpShare());

        // A second share brings no second reward, even if what 15 arrives again.
        shadowOf(home).receiveResult(sent.intent, Activity.RESULT_OK, null);
        // Replays the result and also sends message 15 by hand. Neither opens a new dialog nor
        // adds chips, because the first share has already been rewarded.
        HomeScreen.messageHandler.send(Message.obtain(HomeScreen.messageHandler, 15));
        idle();
        assertSame(reward, latest());
        assertEquals(16000, GamePreferences.getChips());
    }

    /**
     * Sends a raw touch down and up at (0, 0) through dispatchTouchEvent, so a touch listener on
     * the view runs and not only a click listener. It then idles.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    @Test
    public void buyIsUnpaidButATestMadePurchaseGrantsCoinsOrRemovesAds() throws Exception {
        IInAppBillingService billing = IInAppBillingService.Stub.asInterface(null);
        // Called before the screen opens, this gives the stub billing a coin pack that is already
        // owned when billing connects.
        IInAppBillingService.Stub.purchaseResultForTests("coinspackmedium");
        open();
        click(R.id.btnBuyCoins);
        Dialog offer = latest();
        // Five products are loaded into the catalog once the offer dialog opens.
        assertEquals(5, ProductCatalog.skuDetails.size());
        // The coin pack owned from before is consumed once billing connects.
        assertTrue(billing.getPurchases(3, home.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());

        // A tap on the buy button starts no activity, keeps the same dialog and leaves chips at
        // 15000.
        tap(offer.findViewById(R.id.viewbtn));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertSame(offer, latest());
        assertEquals(15000, GamePreferences.getChips());

        // Feeds a purchase result in directly with request code 45454. The small pack adds 15000
        // chips and the purchase is consumed, so it cannot be counted twice.
        home.onActivityResult(45454, Activity.RESULT_OK,
                IInAppBillingService.Stub.purchaseResultForTests("coinspacksmall"));
        idle();
        assertEquals(30000, GamePreferences.getChips());
        assertTrue(text(latest(), R.id.tvMessage).startsWith(home.getString(R.string._TextCongratulations)));
        assertTrue(billing.getPurchases(3, home.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());

        // Buying ad removal marks the game as bought and records progress on achievement 9.
        home.onActivityResult(45454, Activity.RESULT_OK,
                IInAppBillingService.Stub.purchaseResultForTests("gulamchorremoveads"));
        assertTrue(GamePreferences.isPurchased());
        assertEquals(1, GamePreferences.getAchievement9Progress());
        assertEquals(home.getString(R.string._TextAddRemovedsuccessfully), text(latest(), R.id.tvMessage));

        // A cancelled result shows the failure message.
        home.onActivityResult(45454, Activity.RESULT_CANCELED, new Intent());
        assertEquals(home.getString(R.string._TextUnableToPurchase), text(latest(), R.id.tvMessage));
    }

    @Test
    public void moreGamesListsTheStoredAppsAndOpensTheStorePage() throws Exception {
        File dir = Files.createTempDirectory("storage").toFile();
        // Writes an apps list named after this app's package under a temporary directory. Setting
        // the storage property points the storage stub at that directory, and reset removes the
        // property afterwards.
        File json = new File(dir, "apps/com.dorlario.gulamchor.json");
        json.getParentFile().mkdirs();
        Files.write(json.toPath(), ("{\"apps\":[{\"id\":\"com.example.other\",\"name\":\"Other Game\","
                + "\"icon\":\"http://127.0.0.1:9/icon.png\"}]}").getBytes());
        System.setProperty(FirebaseStorage.DIR_PROPERTY, dir.getPath());
        open();
        // The number of pool threads before the dialog opens, so that the threads started by the
        // icon loaders can be told apart.
        int pools = poolThreads();
        click(R.id.btnMoreGames);
        Dialog more = latest();
        assertEquals(View.GONE, more.findViewById(R.id.btn_EXIT).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.pro_moreGame).getVisibility());
        GridView grid = (GridView) more.findViewById(R.id.gridApps);
        View row = grid.getChildAt(0);
        assertEquals("Other Game", ((TextView) row.findViewById(R.id.tvMoreGames_game_name)).getText());
        View spinner = row.findViewById(R.id.ivProgressBar);
        // Waits for up to 100 rounds of 50 ms until the row's progress spinner is hidden, which
        // marks the end of the icon download.
        for (int i = 0; i < 100 && spinner.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(View.GONE, spinner.getVisibility());
        // Each icon loader's thread ends after its download.
        for (int i = 0; i < 100 && poolThreads() > pools; i++) {
            Thread.sleep(20);
        }
        assertEquals(pools, poolThreads());
        // The icon download does not succeed, so the row keeps the launcher icon.
        assertEquals(R.mipmap.ic_launcher, shadowOf(((ImageView) row.findViewById(R.id.ivMoreGames_game_icon))
                .getDrawable()).getCreatedFromResId());

        row.performClick();
        // Tapping the row opens the store page for the app's id.
        assertEquals("market://details?id=com.example.other",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    /**
     * Counts the live threads whose names start with "pool-", the default name that Executors
     * thread pools give their threads.
     */
    private static int poolThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("pool-")) n++;
        }
        return n;
    }

    @Test
    public void backOffersExitWhichEndsTheApp() {
        open();
        // Back opens the dialog that holds the exit button. With no apps file in storage, its list
        // stops loading and a toast appears.
        home.onBackPressed();
        idle();
        // No apps file in storage: the list stops loading and says so.
        assertEquals(View.GONE, latest().findViewById(R.id.pro_moreGame).getVisibility());
        assertEquals("Something want wrong", ShadowToast.getTextOfLatestToast());
        click(R.id.btn_EXIT);
        // Exit finishes the home activity.
        assertTrue(home.isFinishing());
    }

    @Test
    public void leaderboardAsksForSignInAndShowsTheBoardOnceSignedIn() {
        open();
        click(R.id.btnLeaderboard);
        // With no account stored, the leaderboard control starts sign-in for a result with request
        // code 1000.
        IntentForResult signIn = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.intent.getAction());
        assertEquals(1000, signIn.requestCode);
        // A cancelled sign-in shows a failure alert and opens no board.
        shadowOf(home).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        idle();
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.sign_in_failed), shadowOf(failed).getMessage());
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        click(R.id.btnLeaderboard);
        signIn = shadowOf(home).getNextStartedActivityForResult();
        // A successful sign-in that carries an account goes on to open the board, with request
        // code 9004 and the app's leaderboard id as an extra.
        shadowOf(home).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInResult.EXTRA_ACCOUNT, "player@example.com"));
        idle();
        IntentForResult board = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(9004, board.requestCode);
        assertEquals(home.getString(R.string.google_leaderboard_id),
                board.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));

        // Signed in, the control goes straight to the board.
        click(R.id.btnLeaderboard);
        assertEquals(9004, shadowOf(home).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aNewUserIsAskedToSignInAtStartAndAReturningOneSignsInSilently() {
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // Building the screen for a new user starts exactly one sign-in screen by itself.
        IntentForResult silent = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, silent.intent.getAction());
        assertEquals(1000, silent.requestCode);
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        // Signing in on that screen stores the account and opens the board.
        shadowOf(home).receiveResult(silent.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInResult.EXTRA_ACCOUNT, "player@example.com"));
        idle();
        assertEquals(9004, shadowOf(home).getNextStartedActivityForResult().requestCode);
        click(R.id.btnLeaderboard);
        assertEquals(9004, shadowOf(home).getNextStartedActivityForResult().requestCode);

        // The app opened again: no sign-in screen, the control opens the board at once.
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        click(R.id.btnLeaderboard);
        IntentForResult board = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(9004, board.requestCode);
        assertEquals(LeaderboardsClient.ACTION_VIEW_LEADERBOARD, board.intent.getAction());
    }
}
