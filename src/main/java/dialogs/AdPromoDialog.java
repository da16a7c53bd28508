/*
 * Shows a promotional dialog for one of four other card games, chosen by chooseAdvertisedApp from
 * those not installed on the device. The static advertisedApp is shared state. chooseAdvertisedApp
 * writes it, each new instance reads it once for its image URLs, and show reads it again for the
 * icon, label and package. show builds and sizes the window and fills a strip of images through
 * ImageLoader. It also wires an install button that opens the store listing or launches the game,
 * and reports every dismissal to the caller's listener.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.gulamchor.R;

import io.supercharge.shimmerlayout.ShimmerLayout;

import app.imageloader.AdDismissListener;
import app.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import utility.AdImageLoader;
import utility.AdImageLoader.GameType;
import utility.GamePreferences;
import utility.GameUtils;

public class AdPromoDialog {

	/**
	 * Shared by every instance. It stays CANASTA until chooseAdvertisedApp returns true and
	 * overwrites it.
	 */
	public static AdImageLoader.GameType advertisedApp = GameType.CANASTA;
	public static String logTag = "ShowAds_Popup";

	private Activity activity;
	private LinearLayout adContainer;
	private ImageLoader adLoader;
	/**
	 * Read when the instance is constructed, so chooseAdvertisedApp must run before new
	 * AdPromoDialog for the image strip to match the game that show labels and links.
	 */
	private String[] adImageUrls = AdImageLoader.getImageUrls(advertisedApp);

	/**
	 * Builds, sizes and shows the dialog. Closing, cancelling or dismissing it calls
	 * dismissListener.onDismiss.
	 */
	public void show(Activity act, final AdDismissListener dismissListener) {
		// activity and adLoader must be set here, before addAppIcons, which uses both along with
		// adContainer.
		activity = act;
		adLoader = new ImageLoader(activity);

		final Dialog dialog = new Dialog(act, R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_ads);
		dialog.setCancelable(true);
		dialog.getWindow().setWindowAnimations(R.style.SlideAds);

		adContainer = (LinearLayout) dialog.findViewById(R.id.ll_ad);
		FrameLayout.LayoutParams adLayoutParam = (FrameLayout.LayoutParams) adContainer
				.getLayoutParams();
		// Sizes scale from a 640 by 360 design. For example, with GameUtils width 1080,
		// scaledHeight(230) gives 230*1080/360 = 690 px.
		adLayoutParam.height = scaledHeight(230);

		FrameLayout.LayoutParams dataLayoutParam = (FrameLayout.LayoutParams) dialog
				.findViewById(R.id.llAdsData_container).getLayoutParams();
		dataLayoutParam.width = scaledWidth(500);
		dataLayoutParam.height = scaledHeight(110);

		LinearLayout.LayoutParams iconLayoutParam = (LinearLayout.LayoutParams)dialog.findViewById(R.id.ivAppIcon).getLayoutParams();
		iconLayoutParam.width = iconLayoutParam.height = scaledHeight(110);

		addAppIcons();

		// Stays null for any GameType outside these four cases. The install button then does
		// nothing and the icon keeps whatever the layout sets.
		String appPackage = null;
		switch (advertisedApp) {
		case SPADES:
			appPackage = AdImageLoader.spadesPackage;
			((ImageView) dialog.findViewById(R.id.ivAppIcon)).setImageResource(AdImageLoader.spadesIcon);
			break;
		case CANASTA:
			appPackage = AdImageLoader.canastaPackage;
			((ImageView) dialog.findViewById(R.id.ivAppIcon)).setImageResource(AdImageLoader.canastaIcon);
			break;
		case RUMMY_GOLD:
			appPackage = AdImageLoader.rummyGoldPackage;
			((ImageView) dialog.findViewById(R.id.ivAppIcon)).setImageResource(AdImageLoader.rummyGoldIcon);
			break;
		case RUMMY_500:
			appPackage = AdImageLoader.rummy500Package;
			((ImageView) dialog.findViewById(R.id.ivAppIcon)).setImageResource(AdImageLoader.rummy500Icon);
			break;
		default:
			break;
		}
		
		// Copied into a final local so the anonymous click listener can capture it.
		final String pkg = appPackage;
		
		// Opens the store page when the app is missing, otherwise launches it
		dialog.findViewById(R.id.btnInstall).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(pkg != null){
							if (isAppNotInstalled(pkg, act)) {
								goToPlayStore(pkg);
								dialog.dismiss();
							} else {
								launchApp(pkg);
								dialog.dismiss();
							}
						}
					}
				});

		
		((ShimmerLayout)dialog.findViewById(R.id.smr_install)).startShimmerAnimation();
		
		
		((TextView)dialog.findViewById(R.id.tvAppName)).setText(advertisedApp.getLabel());
		
		
		dialog.findViewById(R.id.btnClose).setOnClickListener(
				new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Log.d(logTag, "onDismiss:");
					}
				});
		
		// dismissListener is called with no null check, so callers must pass a non-null listener.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
				dismissListener.onDismiss();
				Log.d(logTag, "onDismiss:");
			}
		});
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// A cancel also dismisses, and the dismiss listener reports it once.
				Log.d(logTag, "onDismiss:");
			}
		});

		// While the activity is finishing the dialog is never shown, so none of the listeners
		// above fire and the caller's dismissListener is never called.
		if (!act.isFinishing() && !dialog.isShowing()) {
			// Show unfocused first so the dialog takes over the activity's system UI flags
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.show();
			dialog.getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							act.getWindow().getDecorView()
									.getSystemUiVisibility());
			dialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			// Applies outfromtop as the enter transition, with no exit animation.
			act.overridePendingTransition(R.anim.outfromtop, 0);
		}

	}

	/**
	 * Starts the installed game through its launcher intent. A package with no launchable activity
	 * gives a null intent and nothing happens, and a failed start is ignored.
	 */
	private void launchApp(String packageName) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(
				packageName);
		if (intent != null) {
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException err) {
			}
		}
	}

	/**
	 * Acts only when a network is available. It tries the market: scheme first, and if no app
	 * handles it, opens the same listing as a web URL.
	 */
	private void goToPlayStore(String packageName) {
		Log.d("packageName", "GoToPlayStore: " + packageName);
		if (GamePreferences.isNetworkAvailable(activity
				.getApplicationContext())) {
			try {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + packageName));
				activity.startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				activity.startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ packageName)));
			}
		}
	}

	/**
	 * Scales a value from a 640 base by GameUtils height, with integer division. For example, with
	 * height 1920, scaledWidth(500) = 500*1920/640 = 1500.
	 */
	private static int scaledWidth(int n) {
		return (n * GameUtils.getInstance().height ) / 640;
	}

	private static int scaledHeight(int n) {
		return (n * GameUtils.getInstance().width) / 360;
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not on the device, and
	 * only that case counts as not installed.
	 */
	private static boolean isAppNotInstalled(String pkg, Context context) {
		final PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return !app_installed;
	}
	
	/**
	 * Adds one ImageView per URL to adContainer, all sharing one LayoutParams with full height and
	 * a 5 px left margin. An empty URL array leaves the strip empty.
	 */
	private void addAppIcons() {
		
		LinearLayout.LayoutParams adImageParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			adImageParams.leftMargin = 5;

			for(String url: adImageUrls){
				ImageView imgView = new ImageView(activity);
				imgView.setLayoutParams(adImageParams);
				adLoader.displayImage(url, imgView);
				adContainer.addView(imgView, adImageParams);
			}
		
	}

	/**
	 * Collects the games whose package is missing, in a fixed order, and stores a uniformly random
	 * one in advertisedApp. Returns false and leaves advertisedApp unchanged when all four are
	 * installed.
	 */
	public static boolean chooseAdvertisedApp(Context context) {

		List<GameType> apps = new ArrayList<GameType>();

		if (isAppNotInstalled(AdImageLoader.spadesPackage, context))
			apps.add(GameType.SPADES);

		if (isAppNotInstalled(AdImageLoader.canastaPackage, context))
			apps.add(GameType.CANASTA);

		if (isAppNotInstalled(AdImageLoader.rummyGoldPackage, context))
			apps.add(GameType.RUMMY_GOLD);

		if (isAppNotInstalled(AdImageLoader.rummy500Package, context))
			apps.add(GameType.RUMMY_500);

		if (apps.size() == 0) {
			return false;
		} else {
			advertisedApp = apps.get(new Random().nextInt(apps.size()));
			Log.d(logTag, "setAppForAdvertise: " + apps.toString());
			Log.d(logTag, "setAppForAdvertise: " + advertisedApp);
			return true;
		}
	}
}
