/*
 * Drives the edit-profile, gift-store, settings and help screens the way a user reaches them: a
 * click on a home screen control, then the started Intent is built into a real activity. Results
 * are read back from GamePreferences and from Robolectric shadows of the activities, dialogs,
 * toasts and sound pool. Each test begins from a freshly set-up home screen. idle() must run after
 * clicks whose effects are posted. backHome() must run before home's views are checked after
 * another screen changed a saved value.
 */
package com.dorlario.gulamchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import utility.GamePreferences;
import utility.SoundPlayer;

/** Jobs 5 to 8: edit profile, gift store, settings and help, each opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class ProfileStoreSettingsTest {

    /**
     * Kept so backHome can pause and resume the same home instance whose views the tests read.
     */
    private ActivityController<HomeScreen> homeController;
    private HomeScreen home;

    @Before
    public void openHome() {
        homeController = Robolectric.buildActivity(HomeScreen.class).setup();
        home = homeController.get();
        // Without this, the first getNextStartedActivity in open would return that sign-in Intent
        // and the class check would fail.
        shadowOf(home).clearNextStartedActivities(); // a new user's silent sign-in opened its screen
    }

    /** Clicks a home screen control and opens the screen it started. */
    private <T extends Activity> T open(int control, Class<T> screen) {
        home.findViewById(control).performClick();
        // Takes the oldest started Intent not yet read, so the click above must be the only start
        // since the last clear.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the very Intent home sent, so any extras it carries reach the screen; setup
        // leaves it resumed.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs every task already queued on the main looper, so posted UI work and dialogs opened
        // by a click exist before the test inspects them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void backHome() {
        // Cycling home through pause and resume runs its resume path again; the assertions that
        // follow expect its name and avatar views to show values saved by the other screen.
        homeController.pause().resume();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Dialog buttons may post work, such as opening the next dialog, so the queue is drained
        // after the click.
        idle();
    }

    @Test
    public void nameIsSavedAndAnEmptyNameIsNot() {
        EditProfile profile = open(R.id.btnProfile, EditProfile.class);
        ((EditText) profile.findViewById(R.id.etUserName)).setText("Ravi");
        profile.findViewById(R.id.btnok).performClick();
        // A non-empty name closes the editor.
        assertTrue(profile.isFinishing());
        backHome();
        assertEquals("Ravi", ((TextView) home.findViewById(R.id.tvUserName)).getText().toString());

        // Second round: an empty name is refused with the string resource shown as a toast, and
        // the stored name stays as it was.
        profile = open(R.id.btnProfile, EditProfile.class);
        ((EditText) profile.findViewById(R.id.etUserName)).setText("");
        profile.findViewById(R.id.btnok).performClick();
        assertEquals(home.getString(R.string._TextEnterName), ShadowToast.getTextOfLatestToast());
        assertEquals("Ravi", GamePreferences.getUserName());
    }

    @Test
    public void galleryPictureIsCroppedSquareAndBecomesTheAvatar() {
        EditProfile profile = open(R.id.btnProfile, EditProfile.class);
        // Without the storage permission the click only asks for it; whatever it started is
        // cleared below so the granted click's pick is read first.
        profile.findViewById(R.id.viewgallery).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(profile).clearNextStartedActivities();

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.viewgallery).performClick();
        IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(9162, pick.requestCode);
        // A granted click must start exactly one pick.
        assertNull("one pick only", shadowOf(profile).getNextStartedActivityForResult());

        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Delivers the picked image's URI as the pick's result, which must lead straight to a crop
        // of that same URI.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        IntentForResult crop = cropStarted(profile, picture);
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Returns the crop's own output URI; the screen is expected to store that file path as the
        // avatar and turn the isAvatar flag off.
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        assertFalse(GamePreferences.isAvatar());
        assertEquals(output.getPath(), GamePreferences.getAvatar());

        profile.findViewById(R.id.btnok).performClick();
        backHome();
        // After OK and the return home, the avatar drawable's bitmap must have been decoded from
        // the saved crop file path.
        RoundedDrawable avatar = (RoundedDrawable) ((android.widget.ImageView) home.findViewById(R.id.ivAvatar)).getDrawable();
        assertEquals(output.getPath(), shadowOf(avatar.getSourceBitmap()).getCreatedFromPath());
    }

    @Test
    public void cameraAsksForPermissionThenCropsThePhoto() {
        // Built directly, not from home, because recreate needs the controller.
        ActivityController<EditProfile> controller = Robolectric.buildActivity(EditProfile.class).setup();
        EditProfile profile = controller.get();
        profile.findViewById(R.id.viewcamera).performClick();
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(profile).clearNextStartedActivities();

        grant(Manifest.permission.CAMERA);
        // The granted click runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        profile.findViewById(R.id.viewcamera).performClick();
        IntentForResult capture = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(2, capture.requestCode);
        // The camera is told to write through a content URI under the app's file provider
        // authority, not a file URI.
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        assertEquals("com.dorlario.gulamchor.fileprovider", photo.getAuthority());

        // The screen is recreated while the camera is open; the photo is still cropped.
        EditProfile recreated = controller.recreate().get();
        // The result reaches the new instance with null data, so it can only crop if it still
        // knows the photo URI from before recreation.
        recreated.onActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        cropStarted(recreated, photo);
    }

    /** Checks that a square crop of source was started, to be saved in a file. */
    private static IntentForResult cropStarted(EditProfile profile, Uri source) {
        // Reads the next started-for-result Intent, so the crop must be the first thing started
        // after the result was delivered.
        IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(6709, crop.requestCode);
        assertEquals(source, crop.intent.getData());
        assertEquals(1, crop.intent.getIntExtra("aspect_x", 0));
        assertEquals(1, crop.intent.getIntExtra("aspect_y", 0));
        assertEquals("file", ((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        return crop;
    }

    private static void grant(String permission) {
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the application's shadow; the click that follows is expected to see it.
        shadowOf(app).grantPermissions(permission);
    }

    @Test
    public void tooPoorForAGiftTheSecondButtonOffersCoins() {
        GiftStore store = open(R.id.btnGifts, GiftStore.class);
        // With the starting balance the gift at position 0 is unaffordable, so the confirm
        // dialog's right button must lead to a failure dialog.
        tapGift(store, 0);
        click(ShadowDialog.getLatestDialog(), R.id.btnRight);

        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) failed.findViewById(R.id.tvMessage)).getText().toString().startsWith("You do not have enough coins"));
        // Balance and owned count are unchanged after the failed buy.
        assertEquals(15000, GamePreferences.getChips());
        assertEquals(0, GamePreferences.getInt("itemRolex"));
        click(failed, R.id.btnRight);
        assertFalse(failed.isShowing());
        // The newest dialog, recognised by its close button, is the coin offer opened by the
        // failure dialog's right button.
        assertNotNull("coin offer", ShadowDialog.getLatestDialog().findViewById(R.id.btnclose));
    }

    @Test
    public void giftIsBoughtWithChipsAndSoldAtNinetyPercent() {
        // Worked: 300,000 minus the gift's price leaves 100,000 below, so the price is 200,000.
        GamePreferences.saveChips(300_000);
        GiftStore store = open(R.id.btnGifts, GiftStore.class);
        View rolex = tapGift(store, 0);
        click(ShadowDialog.getLatestDialog(), R.id.btnRight);
        assertEquals(100_000, GamePreferences.getChips());
        assertEquals(1, GamePreferences.getInt("itemRolex"));
        // The tapped cell's own text is updated in place.
        assertEquals("YOU OWN 1 ROLEX", ((TextView) rolex.findViewById(R.id.tvdisc)).getText().toString());
        GridView grid = store.findViewById(R.id.grid_gift);
        // Position 0's view is passed back as the convertView for position 1, so the adapter must
        // rebind the owned count rather than keep position 0's.
        View recycled = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
        assertEquals("YOU OWN 0 PENDANT", ((TextView) recycled.findViewById(R.id.tvdisc)).getText().toString());

        Dialog congrats = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) congrats.findViewById(R.id.tvMessage)).getText().toString().startsWith("Congratulations!"));
        // The congratulation dialog shows only its left button.
        assertEquals(View.GONE, congrats.findViewById(R.id.btnRight).getVisibility());
        click(congrats, R.id.btnLeft);
        assertFalse(congrats.isShowing());

        // Tapping an owned gift offers a sale; the left button sells it for 180,000, which is 90%
        // of 200,000, and the count drops to 0.
        tapGift(store, 0);
        click(ShadowDialog.getLatestDialog(), R.id.btnLeft);
        assertEquals(100_000 + 180_000, GamePreferences.getChips());
        assertEquals(0, GamePreferences.getInt("itemRolex"));
    }

    private static View tapGift(GiftStore store, int position) {
        GridView grid = store.findViewById(R.id.grid_gift);
        // Child index equals adapter position only while the grid is scrolled to its top, as it is
        // right after opening.
        View cell = grid.getChildAt(position);
        grid.performItemClick(cell, position, position);
        idle();
        return cell;
    }

    @Test
    public void switchesAreStoredAndSoundIsObeyed() {
        // Reads the SoundPlayer's private pool by reflection so its shadow can report which sounds
        // were played.
        SoundPool pool = ReflectionHelpers.getField(SoundPlayer.getInstance(home), "soundPool");
        HomeScreenSetting settings = open(R.id.btnSettings, HomeScreenSetting.class);
        ListView rows = settings.findViewById(R.id.expandebleListView);
        // rows: 0 GAME SETTINGS, 1-3 vibration, sound, notification, 4 SUPPORT, 5-7 rate, feedback, website
        assertEquals(8, rows.getChildCount());
        home.findViewById(R.id.btnHelp).performClick();
        // With default settings a home button click plays the click sound.
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound_buttonclick));

        // One click on each switch turns all three off, so each one starts on.
        for (int row = 1; row <= 3; row++) {
            rows.getChildAt(row).findViewById(R.id.itemCheckBox).performClick();
        }
        assertFalse(GamePreferences.isVibration());
        assertFalse(GamePreferences.isSoundOn());
        assertFalse(GamePreferences.isNotificationOn());

        shadowOf(pool).clearPlayed();
        home.findViewById(R.id.btnHelp).performClick();
        // With sound off the same click plays nothing.
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.sound_buttonclick));
    }

    @Test
    public void supportRowsRateFeedbackAndWebsite() {
        HomeScreenSetting settings = open(R.id.btnSettings, HomeScreenSetting.class);
        ListView rows = settings.findViewById(R.id.expandebleListView);
        // Row 5 opens the rate dialog; the queue is drained so the dialog exists before it is
        // read.
        rows.getChildAt(5).findViewById(R.id.Frmofitoms).performClick();
        idle();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string._TextRATE), shadowOf(rate).getTitle().toString());
        // Its negative button marks the game as rated and opens the store page for the package.
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(GamePreferences.isRated());
        assertEquals("market://details?id=com.dorlario.gulamchor",
                shadowOf(settings).getNextStartedActivity().getData().toString());

        // Row 6 starts an email to support and row 7 opens the website.
        rows.getChildAt(6).findViewById(R.id.Frmofitoms).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@gamehelp.example", mail.getData().toString());

        rows.getChildAt(7).findViewById(R.id.Frmofitoms).performClick();
        assertEquals("https://gamehelp.example/", shadowOf(settings).getNextStartedActivity().getData().toString());
    }

    @Test
    public void helpShowsNineRowsWithHeadingsAtZeroTwoFourSix() {
        Help help = open(R.id.btnHelp, Help.class);
        ListView list = help.findViewById(R.id.listView);
        assertEquals(9, list.getAdapter().getCount());
        for (int i = 0; i < 9; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows 0, 2, 4 and 6 are headings showing the title only; the other five show the
            // content only.
            boolean heading = i == 0 || i == 2 || i == 4 || i == 6;
            assertEquals("row " + i, heading, row.findViewById(R.id.textViewTitle).getVisibility() == View.VISIBLE);
            assertEquals("row " + i, !heading, row.findViewById(R.id.textViewContent).getVisibility() == View.VISIBLE);
        }
    }
}
