/*
 * Shows a cancelable popup whose centre image, when tapped, shares a bundled picture and text to
 * WhatsApp. The constructor builds, sizes and shows the dialog at once, so creating an instance is
 * all a caller does. A tap runs shareToWhatsApp(), which checks storage write permission, saves
 * the picture to the media store, confirms that the WhatsApp package is installed and then starts
 * the share for a result. The activity receives that result under HomeScreen.shareRequestCode.
 */
package dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dorlario.gulamchor.EditProfile;
import com.dorlario.gulamchor.HomeScreen;
import com.dorlario.gulamchor.R;

import utility.GameUtils;
import utility.SoundPlayer;

public class WhatsAppShareDialog {

	private Context context;
	private Activity activity;
	private Dialog dialog;
	private String popupType;

	/**
	 * The context parameter is not stored; the activity's application context is used instead.
	 * popupType must not be null, because it is upper-cased here.
	 */
	public WhatsAppShareDialog(Context context, Activity activity,
			String popupType) {
		this.context = activity.getApplicationContext();
		this.activity = activity;
		this.popupType = popupType.toUpperCase();
		setupDialog();
	}

	/**
	 * Scales from a 640-unit design base using GameUtils' height field: at height 1280, scale(410)
	 * is 820, so the outer frame is 240*820/410 = 480 px high.
	 */
	private int scale(int value) {
		return value * GameUtils.getInstance().height / 640;
	}

	private void setupDialog() {
		final SoundPlayer soundPlayer = SoundPlayer.getInstance(context);

		Log.d("reward", "popup");
		dialog = new Dialog(activity, R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.item_whatsapppshare);
		dialog.setCancelable(true);
		dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;

		// Each frame takes its width from scale() and derives its height from that width, keeping
		// its design ratio (410x240, 398x220, 350x175).
		int imgSize = scale(410);
		FrameLayout.LayoutParams imgParam = (FrameLayout.LayoutParams) dialog
				.findViewById(R.id.frmouter).getLayoutParams();
		imgParam.width = imgSize;
		imgParam.height = 240 * imgSize / 410;

		imgSize = scale(398);
		imgParam = (FrameLayout.LayoutParams) dialog
				.findViewById(R.id.frmmain).getLayoutParams();
		imgParam.width = imgSize;
		imgParam.height = 220 * imgSize / 398;

		imgSize = scale(350);
		imgParam = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmbkg)
				.getLayoutParams();
		imgParam.width = imgSize;
		imgParam.height = 175 * imgSize / 350;

		imgSize = scale(289);
		imgParam = (FrameLayout.LayoutParams) dialog
				.findViewById(R.id.ivTitle).getLayoutParams();
		imgParam.width = imgSize;
		imgParam.height = 35 * imgSize / 289;

		imgSize = scale(318);
		imgParam = (FrameLayout.LayoutParams) dialog.findViewById(
				R.id.ivcenterWpImage).getLayoutParams();
		imgParam.width = imgSize;
		imgParam.height = 163 * imgSize / 318;

		imgSize = scale(40);
		imgParam = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnClose)
				.getLayoutParams();
		imgParam.width = imgSize;
		imgParam.height = imgSize;

		dialog.findViewById(R.id.btnClose).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						soundPlayer.play(SoundPlayer.soundClick);
						dialog.dismiss();
					}
				});

		// Tapping the centre image is the only way to share; the close button just dismisses the
		// popup.
		dialog.findViewById(R.id.ivcenterWpImage).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						soundPlayer.play(SoundPlayer.soundClick);
						shareToWhatsApp(R.string.Share_text,
								R.string.shared_via);
					}
				});

		// Showing is skipped for a finishing activity, so an instance created then never appears.
		if (activity.isFinishing() || dialog.isShowing())
			return;

		// FLAG_NOT_FOCUSABLE must be set before show() and cleared only after the decor view has
		// copied the activity's system UI flags.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		dialog.show();
		dialog.getWindow().getDecorView().setSystemUiVisibility(activity
				.getWindow().getDecorView().getSystemUiVisibility());
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		activity.overridePendingTransition(R.anim.outfromleft, 0);
	}

	private void shareToWhatsApp(int shareTextRes, int sharedViaRes) {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

		// Without permission nothing is shared on this tap: hasStoragePermission() has just
		// requested it, and the user must tap again once it is granted.
		if (hasStoragePermission()) {
			try {
				Uri uri = null;
				// insertImage returns null on failure, and Uri.parse(null) then throws the
				// NullPointerException caught here; uri stays null and the share still goes ahead.
				try {
					uri = Uri
							.parse(MediaStore.Images.Media.insertImage(activity
									.getContentResolver(), BitmapFactory
									.decodeResource(activity.getResources(),
											R.drawable.img_wpshare), null,
									null));
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				if (isAppInstalled("com.whatsapp", context)) {
					shareIntent.setPackage("com.whatsapp");
					shareIntent.setType("*/*");
					shareIntent.putExtra(Intent.EXTRA_TEXT,
							context.getString(shareTextRes) + "\n"
									+ context.getString(sharedViaRes));
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

					// The popup is dismissed only after the launch succeeds, because an
					// ActivityNotFoundException jumps past dismiss() to the toast.
					activity.startActivityForResult(shareIntent,
							HomeScreen.shareRequestCode);
					dialog.dismiss();
				} else
					Toast.makeText(activity,
							"Please install wahtsapp first and Try again",
							Toast.LENGTH_LONG).show();
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(activity, "no app fount", Toast.LENGTH_LONG)
						.show();
			}
		}

	}

	/**
	 * Below Android 6.0, permissions are granted at install, so the method returns true at once.
	 * On newer versions a missing grant sends a runtime request under
	 * EditProfile.STORAGE_REQUEST_CODE, whose answer goes to the activity's
	 * onRequestPermissionsResult, and the method returns false without waiting for it.
	 */
	private boolean hasStoragePermission() {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;

		if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			return true;
		else
			ActivityCompat.requestPermissions(activity,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					EditProfile.STORAGE_REQUEST_CODE);

		return false;
	}

	/**
	 * getPackageInfo throws NameNotFoundException for an absent package, and that exception is
	 * read as not installed.
	 */
	private boolean isAppInstalled(String packageName, Context context) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
}
