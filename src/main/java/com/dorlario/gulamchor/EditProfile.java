/*
 * Lets the player change the stored user name and pick an avatar from the gallery or the camera,
 * which is then cropped square and recorded. onCreate sizes the views from the screen height
 * through scale and routes clicks to onClick. Gallery and camera clicks check runtime permissions
 * first; the gallery hands off to Crop.pickImage and the camera to openCamera. Both results return
 * through onActivityResult, which passes the chosen or captured image to beginCrop and the cropped
 * result to handleCrop. photoUri is shared by openCamera and onActivityResult and is kept across
 * recreation through the saved instance state.
 */
package com.dorlario.gulamchor;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundPlayer;

public class EditProfile extends Activity implements View.OnClickListener {

    public static int UNUSED_REQUEST_CODE = 2222;
    /**
     * Request code passed with the camera permission request in onClick.
     */
    public static int CAMERA_REQUEST_CODE = 4818391;
    /**
     * Request code passed with the write-storage permission request in ensureStoragePermission.
     */
    public static int STORAGE_REQUEST_CODE = 1;
    private EditText nameInput;
    /**
     * Preference key of the list of every cropped avatar path saved by handleCrop; beginCrop also
     * uses the list's size to name the next crop file.
     */
    private final String avatarPrefKey = "cameraGalleryAvatar";
    /**
     * Output location given to the camera in openCamera and read back in onActivityResult for
     * request code 2; it is written to and restored from the instance state so it survives the
     * activity being recreated while the camera is open.
     */
    Uri photoUri;
    private InputMethodManager inputMethodManager;
    /**
     * Target file chosen by createImageFile just before each camera launch.
     */
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The style is applied to the theme before super.onCreate and setContentView, so the
        // inflated views pick it up; only API level 26 gets it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }

