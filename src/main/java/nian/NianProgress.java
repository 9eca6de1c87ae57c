package nian;

/**
 * One Nian's state in the book: caught or not, its level and coin speed, and when its coins
 * were last collected. Filled by PrefsUtil.initNianData.
 */
public class NianProgress {
    /** Coins accrue per unit of this many ms, up to 6 units (FormatStrings.clamp). */
    public static final long COLLECT_UNIT = 60 * 60 * 1000L;

    private int nianId;
    private boolean ready;
    private int level;
    private int speed;
    private long collectTime;
    private int nameRes;

    public int getNianId() {
        return nianId;
    }

    public void setNianId(int nianId) {
        this.nianId = nianId;
    }

    /** True once the Nian has been caught. */
    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** Coins per unit. */
    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /** Whole units since the last collect (not capped). */
    public int getCollectCount() {
        return (int) ((System.currentTimeMillis() - collectTime) / COLLECT_UNIT);
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public int getNameRes() {
        return nameRes;
    }

    public void setNameRes(int nameRes) {
        this.nameRes = nameRes;
    }
}
