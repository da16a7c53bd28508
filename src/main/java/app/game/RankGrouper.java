/*
 * Finds equal-rank pairs by sorting cards by rank, so that matching cards sit next to each other.
 * groupPairsByRank repeatedly takes the first adjacent equal pair from a sorted copy. findPartner
 * looks for one other card of a given card's rank. sortByRank reorders the caller's list in place,
 * while hasPair does not sort and relies on sorted input.
 */
package app.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import utility.Card;

public class RankGrouper {

    public RankGrouper(){

    }

    // Sorts the cards by rank and splits them into pairs of equal rank
    public ArrayList<ArrayList<Card>> groupPairsByRank(ArrayList<Card> cards) {
        ArrayList<ArrayList<Card>> ranks = new ArrayList<>();
        ArrayList<Card> pair;

        sortByRank(cards);

        // removeAll keeps the remaining order, so the copy stays sorted for the next search, and
        // the caller's list keeps every card.
        ArrayList<Card> cardsCopy = new ArrayList<>(cards);

        pair = takeFirstPair(cardsCopy);

        // Ranks 3,3,3,5,5 give (3,3) then (5,5), leaving one 3 unpaired; four cards of one rank
        // give two pairs.
        while(!pair.isEmpty()){
            ranks.add(pair);
            cardsCopy.removeAll(pair);
            pair = takeFirstPair(cardsCopy);
        }

        return ranks;
    }

    /**
     * Returns the first two neighbours with equal rank, or an empty list; only sorted input puts
     * all equal ranks next to each other.
     */
    private ArrayList<Card> takeFirstPair(ArrayList<Card> cards){
        ArrayList<Card> aPair = new ArrayList<>();

        for(int i=0; i<cards.size(); i++){
            if(i != 0){
                if(cards.get(i-1).getRank() == cards.get(i).getRank()){
                    aPair.add(cards.get(i-1));
                    aPair.add(cards.get(i));
                    return aPair;
                }
            }
        }

        return aPair;
    }

    public ArrayList<Card> findPartner(Card card, ArrayList<Card> cards) {
        ArrayList<Card> pair = new ArrayList<>();

        sortByRank(cards);
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getRank() == card.getRank()) {
                // Reference comparison skips the card itself; with no other card of that rank the
                // result stays empty.
                if(cards.get(i) != card) {
                    pair.add(card);
                    pair.add(cards.get(i));
                    return pair;
                }
            }
        }

        return pair;
    }

    public boolean hasPair(ArrayList<Card> cards) {

        // Empty or one-card lists return false, and unsorted input can miss pairs that are not
        // adjacent.
        for(int i=0; i<cards.size()-1; i++){
            if(cards.get(i).getRank() == cards.get(i+1).getRank()){
                return true;
            }
        }

        return false;
    }

    private void sortByRank(ArrayList<Card> cards){
        try {

            // Ascending by rank; Collections.sort is stable, so equal ranks keep their order. Any
            // exception is printed and swallowed.
            Collections.sort(cards, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {

                    return compareCards((Card) o1, (Card) o2);
                }

                public int compareCards(Card o1, Card o2) {

                    if (o1.getRank() > o2.getRank()) {
                        return 1;
                    } else if (o1.getRank() < o2.getRank()) {
                        return -1;
                    }
                    return 0;
                }
            });


        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
