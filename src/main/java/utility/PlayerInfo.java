/*
 * Holds one seat's player state (hand, card groups, chip count, name and avatar resource) together
 * with that seat's views, and updates the views as values change. All chip changes go through
 * setChips, which also saves the count for the local bottom seat. The card-count label is
 * refreshed by removeCard and updateCardCount but not by addCard, so callers refresh it after
 * dealing.
 */
package utility;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.gulamchor.Playing;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PlayerInfo {

    private RoundedImageView avatar;
    private LinearLayout container;
    private ImageView badge;
    private TextView chipsText;
    private ArrayList<Card> cards;
    private String name = "";
    private long chips = 0;
    private TextView nameText;
    private TextView cardCountText;
    private ImageView timerIcon;
    /**
     * Created empty and returned by reference, so callers build the groups in place.
     */
    private ArrayList<ArrayList<Card>> groups;
    private ImageView avatarIcon;

    /**
     * Stays at -1 until setAvatarRes is called.
     */
    private int avatarRes = -1;

    public PlayerInfo(Playing activity, RoundedImageView avatar, LinearLayout container, ImageView badge,
                      TextView chipsText, TextView nameText, ImageView timerIcon, TextView cardCountText, ImageView avatarIcon) {
        cards = new ArrayList<>();
        this.avatar = avatar;
        this.container = container;
        this.chipsText = chipsText;
        this.badge = badge;
        this.nameText = nameText;
        this.cardCountText = cardCountText;
        this.timerIcon = timerIcon;
        this.avatarIcon = avatarIcon;
        groups = new ArrayList<>();
    }

    public ArrayList<ArrayList<Card>> getGroups() {
        return groups;
    }

    public TextView getNameText() {
        return nameText;
    }

    public void updateCardCount() {
        cardCountText.setText(String.valueOf(cards.size()));
    }

    public RoundedImageView getAvatar() {
        return avatar;
    }

    public LinearLayout getContainer() {
        return container;
    }

    public ImageView getAvatarIcon() {
        return avatarIcon;
    }

    public ImageView getBadge() {
        return badge;
    }

    public void setAvatarRes(int resId) {
        avatarRes = resId;
        avatar.setImageResource(resId);
    }

    public int getAvatarRes() {
        return avatarRes;
    }

    /**
     * Goes through setChips, so the label and the saved value follow the new total.
     */
    public void addChips(long amount, int playerSeat) {
        chips += amount;
        setChips(chips, playerSeat);
    }

    public void subtractChips(long amount, int playerSeat) {
        this.chips -= amount;
        // Floors the total at zero, so 100 chips minus 250 leaves 0.
        if (chips < 0)
            chips = 0;
        setChips(chips, playerSeat);
    }

    // Only the local player's chips are persisted.
    public void setChips(long chips, int playerSeat) {
        this.chips = chips;
        // Shows the abbreviated form, e.g. 1500 chips as "1.5K".
        chipsText.setText(GameUtils.formatNumber(chips,false));
        if (playerSeat == Playing.seatBottom) {
            GamePreferences.saveChips(this.chips);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TextView getChipsText() {
        return chipsText;
    }

    /**
     * Returns the live list, and changes made through it do not refresh the count label.
     */
    public ArrayList<Card> getCards() {
        return cards;
    }

    /**
     * An index outside the hand throws IndexOutOfBoundsException.
     */
    public Card getCard(int index) {
        return cards.get(index);
    }

    public void addCard(Card card) {
        cards.add(card);
    }

    public void removeCard(Card card) {
        // Removes the first card equal to the argument, and refreshes the label even when no card
        // matched.
        cards.remove(card);
        updateCardCount();
    }

    public void sortHand() {
        // Sorts by ascending rank in place. The sort is stable, so cards of equal rank keep their
        // order, and no view is refreshed.
        Collections.sort(cards, new Comparator<Card>() {
            @Override
            public int compare(Card a, Card b) {
                return a.getRank() - b.getRank();
            }
        });
    }

    public ImageView getTimerIcon() {
        return timerIcon;
    }
}
