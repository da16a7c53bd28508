package app.game;

/**
 * Holds a seat's name, index and rank; setters accept any value.
 */
public class PlayerSlot {
	String name;
    int rank;
    int index;

    public String getName() { return this.name ;}
    public void setName(String name) { this.name = name; }
    public int getIndex() { return this.index ;}
    public void setIndex(int index) { this.index = index; }
    public int getRank() { return this.rank; }
    public void setRank(int rank) { this.rank = rank;}
}
