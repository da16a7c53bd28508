/*
 * Shows a grid of nine luxury items that the player can buy with chips or, once owned, sell back
 * at 90 percent of the price. The arrays prices, icons, itemKeys and itemNames run in parallel and
 * are indexed by grid position; each itemKeys entry names the preference that holds how many of
 * that item the player owns. A grid click opens showPurchaseDialog, whose buttons change the chip
 * balance and owned count in GamePreferences and refresh the clicked cell's label. GiftAdapter
 * reads the same counts to label every cell.
 */
package com.dorlario.gulamchor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dialogs.AlertPopupDialog;

import java.util.ArrayList;

import utility.GamePreferences;
import utility.GameUtils;
import utility.TitleImage;

public class GiftStore extends Activity {

    /**
     * Item prices in chips, in the same order as icons, itemKeys and itemNames; a change to one
     * array's order or length must be made to all four.
     */
    long[] prices;
    int[] icons;
    /**
     * Preference keys holding the owned count of each item, read with GamePreferences.getInt.
     */
    public static String[] itemKeys = {"itemRolex", "itemPendent", "itemLimo", "itemyacht",
            "itemMansion", "itemGolf", "itemJet", "itemisland", "itemShuttle"};
    /**
     * Display names, each starting with a space so they join directly onto the text before them.
     */
    public static String[] itemNames = {" ROLEX", " PENDANT", " LIMO", " YACHT",
            " MANSION", " GOLF COURSE", " PRIVATE JET", " ISLAND", " SHUTTLE"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_store);

        prices = new long[]{200_000, 400_000, 500_000, 3_000_000,
                5_000_000, 15_000_000, 30_000_000, 50_000_000, 100_000_000};

        icons = new int[]{R.drawable.icn_rolex, R.drawable.icn_pendant, R.drawable.icn_limo, R.drawable.icn_yacht,
                R.drawable.icn_mansion, R.drawable.icn_golfcourse, R.drawable.icn_privatejet, R.drawable.icn_island,
                R.drawable.icn_shuttle};

        // One GiftItem per price, pairing each price with the icon at the same index.
        ArrayList<GiftItem> giftItems = new ArrayList();
        for (int i = 0; i < prices.length; i++)
            giftItems.add(new GiftItem(prices[i], icons[i]));
        GiftAdapter giftAdapter = new GiftAdapter(giftItems);
        ((GridView) findViewById(R.id.grid_gift)).setAdapter(giftAdapter);

