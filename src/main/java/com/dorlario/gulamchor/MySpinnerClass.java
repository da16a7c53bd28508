/*
 * Runs a reward wheel screen. Tapping the spin button plays a click and posts an MSG_SHOW_AD
 * message through the static messageHandler; its handler checks the network and then shows an
 * IronSource rewarded video or an alert. A message of type MSG_SPIN makes spinWheel pick a target
 * angle, animate the wheel there over spinDuration, and map the final angle to one of twelve
 * 30-degree segments in segmentRewards. Chip rewards open a LevelUpDialog and are added to saved
 * chips, fractional rewards are added to the saved level and shown as floating XP text, and zero
 * shows an alert. Every finished spin also advances an achievement counter and a quest counter,
 * and the outer ring animation runs only while the screen is resumed.
 */
package com.dorlario.gulamchor;

import handler.DelayHandler;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ironsource.mediationsdk.IronSource;
import com.makeramen.roundedimageview.RoundedImageView;

import dialogs.AlertPopupDialog;
import dialogs.LevelUpDialog;
import sdk.SdkInitializer;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import utility.AchievementToast;
import utility.EventNames;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundPlayer;
import utility.TitleImage;

public class MySpinnerClass extends Activity {
    /**
     * Static and reassigned in every onCreate, so it always points at the newest instance of this
     * screen; cleared when that instance is destroyed.
     */
    public static DelayHandler messageHandler;
    /**
     * Message type codes written under the "sm" key by sendMessage and read back by the handler
     * built in createHandler; the handler compares them with ==, so each must be distinct.
     */
    public static int MSG_SHOW_AD = 1;
    public static int MSG_SPIN = 2;
    RoundedImageView spinnerImage;
    Button btnSpin;
    AnimationDrawable ringAnimation = null;
    /**
     * Spin animation length in milliseconds; with the DecelerateInterpolator set in spinWheel, the
     * wheel moves fastest at the start and slows to a stop over this time.
     */
    int spinDuration = 5000;
    ObjectAnimator spinAnimator = null;
    // Reward per 30-degree segment: values >= 100 are chips, fractional values are XP.
    float segmentRewards[] = {800f, 950f, 0.2f, 400f, 0.1f, 0, 650f, 500f, 0.25f, 0f, 350f, 100f};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style is applied only when SDK_INT equals O exactly, and before super.onCreate and
        // setContentView so it is in effect when the window and layout are created.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_spinner);
        // Must run before the setRotation call below, because it assigns spinnerImage and btnSpin.
        setupViews();
        createHandler();
        // Starts the wheel at a random whole angle from 0 to 359; spinWheel later multiplies the
        // current rotation by 8 to get a lower bound for its target.
        spinnerImage.setRotation(new Random().nextInt(360));
        startRingAnimation();
        hideSystemUi();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the same flag value each time the window regains focus, for example after a
        // dialog shown from this screen closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {

                    // The listener fires on every change of the visibility flags; if the
                    // fullscreen bit has been cleared, the same flag value is set again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {

