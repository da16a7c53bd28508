/*
 * Shows a non-cancelable reward dialog with a collect button that pays the base amount and, for
 * TYPE_PRIMARY and TYPE_CHEST, a button that plays a rewarded video for double. Payment never
 * happens directly. A Runnable posted 100 ms later builds a Message, usually with a JSON coins
 * payload, and hands it to Playing.playingHandler while in game or to HomeScreen.messageHandler
 * otherwise. The constructor registers the IronSource rewarded-video listener before setupViews
 * sizes and shows the dialog. The listener pairs onRewardedVideoAdRewarded, which sets
 * rewardGranted, with onRewardedVideoAdClosed, which pays the doubled amount.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlario.gulamchor.HomeScreen;
import com.dorlario.gulamchor.Playing;
import com.dorlario.gulamchor.R;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ironsource.mediationsdk.IronSource;

import org.json.JSONObject;

import utility.EventNames;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundPlayer;

public class LevelUpDialog {

	String logTag = "ironsonic_";
	private Activity activity;
	/**
	 * Created in the constructor. The ad callbacks and the collect handler dismiss this one
	 * instance.
	 */
	Dialog dialog;

	/**
	 * Type codes passed to the constructor. They choose which image shows, whether the double
	 * button appears and which message a collect sends. Any other value shows the chest, and its
	 * collect sends an empty Message.
	 */
	public static int TYPE_PRIMARY = 9, TYPE_CHEST = 13, TYPE_SHARE = 3,
			TYPE_BONUS = 4, TYPE_SKIP = 5;
	/**
	 * Only onRewardedVideoAdRewarded sets this to true. onRewardedVideoAdClosed and postReward read it to decide on the doubled
	 * payout.
	 */
	private boolean rewardGranted = false;
	/**
	 * Chooses the receiver of every payout: Playing.playingHandler when true,
	 * HomeScreen.messageHandler when false.
	 */
	private boolean inGame;

	/**
	 * The dialog is not cancelable, so only the buttons or onRewardedVideoAdRewarded close it. The constructor also
	 * shows it. TYPE_SKIP registers no ad callbacks.
	 */
	public LevelUpDialog(boolean inGame, final Activity act, final int type,
			final long amount) {
		activity = act;
		this.inGame = inGame;
		dialog = new Dialog(act, R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_levelup);
		dialog.setCancelable(false);

		// Registering here, before setupViews shows the dialog, means the listener is in place
		// before the double button can be tapped.
		if (type != TYPE_SKIP)
			loadRewardedAd(type, amount);

		setupViews(type, amount);
	}
	
	/**
	 * Sets a rewarded-video listener whose overrides only log, apart from onRewardedVideoAdRewarded
	 * and onRewardedVideoAdClosed. The flag is reset first so
	 * an earlier value is not carried over.
	 */
	private void loadRewardedAd(final int type, final long amount) {
		
		rewardGranted = false;
		// Registered through the static IronSource API rather than on this dialog, so its
		// callbacks are not tied to this dialog's buttons.
		IronSource.setRewardedVideoListener(new RewardedVideoListener() {
			
			@Override
			public void onRewardedVideoAdEnded() {
				Log.d(logTag, "onRewardedVideoAdEnded: ");
			}
			
			@Override
			public void onRewardedVideoAdStarted() {
				Log.d(logTag, "onRewardedVideoAdStarted: ");		
			}
			
			@Override
			public void onRewardedVideoAvailabilityChanged(boolean available) {
				Log.d(logTag, "onRewardedVideoAvailabilityChanged: ");			
			}
			
			@Override
			public void onRewardedVideoAdClosed() {
				Log.d(logTag, "onRewardedVideoAdClosed: ");
				// The doubled reward is only paid out once the ad has been closed
				if(rewardGranted){
					// type and amount are the constructor's values captured here, so the doubled
					// payout matches the kind and base amount the dialog showed.
					postReward(type, amount);
				}
				
			}
			
			@Override
			public void onRewardedVideoAdOpened() {
				Log.d(logTag, "onRewardedVideoAdOpened: ");
			}
			
			@Override
			public void onRewardedVideoAdClicked(Placement arg0) {
			}
			
			@Override
			public void onRewardedVideoAdRewarded(Placement placement) {
				// Closes the reward dialog once the reward is reported. The doubled coins are posted
				// later, from onRewardedVideoAdClosed.
				dialog.dismiss();
				Log.d(logTag, "onRewardedVideoAdRewarded: ");
				rewardGranted = true;
			}
			
			@Override
			public void onRewardedVideoAdShowFailed(IronSourceError error) {
				Log.d(logTag, "onRewardedVideoAdShowFailed: ");
			}
		});
	}
	
	/**
	 * Called only after a granted video, so rewardGranted is true and the payload is doubled; for
	 * example, amount 250 posts coins 500. In game only TYPE_CHEST builds a payload (what 13), and
	 * at home only TYPE_PRIMARY does (what 12).
	 */
	private void postReward(final int type, final long amount) {
		if(inGame){
			Playing.playingHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The Message is sent even when no branch fills it, in which case what stays 0
					// and obj stays null.
					Message message = new Message();
					if (type == TYPE_CHEST) {
						JSONObject coins = new JSONObject();
						try {
							// amount is a long, so amount*2 is long arithmetic and does not
							// overflow int.
							coins.put("coins", rewardGranted ? (amount*2) : amount);
							message.obj = coins;
							message.what = 13;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Playing.playingHandler.dispatchGameMessage(message);
				}
			}, 100);
		}else{
			HomeScreen.messageHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Message message = new Message();
					if (type == TYPE_PRIMARY) {
						JSONObject coins = new JSONObject();
						try {
							coins.put("coins", rewardGranted ? (amount*2) : amount);
							message.obj = coins;
							message.what = 12;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					HomeScreen.messageHandler.sendMessage(message);
				}
			}, 100);
		}
	}
	
	/**
	 * Scales a value from a 640 base by GameUtils height, with integer division. For example, with
	 * height 1280, scaledWidth(366) = 732.
	 */
	private int scaledWidth(int x) {
		return (GameUtils.getInstance().height * x) / 640;
	}

	private void setupViews(int type, long amount) {
		ImageView background = (ImageView) dialog.findViewById(R.id.iv_levelUpBack);
		FrameLayout collectFrame = (FrameLayout) dialog.findViewById(R.id.frm_levelUpCollect);
		TextView collectText = (TextView) dialog.findViewById(R.id.tv_levelUpCollectText);
		TextView collectvalue = (TextView) dialog.findViewById(R.id.tv_levelUpCollectValue);
		FrameLayout collectDoubleFrame = (FrameLayout) dialog.findViewById(R.id.frm_levelUpCollectDouble);
		TextView collectDoubleTextview = (TextView) dialog.findViewById(R.id.tv_levelUpCollectDoubleText);
		TextView collectDoubleTextValue = (TextView) dialog.findViewById(R.id.tv_levelUpCollectDoubleValue);

		// Each height is the scaled width times the image's aspect ratio. For the background at
		// height 1280 that is 732*357/366 = 714.
		FrameLayout.LayoutParams backrndLL = (FrameLayout.LayoutParams) background.getLayoutParams();
		backrndLL.width = scaledWidth(366);
		backrndLL.height = scaledWidth(366) * 357 / 366;

		FrameLayout.LayoutParams starlytParams  = (FrameLayout.LayoutParams) dialog.findViewById(R.id.iv_levelUpStar).getLayoutParams();
		starlytParams.width = scaledWidth(200);
		starlytParams.height = scaledWidth(200) * 191 / 200;

		FrameLayout.LayoutParams chestlytParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.iv_MagicChest).getLayoutParams();
		chestlytParams.width = scaledWidth(200);
		chestlytParams.height = scaledWidth(200) * 194 / 200;

		LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.llBottomButtons).getLayoutParams();
		bottomParams.topMargin = scaledWidth(20);

		LinearLayout.LayoutParams CollectParams = (LinearLayout.LayoutParams) collectFrame.getLayoutParams();
		CollectParams.width = scaledWidth(105);
		CollectParams.height = scaledWidth(105) * 45 / 105;

		FrameLayout.LayoutParams textCollectParams = (FrameLayout.LayoutParams) collectText.getLayoutParams();
		// Margins are fractions of the button's base width, here 3/105 of it.
		textCollectParams.topMargin = scaledWidth(105) * 3 / 105;

		FrameLayout.LayoutParams textCollectParams1 = (FrameLayout.LayoutParams) collectvalue.getLayoutParams();
		textCollectParams1.bottomMargin = scaledWidth(105) * 3 / 105;

		LinearLayout.LayoutParams CollectParams1 = (LinearLayout.LayoutParams) collectDoubleFrame.getLayoutParams();
		CollectParams1.width = scaledWidth(121);
		CollectParams1.height = scaledWidth(121) * 70 / 121;
		CollectParams1.leftMargin = scaledWidth(121) * 15 / 121;
		// A negative top margin pulls the double button upward; at height 1280 it is 242*-20/121 =
		// -40 px.
		CollectParams1.topMargin = scaledWidth(121) * -20 / 121;

		FrameLayout.LayoutParams textcollect1Params = (FrameLayout.LayoutParams) collectDoubleTextview.getLayoutParams();
		textcollect1Params.topMargin = scaledWidth(121) * 3 / 121;
		collectDoubleTextview.setPadding( scaledWidth(10), 0, 0, 0);

		FrameLayout.LayoutParams textCollectParams2 = (FrameLayout.LayoutParams) collectDoubleTextValue.getLayoutParams();
		textCollectParams2.bottomMargin = scaledWidth(121) * 3 / 121;
		collectDoubleTextValue.setPadding( scaledWidth(10), 0, 0, 0);

		TextView levelupTextview = (TextView) dialog.findViewById(R.id.tv_levelUpLevelText);
		// Sizes are raw pixels.
		levelupTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledWidth(70));
		levelupTextview.setTypeface(GameUtils.boldTypeface);
		// Cast to int before the string concatenation, so the text shows a whole number.
		levelupTextview.setText(""+(int)GamePreferences.getLevel());

		// Only TYPE_PRIMARY shows the star and the level number. Every other type hides the level
		// text and shows the chest.
		if (type == TYPE_PRIMARY) {
			dialog.findViewById(R.id.iv_levelUpStar).setVisibility(View.VISIBLE);
			dialog.findViewById(R.id.iv_MagicChest).setVisibility(View.GONE);
		} else {
			levelupTextview.setVisibility(View.GONE);
			dialog.findViewById(R.id.iv_MagicChest).setVisibility(View.VISIBLE);
			dialog.findViewById(R.id.iv_levelUpStar).setVisibility(View.GONE);

		}

		// The double-reward button needs a ready rewarded video
		if (IronSource.isRewardedVideoAvailable() && (type == TYPE_PRIMARY || type == TYPE_CHEST)) {
			dialog.findViewById(R.id.frm_levelUpCollectDouble).setVisibility(
					View.VISIBLE);
		} else {
			dialog.findViewById(R.id.frm_levelUpCollectDouble).setVisibility(
					View.GONE);
		}

		collectText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledWidth(15));
		collectText.setTypeface(GameUtils.boldTypeface);

		collectvalue.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledWidth(18));
		collectvalue.setTypeface(GameUtils.boldTypeface);
		// TYPE_PRIMARY shows the plain number and other types go through GameUtils.formatNumber.
		// The double value is filled with twice amount even when its button is hidden.
		collectvalue.setText((type == TYPE_PRIMARY) ? ("" + amount)
				: GameUtils.formatNumber(amount, false));

		collectDoubleTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledWidth(15));
		collectDoubleTextview.setTypeface(GameUtils.boldTypeface);

		collectDoubleTextValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledWidth(18));
		collectDoubleTextValue.setTypeface(GameUtils.boldTypeface);
		collectDoubleTextValue.setText((type == TYPE_PRIMARY) ? ("" + (amount * 2))
						: GameUtils.formatNumber((amount * 2), false));

		// Spins the background one full turn every 1.5 s around its centre, at constant speed and
		// repeating with no end.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setRepeatMode(Animation.RESTART);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setDuration(1500);
		rotate.setInterpolator(new LinearInterpolator());
		background.startAnimation(rotate);

		// Pays the base amount without a video. It dismisses first, then posts the payout 100 ms
		// later on the handler chosen by inGame. In game only TYPE_CHEST carries coins (what 13).
		// At home TYPE_PRIMARY sends what 12 with coins, TYPE_BONUS sends what 16 with coins,
		// TYPE_SHARE sends what 15 with no payload, and any other type sends an empty Message.
		dialog.findViewById(R.id.viewcollect).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundPlayer.getInstance(activity
						.getApplicationContext()).play(SoundPlayer.soundClick);
				dialog.dismiss();
				if (inGame) {
					Playing.playingHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Message message = new Message();
							if (type == TYPE_CHEST) {
								JSONObject coins = new JSONObject();
								try {
									coins.put("coins", amount);
									message.obj = coins;
									message.what = 13;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							Playing.playingHandler.dispatchGameMessage(message);
						}
					}, 100);
				} else {
					HomeScreen.messageHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Message message = new Message();
							if (type == TYPE_PRIMARY) {
								JSONObject coins = new JSONObject();
								try {
									coins.put("coins", amount);
									message.obj = coins;
									message.what = 12;
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if (type == TYPE_SHARE) {
								// The share kind carries no coins. Its toast is raised inside the
								// posted Runnable, after the dialog is already gone.
								message.what = 15;
								Toast.makeText(activity.getApplicationContext(),
										activity.getString(R.string._TextWpshareSuccess),
										Toast.LENGTH_SHORT).show();
							} else if (type == TYPE_BONUS) {
								JSONObject coins = new JSONObject();
								try {
									coins.put("coins", amount);
									message.obj = coins;
									message.what = 16;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							HomeScreen.messageHandler.sendMessage(message);
						}
					}, 100);
				}
			}
		});

		// Only shows a rewarded video for an event name and does not dismiss or pay. Payout comes
		// through onRewardedVideoAdRewarded and onRewardedVideoAdClosed. TYPE_SHARE matches no branch.
		dialog.findViewById(R.id.viewcollectdouble).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						SoundPlayer.getInstance(activity
								.getApplicationContext()).play(SoundPlayer.soundClick);
						// Availability was checked only once, in setupViews, to set this button's
						// visibility; it is not checked again at tap time.
						if (type == TYPE_PRIMARY) {
							IronSource.showRewardedVideo(EventNames.levelComplete);
						} else if (type == TYPE_CHEST) {
							IronSource.showRewardedVideo(EventNames.magicBonus);
						} else if (type == TYPE_BONUS) {
							IronSource.showRewardedVideo(EventNames.defaultRewardedVideo);
						} else if (type == TYPE_SKIP) {
							IronSource.showRewardedVideo(EventNames.spinnerStart);
						}
					}
				});

		// If the activity is finishing the dialog is never shown, yet for any type but TYPE_SKIP
		// the rewarded-video listener from the constructor is already registered.
		if (!activity.isFinishing() && !dialog.isShowing()) {
			// Show unfocused first so the dialog takes over the activity's system UI flags
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.show();
			dialog.getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							activity.getWindow().getDecorView().getSystemUiVisibility());
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			// Applies outfromleft as the enter transition, with no exit animation.
			activity.overridePendingTransition(R.anim.outfromleft, 0);
		}
	}
}
