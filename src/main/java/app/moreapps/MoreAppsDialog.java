/*
 * Builds and shows a dialog listing other apps, read from a JSON file in Firebase Storage. The
 * constructor starts the download and calls showDialog without waiting, so the dialog opens with
 * its spinner while the fetch runs; on completion, loadApps parses the list into a grid adapter
 * and hides the spinner. Each grid cell loads its icon through AppIconLoader and, when tapped,
 * launches the app if installed or opens its store listing if the network is up. Sizes come from a
 * 640 by 360 design through scaleWidth and scaleHeight, which read screen sizes from GameUtils.
 */
package app.moreapps;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.imageloader.AdDismissListener;

import com.dorlario.gulamchor.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.GameUtils;
import utility.SoundPlayer;

public class MoreAppsDialog {
    private Activity activity;
    /**
     * When true, the exit button is hidden and cancel becomes a red close button.
     */
    private boolean closeOnly;

    public MoreAppsDialog(final Activity act, boolean closeOnly) {

        activity = act;
        this.closeOnly = closeOnly;
        // Initialized here so FirebaseStorage.getInstance can find a default app.
        FirebaseApp.initializeApp(act);
        StorageReference firebaseStorage = FirebaseStorage.getInstance().getReference();

        try {
            // The file is named after this app's own package, so each app reads its own list.
            String path = "apps/" + act.getPackageName() + ".json";
            StorageReference storageRef = firebaseStorage.child(path);

            // getBytes fails the task when the file is larger than 1024 * 1024 bytes.
            storageRef
                    .getBytes(1024 * 1024)
                    .addOnCompleteListener(new OnCompleteListener<byte[]>() {
                        @Override
                        public void onComplete(Task<byte[]> task) {
                            try {
                                // getResult() throws when the download failed. The catch below
                                // then hides the progress bar and says so.
                                String json = new String(task.getResult());
                                // The bytes were decoded with the platform's default charset; text
                                // that isn't valid JSON throws here and lands in the catch.
                                JSONObject jsonObj = new JSONObject(json);

                                loadApps(jsonObj);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Reads a view from dialog, which showDialog assigns in the
                                // constructor.
                                dialog.findViewById(R.id.pro_moreGame).setVisibility(View.GONE);
                                Toast.makeText(act, "Something want wrong", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

            // Opens the dialog without waiting for the download; the listener later reads views
            // from dialog.
            showDialog();

        } catch (Exception e) {
            // Any exception from building the request or the dialog ends here with a toast.
            e.printStackTrace();
            Toast.makeText(act, "Something want wrong", Toast.LENGTH_SHORT).show();
        }
    }

    private void showDialog() {

        // dialog is assigned here, so every later use of it depends on this method having run.
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_moareapp);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;





     /* frm_moreGames */
        int width1 = scaleWidth(515);
        View layoutFrame_moreGames = dialog.findViewById(R.id.frm_moreGames);
        FrameLayout.LayoutParams LParamsFrame_moreGames = (FrameLayout.LayoutParams) layoutFrame_moreGames.getLayoutParams();
        LParamsFrame_moreGames.width = width1;
        // Height keeps the 515 to 260 ratio with integer division; e.g. width1 of 1030 gives 520.
        LParamsFrame_moreGames.height = width1 * 260 / 515;
        LParamsFrame_moreGames.leftMargin = scaleHeight(5);


        /* frmBackGround */
        View layoutFrameBackGround = dialog.findViewById(R.id.frmBackGround);
        FrameLayout.LayoutParams LParamsFrameBackGround = (FrameLayout.LayoutParams) layoutFrameBackGround.getLayoutParams();
        // Inner frame sizes are fractions of width1 out of 515, so they scale with the outer
        // frame.
        LParamsFrameBackGround.height = width1 * 225 / 515;

         /* frmBackGroundOverlay */
        View layoutFrameBackGroundOverlay = dialog.findViewById(R.id.frmBackGroundOverlay);
        FrameLayout.LayoutParams LParamsFrameBackGroundOverlay = (FrameLayout.LayoutParams) layoutFrameBackGroundOverlay.getLayoutParams();
        LParamsFrameBackGroundOverlay.height = width1 * 205 / 515;
        LParamsFrameBackGroundOverlay.leftMargin = width1 * 8 / 515;


         /* ivTitle_moreGame */
        View ivTitle_moreGame = dialog.findViewById(R.id.ivTitle_moreGame);
        FrameLayout.LayoutParams LParamsRivTitle = (FrameLayout.LayoutParams) ivTitle_moreGame.getLayoutParams();
        LParamsRivTitle.height = width1 * 40 / 515;


          /* frm_moreGame_gridAdapter */
        int width2 = scaleWidth(469);
        View frm_moreGame_gridAdapter_container = dialog.findViewById(R.id.frm_moreGame_grid_container);
        FrameLayout.LayoutParams LParamsFrm_moreGame_gridAdapter_container = (FrameLayout.LayoutParams) frm_moreGame_gridAdapter_container.getLayoutParams();
        LParamsFrm_moreGame_gridAdapter_container.width = width2;
        // Keeps the 469 to 160 ratio; e.g. width2 of 938 gives a height of 320.
        LParamsFrm_moreGame_gridAdapter_container.height = width2 * 160 / 469;

        int btnWidth = scaleWidth(112);
        Button btn_EXIT = (Button) dialog.findViewById(R.id.btn_EXIT);
        // Text size is in pixels from scaleHeight, so it follows the screen size and not the
        // user's font scale.
        btn_EXIT.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(22));
        btn_EXIT.setTypeface(GameUtils.boldTypeface);
        LinearLayout.LayoutParams LParamsMoreGame_btnEXIT = (LinearLayout.LayoutParams) btn_EXIT.getLayoutParams();
        LParamsMoreGame_btnEXIT.width = btnWidth;
        // Height and right margin follow btnWidth; e.g. btnWidth 224 gives height 92 and margin
        // 44.
        LParamsMoreGame_btnEXIT.height = btnWidth * 46 / 112;
        LParamsMoreGame_btnEXIT.rightMargin = btnWidth * 22 / 112;

        Button btn_CANCEL = (Button) dialog.findViewById(R.id.btn_CANCEL);
        btn_CANCEL.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(22));
        btn_CANCEL.setTypeface(GameUtils.boldTypeface);

        // Only the cancel button is left, relabeled and recolored; the exit listener is set only
        // in the else branch.
        if (closeOnly) {
            btn_EXIT.setVisibility(View.GONE);
            btn_CANCEL.setText("CLOSE");
            btn_CANCEL.setBackgroundResource(R.drawable.btn_red_round);


        } else
            btn_EXIT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPlayer.getInstance(activity).play(SoundPlayer.soundClick);
                    dialog.dismiss();
                    activity.finish();
                }
            });