        super.onCreate(savedInstanceState);
        // Restores the camera output URI saved by onSaveInstanceState, so a camera result that
        // arrives after recreation can still be cropped.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        setContentView(R.layout.layout_editprofile);
        // The green background is set only on the two KitKat API levels.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            findViewById(R.id.frmfirst).setBackgroundColor(getResources().getColor(R.color.styleGreen));
        }
        enableImmersiveMode();
        setupLayout();
    }

    /**
     * Converts a size from a 640-unit design height to pixels with integer math; with
     * GameUtils.height 1080, scale(280) = 1080 * 280 / 640 = 472 after truncation.
     */
    private int scale(int val) {
        GameUtils.getInstance();
        return GameUtils.height * val / 640;
    }

    /**
     * Each block scales a design width and derives the height or margins from a fixed ratio, so
     * every box keeps its shape on any screen; with scale(280) = 560, frmmainouter becomes 560 by
     * 560 * 200 / 280 = 400.
     */
    @SuppressLint({"WrongViewCast", "CutPasteId"})
    private void setupLayout() {
        nameInput = (EditText) findViewById(R.id.etUserName);

        int width = scale(280);
        int height;
        FrameLayout.LayoutParams lp_frmmainouter = (FrameLayout.LayoutParams) findViewById(R.id.frmmainouter)
                .getLayoutParams();
        lp_frmmainouter.width = width;
        lp_frmmainouter.height = width * 200 / 280;

        width = scale(265);
        FrameLayout.LayoutParams lp_lloutermain = (FrameLayout.LayoutParams) findViewById(R.id.lloutermain).getLayoutParams();
        lp_lloutermain.width = width;
        lp_lloutermain.height = width * 165 / 265;

        width = scale(250);
        LinearLayout.LayoutParams lp_linbkg = (LinearLayout.LayoutParams) findViewById(R.id.linbkg).getLayoutParams();
        lp_linbkg.width = width;
        lp_linbkg.height = width * 150 / 250;

        width = scale(210);
        LinearLayout.LayoutParams lp_llmain = (LinearLayout.LayoutParams) findViewById(R.id.llmain).getLayoutParams();
        lp_llmain.width = width;
        lp_llmain.height = width * 150 / 210;

        // Here the scaled width is only a basis for the text rows' heights and top margins; their
        // widths are left as the layout sets them.
        width = scale(210);
        LinearLayout.LayoutParams lp_edttext = (LinearLayout.LayoutParams) findViewById(R.id.tvEditUserNameText)
                .getLayoutParams();
        lp_edttext.height = width * 18 / 210;
        lp_edttext.topMargin = width * 20 / 210;

        width = scale(210);
        LinearLayout.LayoutParams lp_editName = (LinearLayout.LayoutParams) nameInput.getLayoutParams();
        lp_editName.height = width * 30 / 210;
        lp_editName.topMargin = width * 15 / 210;

        width = scale(210);
        LinearLayout.LayoutParams lp_selectAvatar = (LinearLayout.LayoutParams) findViewById(R.id.tvSelectAvatarText)
                .getLayoutParams();
        lp_selectAvatar.height = width * 18 / 210;
        lp_selectAvatar.topMargin = width * 25 / 210;

        width = scale(280);
        FrameLayout.LayoutParams lp_btn = (FrameLayout.LayoutParams) findViewById(R.id.llbuttonlayer).getLayoutParams();
        lp_btn.height = width * 35 / 280;

        // The gallery and camera boxes share one width and height, and only the gallery gets a
        // right margin to separate them.
        width = scale(84);
        LinearLayout.LayoutParams lp_gallery = (LinearLayout.LayoutParams) findViewById(R.id.frmgallery).getLayoutParams();
        lp_gallery.width = width;
        height = width * 35 / 84;
        lp_gallery.height = height;
        lp_gallery.rightMargin = width * 15 / 84;

        LinearLayout.LayoutParams lp_camera = (LinearLayout.LayoutParams) findViewById(R.id.frmcamera).getLayoutParams();
        lp_camera.width = width;
        lp_camera.height = height;

        width = scale(187);
        FrameLayout.LayoutParams lp_title = (FrameLayout.LayoutParams) findViewById(R.id.ivTitle).getLayoutParams();
        lp_title.width = width;
        lp_title.height = width * 27 / 187;

        width = scale(35);
        FrameLayout.LayoutParams lp_btnback = (FrameLayout.LayoutParams) findViewById(R.id.btnok).getLayoutParams();
        lp_btnback.height = width;
        lp_btnback.width = width;

        TextView label = (TextView) findViewById(R.id.tvEditUserNameText);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(16));
        label.setTypeface(GameUtils.regularTypeface);
        nameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(16));
        nameInput.setTypeface(GameUtils.regularTypeface);

        nameInput.setText(utility.GamePreferences.getUserName());

        label = (TextView) findViewById(R.id.tvSelectAvatarText);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(16));
        label.setTypeface(GameUtils.regularTypeface);

        label = (TextView) findViewById(R.id.tvbtnGallery);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(17));
        label.setTypeface(GameUtils.boldTypeface);

        label = (TextView) findViewById(R.id.tvbtnCamera);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(17));
        label.setTypeface(GameUtils.boldTypeface);

        // The keyboard is shown on focus only once inputMethodManager is set, which happens only
        // inside hideKeyboard, so before the first hideKeyboard call focusing the field does not
        // raise it from here.
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (inputMethodManager != null && hasFocus) {
                    inputMethodManager.showSoftInput(nameInput, 0);
                }
            }
        });

        findViewById(R.id.viewgallery).setOnClickListener(this);
        findViewById(R.id.viewcamera).setOnClickListener(this);
        findViewById(R.id.btnok).setOnClickListener(this);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the same flag value set by enableImmersiveMode each time the window regains
        // focus on KitKat or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(5894);
        }
    }

    /**
     * Sets the decor's system UI flags and installs a listener that puts the same value back
     * whenever the fullscreen bit is found cleared, so the bars hide again after the user reveals
     * them.
     */
    private void enableImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(5894);
                    }
                }
            });
        }
    }

    /**
     * Also caches the input method service in inputMethodManager, which the focus listener in
     * setupLayout needs before it will show the keyboard.
     */
    public void hideKeyboard() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
    }

    /**
     * Touches that reach the activity, outside views that handle them, dismiss the keyboard;
     * returning true marks every such event as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (nameInput.isFocusableInTouchMode()) {
            hideKeyboard();
        }
        return true;
    }

    @Override
    public void onClick(View btn) {
        // Clicks are told apart by comparing the clicked view with each registered view; each
        // branch plays the click sound first.
        if (btn == findViewById(R.id.viewgallery)) {
            SoundPlayer.getInstance(getApplicationContext()).play(SoundPlayer.soundClick);
            // ensureStoragePermission(true) starts the picker itself when permission is already
            // held and then returns false, so this call only runs below API 23, where it returns
            // true.
            if (ensureStoragePermission(true)) {
                try {
                    Crop.pickImage(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (btn == findViewById(R.id.viewcamera)) {
            SoundPlayer.getInstance(getApplicationContext()).play(SoundPlayer.soundClick);
            // Camera permission is requested only on API 23 and later; older versions open the
            // camera straight away because permissions are granted at install.
            if (ContextCompat.checkSelfPermission(this, permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissionsNeeded = new String[]{permission.CAMERA};
                    ActivityCompat.requestPermissions(this, permissionsNeeded, CAMERA_REQUEST_CODE);
                } else {
                    openCamera();
                }
            }
        } else if (btn == findViewById(R.id.btnok)) {
            SoundPlayer.getInstance(getApplicationContext()).play(SoundPlayer.soundClick);
            String name = nameInput.getText().toString();
            // An empty name is not saved and only a toast is shown, but the screen closes in
            // either case with the slide-out animation.
            if (name.length() > 0) {
                hideKeyboard();
                utility.GamePreferences.saveUserName(name);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string._TextEnterName), Toast.LENGTH_SHORT).show();
            }
            finish();
            overridePendingTransition(0, R.anim.intoright);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.intoright);
    }

    /**
     * Returns true only below API 23. On API 23 and later it returns false after requesting
     * permission, and with permission already held it returns the negation of doCropImagePick,
     * starting the picker first when that flag is true.
     */
    public boolean ensureStoragePermission(boolean doCropImagePick) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (doCropImagePick) {
                    try {
                        Crop.pickImage(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return !doCropImagePick;
            }
            String[] permissionsNeeded = new String[]{permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, permissionsNeeded, STORAGE_REQUEST_CODE);
            return false;
        }
        return true;
    }

    /**
     * Picks a fresh target file, wraps it in a URI the camera app can write to, and launches
     * capture with request code 2, which onActivityResult turns into a crop of photoUri.
     */
    public void openCamera() {
        createImageFile();

        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            // photoUri is reset first so a failed mount check leaves it null instead of holding
            // the previous capture's location.
            photoUri = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // Below Lollipop a plain file URI is handed out; from Lollipop on a FileProvider
                // content URI with authority "<package name>.fileprovider" is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    photoUri = Uri.fromFile(photoFile);
                } else {
                    photoUri = FileProvider.getUriForFile(EditProfile.this,
                            getPackageName() + ".fileprovider", photoFile);
                }
            } else {
                Toast.makeText(EditProfile.this, getString(R.string._TextPhotonotupload), Toast.LENGTH_SHORT).show();
            }
            // The camera writes its full image to EXTRA_OUTPUT, and the read-grant flag lets the
            // receiving app open the content URI.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            cameraIntent.putExtra("return-data", true);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // request code 2: picture taken with the camera
            startActivityForResult(cameraIntent, 2);
        } catch (Exception e) {
            // Any exception from building the URI or starting the intent is logged and the camera
            // is not launched.
            e.printStackTrace();
            Log.d("crop112", "CameraActivity:  Error " + e.getMessage());
        }


    }

    /**
     * Names the file from the current time in milliseconds followed by "IMG.jpg", so successive
     * captures get distinct names; it goes on external storage when mounted and in the app's
     * internal files directory otherwise.
     */
    private void createImageFile() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            photoFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + "IMG.jpg");
        } else {
            photoFile = new File(getFilesDir(), System.currentTimeMillis() + "IMG.jpg");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate under the same key.
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result ends here without changes, except the crop's, whose error handleCrop shows.
        if (resultCode != RESULT_OK && requestCode != Crop.REQUEST_CROP) {
            return;
        }

        // 2 is the camera request from openCamera.
        if (requestCode == Crop.REQUEST_CROP) {
            //Save cropped image as avatar
            handleCrop(resultCode, data);
            Log.d("crop112", " REQUEST_CROP");
        } else if (requestCode == Crop.REQUEST_PICK) {
            //Start crop when picture got selected
            beginCrop(data.getData());
            Log.d("crop112", " REQUEST_PICK ");
        } else if (requestCode == 2) {
            //Start crop when picture got taken with the camera
            beginCrop(photoUri);
            Log.d("crop112", " PICTURE_FROM_CAMERA");
        }
    }

    /**
     * On success the cropped file's path is appended to the saved avatar list under avatarPrefKey
     * and also saved as the current avatar; a null path stops before anything is stored. On
     * Crop.RESULT_ERROR only a toast with the error message is shown, and any other code does
     * nothing.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            String filePath = Crop.getOutput(result).getPath();
            if (filePath == null) return;
            ArrayList<String> cameraGalleryImages = GamePreferences.loadStringList(avatarPrefKey, this);
            cameraGalleryImages.add(filePath);
            GamePreferences.saveStringList(cameraGalleryImages, avatarPrefKey, this);

            GamePreferences.saveAvatar( filePath, false);
            Log.d("crop112", "handleCrop: Result ok ");

        } else if (resultCode == Crop.RESULT_ERROR) {
            // crop failed
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * The crop goes into the cache directory under "cropped" plus the number of saved avatar
     * paths: with 3 paths saved it writes cropped3, handleCrop then appends it, and the next crop
     * writes cropped4. asSquare fixes the crop frame to equal sides.
     */
    private void beginCrop(Uri source) {
        Log.d("crop112", "beginCrop: ");
        ArrayList<String> cameraGalleryImages = GamePreferences.loadStringList(avatarPrefKey, this);
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped" + (cameraGalleryImages.size())));
        Crop.of(source, destination).asSquare().start(this);
    }

}
