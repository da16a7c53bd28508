/*
 * Maps each kind of dialog title to its drawable resource, which is read through getIconRes.
 */
package utility;

import com.dorlario.gulamchor.R;

public enum TitleImage {
    CONGRATS(R.drawable.title_congrats),
    ALERT(R.drawable.title_alert),
    EXIT(R.drawable.title_exit),
    OUT_OF_COINS(R.drawable.title_outofcoins),
    ENJOY(R.drawable.title_enjoy),
    LEAVE(R.drawable.title_leave),
    INSTRUCTION(R.drawable.ivttile_instruction),
    PURCHASE(R.drawable.title_purchase),
    BUYORSELL(R.drawable.title_buyorsell),
    PURCHASEFAILED(R.drawable.title_purchasefailed);

    /**
     * Set once per constant and readable directly from anywhere in the package.
     */
    int iconRes;

    private TitleImage(int iconRes){
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}
