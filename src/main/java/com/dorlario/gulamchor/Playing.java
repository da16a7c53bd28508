/*
 * Runs one table against three computer seats. startRound clears the table, deals the shuffled
 * cards round-robin, lets computer seats throw their pairs through CardDealer and then polls with
 * waitForPairs until no seat holds a pair. Turns then loop through onSeatTurn and drawCard: a seat
 * draws a random card from the next seat with cards, a matching pair is thrown, and play moves on
 * until only one seat holds cards. showScoreCard then settles chips and opens the score card. The
 * static seatPlayers, scoreEntries and playingHandler let other classes read the seats and post
 * chip, back and new-round messages.
 */
package com.dorlario.gulamchor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import app.game.CardCollector;
import app.game.CardDealer;
import app.game.PlayerSlot;
import app.game.RankGrouper;
import dialogs.AlertPopupDialog;
import dialogs.LevelUpDialog;
import handler.DelayHandler;
import utility.Card;
import utility.GamePreferences;
import utility.GameUtils;
import utility.PlayerInfo;
import utility.SoundPlayer;
import utility.TitleImage;

/**
 * The table: the user (bottom) against three computer seats. The deck without one jack is dealt,
 * every seat throws its pairs, then each seat in turn draws one card from the next seat that still
 * holds cards. Seats that empty their hands are out; the last one holding the odd jack is the thief.
 */
public class Playing extends Activity {
    /**
     * Seat numbers are indexes into seatPlayers, and turn order runs upward modulo 4: bottom,
     * left, top, right.
     */
    public static final int seatBottom = 0, seatLeft = 1, seatTop = 2, seatRight = 3;
    // No seat sits there at this table; CardDealer still knows their angles.
    public static final int seatTopLeft = 4, seatTopRight = 5;
    /**
     * Static and cleared in onCreate, so only the newest table's seats are kept.
     */
    public static ArrayList<PlayerInfo> seatPlayers = new ArrayList<>();
    /**
     * Filled by showScoreCard just before the score card screen starts.
     */
    public static ArrayList<PlayerSlot> scoreEntries = new ArrayList<>();
    public static DelayHandler playingHandler;
    public static int cardHeight;

    // The thief pays STAKE, shared equally by the three seats that went out.
    static final long STAKE = 1500;
    /**
     * Added to the stored level after each round; the home screen shows only its whole part.
     */
    static final float XP_PER_ROUND = 0.1f;
    static final int CHEST_ROUNDS = 3;
    static final long CHEST_COINS = 1000;
    /**
     * startRound leaves out the jack of suit 0, so the three remaining jacks always leave one
     * without a partner.
     */
    static final int JACK = 11;

    public ArrayList<Card> deckCards = new ArrayList<>();
    /**
     * Seats in the order their hands emptied during drawing; showScoreCard pays these seats and
     * ranks them in this order.
     */
    public ArrayList<Integer> finishedSeats = new ArrayList<>();
    /**
     * Read from GamePreferences each round and multiplied into delays: 300 ms for collect
     * animations and 1000 ms for a computer draw.
     */
    public float speedFactor;
    public float cardTilt = 0;
    /**
     * Every timed step is posted here, so startRound and onDestroy can cancel all pending ones
     * with removeCallbacksAndMessages.
     */
    public Handler gameHandler = new Handler(Looper.getMainLooper());

