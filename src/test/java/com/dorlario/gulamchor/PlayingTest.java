/*
 * Plays the card table under Robolectric, reaching Playing through HomeScreen's play button the
 * way a user does. One test plays a whole round with simulated taps, through the score card to a
 * new deal and back home. Others check throwing pairs, drawing from another seat, the magic chest
 * every few rounds, and the out-of-coins alert. Seats, score entries and finished seats are read
 * from static and public fields of Playing, and each idle step advances whole seconds of virtual
 * time so that timed moves run.
 */
package com.dorlario.gulamchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import app.game.RankGrouper;
import utility.Card;
import utility.GamePreferences;
import utility.PlayerInfo;
import utility.TitleImage;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class PlayingTest {

    private Playing openTable() {
        // The play button starts Playing. The activity is built from that intent and given one
        // second to deal.
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        shadowOf(home).clearNextStartedActivities(); // a new user's silent sign-in opened its screen
        home.findViewById(R.id.btnPlay).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        Playing playing = Robolectric.buildActivity(Playing.class, intent).setup().get();
        idle(1);
        return playing;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static PlayerInfo seat(int seat) {
        return Playing.seatPlayers.get(seat);
    }

    /**
     * Returns the first card in the user's hand whose pair status matches the flag, or null if
     * there is none. A card counts as paired when findPartner gives back a list of 2. Copies of
     * the hand are passed, so whatever findPartner does to its list, the seat's own hand is left
     * as it is.
     */
    private static Card cardWithPartner(boolean partner) {
        ArrayList<Card> hand = seat(Playing.seatBottom).getCards();
        for (Card card : new ArrayList<>(hand)) {
            if (new RankGrouper().findPartner(card, new ArrayList<>(hand)).size() == 2 == partner) {
                return card;
            }
        }
        return null;
    }

    /** Plays the user's part: throws pairs by tapping, draws by tapping the next seat. */
    private Intent playRound(Playing playing) {
        // Each step first returns any activity that has been started, which ends the round at the
        // score card. It then throws a pair if there is one, draws from the first other seat that
        // still has cards when the user's timer is showing, and advances one second. After 2000
        // steps the test fails.
        for (int step = 0; step < 2000; step++) {
            Intent started = shadowOf(playing).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Card card = cardWithPartner(true);
            if (card != null) {
                card.performClick();
            }
            if (seat(Playing.seatBottom).getTimerIcon().isShown()) {
                for (int i = 1; i < 4; i++) {
                    if (!seat(i).getCards().isEmpty()) {
                        seat(i).getContainer().performClick();
                        break;
                    }
                }
            }
            idle(1);
        }
        throw new AssertionError("the round did not end");
    }

    /**
     * Counts the cards in the deck and in every hand together. A fresh deal accounts for 51.
     */
    private int cardsInPlay(Playing playing) {
        int count = playing.deckCards.size();
        for (PlayerInfo player : Playing.seatPlayers) {
            count += player.getCards().size();
        }
        return count;
    }

    @Test
    public void aRoundPlaysFromTheDealToTheScoreCardAndHomeReturnsTheVisitsCoins() {
        long chips = GamePreferences.getChips();
        Playing playing = openTable();
        assertEquals(51, cardsInPlay(playing));

        Intent scoreIntent = playRound(playing);
        assertEquals(ScoreCard.class.getName(), scoreIntent.getComponent().getClassName());
        // At the end, exactly one seat still holds a card: a single jack. The other three seats
        // are recorded as finished.
        int holding = 0;
        for (PlayerInfo player : Playing.seatPlayers) {
            if (!player.getCards().isEmpty()) {
                holding++;
                assertEquals(1, player.getCards().size());
                assertEquals(Playing.JACK, player.getCards().get(0).getRank());
            }
        }
        assertEquals(1, holding);
        assertEquals(3, playing.finishedSeats.size());
        long userCoins = 0;
        for (int i = 0; i < 4; i++) {
            // The user's score entry is the one whose image is -1. The chips it won or lost are
            // already saved by the time the score card opens.
            if (Playing.scoreEntries.get(i).getImage() == -1) {
                userCoins = Playing.scoreEntries.get(i).getCoins();
            }
        }
        assertEquals(chips + userCoins, GamePreferences.getChips());
        assertTrue(GamePreferences.getLevel() > 1.0f);

        ScoreCard scoreCard = Robolectric.buildActivity(ScoreCard.class, scoreIntent).setup().get();
        // The score card shows entry 2's coins beside the bottom player, in the form "  (+N)".
        assertEquals("  (+" + Playing.scoreEntries.get(2).getCoins() + ")",
                ((TextView) scoreCard.findViewById(R.id.tvcoinbottom)).getText().toString());
        // New game deals again at the same table: 51 cards in play, 13 of them in the user's hand.
        scoreCard.findViewById(R.id.btnnewgame).performClick();
        idle(1);
        assertEquals(51, cardsInPlay(playing));
        assertEquals(13, seat(Playing.seatBottom).getCards().size());

        scoreCard = Robolectric.buildActivity(ScoreCard.class, scoreIntent).setup().get();
        scoreCard.findViewById(R.id.btnhome).performClick();
        idle(1);
        assertTrue(playing.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(playing).getResultCode());
        // Going home finishes the table with RESULT_OK. The coins extra equals the net change in
        // chips since the test began.
        assertEquals(GamePreferences.getChips() - chips, shadowOf(playing).getResultIntent().getLongExtra("coins", 0));
    }

    @Test
    public void aTappedCardIsThrownOnlyWithItsPartner() {
        Playing playing = openTable();
        ArrayList<Card> hand = seat(Playing.seatBottom).getCards();
        Card single = cardWithPartner(false);
        Card paired = cardWithPartner(true);
        int before = hand.size();

        // A card with no partner stays in the hand after the tap.
        single.performClick();
        idle(2);
        assertTrue(hand.contains(single));
        assertEquals(before, hand.size());

        // A card with a partner leaves the hand together with that partner. Both go to deckCards,
        // so the hand shrinks by 2.
        paired.performClick();
        idle(2);
        assertFalse(hand.contains(paired));
        assertEquals(before - 2, hand.size());
        assertTrue(playing.deckCards.contains(paired));
        // The regathered hand stays face up.
        for (Card card : hand) {
            assertNotEquals(R.drawable.card_back, shadowOf(card.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void aDrawnCardThatPairsIsThrownAndTheEmptiedSeatIsOut() {
        Playing playing = openTable();
        // Removes the table's pending tasks, so no scheduled move changes the hands that are set
        // up by hand below.
        playing.gameHandler.removeCallbacksAndMessages(null);
        for (PlayerInfo player : Playing.seatPlayers) {
            player.getCards().clear();
        }
        // The user holds 5/0 and 9/0, the left seat holds only 5/1, and the top seat holds 9/1.
        // Drawing 5/1 makes a pair of fives with 5/0.
        Card mine = new Card(playing, 5, 0), drawn = new Card(playing, 5, 1), other = new Card(playing, 9, 0);
        seat(Playing.seatBottom).addCard(mine);
        seat(Playing.seatBottom).addCard(other);
        seat(Playing.seatLeft).addCard(drawn);
        seat(Playing.seatTop).addCard(new Card(playing, 9, 1));

        playing.drawCard(Playing.seatBottom, Playing.seatLeft);
        idle(2);
        // The fives are thrown, leaving the user with only 9/0. The left seat has run out of
        // cards, so it counts as finished.
        assertEquals(1, seat(Playing.seatBottom).getCards().size());
        assertTrue(playing.deckCards.contains(mine) && playing.deckCards.contains(drawn));
        assertTrue(playing.finishedSeats.contains(Playing.seatLeft));
    }

    @Test
    public void theMagicChestComesEveryFewRoundsAndItsCoinsAreAdded() {
        Playing playing = openTable();
        long chips = GamePreferences.getChips();
        // Setting roundsPlayed to CHEST_ROUNDS before startRound makes this round the one that
        // offers the chest.
        playing.roundsPlayed = Playing.CHEST_ROUNDS;
        playing.startRound();
        ShadowDialog.getLatestDialog().findViewById(R.id.viewcollect).performClick();
        idle(1);
        assertEquals(chips + Playing.CHEST_COINS, GamePreferences.getChips());
    }

    @Test
    public void aUserWhoCannotPayTheStakeGetsTheOutOfCoinsAlertInsteadOfARound() {
        // One chip less than the stake is not enough to pay it, so no cards are dealt and the
        // out-of-coins dialog appears instead.
        GamePreferences.saveChips(Playing.STAKE - 1);
        Playing playing = openTable();
        assertEquals(0, cardsInPlay(playing));
        ImageView title = ShadowDialog.getLatestDialog().findViewById(R.id.ivTitle);
        assertEquals(TitleImage.OUT_OF_COINS.getIconRes(), shadowOf(title.getDrawable()).getCreatedFromResId());
    }
}
