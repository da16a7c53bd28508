/*
 * Builds and shows a special-offer popup that the back key cannot cancel, sized from the screen,
 * with a purchase button and a close button tied to a BillingManager created with it. show()
 * records the activity, runs setupDialog() and returns that BillingManager to the caller. One
 * shared touch listener tints a button while it is pressed and acts when it is released. Every
 * dismissal goes through the dismiss listener, which calls disconnect() on the manager.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlario.gulamchor.R;

import store.BillingManager;
import utility.GameUtils;
import utility.SoundPlayer;

public class SpecialOfferDialog {

	private Context context;
	private Activity activity;
	private BillingManager billingManager;
	private Dialog dialog;

	private int screenWidth, screenHeight;

	/**
	 * screenWidth takes GameUtils' height field and screenHeight takes its width field; only
	 * screenWidth feeds scale().
	 */
	public SpecialOfferDialog() {
		screenWidth = GameUtils.getInstance().height;
		screenHeight = GameUtils.getInstance().width;
	}

	/**
	 * Each call replaces the fields with a new BillingManager and dialog; the returned manager is
	 * the one the listeners below use.
	 */
	public BillingManager show(Activity activity) {
		context = activity.getApplicationContext();
		this.activity = activity;

		setupDialog();

		return billingManager;

	}

	/**
	 * Maps a length on a 640-unit design width to pixels, truncating: with screenWidth 1280,
	 * scale(35) gives 70.
	 */
	private int scale(int value) {
		return value * screenWidth / 640;
	}

	public void setupDialog() {

		billingManager = new BillingManager(activity);

		dialog = new Dialog(activity, R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_specialoffer);
		dialog.setCancelable(false);
		dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;

		// The close button is square, with top and right margins of 5/35 of its side, so a 70 px
		// button gets 10 px margins.
		int btnSize = scale(35);
		FrameLayout.LayoutParams btnParam = (FrameLayout.LayoutParams) dialog
				.findViewById(R.id.btnclose).getLayoutParams();
		btnParam.height = btnSize;
		btnParam.width = btnSize;
		btnParam.topMargin = 5 * btnSize / 35;
		btnParam.rightMargin = 5 * btnSize / 35;

		// Keeps the 178x63 design ratio and places the button 209 and 107 units from the top left:
		// at scale(178)=356 it is 126 px high, 418 px down and 214 px in.
		btnSize = scale(178);
		btnParam = (FrameLayout.LayoutParams) dialog.findViewById(
				R.id.btnPurcahse).getLayoutParams();
		btnParam.width = btnSize;
		btnParam.height = 63 * btnSize / 178;
		btnParam.topMargin = btnSize * 209 / 178;
		btnParam.leftMargin = btnSize * 107 / 178;

		((TextView) dialog.findViewById(R.id.tvprice))
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(35));
		((TextView) dialog.findViewById(R.id.tvprice))
				.setTypeface(GameUtils.boldTypeface);

		// The listener casts its view to ImageView, so both of these views must be ImageViews.
		dialog.findViewById(R.id.viewbtn).setOnTouchListener(touchListener);
		dialog.findViewById(R.id.btnclose).setOnTouchListener(touchListener);

		// Because the back key cannot cancel the dialog, this runs only on a programmatic
		// cancel(); the catch keeps a billing error from escaping the callback.
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					billingManager.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// This also runs after the close button, which has already called disconnect() once.
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				try {
					billingManager.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

		if (activity.isFinishing() || dialog.isShowing())
			return;

		// The window shows without focus, copies the activity's
		// system UI flags, then becomes focusable, so bars the activity hid stay hidden. The copy
		// needs the decor view that show() creates.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		dialog.show();
		dialog.getWindow().getDecorView().setSystemUiVisibility(activity
				.getWindow().getDecorView().getSystemUiVisibility());
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		activity.overridePendingTransition(R.anim.outfromleft, 0);
	}

	public OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true below claims the gesture from ACTION_DOWN onward, so the matching UP
			// or CANCEL reaches this view.
			ImageView buttonImg = (ImageView) v;

			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				buttonImg.setColorFilter(activity.getResources().getColor(
						R.color.Checkcolor), PorterDuff.Mode.SRC_ATOP);
				break;

			case MotionEvent.ACTION_UP:
				// The view is matched by identity, and the UP event comes to the view that got
				// DOWN even if the finger slid off it first.
				if (buttonImg == dialog.findViewById(R.id.viewbtn)) {
					SoundPlayer.getInstance(activity.getApplicationContext())
							.play(SoundPlayer.soundClick);
					try {
						// If this throws, the exception is logged and the popup stays open.
						billingManager.purchase(4);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (buttonImg == dialog.findViewById(R.id.btnclose)) {
					SoundPlayer.getInstance(activity.getApplicationContext())
							.play(SoundPlayer.soundClick);
					try {
						billingManager.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.dismiss();
				}

				buttonImg.clearColorFilter();
				break;

			// A cancelled gesture only removes the tint; no purchase or close happens.
			case MotionEvent.ACTION_CANCEL:
				buttonImg.clearColorFilter();
				break;
			}
			return true;
		}
	};
}
