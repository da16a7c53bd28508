/*
 * Builds a settings screen as an always-expanded list with two groups: game toggles for vibration,
 * sound and notifications, and support actions for rating, a feedback e-mail and a website.
 * onCreate loads the group titles and child labels, gives them to SettingsListAdapter, then sizes
 * the header and wires both close controls. Toggle rows read and write GamePreferences directly,
 * so a change is stored as soon as a box is ticked, with no save step. Support rows start other
 * apps through intents, and the feedback and website rows also finish this screen. Sizes come from
 * scaleWidth and scaleHeight, which map a 640 by 360 design onto GameUtils' static dimensions.
 */
package com.dorlario.gulamchor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dialogs.AlertPopupDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import utility.AnimatedExpandableListView;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundPlayer;
import utility.TitleImage;

public class HomeScreenSetting extends Activity {
    ArrayList<String> groupTitles;
    AnimatedExpandableListView expandableList;
    /**
     * Compared with the request code in onRequestPermissionsResult; results carrying any other
     * code are ignored.
     */
    int permissionRequestCode = 9876;
    Button closeButton;
    /**
     * Keyed by the exact strings in groupTitles, trailing spaces included. The adapter finds each
     * group's children by that title, so keys and titles must match.
     */
    HashMap<String, ArrayList<String>> childItems;

    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            this.getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_setting);

        // On API 19 and 20 only, the root frame's background is replaced with a solid color.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            this.findViewById(R.id.frmmain).setBackgroundColor(getResources().getColor(R.color.styleGreen));
        }
        enableImmersiveMode();

        closeButton = (Button) this.findViewById(R.id.btnClose);

        expandableList = (AnimatedExpandableListView) this.findViewById(R.id.expandebleListView);

        // The order matters. loadData fills groupTitles and childItems before the adapter is built
        // from them, and closeButton is found above before setupHeader attaches its listener.
        loadData();
        setupExpandableList();
        setupHeader();

    }

    public int scaleWidth(int size) {
        // Reads GameUtils.height on every call rather than a stored copy, and integer division
        // truncates. With a height of 1280, scaleWidth(30) is 1280*30/640 = 60.
        return GameUtils.height * size / 640;
    }

    public int scaleHeight(int size) {
        // The same mapping uses GameUtils.width over 360: a width of 720 gives scaleHeight(40) =
        // 80.
        return GameUtils.width * size / 360;
    }

    private void setupHeader() {

        ((LinearLayout.LayoutParams) findViewById(R.id.frmheader).getLayoutParams()).height =
                scaleHeight(40);

        FrameLayout.LayoutParams closeParams =
                (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        // The chained assignment makes the button square, and the right margin is a third of its
        // side. A 60 px button gets 60*10/30 = 20 px.
        closeParams.width = closeParams.height = scaleWidth(30);
        closeParams.rightMargin =
                closeParams.width * 10 / 30;

        TextView txsetting = (TextView) findViewById(R.id.txsetting);
        txsetting.setTypeface(GameUtils.boldTypeface);
        txsetting.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(25));

        // The Lin_CloseSetting view and the button below close the screen the same way: finish,
        // then the exit animation.
        findViewById(R.id.Lin_CloseSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.intoright);

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.intoright);

            }
        });
    }

    private void setupExpandableList() {
        SettingsListAdapter mAdapter = new SettingsListAdapter(this, groupTitles, childItems);
        expandableList.setAdapter(mAdapter);
        expandableList.setDivider(getResources().getDrawable(R.drawable.ttt));
        expandableList.setDividerHeight(2);
        expandableList.setFooterDividersEnabled(false);
        expandableList.setHeaderDividersEnabled(false);
        expandableList.setChildDivider(getResources().getDrawable(R.drawable.ttt));
        // Each group is opened once here and nothing reopens them later, which is why group clicks
        // are consumed below.
        for (int i = 0; i < mAdapter.getGroupCount(); i++)
            expandableList.expandGroup(i);

        // Groups always stay expanded
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning true marks the click as handled, so the list's default expand and
                // collapse toggle never runs.
                return true;
            }
        });
    }

    private void loadData() {
        groupTitles = new ArrayList<>();
        childItems = new HashMap<>();
        // These titles serve both as the header text shown and as the keys in childItems.
        groupTitles.add("GAME SETTINGS ");

        groupTitles.add("SUPPORT ");

        // The order of the child labels must match the position checks in bindChildView: 0
        // vibration, 1 sound and 2 notifications for game settings; 0 rate, 1 feedback and 2
        // website for support.
        ArrayList<String> childItemsGame = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.gamesetting_string)));

        ArrayList<String> childItemsSupport = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.support_string)));
        childItems.put(groupTitles.get(0), childItemsGame);
        childItems.put(groupTitles.get(1), childItemsSupport);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are reapplied whenever the window regains focus, so full screen returns after
        // focus comes back.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (hasFocus))
            getWindow().getDecorView().setSystemUiVisibility(5894);
    }

    // Immersive sticky full screen; restored whenever the system bars come back
    private void enableImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Once the fullscreen bit is clear the system bars are showing, so the full
                    // flag set is applied again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                        decorView.setSystemUiVisibility(5894);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // The length check comes first, so the three index reads cannot go out of bounds.
            // Fewer than three results, including an empty array, or any single denial shows one
            // alert.
            if (grantResults.length < 3 || grantResults[0] != PackageManager.PERMISSION_GRANTED ||
                    grantResults[1] != PackageManager.PERMISSION_GRANTED ||
                    grantResults[2] != PackageManager.PERMISSION_GRANTED)
                new AlertPopupDialog(this, TitleImage.ALERT,
                        "Permission for login is not granted!!!", getString(R.string._TextOK), "", 1);

        }
    }

    public void showRateDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) means back and outside taps do not dismiss the dialog; only its
        // buttons close it. The negative button is the rate action and the positive button
        // cancels.
        builder.setMessage(getString(R.string._TextRATEGame)).setCancelable(false).
                setNegativeButton(getString(R.string._TextRATEGAME),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int which) {

                        SoundPlayer.getInstance(getApplicationContext()).play(SoundPlayer.soundClick);

                        // The rated flag is stored as soon as the rate button is pressed, before
                        // any intent is started.
                        GamePreferences.setRated(true);
                        try {
                            final Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(
                                            "market://details?id=" + getPackageName()));
                            startActivity(rateIntent);
                        } catch (final ActivityNotFoundException anfex) {
                            // Reached when no app handles the market scheme; the same details page
                            // is then opened through a web URL instead.
                            final Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(
                                            "http://play.google.com/store/apps/details?id=" +
                                                    getPackageName()));
                            startActivity(rateIntent);

                        }
                        dialog.dismiss();

                    }
                }).setPositiveButton(getString(R.string._TextCANCEL),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int id) {

                        SoundPlayer.getInstance(getApplicationContext()).play(SoundPlayer.soundClick);

                        dialog.cancel();
                    }
                });
        builder.setIcon(R.mipmap.ic_launcher);
        final AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string._TextRATE));
        alert.show();
    }

    private void sendFeedbackEmail() {
        try {
            // ACTION_SENDTO with a mailto URI matches only apps that handle that scheme. If there
            // is none, startActivity throws and the catch shows a toast.
            Intent i = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse("mailto:" + "support@gamehelp.example"));
            i.putExtra(Intent.EXTRA_SUBJECT,
                    " Gulam Chor For Android v-" + "1.2");
            i.putExtra("body", "");
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(this, "No Any Applicatoin Found to do Actoin",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void openWebsite() {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://gamehelp.example/")));

    }

    /**
     * Supplies the animated list. The group list and the map are kept by reference and not copied.
     */
    private class SettingsListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        private List<String> groups;
        private HashMap<String, ArrayList<String>> children;
        private Context context;

        SettingsListAdapter(Context context, ArrayList<String> groups,
                            HashMap<String, ArrayList<String>> children) {
            this.context = context;
            this.groups = groups;
            this.children = children;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Two lookups: the group title from its position, then that title's child list from
            // the map, then the child at its index.
            return children.get(groups.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are positions within the group, so children in different groups share ids.
            return childPosition;

        }

        @Override
        public View getRealChildView(final int groupPosition, final int childPosition,
                                     boolean isLastChild,
                                     View convertView, ViewGroup parent) {
            // A new row is inflated on every call and the recycled view is dropped, so
            // bindChildView always starts from the layout's defaults.
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_ruleschildfor, null);
            bindChildView(groupPosition, childPosition, convertView);
            return convertView;
        }

        @SuppressLint("SetTextI18n")
        private void bindChildView(final int groupPosition,
                                   final int childPosition, final View view) {
            FrameLayout frmofitoms = (FrameLayout) view.findViewById(R.id.Frmofitoms);
            final TextView itemLabel = (TextView) view.findViewById(R.id.itemLabel);

            frmofitoms.getLayoutParams().height = scaleHeight(40);

            itemLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(17));
            itemLabel.setTypeface(GameUtils.boldTypeface);

            CheckBox itemCheckBox = (CheckBox) view.findViewById(R.id.itemCheckBox);
            // The checkbox and the arrow both start hidden. Group 1 rows show only the arrow and
            // group 0 rows only the checkbox.
            itemCheckBox.setVisibility(View.GONE);

            final TextView itemArrow = (TextView) view.findViewById(R.id.itemArrow);
            itemArrow.setVisibility(View.GONE);

            if (groupPosition == 1) {
                itemArrow.setVisibility(View.VISIBLE);
            } else if (groupPosition == 0) {
                itemCheckBox.setVisibility(View.VISIBLE);
                if (childPosition == 0) {
                    // The box is set from the stored preference before its listener is attached
                    // below, so on this fresh view setChecked triggers no write back. A group 0
                    // position past 2 keeps the layout's default check state.
                    itemCheckBox.setChecked(GamePreferences.isVibration());
                } else if (childPosition == 1) {
                    itemCheckBox.setChecked(GamePreferences.isSoundOn());
                } else if (childPosition == 2) {
                    itemCheckBox.setChecked(GamePreferences.isNotificationOn());
                }
            }

            itemLabel.setText((String) getChild(groupPosition, childPosition));
            try {
                ((CheckBox) view.findViewById(R.id.itemCheckBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                        if (groupPosition == 0) {
                            if (childPosition == 0) {
                                GamePreferences.setVibration(isChecked);
                            } else if (childPosition == 1) {
                                GamePreferences.setSoundOn(isChecked);
                            } else if (childPosition == 2) {
                                GamePreferences.setNotificationOn(isChecked);
                            }
                        }
                    }
                });
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

            // Taps anywhere on the row frame arrive here, but only group 1 reacts; group 0 rows
            // change only through their checkbox.
            frmofitoms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (groupPosition == 1) {
                        if (childPosition == 0) {
                            // The rate dialog opens over this screen and leaves it open, while the
                            // feedback and website rows call finish right after starting their
                            // intent.
                            showRateDialog();
                        } else if (childPosition == 1) {
                            sendFeedbackEmail();
                            finish();
                        } else if (childPosition == 2) {
                            openWebsite();
                            finish();
                        }
                    }
                }
            });

        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            // Sets how many rows each group shows, which is the size of the string array loaded
            // for it in loadData.
            return children.get(groups.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            String group = (String) getGroup(groupPosition);
            // Headers are also inflated fresh on each call, and their height scales to 40 on the
            // 360 design, the same as the child rows.
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_rulestitle, null);
            convertView.findViewById(R.id.group_main).getLayoutParams().height = scaleHeight(40);

            final TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
            lblListHeader.setTypeface(GameUtils.boldTypeface);
            lblListHeader.setText(group);
            lblListHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(17));

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions; the lists are not changed after loadData in the shown code,
            // so each position stays tied to the same item.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every child reports as selectable, so the list passes taps to the rows.
            return true;
        }
    }
}