    /**
     * Indexed by seat - 1 for the left, top and right seats.
     */
    private static final String[] botNames = {"RAVI", "PRIYA", "AMIT"};
    private static final int[] botAvatars = {R.drawable.avatar_1, R.drawable.avatar_2, R.drawable.avatar_3};
    private final RankGrouper rankGrouper = new RankGrouper();
    private final CardDealer cardDealer = new CardDealer(this);
    private final Random random = new Random();
    private final ArrayList<Card> allCards = new ArrayList<>();
    /**
     * onSeatTurn sets it on the user's turn and drawCard clears it first; it gates both card taps
     * and seat taps.
     */
    private boolean inputEnabled = false;
    /**
     * Stays false until waitForPairs finds no pairs, so onSeatTurn calls made while pairs are
     * still being thrown do nothing.
     */
    private boolean turnsStarted = false;
    /**
     * The only seat the user may tap to draw from; -1 while the user has no draw.
     */
    private int drawFromSeat = -1;
    /**
     * Counts rounds that reached showScoreCard; startRound uses it to time the chest.
     */
    int roundsPlayed = 0;
    /**
     * Chips when this screen opened, so message 22 can report the net change to the home screen.
     */
    private long chipsAtStart;

    public View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PlayerInfo me = seatPlayers.get(seatBottom);
            // Taps count only while input is enabled and the tapped card is in the user's hand.
            if (!inputEnabled || !me.getCards().contains(view)) {
                return;
            }
            ArrayList<Card> pair = rankGrouper.findPartner((Card) view, me.getCards());
            // Only a result of exactly two cards is thrown; -10 goes to CardDealer as its last
            // argument, where drawCard passes the seat to play next.
            if (pair.size() == 2) {
                cardDealer.dealCards(seatBottom, pair, -10);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_playing);
        GameUtils.activity = this;
        // Card height is 90/360 of the portrait width, e.g. width 1080 gives 270 px.
        cardHeight = GameUtils.width * 90 / 360;
        chipsAtStart = GamePreferences.getChips();

