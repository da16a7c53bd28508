/*
 * Shows one slide-down banner per message string and plays the banners one after another over the
 * activity. Each message is split at its first dash into a heading and a body, where the heading
 * codes "a" and "q" become fixed titles. The constructor starts everything: showToasts inflates
 * and styles a view for each message, wraps it in an ObjectAnimator and passes the list to
 * AnimationQueue. The queue pops one animator at a time, attaches its view if needed, starts it,
 * and when it ends removes the view and moves to the next. All sizes scale from GameUtils.height,
 * so that must be set first.
 */
package utility;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.gulamchor.R;

import java.util.ArrayList;

public class AchievementToast {

    private Activity activity = null;
    private ArrayList<String> messages = null;

    public AchievementToast(Activity activity, ArrayList<String> messages) {
        this.activity = activity;
        this.messages = messages;
        showToasts();
    }

    /**
     * Scales a size given against a 640-pixel-tall design screen, e.g. scale(330) on a
     * 1280-pixel-tall screen gives 660.
     */
    private int scale(int size) {
        return (GameUtils.height * size) / 640;
    }

    private void showToasts() {
        int width = scale(330);
        // Keeps the 330:60 design ratio, so a width of 660 gives a height of 120.
        int height = (width * 60) / 330;

        LayoutInflater inflater = activity.getLayoutInflater();

        ArrayList<ObjectAnimator> toastList = new ArrayList<>();

        for (String message : messages) {
            // Splits at the first dash only, so the text may hold dashes. A message without a dash
            // has no data[1] and throws.
            String[] data = message.split("-", 2);

            // Needs an exact match; any other heading text is shown unchanged.
            if (data[0].contentEquals("a")) {
                data[0] = "ACHIEVEMENT UNLOCKED";
            } else if (data[0].contentEquals("q")) {
                data[0] = "QUEST UNLOCKED";
            }

            // With a non-null root the inflater attaches the layout to that root and returns the
            // root. Otherwise it returns the detached layout, which the queue later adds to the
            // main frame.
            final View toastView = inflater.inflate(R.layout.toast_layout, (ViewGroup) activity.findViewById(R.id.toast_layout_root));
            LinearLayout linearLayout = toastView.findViewById(R.id.llNotification);

            // The cast requires llNotification's parent in toast_layout to be a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;

            // Keeps both text lines clear of the first 70 design pixels of the banner.
            linearLayout.setPadding(scale(70), 0, 0, 0);

            TextView tvNotificationTitle = toastView.findViewById(R.id.tvNotificationTitle);
            tvNotificationTitle.setText(data[0]);
            tvNotificationTitle.setSingleLine(true);
            tvNotificationTitle.setTypeface(GameUtils.boldTypeface);
            tvNotificationTitle.setTextColor(activity.getResources().getColor(R.color.white));
            tvNotificationTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(21));

            TextView tvNotificationContent = toastView.findViewById(R.id.tvNotificationContent);
            tvNotificationContent.setText(data[1]);
            tvNotificationContent.setTypeface(GameUtils.regularTypeface);
            tvNotificationContent.setSingleLine(true);
            tvNotificationContent.setTextColor(activity.getResources().getColor(R.color.white));
            tvNotificationContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(17));

            // Slides in from above, holds, then slides back out.
            ObjectAnimator animation = ObjectAnimator.ofFloat(toastView, View.Y, -height, 10, 10, 10, 10, 10, -height);
            // The seven keyframes split the 5000 ms into six spans of about 833 ms. The first span
            // slides the banner in, the next four hold it at y = 10, and the last slides it out.
            animation.setDuration(5000);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());

            toastList.add(animation);

        }

        // The queue starts the first banner from its constructor, and the empty callback means
        // nothing runs after the last one.
        new AnimationQueue(activity, toastList, new OnToastsFinished() {
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Signals that a run of banners has finished.
     */
    public interface OnToastsFinished {
        void onFinished();
    }

    /**
     * Implements the same callback it is given, so each finished animation can call onFinished to
     * advance. The animator list is consumed as it plays.
     */
    class AnimationQueue implements OnToastsFinished {
        private Activity activity;
        private OnToastsFinished callback;
        private ArrayList<ObjectAnimator> animators;

        AnimationQueue(Activity a, ArrayList<ObjectAnimator> animators, OnToastsFinished callback) {
            this.animators = animators;
            this.callback = callback;
            this.activity = a;
            // Starts the first banner immediately.
            onFinished();
        }

        // Plays the next queued toast, or reports completion when none are left.
        @Override
        public void onFinished() {
            // Adding views and starting animators must happen on the UI thread, and the end
            // listener also re-enters here.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (animators.size() > 0) {
                        // Taking from the head plays the banners in message order and shrinks the
                        // list until the else branch reports completion.
                        final ObjectAnimator animator = animators.remove(0);
                        final View view = (View) animator.getTarget();

                        if (view != null) {

                            // A view that inflate already attached stays where it is. A detached
                            // one goes into the frmfirst frame, which must be a FrameLayout.
                            if (view.getParent() == null) {
                                ((FrameLayout) activity.findViewById(R.id.frmfirst)).addView(view);
                            }

                            animator.addListener(new Animator.AnimatorListener() {

                                @Override
                                public void onAnimationStart(Animator animator) {
                                    view.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Detaches the banner from whichever parent it ended up in, so
                                    // views do not pile up.
                                    if (view.getParent() != null) {
                                        ((ViewGroup) view.getParent()).removeView(view);
                                    }
                                    // Chains to the next banner only after this one ends, which
                                    // keeps the banners from overlapping.
                                    onFinished();
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }
                            });

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    animator.start();
                                }
                            });
                        }
                    } else {
                        // Fires once, when the list is empty.
                        callback.onFinished();
                    }
                }
            });
        }
    }

}
