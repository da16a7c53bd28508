package app.game;

/**
 * Holds a seat's name, index, rank, image (-1 for the user's own avatar) and coins won or lost;
 * setters accept any value.
 */
public class PlayerSlot {
	String name;
    int rank;
    int index;
    int image;
    long coins;

    public String getName() { return this.name ;}
    public void setName(String name) { this.name = name; }
    public int getIndex() { return this.index ;}
    public void setIndex(int index) { this.index = index; }
    public int getRank() { return this.rank; }
    public void setRank(int rank) { this.rank = rank;}
    public int getImage() { return this.image; }
    public void setImage(int image) { this.image = image; }
    public long getCoins() { return this.coins; }
    public void setCoins(long coins) { this.coins = coins; }
}
