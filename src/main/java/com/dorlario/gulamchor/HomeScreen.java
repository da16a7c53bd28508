/*
 * Runs the home screen. onCreate stores the portrait screen size and this activity in the shared
 * GameUtils fields, starts ad image loading on a background thread, starts the SDK and sign-in,
 * builds the message handler and routes every button to onClick. onResume redraws name, chips,
 * level and avatar from GamePreferences and pays any pending level-up reward. Codes posted to the
 * static messageHandler, by this screen or by any code holding it, grant chips or open dialogs,
 * and the user is redrawn after each one. Results of the game, sign-in, purchase and share flows
 * return through onActivityResult, which chooses its branch by request code.
 */
package com.dorlario.gulamchor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import app.moreapps.MoreAppsDialog;
import dialogs.AlertPopupDialog;
import dialogs.LevelUpDialog;
import dialogs.SpecialOfferDialog;
import dialogs.WhatsAppShareDialog;
import dialogs.YouWinDialog;
import handler.DelayHandler;
import sdk.SdkInitializer;
import store.BillingManager;
import utility.AdImageLoader;
import utility.GamePreferences;
import utility.GameUtils;
import utility.GoogleSignInHelper;
import utility.SoundPlayer;
import utility.TitleImage;

/**
 * The launcher screen: the user's name, chips and level, and a control for every other screen.
 * Its handler takes the rewards and actions that dialogs post to it.
 */
public class HomeScreen extends Activity implements View.OnClickListener {
    /**
     * Static so that code outside this activity can post to the home screen; createHandler
     * replaces it on each onCreate.
     */
    public static DelayHandler messageHandler;
    /**
     * Matched in onActivityResult to offer the first-time share reward.
     */
    public static int shareRequestCode = 1313;
    /**
     * When true at onResume, it is cleared before the level-up dialog opens, so a later resume
     * does not show the reward again.
     */
    public static boolean pendingLevelUpReward = false;
    public static int smallTarget = 1;
    public static int largeTarget = 10;
    public static int dailyTarget = 5;

    /**
     * Matched in onActivityResult to read the coins extra that the game screen returns.
     */
    static final int PLAY_REQUEST_CODE = 1717;
    /**
     * Chip amounts: FREE_COINS pays message 2's bonus, SHARE_REWARD the first share, and
     * LEVEL_REWARD is multiplied by the whole level, e.g. level 4.3 gives 500 * 4 = 2000.
     */
    static final long FREE_COINS = 500;
    static final long SHARE_REWARD = 1000;
    static final long LEVEL_REWARD = 500;

