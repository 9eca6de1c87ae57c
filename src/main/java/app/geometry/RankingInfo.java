package app.geometry;

/**
 * One friend in the ranking list.
 */
public class RankingInfo {
    public String name;
    public int score;
    public String avatar;

    public RankingInfo(String name, int score, String avatar) {
        this.name = name;
        this.score = score;
        this.avatar = avatar;
    }
}
