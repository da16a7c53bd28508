/*
 * Moves a pair of cards from a seat's hand onto the two centre slots and decides what runs after
 * the throw. dealCards turns each card for its seat, hides its face, moves it from the hand into
 * playing.deckCards, then animates the first card to ivCenterCard1 and the last to ivCenterCard2.
 * The user's throw blocks input and, when it ends, regathers the hand through CardCollector. For
 * other seats, seatTurn -1 makes dealCards call itself through playing.gameHandler after a random
 * delay with the seat's next group, consuming groups until none remain. randomSign and randomDelay
 * supply the small rotation jitter and wait.
 */
package app.game;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;

import com.dorlario.gulamchor.Playing;
import com.dorlario.gulamchor.R;

import java.util.ArrayList;
import java.util.Random;

import utility.Card;
import utility.SoundPlayer;

public class CardDealer {
    private Playing playing;

    public CardDealer(Playing playing) {
        this.playing = playing;
    }
    /**
     * Throws cards from a seat to the two centre slots. Every card is turned for the seat, hidden,
     * taken out of the seat's hand and added to playing.deckCards. seatTurn picks what follows: -1 shows
     * the score card for the bottom seat or deals the next queued pair for other seats; -10 on the
     * bottom seat changes no turn; any other value passes the turn.
     */
    @SuppressLint("CutPasteId")
	public void dealCards(final int seat, ArrayList<Card> cardsToPlay, final int seatTurn) {
        // With fewer than two cards nothing is moved and no follow-up runs, so a -1 chain also
        // stops here.
        if (cardsToPlay.size() < 2)
            return;

        int rotCorrection = 0;
        Card card1 = null, card2= null;

        // card1 is the first card and card2 ends as the last card of the list; any cards between
        // them are still moved to deckCards but get no animation.
        for (int i = 0; i < cardsToPlay.size(); i++) {
            final Card card = cardsToPlay.get(i);
            if (i == 0) {
                card1 = cardsToPlay.get(i);
            } else {
                card2 = cardsToPlay.get(i);
            }

            // The start rotation matches the seat's side of the table; rotCorrection stays 0 for
            // the top and bottom seats and is ±70 for side seats, and only non-bottom throws use
            // it as their final rotation.
            if (seat == Playing.seatTop) {
                card.setRotation(-180);
            } else if (seat == Playing.seatLeft) {
                card.setRotation(-270);
                rotCorrection = -70;
            } else if (seat == Playing.seatRight) {
                card.setRotation(-90);
                rotCorrection = 70;
            } else if (seat == Playing.seatTopLeft) {
                card.setRotation(-270);
                rotCorrection = -70;
            } else if (seat == Playing.seatTopRight) {
                card.setRotation(-90);
                rotCorrection = 70;
            }

            card.bringToFront();
            card.hide();

            // Removing the card before the animation starts lets onAnimationStart see the emptied
            // hand and record the seat as finished.
            Playing.seatPlayers.get(seat).removeCard(card);
            card.setVisibility(View.VISIBLE);
            playing.deckCards.add(card);
        }


        if (seat == Playing.seatBottom) {

            ObjectAnimator toX1 = ObjectAnimator.ofFloat(card1, View.X,
                    playing.findViewById(R.id.ivCenterCard1).getX());
            ObjectAnimator toY1 = ObjectAnimator.ofFloat(card1, View.Y,
                    playing.findViewById(R.id.ivCenterCard1).getY());
            // Keyframes 1, 1.25, 1 make the user's card swell mid-flight and land at normal size.
            ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(card1, View.SCALE_X,
                    1, 1.25f, 1);
            ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(card1, View.SCALE_Y,
                    1, 1.25f, 1);
            ObjectAnimator rotationX1 = ObjectAnimator.ofFloat(card1, View.ROTATION_X,
                    playing.cardTilt);
            // Final rotation is 180 plus a signed jitter: randomSign(1) gives 0 to -9 and
            // randomSign(2) gives 0 to 9, so the cards usually splay apart, e.g. 176 and 187
            // degrees.
            ObjectAnimator rot1= ObjectAnimator.ofFloat(card1, View.ROTATION,
                    180 + randomSign(1));

            card1.bringToFront();

            ObjectAnimator toX2 = ObjectAnimator.ofFloat(card2, View.X,
                    playing.findViewById(R.id.ivCenterCard2).getX());
            ObjectAnimator toY2 = ObjectAnimator.ofFloat(card2, View.Y,
                    playing.findViewById(R.id.ivCenterCard2).getY());
            ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(card2, View.SCALE_X,
                    1, 1.25f, 1);
            ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(card2, View.SCALE_Y,
                    1, 1.25f, 1);
            ObjectAnimator rotationX2 = ObjectAnimator.ofFloat(card2, View.ROTATION_X,
                    playing.cardTilt);
            ObjectAnimator rot2= ObjectAnimator.ofFloat(card2, View.ROTATION,
                    180 + randomSign(2));

            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playTogether(toX1, toY1,
                    scaleX1, scaleY1, rotationX1, rot1);

            AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.playTogether(toX2, toY2,
                    scaleX2, scaleY2, rotationX2, rot2);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorSet1, animatorSet2);
            // The outer set's duration applies to its child animations; at speedFactor 1 both
            // cards fly for 550 ms.
            animatorSet.setDuration((long)(playing.speedFactor * 550));
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                    // A seat whose hand is now empty is added to finishedSeats; the contains test
                    // keeps a later throw from adding it twice.
                    if (Playing.seatPlayers.get(seat).getCards().size() <= 0) {
                        if (!playing.finishedSeats.contains(seat)) {

                            playing.finishedSeats.add(seat);
                        }
                    }
                    // Input stays off during the user's throw; unless the hand ends up empty, the
                    // collect's last card animation turns it back on.
                    playing.setInputEnabled(false);
                    SoundPlayer.getInstance(playing).play(SoundPlayer.soundThrow);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // The bottom hand is regathered face up after every throw from this seat, before the
                    // score card or the next turn.
                    CardCollector collector = new CardCollector(playing);
                    collector.animateCollect((long)(playing.speedFactor * 300), true);
                    if (seatTurn == -1) {
                        playing.showScoreCard(Playing.seatBottom);
                    }
                    else if(seatTurn != -10) {
                        playing.setInputEnabled(false);
                        playing.onSeatTurn(seatTurn);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            animatorSet.start();

        } else {

            ObjectAnimator toX1 = ObjectAnimator.ofFloat(card1, View.X,
                    playing.findViewById(R.id.ivCenterCard1).getX());
            ObjectAnimator toY1 = ObjectAnimator.ofFloat(card1, View.Y,
                    playing.findViewById(R.id.ivCenterCard1).getY());
            // Single-value animators run from the card's current scale to 1, so other seats' cards
            // do not swell.
            ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(card1, View.SCALE_X, 1);
            ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(card1, View.SCALE_Y, 1);
            ObjectAnimator rotationX1 = ObjectAnimator.ofFloat(card1, View.ROTATION_X, playing.cardTilt);
            // Side seats land near ±70 plus jitter, e.g. a left-seat card1 at -70 - 3 = -73;
            // top-seat cards land near 0.
            ObjectAnimator rot1 = ObjectAnimator.ofFloat(card1, View.ROTATION,
                    rotCorrection + randomSign(1));

            ObjectAnimator toX2 = ObjectAnimator.ofFloat(card2, View.X,
                    playing.findViewById(R.id.ivCenterCard2).getX());
            ObjectAnimator toY2 = ObjectAnimator.ofFloat(card2, View.Y,
                    playing.findViewById(R.id.ivCenterCard2).getY());
            ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(card2, View.SCALE_X, 1);
            ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(card2, View.SCALE_Y, 1);
            ObjectAnimator rotationX2 = ObjectAnimator.ofFloat(card2, View.ROTATION_X, playing.cardTilt);
            ObjectAnimator rot2 = ObjectAnimator.ofFloat(card2, View.ROTATION,
                    rotCorrection + randomSign(2));

            // animatorSet1 holds card2's animators and animatorSet2 holds card1's; both play
            // together, so the order does not change timing.
            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playTogether(toX2, toY2,
                    scaleX2, scaleY2, rot2, rotationX2);

            AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.playTogether(toX1, toY1,
                    scaleX1, scaleY1, rot1, rotationX1);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorSet1, animatorSet2);
            animatorSet.setDuration((long)(playing.speedFactor * 550));
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                    if (Playing.seatPlayers.get(seat).getCards().size() <= 0) {
                        if (!playing.finishedSeats.contains(seat)) {

                            playing.finishedSeats.add(seat);
                        }
                    }
                    // Unlike the bottom branch, input is not disabled here.
                    SoundPlayer.getInstance(playing).play(SoundPlayer.soundThrow);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // For non-bottom seats any seatTurn other than -1, including -10, passes the
                    // turn.
                    if (seatTurn != -1) {
                        playing.onSeatTurn(seatTurn);
                    }
                    else {
                        // Deal the seat's next queued pair, if any
                        Playing.seatPlayers.get(seat).getGroups().remove(0);
                        // Each chained call deals groups.get(0) and then drops index 0, so groups
                        // are consumed front to back until the list is empty.
                        if(Playing.seatPlayers.get(seat).getGroups().size() > 0) {
                            // The next pair waits 300 ms plus randomDelay(); at speedFactor 1 that
                            // is 300 to 1299 ms.
                            playing.gameHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    dealCards(seat, Playing.seatPlayers.get(seat).getGroups().get(0), -1);
                                }
                            }, randomDelay() + 300);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            animatorSet.start();
        }
    }

    /**
     * Odd card numbers give 0 to -9 and even ones 0 to 9; a new Random is made on each call.
     */
    private int randomSign(int card) {

        Random random = new Random();
        if(card % 2 == 0) {
            return random.nextInt(10);
        }
        return -random.nextInt(10);
    }

    private long randomDelay() {

        Random random = new Random();
        // nextInt(1000) is scaled by speedFactor and truncated: 500 at speedFactor 0.5 gives 250
        // ms.
        return (long)(random.nextInt(1000) * playing.speedFactor);
    }
}
