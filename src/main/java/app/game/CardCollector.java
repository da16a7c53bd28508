/*
 * Gathers the bottom seat's hand back into a fanned row at a fixed y and re-enables input once the
 * last card lands. animateCollect sorts the hand, asks computeTargetXs for one x per card, then
 * starts one animator set per card. computeTargetXs anchors the row on the on-screen position of
 * the ivMyCard7 view and adds the offsets from computeSpreadOffsets, whose spacing is scaled to
 * screen height by scaleToScreen. The hand list, seat indexes and speedFactor are fields of
 * Playing, and the screen sizes come from GameUtils.
 */
package app.game;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.dorlario.gulamchor.Playing;
import com.dorlario.gulamchor.R;

import java.util.ArrayList;

import utility.Card;
import utility.GameUtils;

public class CardCollector {
    private Playing playing;

    public CardCollector(Playing playing) {
        this.playing = playing;
    }

    public void animateCollect(long duration, boolean straight) {
        final ArrayList<Card> handCards =
                Playing.seatPlayers.get(Playing.seatBottom).getCards();
        // Sorted first, so target positions by list index follow the sorted order.
        Playing.seatPlayers.get(Playing.seatBottom).sortHand();
        float[] targetXs = computeTargetXs(handCards.size());
        // The y target subtracts the card height from GameUtils.width, so every card's top edge
        // lands one card height above that value.
        final float targetY = GameUtils.width - Playing.cardHeight;

        for (int i = 0; i < handCards.size(); i++) {
            Card card = handCards.get(i);
            final int index = i;
            card.clearColorFilter();
            card.setVisibility(View.VISIBLE);
            // Every collected card gets the Playing click listener, so the hand responds to taps
            // again once input is re-enabled.
            card.setOnClickListener(playing.cardClickListener);

            // straight chooses face up (reveal) or face down (hide); CardDealer passes true after
            // the user's throw.
            if(straight) {
                card.reveal();
            } else {
                card.hide();
            }

            // Bringing cards to front in index order stacks each card over the one to its left,
            // since the offsets ascend with the index.
            card.bringToFront();
            ObjectAnimator toX = ObjectAnimator.ofFloat(card, View.X, targetXs[i]);
            ObjectAnimator toY = ObjectAnimator.ofFloat(card, View.Y, targetY);
            // Tilt and scale are driven back to neutral values, undoing any rotationX or scale the
            // card still carries.
            ObjectAnimator rotationX = ObjectAnimator.ofFloat(card, View.ROTATION_X, 0);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, 1);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, 1);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(toX, toY, scaleX, scaleY, rotationX);
            set.setDuration(duration);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // All sets start in the same loop with one shared duration, so only the last
                    // index re-enables input and its end stands for the whole collect.
                    if (index == handCards.size() - 1) {
                        playing.setInputEnabled(true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });

            set.start();
        }

        // An empty hand starts no animation and so never re-enables input here; speedFactor is set
        // to GameUtils.tinyScale instead, which scales every later duration computed from it.
        if (handCards.size() <= 0) {
            playing.speedFactor = GameUtils.tinyScale;
        }
    }

    private float[] computeTargetXs(int count) {
        float[] result = new float[count];
        int[] location = new int[2];

        // Offsets are added to the screen x of ivMyCard7's left edge, so that view marks the
        // centre of the fan; intValue truncates each offset toward zero.
        playing.findViewById(R.id.ivMyCard7).getLocationOnScreen(location);

        ArrayList<Float> spreadXs = computeSpreadOffsets(count);
        for (int j = 0; j < count; j++) {
            result[j] = location[0] + spreadXs.get(j).intValue();
        }

        return result;
    }

    // Horizontal offsets of the cards, spread symmetrically around zero
    private ArrayList<Float> computeSpreadOffsets(int count) {
        ArrayList<Float> result = new ArrayList<Float>();

        float targetWidth = scaleToScreen(550) ;
        float spread;

        // Even count: cards sit at half a spread plus whole spreads either side of zero. At height
        // 640 with 4 cards the list is [-60, -20, 20, 60]; inserting negatives at index 0 keeps it
        // ascending. A count of 0 gives an empty list.
        if (count % 2 == 0) {
            // From 13 cards on, the spacing shrinks so the fan fits targetWidth: 14 cards at
            // height 640 get 550 / 14 ≈ 39.3 each.
            if(count < 13) {
                spread = scaleToScreen(40);
            } else {
                spread = targetWidth / count;
            }
            for (int k = 0; k < count / 2; k++) {
                float spreadOffset = spread / 2 + k * spread;
                result.add(Float.valueOf(spreadOffset));
                result.add(0, Float.valueOf(-spreadOffset));
            }
        } else {
            // Odd count: one card at zero and the rest at whole spreads; 3 cards give [-40, 0, 40]
            // at height 640, and 13 cards use 550 / 14, putting the outermost at about ±235.7.
            if(count < 13) {
                spread = scaleToScreen(40);
            } else {
                spread = targetWidth / (count + 1);
            }
            result.add(Float.valueOf(0));
            for (int j = 0; j < count / 2; j++) {
                float spreadOffset = (j + 1) * spread;
                result.add(Float.valueOf(spreadOffset));
                result.add(0, Float.valueOf(-spreadOffset));
            }
        }

        return result;
    }

    /**
     * Integer arithmetic on a 640-unit height basis: height 1280 and size 40 give 80, and the
     * division truncates.
     */
    public int scaleToScreen(int size) {
        return GameUtils.height * size / 640;
    }
}