                        decorView.setSystemUiVisibility(5894);
                    }
                }
            });
        }
    }

    private void setupViews() {
        // Square wheel side is the full screen width minus scaleWidth(30); with a 1080 px width
        // that is 1080 - 90 = 990 px for both width and height.
        int widthHeight = GameUtils.width - (scaleWidth(30) );
        ((FrameLayout.LayoutParams) findViewById(R.id.spinner_main).getLayoutParams()).width = widthHeight;
        ((FrameLayout.LayoutParams) findViewById(R.id.spinner_main).getLayoutParams()).height = widthHeight;
        spinnerImage = (RoundedImageView) findViewById(R.id.roundspinner);
        // The outer ring is drawn 6% larger than its laid-out size through view scale, which does
        // not change the layout of sibling views.
        findViewById(R.id.rndouter_main).setScaleX(1.06f);
        findViewById(R.id.rndouter_main).setScaleY(1.06f);
        FrameLayout.LayoutParams btnSpinParam = (FrameLayout.LayoutParams) findViewById(R.id.btn_spin).getLayoutParams();
        // Sizes in this method come from scaleHeight or scaleWidth, i.e. values on a 360x640
        // reference grid scaled to GameUtils.width and GameUtils.height.
        int spinBtnSize = scaleHeight(221);
        btnSpinParam.width = spinBtnSize;
        btnSpinParam.height = spinBtnSize;

        FrameLayout.LayoutParams closeParam = (FrameLayout.LayoutParams) findViewById(R.id.close).getLayoutParams();
        int closeWidthHeight = scaleHeight(45);
        closeParam.width = closeWidthHeight;
        closeParam.height = closeWidthHeight;
        closeParam.topMargin = scaleWidth(10);
        closeParam.rightMargin = scaleHeight(10);

        FrameLayout.LayoutParams tvSpinParam = (FrameLayout.LayoutParams) findViewById(R.id.tvspin).getLayoutParams();
        int titleWidth = scaleHeight(148);
        tvSpinParam.width = titleWidth;
        // The title keeps its 148:73 aspect, with offsets proportional to its width; on a 1920 px
        // tall screen, width 444 gives height 219, left margin 30 and top margin 60.
        tvSpinParam.height = (titleWidth * 73) / 148;
        tvSpinParam.leftMargin = (titleWidth * 10) / 148;
        tvSpinParam.topMargin = (titleWidth * 20) / 148;
        btnSpin = (Button) findViewById(R.id.btn_spin);
        btnSpin.setBackgroundResource(R.drawable.btn_start);
        btnSpin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundPlayer.getInstance(MySpinnerClass.this).play(SoundPlayer.soundClick);
                // The click does not spin the wheel directly; it routes an MSG_SHOW_AD message
                // through messageHandler so the network and ad checks run in the handler.
                sendMessage(MSG_SHOW_AD);
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundPlayer.getInstance(MySpinnerClass.this).play(SoundPlayer.soundClick);
                // overridePendingTransition is called right after finish so the exit animation
                // applies to that transition, with no enter animation (0).
                finish();

                overridePendingTransition(0, R.anim.intoright);
            }
        });
    }

    private float getRewardForRotation(float currentRotation) {
        // Reduces the end angle modulo 360 and writes it back to the view, so the next spin starts
        // from a small rotation and the 8x bound in spinWheel stays below 2880.
        float currentRotationFinal = currentRotation % 360.0f;
        spinnerImage.setRotation(currentRotationFinal);
        spinnerImage.invalidate();
        Log.d("tag", "final rotation " + currentRotationFinal);
        // Java % keeps the dividend's sign, so the absolute value is taken before dividing by 30.
        // For example, 1510 degrees becomes 70, index 2 and reward 0.2f, and -70 also gives index
        // 2. Because the remainder is below 360, the index is at most 11, inside the 12-entry
        // array.
        int index = (int) ((currentRotationFinal < 0.0f ? -currentRotationFinal : currentRotationFinal) / 30.0f);
        return segmentRewards[index];
    }

    @SuppressLint("HandlerLeak")
    private void createHandler() {
        // Each message is parsed from msg.obj.toString(), so Message.obj must be a JSONObject
        // holding an int "sm". A parse failure or a missing key throws JSONException, which is
        // printed, and the message is then ignored.
        messageHandler = new DelayHandler(this, "SpinHandler") {

            @Override
            public void handleMessage(Message msg) {
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    int messageType = json.getInt("sm");
                    if (messageType == MSG_SHOW_AD) {
                        // Without a network connection no ad is attempted; an alert is shown
                        // instead.
                        if (GamePreferences.isNetworkAvailable(MySpinnerClass.this)) {
                            showVideoAd();
                        } else {
                            new AlertPopupDialog(MySpinnerClass.this, TitleImage.ALERT, MySpinnerClass.this.getString(R.string._TextCrosscheckConnectivity), MySpinnerClass.this.getString(R.string._TextOK), "", 1);
                        }
                    } else if (messageType == MSG_SPIN) {
                        // Reached by a message whose "sm" equals MSG_SPIN. messageHandler is
                        // public static, so other classes can post this, and any other "sm" value
                        // falls through both branches and is ignored.
                        spinWheel();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public void showVideoAd() {
        // The user id is set before every availability check, and EventNames.spinnerStart is
        // passed as the placement name when the video is shown.
        IronSource.setUserId(SdkInitializer.userId);
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo(EventNames.spinnerStart);
        } else {
            new AlertPopupDialog(this, TitleImage.ALERT, getString(R.string._TextVideonotavsavailable), getString(R.string._TextOK), "", 1);
        }
    }

    private void startRingAnimation() {
        ImageView outerRing = (ImageView) findViewById(R.id.rndouter_main);
        outerRing.setVisibility(View.VISIBLE);
        outerRing.setBackgroundResource(R.drawable.outerring);
        // The cast requires the outerring background to be an AnimationDrawable; setVisible(true,
        // false) makes it visible without restarting it, before start() runs its frames.
        ringAnimation = (AnimationDrawable) outerRing.getBackground();

        ringAnimation.setVisible(true, false);
        ringAnimation.start();
    }

    private boolean isNear(int currentVal, int nearVal) {
        // Bounds are strict: the result is true only when the two values differ by less than 8,
        // i.e. by at most 7 for integers. isNear(37, 30) is true and isNear(38, 30) is false.
        if (currentVal < nearVal + 8 && currentVal > nearVal - 8) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isWinningAngle(long angleToRotate) {
        // Only the angle modulo 360, cast to int, is checked. It is compared with every multiple
        // of 30 from 0 to 360 except 60, and the result is true when the angle is within 7 degrees
        // of one of them.
        int currentrotation = (int) (angleToRotate % 360L);
        Log.d("tag", "isSpinTrue: " + currentrotation);

        if (!isNear(currentrotation, 0) && !isNear(currentrotation, 30) && !isNear(currentrotation, 90) && !isNear(currentrotation, 120) && !isNear(currentrotation, 150) && !isNear(currentrotation, 180) && !isNear(currentrotation, 210) && !isNear(currentrotation, 240) && !isNear(currentrotation, 270) && !isNear(currentrotation, 300) && !isNear(currentrotation, 330) && !isNear(currentrotation, 360)) {
            return false;
        } else {
            return true;
        }
    }

    private void spinWheel() {
        btnSpin.setBackgroundResource(R.drawable.btn_blank);
        int initialRandomValue = new Random().nextInt(360);
        // Starting at -10 makes the loop body run at least once: rotation is never negative on the
        // paths shown, so -10 is below rotation * 8, and isWinningAngle(-10) is false.
        long angleToRotate = -10;

        // Each draw is initialRandomValue + 70 + 360*k with k from 0 to 79, so the target's value
        // modulo 360 is fixed for the whole spin and only k changes. If that fixed angle passes
        // isWinningAngle, the loop stops after one draw; otherwise draws repeat until the target
        // reaches rotation * 8. For example, initialRandomValue 200 gives 270 modulo 360, which is
        // near 270, so one draw suffices.
        while (angleToRotate < (spinnerImage.getRotation()) * 8 && !isWinningAngle(angleToRotate)) {
            int randomValue = new Random().nextInt(80);
            angleToRotate = initialRandomValue + (360 * randomValue) + 70;
            angleToRotate = Math.abs(angleToRotate);
        }
        // With a single value, the animator starts from the view's current rotation, so the wheel
        // turns from its normalized angle up to angleToRotate, making several full turns when k is
        // large.
        spinAnimator = ObjectAnimator.ofFloat(spinnerImage, View.ROTATION, new float[]{angleToRotate});
        spinAnimator.setDuration(spinDuration);
        spinAnimator.setInterpolator(new DecelerateInterpolator());
        spinAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Both buttons are disabled while spinning, so the screen cannot be closed and a
                // second spin cannot start until onAnimationEnd re-enables them.
                MySpinnerClass.this.btnSpin.setBackgroundResource(R.drawable.btn_blank);
                MySpinnerClass.this.btnSpin.setClickable(false);
                findViewById(R.id.close).setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The wheel now sits at angleToRotate; getRewardForRotation reduces that angle
                // modulo 360 and picks the segment.
                float reward = getRewardForRotation(spinnerImage.getRotation());
                // Values of 100 or more are chips (100 to 950 in the table). Positive values below
                // 100 are XP fractions, and 0, held by two segments, is a loss.
                if (reward >= 100) {

                    new LevelUpDialog(false, MySpinnerClass.this,
                            LevelUpDialog.TYPE_SKIP, (long) reward);
                    // Adds the chip value to the saved balance; e.g. 650 on a balance of 1000
                    // saves 1650.
                    GamePreferences.saveChips((long) (GamePreferences.getChips() + reward));
                } else if (reward > 0) {
                    final TextView textView = new TextView(MySpinnerClass.this);
                    // The floating label is centred in frmfirst and removed again when its rise
                    // animation ends.
                    FrameLayout.LayoutParams relParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    textView.setLayoutParams(relParam);
                    ((FrameLayout) findViewById(R.id.frmfirst)).addView(textView);

                    // Exact float comparison holds because reward is read from the same float
                    // literals in segmentRewards. Any other fraction shows as 25 xp.
                    if (reward == 0.2f) {
                        textView.setText("+ " + 20 + "xp");
                    } else if (reward == 0.1f) {
                        textView.setText("+ " + 10 + "xp");
                    } else {
                        textView.setText("+ " + 25 + "xp");
                    }
                    textView.setTypeface(GameUtils.boldTypeface);
                    textView.setTextSize(scaleHeight(25));
                    // Adds the raw fraction to the saved level; e.g. 0.2 moves a level of 3.5 to
                    // 3.7, while the label shows it as 20 xp.
                    GamePreferences.saveLevel(GamePreferences.getLevel() + reward);
                    textView.setTextColor(getResources().getColor(R.color.loading_color));
                    textView.setGravity(Gravity.CENTER);
                    // Raises the label by scaleWidth(200) px, which is 200 px on a 360 px wide
                    // screen, over 2 s after a 100 ms delay.
                    ObjectAnimator textTranslate = ObjectAnimator.ofFloat(textView, View.TRANSLATION_Y, scaleWidth(-200));
                    textTranslate.setDuration(2000);
                    textTranslate.setStartDelay(100);
                    textTranslate.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The label is hidden first so it disappears even if removal throws;
                            // any such exception is printed and ignored.
                            textView.setVisibility(View.GONE);
                            try {
                                ((FrameLayout) findViewById(R.id.frmfirst)).removeView(textView);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    textTranslate.start();

                } else {
                    new AlertPopupDialog(MySpinnerClass.this, TitleImage.ALERT, "Better luck next time", "OK", "", 1);
                }
                // Each finished spin advances both counters by one. A label prefixed "a-" or "q-"
                // is added only when its update call returns true, and the list, possibly empty,
                // is passed to AchievementToast.
                ArrayList<String> strings = new ArrayList<>();
                if (GamePreferences.updateAchievement8(GamePreferences.getAchievement8Progress() + 1)) {
                    strings.add("a-Spin the Wheel");
                }
                if (GamePreferences.updateQuest4(GamePreferences.getQuest4Progress() + 1)) {
                    strings.add("q-Spin the Wheel");
                }
                new AchievementToast(MySpinnerClass.this, strings);
                // Re-enabled last, after rewards and progress are saved, which also restores the
                // spin button's start image.
                btnSpin.setClickable(true);
                btnSpin.setBackgroundResource(R.drawable.btn_start);
                findViewById(R.id.close).setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        spinAnimator.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the ring frames while paused; onResume restarts them, and it also runs right after
        // onCreate.
        if (ringAnimation != null && ringAnimation.isRunning()) {
            ringAnimation.stop();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkInitializer.listenForSpin();
        if (ringAnimation != null) {
            ringAnimation.start();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageHandler = null;
    }

    private void sendMessage(int type) {
        // The type goes into a JSONObject stored in Message.obj, and the handler reads it back
        // through toString and the "sm" key. If messageHandler is null, as after onDestroy, the
        // exception is caught and printed, so the click has no effect.
        JSONObject data = new JSONObject();
        try {
            data.put("sm", type);
            Message message = new Message();
            message.obj = data;
            messageHandler.send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

    }

    public int scaleHeight(int size) {

        GameUtils.getInstance();
        // Maps a size on a 640-unit reference height to pixels with integer division; a 1280 px
        // height gives scaleHeight(25) = 50.
        return (GameUtils.height * size) / 640;
    }

    public int scaleWidth(int size) {

        GameUtils.getInstance();
        // Same mapping for width over 360 units; a 1080 px width gives scaleWidth(30) = 90.
        return (GameUtils.width * size) / 360;
    }
}