        playingHandler = new DelayHandler(this, "PlayingHandler") {
            @Override
            public void handleMessage(Message msg) {
                // Codes: 13 adds the chips from a JSON coins field to the user's seat, 22 returns
                // the net chip change and closes, and 23 starts another round.
                if (msg.what == 13) {
                    try {
                        seatPlayers.get(seatBottom).addChips(((JSONObject) msg.obj).getLong("coins"), seatBottom);
                        SoundPlayer.getInstance(Playing.this).play(SoundPlayer.soundCoin);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 22) {
                    // E.g. 10000 chips at the start and 9500 now report -500, which the home
                    // screen shows as a loss.
                    setResult(RESULT_OK, new Intent().putExtra("coins", GamePreferences.getChips() - chipsAtStart));
                    finish();
                } else if (msg.what == 23) {
                    startRound();
                }
            }
        };

        // Seats are rebuilt in seat-number order, so the suffix order must match seatBottom
        // through seatRight.
        seatPlayers.clear();
        String[] suffixes = {"Bottom", "Left", "Top", "Right"};
        for (String suffix : suffixes) {
            seatPlayers.add(new PlayerInfo(this, (RoundedImageView) view("ivAvatar" + suffix),
                    (LinearLayout) view("llPlayer" + suffix), (ImageView) view("ivBadge" + suffix),
                    (TextView) view("tvChips" + suffix), (TextView) view("tvName" + suffix),
                    (ImageView) view("ivTimer" + suffix), (TextView) view("tvCount" + suffix),
                    (ImageView) view("ivIcon" + suffix)));
        }
        PlayerInfo me = seatPlayers.get(seatBottom);
        me.setName(GamePreferences.getUserName());
        me.getNameText().setText(me.getName());
        me.setChips(GamePreferences.getChips(), seatBottom);
        HomeScreen.showAvatar(this, me.getAvatar());
        for (int seat = seatLeft; seat <= seatRight; seat++) {
            PlayerInfo bot = seatPlayers.get(seat);
            bot.setName(botNames[seat - 1]);
            bot.getNameText().setText(bot.getName());
            bot.setAvatarRes(botAvatars[seat - 1]);
            // Computer seats start with 5000 to 54000 chips, in steps of 1000.
            bot.setChips(5000 + random.nextInt(50) * 1000, seat);
        }
        // Every seat container takes taps, but a tap draws only on the user's turn and only from
        // drawFromSeat.
        for (int seat = seatBottom; seat <= seatRight; seat++) {
            final int target = seat;
            seatPlayers.get(seat).getContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (inputEnabled && target == drawFromSeat) {
                        drawCard(seatBottom, target);
                    }
                }
            });
        }

        // Deferred with post until after layout, since placeAtSeat reads the seat containers'
        // positions and sizes, which are zero before layout.
        findViewById(R.id.frmfirst).post(new Runnable() {
            @Override
            public void run() {
                startRound();
            }
        });
    }

    private View view(String name) {
        // Looks up a view id by its resource name at run time; an unknown name gives id 0.
        return findViewById(getResources().getIdentifier(name, "id", getPackageName()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending computer draws and pair checks so none of them runs after the screen is
        // gone.
        gameHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the handler, which returns the chip change and finishes.
        Message message = new Message();
        message.what = 22;
        playingHandler.send(message);
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    /**
     * Deals a new round, or shows the out-of-coins alert when the user cannot pay the stake.
     */
    void startRound() {
        // The user must hold at least STAKE, 1500 chips, since losing the round costs that much.
        if (GamePreferences.getChips() < STAKE) {
            new AlertPopupDialog(this, TitleImage.OUT_OF_COINS, getString(R.string._TextOutOfCoins),
                    "Cancel", "Buy coins", 10);
            return;
        }
        // A chest opens before the round after 3, 6, 9 and so on finished rounds; roundsPlayed 0
        // is excluded, so the first round has none.
        if (roundsPlayed > 0 && roundsPlayed % CHEST_ROUNDS == 0) {
            SoundPlayer.getInstance(this).play(SoundPlayer.soundMagicBox);
            new LevelUpDialog(true, this, LevelUpDialog.TYPE_CHEST, CHEST_COINS);
        }
        // Old timed steps are cancelled before the table is cleared, so a stale waitForPairs or
        // draw cannot touch the new round.
        gameHandler.removeCallbacksAndMessages(null);
        FrameLayout table = (FrameLayout) findViewById(R.id.frmfirst);
        for (Card card : allCards) {
            table.removeView(card);
        }
        allCards.clear();
        deckCards.clear();
        finishedSeats.clear();
        turnsStarted = false;
        drawFromSeat = -1;
        speedFactor = GamePreferences.getSpeed();
        for (PlayerInfo player : seatPlayers) {
            player.getCards().clear();
            player.getGroups().clear();
            player.getTimerIcon().setVisibility(View.INVISIBLE);
        }

        // 13 ranks times 4 suits, less one jack, gives 51 cards.
        for (int rank = 1; rank <= 13; rank++) {
            for (int suit = 0; suit < 4; suit++) {
                if (rank != JACK || suit != 0) {
                    allCards.add(new Card(this, rank, suit));
                }
            }
        }
        Collections.shuffle(allCards, random);
        int cardWidth = cardHeight * 5 / 7;
        // Dealing by i % 4 gives the bottom, left and top seats 13 cards each and the right seat
        // 12, since 51 = 13 + 13 + 13 + 12.
        for (int i = 0; i < allCards.size(); i++) {
            Card card = allCards.get(i);
            table.addView(card, new FrameLayout.LayoutParams(cardWidth, cardHeight));
            seatPlayers.get(i % 4).addCard(card);
        }
        for (int seat = seatLeft; seat <= seatRight; seat++) {
            for (Card card : seatPlayers.get(seat).getCards()) {
                placeAtSeat(card, seat);
            }
        }
        for (PlayerInfo player : seatPlayers) {
            player.updateCardCount();
        }
        SoundPlayer.getInstance(this).play(SoundPlayer.soundDistribute);
        // The collect animation lasts 300 ms times speedFactor, e.g. 450 ms at speed 1.5.
        new CardCollector(this).animateCollect((long) (speedFactor * 300), true);
        throwBotPairs();
        // Pairs are checked every 500 ms from here on, and turns start only once none remain.
        gameHandler.postDelayed(waitForPairs, 500);
    }

    /**
     * A computer seat's cards lie face down beside its place, toward the middle of the table.
     */
    private void placeAtSeat(Card card, int seat) {
        View anchor = seatPlayers.get(seat).getContainer();
        int cardWidth = card.getLayoutParams().width;
        card.hide();
        card.setClickable(false);
        card.setRotation(0);
        // Left-seat cards start at the container's right edge, right-seat cards end at its left
        // edge, top-seat cards are centred below it, and left and right cards are centred
        // vertically.
        card.setX(seat == seatLeft ? anchor.getRight() : seat == seatRight ? anchor.getLeft() - cardWidth
                : anchor.getX() + (anchor.getWidth() - cardWidth) / 2f);
        card.setY(seat == seatTop ? anchor.getBottom() : anchor.getY() + (anchor.getHeight() - cardHeight) / 2f);
    }

    /**
     * The computer seats queue their pairs and CardDealer throws them one after another.
     */
    private void throwBotPairs() {
        for (int seat = seatLeft; seat <= seatRight; seat++) {
            PlayerInfo bot = seatPlayers.get(seat);
            // Pairs are appended to the seat's groups, and only the first group goes to CardDealer
            // here, with -1 as its last argument.
            bot.getGroups().addAll(rankGrouper.groupPairsByRank(bot.getCards()));
            if (bot.getGroups().size() > 0) {
                cardDealer.dealCards(seat, bot.getGroups().get(0), -1);
            }
        }
    }

    /**
     * The turns begin once no seat holds a pair any more; the user throws theirs by tapping.
     */
    private final Runnable waitForPairs = new Runnable() {
        @Override
        public void run() {
            for (PlayerInfo player : seatPlayers) {
                // A copy is grouped so the hand itself is never handed to the grouper; a single
                // seat holding a pair puts the whole start off by another 500 ms.
                if (!rankGrouper.groupPairsByRank(new ArrayList<>(player.getCards())).isEmpty()) {
                    gameHandler.postDelayed(this, 500);
                    return;
                }
            }
            turnsStarted = true;
            // The first turn goes to the bottom seat, or to the next seat with cards if the user's
            // hand is empty.
            onSeatTurn(seatBottom);
        }
    };

    /**
     * Checks the other three seats in turn order and returns the first with cards, or -1 if none
     * has any; the seat itself is never returned, e.g. from 3 it checks 0, 1 and 2.
     */
    private int nextSeatWithCards(int seat) {
        for (int i = 1; i < 4; i++) {
            int next = (seat + i) % 4;
            if (seatPlayers.get(next).getCards().size() > 0) {
                return next;
            }
        }
        return -1;
    }

    /**
     * The seat draws from the next seat that still holds cards. The user draws by tapping that
     * seat; a computer seat draws after a pause. With one seat left holding cards, the round ends.
     */
    public void onSeatTurn(int seat) {
        // Calls that arrive before waitForPairs has started the turns are ignored.
        if (!turnsStarted) {
            return;
        }
        for (PlayerInfo player : seatPlayers) {
            player.getTimerIcon().setVisibility(View.INVISIBLE);
        }
        // A seat with an empty hand passes its turn to the next seat with cards before a source is
        // chosen.
        if (seatPlayers.get(seat).getCards().isEmpty()) {
            seat = nextSeatWithCards(seat);
        }
        final int from = nextSeatWithCards(seat);
        // With no other seat holding cards, the current seat is the last one with cards and is
        // passed to showScoreCard as the thief.
        if (from < 0) {
            showScoreCard(seat);
            return;
        }
        seatPlayers.get(seat).getTimerIcon().setVisibility(View.VISIBLE);
        // The user's draw waits for a tap on the source seat; a computer seat draws after 1000 ms
        // times speedFactor.
        if (seat == seatBottom) {
            drawFromSeat = from;
            setInputEnabled(true);
        } else {
            final int drawer = seat;
            gameHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawCard(drawer, from);
                }
            }, (long) (speedFactor * 1000));
        }
    }

    /**
     * Moves one random card from one seat to another. A card that pairs is thrown with the next
     * seat's turn to follow; otherwise the turn passes.
     */
    void drawCard(int seat, int from) {
        setInputEnabled(false);
        drawFromSeat = -1;
        PlayerInfo drawer = seatPlayers.get(seat);
        PlayerInfo giver = seatPlayers.get(from);
        // The card is picked at random from the giver's hand, for both user and computer draws.
        Card card = giver.getCards().get(random.nextInt(giver.getCards().size()));
        giver.removeCard(card);
        drawer.addCard(card);
        drawer.updateCardCount();
        // A giver emptied by this draw is recorded once, in the order seats run out.
        if (giver.getCards().isEmpty() && !finishedSeats.contains(from)) {
            finishedSeats.add(from);
        }
        // A card drawn by a computer seat is laid face down at that seat; the user's drawn card is
        // not placed here.
        if (seat != seatBottom) {
            placeAtSeat(card, seat);
        }
        // The collect animation runs whenever the user's hand changes, as drawer or as giver.
        if (seat == seatBottom || from == seatBottom) {
            new CardCollector(this).animateCollect((long) (speedFactor * 300), true);
        }

        // The next seat is found after the move, so a giver just emptied is skipped; when it is -1
        // the drawer's own seat is passed on, and onSeatTurn then finds no source and ends the
        // round with it.
        int next = nextSeatWithCards(seat);
        ArrayList<Card> pair = rankGrouper.findPartner(card, drawer.getCards());
        if (pair.size() == 2) {
            cardDealer.dealCards(seat, pair, next < 0 ? seat : next);
        } else {
            onSeatTurn(next < 0 ? seat : next);
        }
    }

    /**
     * Settles the stake, adds the user's XP and opens the score card. The thief takes entry 2,
     * which the score card shows beside the thief's mark.
     */
    public void showScoreCard(int thiefSeat) {
        // Clearing turnsStarted first makes any later onSeatTurn call return at once.
        turnsStarted = false;
        roundsPlayed++;
        // Each finished seat gets STAKE / 3 = 500 and the thief loses 1500, so with three
        // finishers the table's total chips stay the same.
        for (Integer seat : finishedSeats) {
            seatPlayers.get(seat).addChips(STAKE / 3, seat);
        }
        seatPlayers.get(thiefSeat).subtractChips(STAKE, thiefSeat);
        GamePreferences.saveLevel(GamePreferences.getLevel() + XP_PER_ROUND);

        scoreEntries.clear();
        ArrayList<Integer> order = new ArrayList<>(finishedSeats);
        // The thief is inserted at index 2, after the first two finishers; e.g. finishers [1, 0,
        // 3] and thief 2 give the order [1, 0, 2, 3].
        order.add(2, thiefSeat);
        for (int i = 0; i < order.size(); i++) {
            int seat = order.get(i);
            PlayerSlot slot = new PlayerSlot();
            slot.setName(seatPlayers.get(seat).getName());
            slot.setIndex(seat);
            // The thief's rank is 4; a finisher's rank is its 1-based place in finishedSeats, so
            // the first seat out ranks 1.
            slot.setRank(seat == thiefSeat ? 4 : finishedSeats.indexOf(seat) + 1);
            // The user's seat gets -1 instead of an avatar resource; computer seats pass the
            // resource set in onCreate.
            slot.setImage(seat == seatBottom ? -1 : seatPlayers.get(seat).getAvatarRes());
            slot.setCoins(seat == thiefSeat ? -STAKE : STAKE / 3);
            scoreEntries.add(slot);
        }
        SoundPlayer.getInstance(this).play(SoundPlayer.soundWinner);
        startActivity(new Intent(this, ScoreCard.class));
    }
}