        ((GridView) findViewById(R.id.grid_gift)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The dialog is opened in its owned form when at least one of the clicked item is
                // held.
                showPurchaseDialog(view, position, GamePreferences.getInt(itemKeys[position]) > 0);
            }
        });

        enableImmersiveMode();
        ((GridView) findViewById(R.id.grid_gift)).setPadding(0, scaleY(15), 0, scaleY(15));

        findViewById(R.id.btnGclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Scales a design size against a 640-unit screen height; scaleY below uses a 360-unit screen
     * width instead and sets paddings and margins.
     */
    public int scale(int val) {
        GameUtils.getInstance();
        return GameUtils.height * val / 640;
    }

    public int scaleY(int val) {
        GameUtils.getInstance();
        return GameUtils.width * val / 360;
    }

    /**
     * Builds and shows the confirmation popup for one item. When isOwned is true it gets the
     * buy-or-sell title, a note on the selling charge, a green SELL button and a visible close
     * button; otherwise the left button reads NO, the close button is hidden and the left button
     * only dismisses.
     */
    private void showPurchaseDialog(final View itemView, final int position, final boolean isOwned) {

        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alertpopup);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;

        int width = scale(370);
        FrameLayout.LayoutParams lp_frmmouter = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmouter).getLayoutParams();
        lp_frmmouter.width = width;
        lp_frmmouter.height = width * 230 / 370;

        width = scale(334);
        FrameLayout.LayoutParams lp_frmmain = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmmain).getLayoutParams();
        lp_frmmain.width = width;
        lp_frmmain.height = width * 185 / 334;

        width = scale(121);
        FrameLayout.LayoutParams lp_title = (FrameLayout.LayoutParams) dialog.findViewById(R.id.ivTitle).getLayoutParams();
        lp_title.height = width * 36 / 121;

        if (!isOwned) ((ImageView) dialog.findViewById(R.id.ivTitle)).setImageResource(TitleImage.PURCHASE.getIconRes());
        else ((ImageView) dialog.findViewById(R.id.ivTitle)).setImageResource(TitleImage.BUYORSELL.getIconRes());

        width = scale(320);
        FrameLayout.LayoutParams lp_frmContent = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmContent).getLayoutParams();
        lp_frmContent.width = width;
        lp_frmContent.height = width * 130 / 320;
        lp_frmContent.bottomMargin = scaleY(10);

        FrameLayout.LayoutParams lp_llButtons = (FrameLayout.LayoutParams) dialog.findViewById(R.id.llbottombutton).getLayoutParams();

        width = scale(40);
        FrameLayout.LayoutParams lp_close = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnClose).getLayoutParams();
        lp_close.height = width;
        lp_close.width = width;

        TextView tvmsg = (TextView) dialog.findViewById(R.id.tvMessage);
        tvmsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(22));
        tvmsg.setTypeface(GameUtils.regularTypeface);
        tvmsg.setPadding(scale(2), scaleY(2), scale(2), scaleY(2));

        if (isOwned) {
            tvmsg.setText(" Would you like to sell " + itemNames[position] + " or buy new one?");
            // The selling note is a TextView created in code and added to the bottom of the
            // content frame, so it exists only in the owned form of the dialog.
            final TextView tvdis = new TextView(this);
            FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            lparams.leftMargin = lparams.bottomMargin = scale(10);
            ((FrameLayout) dialog.findViewById(R.id.frmContent)).addView(tvdis, lparams);
            tvdis.setText("*10% charge will be apply for selling any item.");
            tvdis.setTypeface(GameUtils.regularTypeface);
            tvdis.setTextColor(getResources().getColor(R.color.Yellow_light));
            tvdis.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(11));
        } else {
            tvmsg.setText(" Are you sure you want to purchase a " + itemNames[position] + "?");
        }


        Button btn = (Button) dialog.findViewById(R.id.btnLeft);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(18));
        btn.setTypeface(GameUtils.boldTypeface);
        if (isOwned) {
            btn.setText("SELL");
            btn.setBackgroundResource(R.drawable.btn_green_round);
        } else {
            btn.setText("NO");
            dialog.findViewById(R.id.btnClose).setVisibility(View.GONE);
        }

        dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The left and right buttons share this width and the height derived from it, width * 47 /
        // 112.
        width = scale(112);
        LinearLayout.LayoutParams lp_leftBtn = (LinearLayout.LayoutParams) btn.getLayoutParams();
        lp_leftBtn.width = width;
        int height = width * 47 / 112;
        lp_leftBtn.height = height;
        lp_leftBtn.rightMargin = scale(10);
        dialog.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOwned) {
                    // The refund is 90 percent of the price, computed in float and truncated to
                    // long; for the 200,000 item it comes to 180,000 chips.
                    long saleAmount = (long) (prices[position] * 0.9f);
                    GamePreferences.saveChips(GamePreferences.getChips() + saleAmount);

                    // The owned count drops by one and the clicked cell's label is rewritten at
                    // once from the stored count.
                    GamePreferences.saveInt(itemKeys[position], GamePreferences.getInt(itemKeys[position]) - 1);
                    ((TextView) itemView.findViewById(R.id.tvdisc)).setText("YOU OWN " + GamePreferences.getInt(itemKeys[position]) + itemNames[position]);
                    new AlertPopupDialog(GiftStore.this, TitleImage.CONGRATS, "Congratulations! " + GameUtils.formatNumber(saleAmount, true) + " Coins added in your account", GameUtils.context.getString(R.string._TextOK), "", 1);
                }
                dialog.dismiss();
            }
        });

        btn = (Button) dialog.findViewById(R.id.btnRight);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(18));
        btn.setTypeface(GameUtils.boldTypeface);

        btn.setText("BUY");
        lp_leftBtn = (LinearLayout.LayoutParams) btn.getLayoutParams();
        lp_leftBtn.width = width;
        lp_leftBtn.height = height;

        dialog.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buying needs a balance at least equal to the price; with 250,000 chips the
                // 200,000 item can be bought, leaving 50,000 and raising its count from 0 to 1. A
                // shorter balance shows the purchase-failed popup with a buy-coins choice instead.
                if (prices[position] <= GamePreferences.getChips()) {
                    GamePreferences.saveInt(itemKeys[position], GamePreferences.getInt(itemKeys[position]) + 1);
                    ((TextView) itemView.findViewById(R.id.tvdisc)).setText("YOU OWN " + GamePreferences.getInt(itemKeys[position]) + itemNames[position]);
                    new AlertPopupDialog(GiftStore.this, TitleImage.CONGRATS, "Congratulations! You have just purchased a " + itemNames[position], GameUtils.context.getString(R.string._TextOK), "", 1);
                    GamePreferences.saveChips(GamePreferences.getChips() - prices[position]);
                } else {
                    new AlertPopupDialog(GiftStore.this, TitleImage.PURCHASEFAILED, "You do not have enough coins to purchase a " + itemNames[position], "Cancel ", "Buy coins", 10);
                }
                dialog.dismiss();
            }
        });

        // Skips showing once the activity is finishing. FLAG_NOT_FOCUSABLE is set while the dialog
        // shows, and the activity's current system UI flags are copied onto the dialog's decor
        // before the flag is cleared.
        if (!isFinishing() && !dialog.isShowing()) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // Plays the outfromleft animation alongside showing the dialog.
            overridePendingTransition(R.anim.outfromleft, 0);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            // Reapplies the same flag value set by enableImmersiveMode whenever the window regains
            // focus on KitKat or later.
            getWindow().getDecorView()
                    .setSystemUiVisibility(5894);
        }
    }

    /**
     * Sets the decor's system UI flags and reinstalls them whenever a visibility change shows the
     * fullscreen bit cleared, so the bars hide again after the user reveals them.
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
     * One grid cell's data: the price and the icon drawable the adapter draws as the cell's
     * background.
     */
    private class GiftItem {
        long price;
        int iconRes;

        public GiftItem(long price, int iconRes) {
            this.price = price;
            this.iconRes = iconRes;
        }
        public int getIconRes() {
            return iconRes;
        }
    }

    /**
     * Caches a cell's icon and label views in the cell's tag so recycled cells need no repeated
     * lookups.
     */
    private class GiftViewHolder {
        ImageView icon;
        TextView label;
    }

    private class GiftAdapter extends BaseAdapter {
        ArrayList<GiftItem> items;
        GiftAdapter(ArrayList<GiftItem> items) {
            this.items = items;
        }
        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public Object getItem(int i) {
            return items.get(i);
        }
        @Override
        public long getItemId(int i) {
            // The position serves as the item id.
            return i;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            GiftViewHolder viewHolder;
            // Sizing and font are set only when a cell is inflated; recycled cells keep them.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_gift, parent, false);
                viewHolder = new GiftViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.btnRoom);
                viewHolder.label = (TextView) convertView.findViewById(R.id.tvdisc);

                LinearLayout.LayoutParams lp_room = (LinearLayout.LayoutParams) viewHolder.icon.getLayoutParams();
                lp_room.width = scale(98);
                lp_room.height = lp_room.width * 92 / 98;

                ((TextView) convertView.findViewById(R.id.tvdisc)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(10));
                ((TextView) convertView.findViewById(R.id.tvdisc)).setTypeface(GameUtils.regularTypeface);

                convertView.setTag(viewHolder);
            } else
                viewHolder = (GiftViewHolder) convertView.getTag();

            // The icon and the "YOU OWN" text are rebound on every call because a recycled cell
            // may have shown another item.
            viewHolder.icon.setBackgroundResource(items.get(position).getIconRes());
            ((TextView) convertView.findViewById(R.id.tvdisc)).setText("YOU OWN " + GamePreferences.getInt(itemKeys[position]) + itemNames[position]);

            return convertView;
        }
    }


}
