package utility;

import android.content.Context;
import android.widget.ImageView;

import com.dorlario.gulamchor.R;

/**
 * One playing card on the table. Rank 1 is the ace, 11 the jack, 13 the king; every rank has its
 * own face.
 */
public class Card extends ImageView {
    private static final int[] faces = {R.drawable.card_1, R.drawable.card_2, R.drawable.card_3,
            R.drawable.card_4, R.drawable.card_5, R.drawable.card_6, R.drawable.card_7,
            R.drawable.card_8, R.drawable.card_9, R.drawable.card_10, R.drawable.card_11,
            R.drawable.card_12, R.drawable.card_13};
    private int rank;
    private int suit;

    public Card(Context context, int rank, int suit) {
        super(context);
        this.rank = rank;
        this.suit = suit;
        hide();
    }

    public int getRank() {
        return rank;
    }

    public void reveal() {
        setImageResource(faces[rank - 1]);
    }

    public void hide() {
        setImageResource(R.drawable.card_back);
    }
}