        LinearLayout.LayoutParams LParamsMoreGame_btnCANCEL = (LinearLayout.LayoutParams) btn_CANCEL.getLayoutParams();
        LParamsMoreGame_btnCANCEL.width = btnWidth;
        LParamsMoreGame_btnCANCEL.height = btnWidth * 46 / 112;
        btn_CANCEL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.getInstance(activity).play(SoundPlayer.soundClick);
                // cancel dismisses the dialog and, unlike dismiss, also fires any cancel listener.
                dialog.cancel();

            }
        });


        if (!activity.isFinishing() && !dialog.isShowing()) {
            // Show without focus first so the dialog keeps the activity's system UI flags
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            // The activity's flags are copied while the dialog window is still unfocusable.
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            // Focus comes back here so the dialog can take key input.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // Plays the outfromleft animation for the next transition, with no exit animation.
            activity.overridePendingTransition(R.anim.outfromleft, 0);
        }


    }

    /**
     * Set in showDialog and read by loadApps, the button listeners and the download callback.
     */
    private Dialog dialog;

    /**
     * Needs showDialog to have run, since it reads views from dialog. A missing key throws
     * JSONException, which onComplete catches, hiding the spinner.
     */
    private void loadApps(JSONObject jsonObj) throws JSONException {
        final ArrayList<AppInfo> appList = new ArrayList<>();



        // Expects an "apps" array of objects, each with "id", "name" and "icon" strings; id is
        // later used as a package name and icon as an image URL.
        JSONArray jsonArray = jsonObj.getJSONArray(AppField.apps.getValue());
        // An empty array gives an empty grid, and the spinner is still hidden.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject appJson = jsonArray.getJSONObject(i);
            AppInfo appInfo = new AppInfo(
                    appJson.getString(AppField.id.getValue())
                    ,
                    appJson.getString(AppField.name.getValue())
                    ,
                    appJson.getString(AppField.icon.getValue()));

            appList.add(appInfo);
        }
        AppListAdapter adapter = new AppListAdapter(appList);
        GridView grd_moreGame = (GridView) dialog.findViewById(R.id.gridApps);
        grd_moreGame.setAdapter(adapter);

        dialog.findViewById(R.id.pro_moreGame).setVisibility(View.GONE);
    }


    /**
     * Observer registration does nothing, so the grid sees the items only when this adapter is set
     * on it.
     */
    class AppListAdapter implements ListAdapter {
        ArrayList<AppInfo> items;
        /**
         * Built from the activity once per adapter.
         */
        LayoutInflater inflater = LayoutInflater.from(activity);

        public AppListAdapter(ArrayList<AppInfo> appList) {
            super();
            items = appList;
        }


        public int getCount() {
            return items.size();
        }


        public Object getItem(int position) {
            return items.get(position);
        }


        public long getItemId(int position) {
            // Ids are positions, and hasStableIds reports that they do not persist across changes.
            return position;
        }


        public int getViewTypeCount() {
            return 1;
        }


        public int getItemViewType(int position) {
            return 0;
        }


        public boolean hasStableIds() {
            return false;
        }

        /**
         * Reuses convertView through the holder stored in its tag, then resizes and refills it for
         * the item at position on every call.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            AppItemViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new AppItemViewHolder();
                // Inflated with a null parent, so layout params on the item layout's root are not
                // applied from the grid.
                convertView = inflater.inflate(R.layout.listitem_moreapp, null);

                holder.iconView = (ImageView) convertView.findViewById(R.id.ivMoreGames_game_icon);

                holder.nameView = (TextView) convertView.findViewById(R.id.tvMoreGames_game_name);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.ivProgressBar);

                view = convertView;
                convertView.setTag(holder);
            } else {
                holder = (AppItemViewHolder) convertView.getTag();
                view = convertView;
            }



            FrameLayout.LayoutParams LParamsRivMoreGames_game_icon = (FrameLayout.LayoutParams) holder.iconView.getLayoutParams();
            // The icon is square, 105 units on the scaleWidth scale; e.g. GameUtils.height 1280
            // gives 210 pixels.
            LParamsRivMoreGames_game_icon.height = scaleWidth(105);
            LParamsRivMoreGames_game_icon.width = scaleWidth(105);




            holder.nameView.setText(items.get(position).getName());
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
            holder.nameView.setTypeface(GameUtils.boldTypeface);


            LinearLayout.LayoutParams LParamsRtvMoreGames_game_name = (LinearLayout.LayoutParams) holder.nameView.getLayoutParams();
            LParamsRtvMoreGames_game_name.bottomMargin = scaleHeight(8);

            int padding = scaleWidth(5);
            holder.iconView.setPadding(padding, padding, padding, padding);


            // The listener hides this cell's spinner once its icon load ends, successful or not.
            AppItemViewHolder holderForListener=holder;
            // Each call starts a new download, so every time a cell is bound its icon is fetched
            // again.
            new AppIconLoader(items.get(position).getIcon(), holder.iconView, new AdDismissListener() {
                @Override
                public void onDismiss() {
                    holderForListener.progressBar.setVisibility(View.GONE);
                }
            });

            // setOnClickListener replaces the listener, so a recycled view always opens the item
            // at the current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPlayer.getInstance(activity).play(SoundPlayer.soundClick);
                    openStoreOrApp(items.get(position).getId(), activity);
                }
            });
            return convertView;
        }


        public boolean areAllItemsEnabled() {
            return false;
        }


        public boolean isEnabled(int position) {
            // Taps reach items through the click listener set on each view in getView.
            return false;
        }


        public void registerDataSetObserver(DataSetObserver observer) {
        }


        public void unregisterDataSetObserver(DataSetObserver observer) {
        }


        public boolean isEmpty() {
            return false;
        }


        class AppItemViewHolder {
            ImageView iconView;
            TextView nameView;
            ProgressBar progressBar;

        }

    }

    /**
     * Holds one entry from the JSON: id is the package to open, icon the image URL, name the label
     * shown.
     */
    class AppInfo {
        String name, icon, id;


        /**
         * Parameter order is id, name, icon, matching the call in loadApps.
         */
        AppInfo(String id, String name, String icon) {
            this.id = id;
            this.icon = icon;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Keys read from the JSON; each constant's value equals its own name.
     */
    public enum AppField {
        apps("apps"),
        id("id"),
        name("name"),
        icon("icon");

        String value;

        AppField(String s) {
            value = s;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * Installed apps are launched; otherwise the store listing opens.
     */
    private void openStoreOrApp(String packageName, Activity act) {

        if (isNotInstalled(packageName, act))
            openMarket(packageName, act);
        else launchApp(packageName, act);


    }

    private static boolean isNotInstalled(String packageName, Context context) {
        boolean app_installed;
        PackageManager pm = context.getPackageManager();
        try {
            // GET_ACTIVITIES only adds activity data to the result; whether the lookup throws is
            // what decides installation.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return !app_installed;
    }

    private void openMarket(String packageName, Activity act) {

        // With no network, a tap on an app that isn't installed does nothing.
        if (isNetworkAvailable(act.getApplicationContext())) {
            try {

                // Tries the store app's market scheme first; if no activity handles it, the store
                // listing's web page opens instead.
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));

                act.startActivity(in);

            } catch (ActivityNotFoundException ex) {

                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));

                act.startActivity(in);

            }

        }

    }


    private void launchApp(String packageName, Activity act) {

        Intent i = act.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package with no launchable activity gives null, and the tap does nothing.
        if (i != null) {

            try {

                act.startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }


    }

    private boolean isNetworkAvailable(Context c) {
        ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo activeNetworkinfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as available.
        return activeNetworkinfo != null && activeNetworkinfo.isConnectedOrConnecting();
    }

    private int scaleWidth(int value) {
        GameUtils.getInstance();
        // Scales against 640 using GameUtils.height; e.g. height 1280 and value 112 give 224, with
        // integer division rounding down.
        return GameUtils.height * value / 640;
    }

    private int scaleHeight(int value) {
        GameUtils.getInstance();
        // Scales against 360 using GameUtils.width; e.g. width 720 and value 22 give 44.
        return GameUtils.width * value / 360;
    }


}
