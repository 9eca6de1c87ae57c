package storage;

/**
 * The treasure bowl: its level, coin speed and when its coins were last collected. Loaded and
 * saved by PrefsUtil.load/save.
 */
public class BowlData {
    /** Coins accrue per unit of this many ms, up to 6 units (FormatStrings.clamp). */
    public static final long COLLECT_UNIT = 60 * 60 * 1000L;
    /** Speed added per level. */
    private static final int BASE_SPEED = 100;

    private int level = 1;
    private int speed = BASE_SPEED;
    private long lastTimestamp;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getBaseSpeed() {
        return BASE_SPEED;
    }

    /** Coins per unit. */
    public int getRate() {
        return speed;
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    /** Whole units since the last collect (not capped). */
    public long getElapsed() {
        return (System.currentTimeMillis() - lastTimestamp) / COLLECT_UNIT;
    }

    /** Coins to go from level to level + 1. */
    public int getUpgradeCost(int level) {
        return level * 10000;
    }
}
