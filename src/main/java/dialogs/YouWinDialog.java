/*
 * Builds and shows an end-of-round result popup sized from the screen. It holds a won or lost
 * message, the coin figure, a banner ad for users who have not purchased, and three offers: free
 * coins, offer wall and store. The constructor stores its fields and runs setupDialog(), which
 * sizes the views, fills the text and wires the listeners before showing the dialog. The three
 * offer buttons close the popup and post a numeric message to HomeScreen.messageHandler, which
 * decides what happens next; the close button and a cancel call
 * GamePreferences.showAdThenStartRound instead. The free-coin and offer-wall buttons need a
 * network connection; without one they open an alert and leave this popup open.
 */
package dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlario.gulamchor.HomeScreen;
import com.dorlario.gulamchor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import utility.GameUtils;
import utility.GamePreferences;
import utility.SoundPlayer;
import utility.TitleImage;

public class YouWinDialog {

	private final Context appContext;
	private final Activity activity;
	private final String type;
	private long coins;
	private Dialog dialog;

	private int screenWidth, screenHeight;

	/**
	 * screenWidth takes GameUtils' height field and screenHeight takes its width field; scale()
	 * and scaleHeight() read them.
	 */
	public YouWinDialog(Activity activity, String _type, long coins) {
		screenWidth = GameUtils.getInstance().height;
		screenHeight = GameUtils.getInstance().width;

		this.appContext = activity.getApplicationContext();
		this.activity = activity;
		this.type = _type;
		this.coins = coins;

		setupDialog(coins);
	}

	/**
	 * Widths are designed on a 640 base and scaleHeight() uses a 360 base: with screenWidth 1280
	 * and screenHeight 720, scale(425) is 850 and scaleHeight(30) is 60.
	 */
	private int scale(int value) {
		return value * screenWidth / 640;
	}

	private int scaleHeight(int value) {
		return value * screenHeight / 360;
	}

	/**
	 * Suppresses the lint warning about looking up the same view id more than once.
	 */
	@SuppressLint("CutPasteId")
	private void setupDialog(final long winningCoins) {

		final SoundPlayer soundPlayer = SoundPlayer.getInstance(appContext);

		dialog = new Dialog(activity, R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_youwinscreen);
		dialog.setCancelable(true);
		dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;

		// dialogueoter
		int imgSize = scale(425);
		// Each LayoutParams cast must match the parent layout type of that view in
		// layout_youwinscreen, or it throws ClassCastException. For the outer frame,
		// scale(425)=850 gives a height of 290*850/425 = 580 px.
		LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams) dialog
				.findViewById(R.id.frmmainouter).getLayoutParams();
		imgParam.width = imgSize;
		imgParam.height = 290 * imgSize / 425;

		imgSize = scale(405);
		FrameLayout.LayoutParams frmParam = (FrameLayout.LayoutParams) dialog
				.findViewById(R.id.frmmain).getLayoutParams();
		frmParam.width = imgSize;
		frmParam.height = 270 * imgSize / 405;

		// The main panel, lltop, the coin row and llbottom all use the 385-unit width, with
		// heights of 250, 80, 40 and 135 units derived from it.
		imgSize = scale(385);
		imgParam = (LinearLayout.LayoutParams) dialog
				.findViewById(R.id.linmain).getLayoutParams();
		imgParam.width = imgSize;
		imgParam.height = 250 * imgSize / 385;

