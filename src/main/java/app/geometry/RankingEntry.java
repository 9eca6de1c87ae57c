package app.geometry;

/**
 * Holds a name, avatar and score. compareTo subtracts scores, so sorting is ascending: 5 against 3
 * gives 2, placing the 5 after the 3.
 */
public class RankingEntry implements Comparable<RankingEntry>{
    private String name;
    private String avatar;
    private int score;
    @Override
    public int compareTo(final RankingEntry another){
        return score - another.score;
    }
    public String getName() {
        return name;
    }
    public String getAvatar() {
        return avatar;
    }
    public int getScore() {
        return score;
    }
}
