/*
 * Shows a full-screen, scrollable help page built from nine string resources. onCreate inflates
 * the layout, turns on immersive mode and sizes the close button and the title margin. It then
 * hands the strings to HelpListAdapter, which shows positions 0, 2, 4 and 6 as centered headings
 * and the rest as body text. All sizes come from scaleWidth and scaleHeight, which map a 640 by
 * 360 design grid onto dimensions read from GameUtils when the activity is constructed. The close
 * button and the back key both end the screen with the same exit animation.
 */
package com.dorlario.gulamchor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import utility.GameUtils;
import utility.SoundPlayer;

public class Help extends Activity {
    /**
     * Set once in the constructor from GameUtils' static values, so later changes there are not
     * seen. screenWidth takes GameUtils.height and screenHeight takes GameUtils.width.
     */
    public int screenWidth,screenHeight;
    SoundPlayer soundPlayer;
    public Help() {
        // getInstance is called before each static read and its return value is dropped; only the
        // static height and width fields are used.
        GameUtils.getInstance();
        this.screenWidth = GameUtils.height;
        GameUtils.getInstance();
        this.screenHeight = GameUtils.width;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The extra style is applied before super.onCreate and setContentView, and only on API 26
        // exactly, so the layout is inflated with it in place.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            this.getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_help);
        // setContentView must run first because setupViews and populateList look views up by id.
        // setupViews runs before populateList, so the list's divider is cleared before the adapter
        // fills it.
        enableImmersiveMode();
        setupViews();
        populateList();
    }

    private void populateList() {
        // A two-dimensional array with a single row, and only row 0 is passed on. Its nine strings
        // give list positions 0 to 8.
        final String[][] data = new String[][]{{getString(R.string.help), getString(R.string.help_1), getString(R.string.help_2), getString(R.string.help_3), getString(R.string.help_4), getString(R.string.help_5), getString(R.string.help_6), getString(R.string.help_7), getString(R.string.help_8)}};
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new HelpListAdapter(this, data[0]));
    }

    private void closeHelp() {
        // finish comes first and overridePendingTransition right after it, so the exit animation
        // applies to this closing. The 0 means the screen underneath gets no entering animation.
        finish();
        overridePendingTransition(0, R.anim.intoright);
    }

    private int scaleWidth(int pixels) {
        // Maps a size on the 640-wide design to pixels with truncating integer division. With
        // screenWidth 1280, scaleWidth(45) gives 1280*45/640 = 90.
        return (screenWidth * pixels) / 640;
    }

    private int scaleHeight(int pixels) {
        // The same mapping against the 360-high design: with screenHeight 720, scaleHeight(3)
        // gives 6.
        return (screenHeight * pixels) / 360;
    }

    @SuppressLint({"WrongViewCast", "CutPasteId"})
    private void setupViews() {
        // The cast assumes the close button's parent is a FrameLayout; any other parent throws
        // ClassCastException here. Both sides use scaleWidth, so the button stays square.
        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        closeParams.height = scaleWidth(45);
        closeParams.width =scaleWidth(45) ;
        final int margin = scaleWidth(3);
        closeParams.setMargins(margin, margin, margin, margin);

        ((LinearLayout.LayoutParams) findViewById(R.id.frmtitle).getLayoutParams()).topMargin = scaleHeight(3);
        soundPlayer=SoundPlayer.getInstance(getApplicationContext());
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                SoundPlayer.getInstance(getApplicationContext()).play(SoundPlayer.soundClick);
                closeHelp();
            }
        });

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setDivider(null);
        listView.setDividerHeight(0);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            // The same flag set is applied again each time the window regains focus, so full
            // screen comes back after focus returns.
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    // Immersive sticky full screen; restored whenever the system bars come back
    private void enableImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int visibility) {
                    // When the fullscreen flag clears,
                    // the bars are showing, so the full flag set is applied again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(5894);
                    }
                }
            });
        }
    }

    public void onBackPressed() {
        // super.onBackPressed finishes the activity; closeHelp then adds the same exit animation
        // the close button uses.
        super.onBackPressed();
        closeHelp();
    }

    public class HelpListAdapter extends BaseAdapter {
        private Activity activity;
        private Context context;
        private ArrayList<String> items;
        private int viewMode = 0;

        HelpListAdapter(Activity activity, String[] values) {
            this.activity = activity;
            this.context = activity.getApplicationContext();
            // The strings are copied into a new list, so the adapter does not share the caller's
            // array.
            this.items = new ArrayList<>(Arrays.asList(values));
            Log.d("LIST", "ListAdapter: " + this.items.toString());
        }

        public int getCount() {
            return this.items.size();
        }

        public Object getItem(int position) {
            return this.items.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public boolean isEnabled(int position) {
            // Returning false for every position makes no row clickable or selectable.
            return false;
        }

        public View getView(int position, View view, ViewGroup parent) {
            // The recycled view is ignored and a new row is inflated on every call, so no text or
            // visibility carries over from an earlier position.
            view = LayoutInflater.from(this.context).inflate(R.layout.item_help, null, false);

            TextView txmtitle = (TextView) view.findViewById(R.id.textViewTitle);
            // Sizes are pixels, so text sizes scale with scaleWidth like the other dimensions.
            txmtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(22));
            txmtitle.setTypeface(GameUtils.boldTypeface);
            txmtitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            txmtitle.setTextColor(getResources().getColor(R.color.Yellow_dark));

            TextView txttitle = (TextView) view.findViewById(R.id.textViewContentTitle);
            txttitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
            txttitle.setTypeface(GameUtils.boldTypeface);
            txttitle.setGravity(Gravity.CENTER_VERTICAL);
            txttitle.setTextColor(getResources().getColor(R.color.Yellow_dark));

            TextView txtcontent = (TextView) view.findViewById(R.id.textViewContent);
            txtcontent.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
            txtcontent.setTypeface(GameUtils.regularTypeface);
            txtcontent.setGravity(Gravity.CENTER_VERTICAL);
            txtcontent.setTextColor(getResources().getColor(R.color.white));

            // All three views start hidden and at most one is shown below. textViewContentTitle is
            // styled but is never made visible here.
            txmtitle.setVisibility(View.GONE);
            txttitle.setVisibility(View.GONE);
            txtcontent.setVisibility(View.GONE);

            // viewMode is 0 in the shown code; any other value would leave the row blank.
            // Positions 0, 2, 4 and 6 become headings, while 1, 3, 5, 7 and 8 become body text, so
            // the last two rows are both body text.
            if (viewMode == 0) {
                if (position == 0 || position == 2 || position == 4 || position == 6) {
                    txmtitle.setVisibility(View.VISIBLE);
                    txmtitle.setText(this.items.get(position));
                } else {
                    txtcontent.setVisibility(View.VISIBLE);
                    txtcontent.setText(this.items.get(position));
                }
            }
            return view;
        }
    }
}