		imgSize = scale(385);
		imgParam = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lltop)
				.getLayoutParams();
		imgParam.width = imgSize;
		imgParam.height = 80 * imgSize / 385;
		imgParam.topMargin = 10 * imgSize / 385;

		imgSize = scale(385);
		imgParam = (LinearLayout.LayoutParams) dialog.findViewById(
				R.id.rlCoinuserCoin).getLayoutParams();
		imgParam.width = imgSize;
		imgParam.height = 40 * imgSize / 385;

		// coins
		imgSize = scale(25);
		// The coin icon is a square 25 units wide, which is 50 px at screenWidth 1280.
		RelativeLayout.LayoutParams relParam = (RelativeLayout.LayoutParams) dialog.findViewById(
				R.id.imgcointitle).getLayoutParams();
		relParam.height = imgSize;
		relParam.width = imgSize;

		imgSize = scale(385);
		imgParam = (LinearLayout.LayoutParams) dialog
				.findViewById(R.id.tvEarnCoins).getLayoutParams();
		imgParam.width = imgSize;
		imgParam.height = 25 * imgSize / 385;

		imgSize = scale(385);
		imgParam = (LinearLayout.LayoutParams) dialog
				.findViewById(R.id.llbottom).getLayoutParams();
		imgParam.width = imgSize;
		imgParam.height = 135 * imgSize / 385;

		// freecoins
		imgSize = scale(385);
		// Only the height is set; the label keeps the width the layout gives it.
		imgParam = (LinearLayout.LayoutParams) dialog.findViewById(
				R.id.tvFreeCoinsText).getLayoutParams();
		imgParam.height = 30 * imgSize / 385;

		imgSize = scale(48);
		imgParam = (LinearLayout.LayoutParams) dialog.findViewById(
				R.id.ivFreeCoins).getLayoutParams();
		imgParam.width = imgSize;
		imgParam.height = 42 * imgSize / 48;
		imgParam.topMargin = 8 * imgSize / 48;

		imgSize = scale(96);
		imgParam = (LinearLayout.LayoutParams) dialog.findViewById(
				R.id.btnFreeCoins).getLayoutParams();
		imgParam.width = imgSize;
		imgParam.height = 30 * imgSize / 96;
		imgParam.topMargin = 15 * imgSize / 96;

		// Each separator is 1 design unit wide (2 px at screenWidth 1280), with 12-unit gaps above
		// and below.
		imgSize = scale(1);
		imgParam = (LinearLayout.LayoutParams) dialog.findViewById(R.id.ivsep1)
				.getLayoutParams();
		imgParam.width = imgSize;
		imgParam.bottomMargin = scale(12);
		imgParam.topMargin = scale(12);

		// offerwall
		imgParam = (LinearLayout.LayoutParams) dialog.findViewById(
				R.id.tvOfferWallText).getLayoutParams();
		// This label's height follows screenHeight through scaleHeight(), while the free-coin and
		// store labels derive theirs from screenWidth as 30*scale(385)/385.
		imgParam.height = scaleHeight(30);

		imgSize = scale(42);
		imgParam = (LinearLayout.LayoutParams) dialog.findViewById(
				R.id.ivOfferWall).getLayoutParams();
		imgParam.height = imgSize;
		imgParam.width = imgSize;
		imgParam.topMargin = 8 * imgSize / 42;

		imgSize = scale(96);
		imgParam = (LinearLayout.LayoutParams) dialog.findViewById(
				R.id.btnOfferWall).getLayoutParams();
		imgParam.width = imgSize;
		imgParam.height = 30 * imgSize / 96;
		imgParam.topMargin = 15 * imgSize / 96;

		imgSize = scale(1);
		imgParam = (LinearLayout.LayoutParams) dialog.findViewById(R.id.ivsep2)
				.getLayoutParams();
		imgParam.width = imgSize;
		imgParam.bottomMargin = scale(12);
		imgParam.topMargin = scale(12);

		imgSize = scale(385);
		imgParam = (LinearLayout.LayoutParams) dialog.findViewById(
				R.id.ivStoreText).getLayoutParams();
		imgParam.height = 30 * imgSize / 385;

		imgSize = scale(49);
		imgParam = (LinearLayout.LayoutParams) dialog
				.findViewById(R.id.ivStore).getLayoutParams();
		imgParam.width = imgSize;
		imgParam.height = 40 * imgSize / 49;
		imgParam.topMargin = 11 * imgSize / 49;

		imgSize = scale(96);
		imgParam = (LinearLayout.LayoutParams) dialog.findViewById(
				R.id.btnStore).getLayoutParams();
		imgParam.width = imgSize;
		imgParam.height = 30 * imgSize / 96;
		imgParam.bottomMargin = 15 * imgSize / 96;

		// _title
		if (type.contentEquals("Congrat")) {

			// Only the exact, case-sensitive string Congrat selects this title. Any other type
			// shows the other image with a 15-unit left margin, which is 30 px when scale(196) is
			// 392. A null type throws here.
			imgSize = scale(196);
			frmParam = (FrameLayout.LayoutParams) dialog.findViewById(
					R.id.ivtitle).getLayoutParams();
			frmParam.width = imgSize;
			frmParam.height = 40 * imgSize / 196;

			((ImageView) dialog.findViewById(R.id.ivtitle))
					.setImageResource(R.drawable.title_congrats);
		} else {
			imgSize = scale(196);
			frmParam = (FrameLayout.LayoutParams) dialog.findViewById(
					R.id.ivtitle).getLayoutParams();
			frmParam.width = imgSize;
			frmParam.height = 40 * imgSize / 196;
			frmParam.leftMargin = 15 * imgSize / 196;

			((ImageView) dialog.findViewById(R.id.ivtitle))
					.setImageResource(R.drawable.title_ohh);
		}

		// The close button is square, with a top margin of 5/35 of its side.
		imgSize = scale(35);
		frmParam = (FrameLayout.LayoutParams) dialog
				.findViewById(R.id.btnClose).getLayoutParams();
		frmParam.height = imgSize;
		frmParam.width = imgSize;
		frmParam.topMargin = 5 * imgSize / 35;

		TextView tvYouWonText = (TextView) dialog
				.findViewById(R.id.tvYouWonText);
		tvYouWonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(23));
		tvYouWonText.setTypeface(GameUtils.regularTypeface);

		// Zero and negative amounts both show the loss text.
		if (winningCoins > 0) {
			tvYouWonText.setText(activity.getResources().getString(
					R.string._TextYouWon));
		} else {
			tvYouWonText.setText(activity.getResources().getString(
					R.string._TextYouLoss));
		}

		TextView tvUserCoin = (TextView) dialog
				.findViewById(R.id.tvUserCoinValue);
		tvUserCoin.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(22));
		tvUserCoin.setTypeface(GameUtils.regularTypeface);
		tvUserCoin.setPadding(scale(5), 0, 0, 0);
		// The figure shown comes from the coins field, which holds the same value that was passed
		// as winningCoins.
		tvUserCoin.setText(GameUtils.formatNumber(coins, false));
		tvUserCoin.setTextColor(appContext.getResources().getColor(
				R.color.white));

		TextView tvEarnCoin = (TextView) dialog.findViewById(R.id.tvEarnCoins);
		tvEarnCoin.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(20));
		tvEarnCoin.setTypeface(GameUtils.regularTypeface);

		TextView tvFreeCoinText = (TextView) dialog
				.findViewById(R.id.tvFreeCoinsText);
		tvFreeCoinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(20));
		tvFreeCoinText.setTypeface(GameUtils.regularTypeface);

		TextView btnFreeCoin = (TextView) dialog
				.findViewById(R.id.btnFreeCoins);
		btnFreeCoin.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(15));
		btnFreeCoin.setTypeface(GameUtils.regularTypeface);

		TextView tvofferWallText = (TextView) dialog
				.findViewById(R.id.tvOfferWallText);
		tvofferWallText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(20));
		tvofferWallText.setTypeface(GameUtils.regularTypeface);

		TextView btnOfferWall = (TextView) dialog
				.findViewById(R.id.btnOfferWall);
		btnOfferWall.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(15));
		btnOfferWall.setTypeface(GameUtils.regularTypeface);

		TextView tvstoreText = (TextView) dialog.findViewById(R.id.ivStoreText);
		tvstoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(20));
		tvstoreText.setTypeface(GameUtils.regularTypeface);

		TextView btnStore = (TextView) dialog.findViewById(R.id.btnStore);
		btnStore.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(15));
		btnStore.setTypeface(GameUtils.regularTypeface);

		// The banner starts GONE and becomes visible only when a load succeeds, so a failed load
		// leaves no empty space.
		if (!GamePreferences.isPurchased()) {
			final AdView adView = (AdView) dialog.findViewById(R.id.adView);

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.setVisibility(View.GONE);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (adView.getVisibility() == View.GONE) {
						adView.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onAdFailedToLoad(int error) {
				}
			});
		}

		dialog.findViewById(R.id.btnFreeCoins).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						soundPlayer.play(SoundPlayer.soundClick);

						// With no network, an AlertPopupDialog opens and this popup stays. With a
						// network, this popup closes and what=2 is posted only if the handler
						// exists; when it is null, nothing follows the close.
						if (GamePreferences.isNetworkAvailable(appContext)) {
							dialog.dismiss();

							if (HomeScreen.messageHandler != null) {
								Message message = new Message();
								message.what = 2;
								HomeScreen.messageHandler
										.sendMessage(message);
							}
						} else
							new AlertPopupDialog(
									activity,
									TitleImage.ALERT,
									activity.getString(R.string._TextCrosscheckConnectivity),
									activity.getString(R.string._TextOK), "",
									1);
					}
				});

		dialog.findViewById(R.id.btnOfferWall).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						soundPlayer.play(SoundPlayer.soundClick);

						if (GamePreferences.isNetworkAvailable(appContext)) {
							dialog.dismiss();

							if (HomeScreen.messageHandler != null) {
								Message message = new Message();
								// Follows the same path as free coins but posts what=3.
								message.what = 3;
								HomeScreen.messageHandler
										.sendMessage(message);
							}
						} else
							new AlertPopupDialog(
									activity,
									TitleImage.ALERT,
									activity.getString(R.string._TextCrosscheckConnectivity),
									activity.getString(R.string._TextOK), "",
									1);
					}
				});
		// The store button has no network check; it always closes the popup before posting what=8.
		dialog.findViewById(R.id.btnStore).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						soundPlayer.play(SoundPlayer.soundClick);
						dialog.dismiss();

						if (HomeScreen.messageHandler != null) {
							Message message = new Message();
							message.what = 8;
							HomeScreen.messageHandler
									.sendMessage(message);
						}
					}
				});

		// dismiss() does not fire the cancel listener below, so showAdThenStartRound runs only
		// once on this path.
		dialog.findViewById(R.id.btnClose).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						soundPlayer.play(SoundPlayer.soundClick);
						dialog.dismiss();
						GamePreferences.showAdThenStartRound(
								activity.getApplicationContext(), false);
					}
				});

		// Runs when the cancelable dialog is cancelled, for example by the back key. The offer
		// buttons dismiss without cancelling, so they never reach this.
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				GamePreferences.showAdThenStartRound(
						activity.getApplicationContext(), false);
			}
		});

		// A finishing activity skips showing, but every listener above is already attached.
		if (activity.isFinishing() || dialog.isShowing())
			return;

		// Show without focus, copy the activity's system UI flags
		// once the decor view exists, then allow focus so hidden bars stay hidden.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		dialog.show();
		dialog.getWindow().getDecorView().setSystemUiVisibility(activity
				.getWindow().getDecorView().getSystemUiVisibility());
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		activity.overridePendingTransition(R.anim.outfromleft, 0);
	}
}