    private BillingManager billingManager;
    private GoogleSignInHelper signInHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_homescreen);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        GameUtils.context = getApplicationContext();
        GameUtils.activity = this;
        // Height takes the larger side and width the smaller, so the stored sizes are the portrait
        // ones in either orientation; e.g. 1920x1080 in landscape still gives height 1920 and
        // width 1080.
        GameUtils.height = Math.max(metrics.widthPixels, metrics.heightPixels);
        GameUtils.width = Math.min(metrics.widthPixels, metrics.heightPixels);
        GameUtils.boldTypeface = Typeface.DEFAULT_BOLD;
        GameUtils.regularTypeface = Typeface.DEFAULT;

        // Ad images load off the main thread so that onCreate does not wait for them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdImageLoader.loadImages();
            }
        }).start();
        SdkInitializer.init(this);
        signInHelper = new GoogleSignInHelper(this);
        // Sign-in starts here with true; the leaderboard button tries again with false while the
        // user is not signed in.
        signInHelper.signIn(true);
        // The handler exists before any button is wired, so a buy-coins tap always finds
        // messageHandler set.
        createHandler();

        // Each listed control goes to onClick, which branches on the view id.
        int[] controls = {R.id.btnPlay, R.id.btnProfile, R.id.btnGifts, R.id.btnSpin, R.id.btnHelp,
                R.id.btnSettings, R.id.btnMoreGames, R.id.btnLeaderboard, R.id.btnShare, R.id.btnBuyCoins};
        for (int id : controls) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameUtils.activity = this;
        showUser();
        if (pendingLevelUpReward) {
            pendingLevelUpReward = false;
            new LevelUpDialog(false, this, LevelUpDialog.TYPE_PRIMARY,
                    LEVEL_REWARD * (int) GamePreferences.getLevel());
        }
    }

    /**
     * Reads every value fresh from GamePreferences, so changes made on other screens show on
     * return and after each handled message.
     */
    private void showUser() {
        ((TextView) findViewById(R.id.tvUserName)).setText(GamePreferences.getUserName());
        ((TextView) findViewById(R.id.tvChips)).setText(GameUtils.formatNumber(GamePreferences.getChips(), true));
        ((TextView) findViewById(R.id.tvLevel)).setText("LEVEL " + (int) GamePreferences.getLevel());
        showAvatar(this, (ImageView) findViewById(R.id.ivAvatar));
    }

    /**
     * The avatar is a drawable name while isAvatar() is true, else the path of a cropped image.
     */
    static void showAvatar(Activity activity, ImageView view) {
        if (GamePreferences.isAvatar()) {
            // The stored name is resolved at run time to a drawable id in this package.
            view.setImageResource(activity.getResources().getIdentifier(GamePreferences.getAvatar(),
                    "drawable", activity.getPackageName()));
        } else {
            // The file is decoded again on each call; nothing is cached here.
            view.setImageBitmap(BitmapFactory.decodeFile(GamePreferences.getAvatar()));
        }
    }

    @SuppressLint("HandlerLeak")
    private void createHandler() {
        messageHandler = new DelayHandler(this, "HomeHandler") {
            @Override
            public void handleMessage(Message msg) {
                // Codes: 2 gives the free-coin bonus, 3 an offer-wall alert, 8 the special offer,
                // 12 and 16 the chips named by a JSON object's coins field, and 15 the first-share
                // reward.
                if (msg.what == 2) {
                    new LevelUpDialog(false, HomeScreen.this, LevelUpDialog.TYPE_BONUS, FREE_COINS);
                } else if (msg.what == 3) {
                    new AlertPopupDialog(HomeScreen.this, TitleImage.ALERT,
                            getString(R.string._TextOfferWallNotAvailable), getString(R.string._TextOK), "", 1);
                } else if (msg.what == 8) {
                    // The offer's billing manager is kept so that onActivityResult can pass
                    // purchase results with request code 45454 to it.
                    billingManager = new SpecialOfferDialog().show(HomeScreen.this);
                } else if (msg.what == 12 || msg.what == 16) {
                    // A missing coins field or an obj that is not a JSON object is caught and
                    // skips the grant, but showUser still runs below.
                    try {
                        addChips(((JSONObject) msg.obj).getLong("coins"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 15 && GamePreferences.isFirstTimeWpShare()) {
                    // The flag is cleared before the chips are added, so a repeated message 15
                    // pays nothing.
                    GamePreferences.setFirstTimeWpShare(false);
                    addChips(SHARE_REWARD);
                }
                showUser();
            }
        };
    }

    /**
     * Writes the new total straight to GamePreferences and plays the coin sound; the caller
     * redraws the user afterward.
     */
    private void addChips(long coins) {
        GamePreferences.saveChips(GamePreferences.getChips() + coins);
        SoundPlayer.getInstance(this).play(SoundPlayer.soundCoin);
    }

    @Override
    public void onClick(View view) {
        SoundPlayer.getInstance(this).play(SoundPlayer.soundClick);
        int id = view.getId();
        if (id == R.id.btnPlay) {
            startActivityForResult(new Intent(this, Playing.class), PLAY_REQUEST_CODE);
        } else if (id == R.id.btnProfile) {
            startActivity(new Intent(this, EditProfile.class));
        } else if (id == R.id.btnGifts) {
            startActivity(new Intent(this, GiftStore.class));
        } else if (id == R.id.btnSpin) {
            startActivity(new Intent(this, MySpinnerClass.class));
        } else if (id == R.id.btnHelp) {
            startActivity(new Intent(this, Help.class));
        } else if (id == R.id.btnSettings) {
            startActivity(new Intent(this, HomeScreenSetting.class));
        } else if (id == R.id.btnMoreGames) {
            new MoreAppsDialog(this, true);
        } else if (id == R.id.btnLeaderboard) {
            if (signInHelper.isSignedIn()) {
                signInHelper.showLeaderboard(signInHelper.getAccount());
            } else {
                signInHelper.signIn(false);
            }
        } else if (id == R.id.btnShare) {
            new WhatsAppShareDialog(this, this, "share");
        } else if (id == R.id.btnBuyCoins) {
            // Buying goes through the handler, which opens the special offer on the main looper.
            messageHandler.send(Message.obtain(messageHandler, 8));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result shows no dialog; coins is the chip change the game screen reports, so zero
        // or a loss gets the losing title.
        if (requestCode == PLAY_REQUEST_CODE && data != null) {
            long coins = data.getLongExtra("coins", 0);
            new YouWinDialog(this, coins > 0 ? "Congrat" : "Ohh", coins);
        } else if (requestCode == 1000) {
            // Request code 1000 carries the sign-in result.
            signInHelper.handleSignInResult(data);
        } else if (requestCode == 45454 && billingManager != null) {
            billingManager.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == shareRequestCode && GamePreferences.isFirstTimeWpShare()) {
            new LevelUpDialog(false, this, LevelUpDialog.TYPE_SHARE, SHARE_REWARD);
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the more-apps dialog and does not call super, so the screen stays open here.
        new MoreAppsDialog(this, false);
    }
}
