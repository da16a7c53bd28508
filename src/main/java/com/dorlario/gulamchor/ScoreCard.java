/*
 * Shows the end-of-round score card for up to four players, filling each seat from
 * Playing.scoreEntries in the order left, right, bottom, top with an image, a name and a coin
 * gain. onCreate hides the system bars, sizes every view in setupLayout against a 360x640
 * reference grid, which then calls populatePlayers, and finally calls
 * GamePreferences.loadInterstitial. Two buttons leave the screen: home posts message 22 to
 * Playing.playingHandler before finishing, and new game calls GamePreferences.showAdThenStartRound
 * before finishing. Clicks closer than 500 ms to the last accepted one are ignored, and the back
 * key does nothing.
 */
package com.dorlario.gulamchor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundPlayer;

public class ScoreCard extends Activity implements View.OnClickListener {
    /**
     * Time of the last accepted click from SystemClock.elapsedRealtime; starting at 0 means the
     * first click passes once the device has been up for 500 ms.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The style is applied only when SDK_INT equals O exactly, and before super.onCreate so it
        // is in effect when the window is created.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scorecard);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setVisibility(View.INVISIBLE);
        hideSystemUi();
        setupLayout();
        GamePreferences.loadInterstitial();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            // Reapplies the same flag value as hideSystemUi whenever the window regains focus.
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // When the fullscreen bit is cleared, the flags are set again, so the bars are
                    // hidden after each change.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(5894);
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private int scaleWidth(int size) {

        // Converts units on a 360-unit reference width to pixels; a 1080 px wide screen gives
        // scaleWidth(135) = 405.
        return (GameUtils.width * size) / 360;
    }

    private int scaleHeight(int size) {

        // Converts units on a 640-unit reference height with integer truncation; a 1280 px tall
        // screen gives scaleHeight(15) = 30.
        return (GameUtils.height * size) / 640;
    }

    private void loadAvatar(ImageView imageView) {
        try {
            // The avatar is stored in one of two forms: when isAvatar() is true, getAvatar() is a
            // drawable resource name looked up in this package; otherwise it is a path to an image
            // file.
            if (GamePreferences.isAvatar()) {
                int resID = getResources().getIdentifier(GamePreferences.getAvatar(), "drawable", getPackageName());
                // getIdentifier returns 0 for an unknown name and getDrawable(0) throws; the catch
                // below then leaves the view unchanged.
                Drawable drawable = getResources().getDrawable(resID);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imageView.setImageDrawable(drawable);
                }
            } else {
                // Decodes the file, recompresses it as JPEG at quality 20, decodes that again,
                // then scales it to a quarter of each side, so an 800x600 photo ends as 200x150.
                // decodeFile returns null for an unreadable file, and the exception that follows
                // is caught.
                Bitmap bitmap = BitmapFactory.decodeFile(GamePreferences.getAvatar());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);

                byte[] bytearray = baos.toByteArray();
                Bitmap decodedBitmap = BitmapFactory.decodeByteArray(bytearray, 0, bytearray.length);
                Bitmap resizeBitmap = Bitmap.createScaledBitmap(decodedBitmap, decodedBitmap.getWidth() / 4, decodedBitmap.getHeight() / 4, true);
                Drawable dr = new BitmapDrawable(getResources(), resizeBitmap);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imageView.setImageDrawable(dr);
                }
            }
        } catch (Exception | OutOfMemoryError eor) {
            // OutOfMemoryError is caught as well, so a large image leaves the view as it was
            // instead of ending the app.
            eor.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

        // With an accepted click at 1000 ms, a click at 1300 ms is dropped and one at 1600 ms
        // passes; only accepted clicks update lastClickTime.
        if (SystemClock.elapsedRealtime() - this.lastClickTime < 500) {
            return;
        }
        this.lastClickTime = SystemClock.elapsedRealtime();
        if (view.getId() == R.id.btnhome) {
            SoundPlayer.getInstance(this).play(SoundPlayer.soundClick);
            try {
                Message message = new Message();
                message.what = 22;
                // Message 22 goes to the playing screen before this one closes; if
                // Playing.playingHandler is null, the exception is caught and finish still runs.
                Playing.playingHandler.send(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
            overridePendingTransition(0, android.R.anim.slide_out_right);
        } else if (view.getId() == R.id.btnnewgame) {
            SoundPlayer.getInstance(this).play(SoundPlayer.soundClick);
            // The round restart is handed to GamePreferences with this activity before finishing.
            GamePreferences.showAdThenStartRound(this, true);
            finish();
            overridePendingTransition(0, R.anim.intoright);
        }
    }

    void setupLayout() {
        // A single padding value, scaleHeight(4), is applied around all four player images.
        int padding = scaleHeight(4);

        LinearLayout.LayoutParams frmLeftply = (LinearLayout.LayoutParams)
                findViewById(R.id.frmLeftply).getLayoutParams();
        // Seat frames sit in LinearLayouts, so their params are cast to LinearLayout.LayoutParams,
        // while views inside them use FrameLayout.LayoutParams; a different parent type would make
        // a cast fail.
        frmLeftply.height = scaleWidth(135);

        FrameLayout.LayoutParams ivleftplayRing = (FrameLayout.LayoutParams)
                findViewById(R.id.ivleftplayring).getLayoutParams();
        ivleftplayRing.width = scaleHeight(93);
        // Rings keep a 93:112 aspect; on a 1280 px tall screen, width 186 gives height 224.
        ivleftplayRing.height = (ivleftplayRing.width * 112) / 93;

        FrameLayout.LayoutParams ivleftplay = (FrameLayout.LayoutParams)
                findViewById(R.id.ivleftplay).getLayoutParams();
        int imageHeight = scaleHeight(65);
        ivleftplay.height = imageHeight;
        ivleftplay.width = imageHeight;
        ivleftplay.topMargin = scaleWidth(8);

        findViewById(R.id.ivleftplay).setPadding(padding, padding, padding, padding);

        ((TextView) findViewById(R.id.tvleftname)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(15));
        ((TextView) findViewById(R.id.tvleftname)).setTypeface(GameUtils.boldTypeface);
        ((TextView) findViewById(R.id.tvcoinleft)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(15));
        ((TextView) findViewById(R.id.tvcoinleft)).setTypeface(GameUtils.boldTypeface);
        //---------------------------------------------------------------------

        LinearLayout.LayoutParams frmTopply = (LinearLayout.LayoutParams)
                findViewById(R.id.frmTopply).getLayoutParams();
        // The top seat uses larger sizes than the side seats: 153 units tall, a 108x130 ring and a
        // 75-unit image, against 135, 93x112 and 65.
        frmTopply.height = scaleWidth(153);
        frmTopply.leftMargin = scaleHeight(40);

        frmTopply.bottomMargin = scaleWidth(10);

        FrameLayout.LayoutParams ivtoptplayRing = (FrameLayout.LayoutParams)
                findViewById(R.id.ivtoptplayring).getLayoutParams();
        ivtoptplayRing.width = scaleHeight(108);
        ivtoptplayRing.height = (ivtoptplayRing.width * 130) / 108;

        FrameLayout.LayoutParams ivtopplay = (FrameLayout.LayoutParams)
                findViewById(R.id.ivtopplay).getLayoutParams();
        imageHeight = scaleHeight(75);
        ivtopplay.height = imageHeight;
        ivtopplay.width = imageHeight;
        ivtopplay.topMargin = scaleWidth(8);

        findViewById(R.id.ivtopplay).setPadding(padding, padding, padding, padding);

        ((TextView) findViewById(R.id.tvtopname)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(15));
        ((TextView) findViewById(R.id.tvtopname)).setTypeface(GameUtils.boldTypeface);
        ((TextView) findViewById(R.id.tvcointop)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(15));
        ((TextView) findViewById(R.id.tvcointop)).setTypeface(GameUtils.boldTypeface);

        //---------------------------------------------------------------------------

        LinearLayout.LayoutParams frmRightply = (LinearLayout.LayoutParams)
                findViewById(R.id.frmRightply).getLayoutParams();
        frmRightply.height = scaleWidth(135);
        frmRightply.leftMargin = scaleHeight(40);

        FrameLayout.LayoutParams ivRightplayRing = (FrameLayout.LayoutParams)
                findViewById(R.id.ivrightplayring).getLayoutParams();
        ivRightplayRing.width = scaleHeight(93);
        ivRightplayRing.height = (ivRightplayRing.width * 112) / 93;

        FrameLayout.LayoutParams ivrightplay = (FrameLayout.LayoutParams)
                findViewById(R.id.ivrightplay).getLayoutParams();
        imageHeight = scaleHeight(65);
        ivrightplay.height = imageHeight;
        ivrightplay.width = imageHeight;
        ivrightplay.topMargin = scaleWidth(8);
        findViewById(R.id.ivrightplay).setPadding(padding, padding, padding, padding);

        ((TextView) findViewById(R.id.tvrightname)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(15));
        ((TextView) findViewById(R.id.tvrightname)).setTypeface(GameUtils.boldTypeface);
        ((TextView) findViewById(R.id.tvcoinright)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(15));
        ((TextView) findViewById(R.id.tvcoinright)).setTypeface(GameUtils.boldTypeface);

        //-------------------------------------------------------------------------------

        LinearLayout.LayoutParams frmBottomply = (LinearLayout.LayoutParams)
                findViewById(R.id.frmBottomply).getLayoutParams();
        // The bottom seat gets no ring sizing here; its image is 70 units, and ivchor keeps a
        // 77:22 aspect.
        frmBottomply.height = scaleWidth(111);

        FrameLayout.LayoutParams ivbottomplay = (FrameLayout.LayoutParams)
                findViewById(R.id.ivbottomplay).getLayoutParams();
        imageHeight = scaleHeight(70);
        ivbottomplay.height = imageHeight;
        ivbottomplay.width = imageHeight;
        findViewById(R.id.ivbottomplay).setPadding(padding, padding, padding, padding);

        LinearLayout.LayoutParams ivchor = (LinearLayout.LayoutParams)
                findViewById(R.id.ivchor).getLayoutParams();
        ivchor.width = scaleHeight(77);
        ivchor.height = (ivchor.width * 22) / 77;


        ((TextView) findViewById(R.id.tvbottomname)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(15));
        ((TextView) findViewById(R.id.tvbottomname)).setTypeface(GameUtils.boldTypeface);
        //--------------------------------------------------------------------

        LinearLayout.LayoutParams btnhome = (LinearLayout.LayoutParams)
                findViewById(R.id.btnhome).getLayoutParams();
        int btnWidth = scaleHeight(96);
        btnhome.width = btnWidth;
        // Both buttons share btnWidth and a 96:40 aspect, and new game is offset by 5/96 of that
        // width; btnWidth 192 gives height 80 and margin 10.
        btnhome.height = (btnWidth * 40) / 96;
        ((Button) findViewById(R.id.btnhome)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(15));
        ((Button) findViewById(R.id.btnhome)).setTypeface(GameUtils.boldTypeface);
        findViewById(R.id.btnhome).setOnClickListener(this);
        LinearLayout.LayoutParams btnnewgame = (LinearLayout.LayoutParams)
                findViewById(R.id.btnnewgame).getLayoutParams();
        btnnewgame.width = btnWidth;
        btnnewgame.height = (btnWidth * 40) / 96;
        btnnewgame.leftMargin = (btnWidth * 5) / 96;
        ((Button) findViewById(R.id.btnnewgame)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(15));
        ((Button) findViewById(R.id.btnnewgame)).setTypeface(GameUtils.boldTypeface);
        findViewById(R.id.btnnewgame).setOnClickListener(this);

        FrameLayout.LayoutParams titalResult = (FrameLayout.LayoutParams)
                findViewById(R.id.tital_Result).getLayoutParams();
        int totalWidth = scaleHeight(133);
        titalResult.width = totalWidth;
        titalResult.height = (totalWidth * 35) / 133;
        // The title keeps a 133:35 aspect, and its top margin is 3/152 of its width; width 266
        // gives height 70 and margin 5.
        titalResult.topMargin = (totalWidth * 3) / 152;


        // Filled only after all sizing above has been set on the layout params.
        populatePlayers();
    }

    void populatePlayers() {
        // Slot i in the frame, image, name and coin arrays is the same seat (0 left, 1 right, 2
        // bottom, 3 top), matched to scoreEntries index i.
        FrameLayout[] frames = new FrameLayout[4];
        frames[0] = findViewById(R.id.frmLeftply);
        frames[1] = findViewById(R.id.frmRightply);
        frames[2] = findViewById(R.id.frmBottomply);
        frames[3] = findViewById(R.id.frmTopply);

        ImageView[] ivplayers = new ImageView[4];
        ivplayers[0] = findViewById(R.id.ivleftplay);
        ivplayers[1] = findViewById(R.id.ivrightplay);
        ivplayers[2] = findViewById(R.id.ivbottomplay);
        ivplayers[3] = findViewById(R.id.ivtopplay);

        TextView[] tvplayers = new TextView[4];
        tvplayers[0] = findViewById(R.id.tvleftname);
        tvplayers[1] = findViewById(R.id.tvrightname);
        tvplayers[2] = findViewById(R.id.tvbottomname);
        tvplayers[3] = findViewById(R.id.tvtopname);

        TextView[] tvcoin = new TextView[4];
        tvcoin[0] = findViewById(R.id.tvcoinleft);
        tvcoin[1] = findViewById(R.id.tvcoinright);
        tvcoin[2] = findViewById(R.id.tvcoinbottom);
        tvcoin[3] = findViewById(R.id.tvcointop);

        // Only the first scoreEntries.size() seats are made visible and filled; the arrays have
        // four slots, so the list must hold at most four entries. Coin text is built as "  (+" +
        // coins + ")", e.g. "  (+800)".
        for (int index = 0; index < Playing.scoreEntries.size(); index++) {
            frames[index].setVisibility(View.VISIBLE);
            setPlayerImage(Playing.scoreEntries.get(index).getImage(), ivplayers[index]);
            tvplayers[index].setText(Playing.scoreEntries.get(index).getName());
            tvcoin[index].setText("  (+" + Playing.scoreEntries.get(index).getCoins() + ")");

        }

    }

    void setPlayerImage(int img, ImageView imv) {
        // -1 selects the stored avatar through loadAvatar; any other value is used as a drawable
        // resource id.
        if (img != -1) {
            imv.setImageResource(img);
        } else {
            loadAvatar(imv);
        }
    }
}
