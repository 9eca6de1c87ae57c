package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import nian.NianProgress;
import storage.BowlData;

/**
 * Player progress in the USER_DATA preferences: Nian flags and levels, battle stats and the
 * treasure bowl, plus the Nian tables, indexed by Nian id (1 to 200).
 */
public class PrefsUtil {
    public static final int NIAN_COUNT = 200;

    // Nian tables by Nian id; index 0 is unused.
    public static int[] frameOneResIds = new int[NIAN_COUNT + 1];
    public static int[] frameTwoResIds = new int[NIAN_COUNT + 1];
    public static int[] frameDurations = new int[NIAN_COUNT + 1];
    public static int[] nianImageResIds = new int[NIAN_COUNT + 1];
    /** The Nian's name. */
    public static int[] cardNameRes = new int[NIAN_COUNT + 1];
    public static int[] abstractResIds = new int[NIAN_COUNT + 1];
    public static int[] detailResIds = new int[NIAN_COUNT + 1];
    /** USER_DATA key of the time the Nian's coins were last collected. */
    public static String[] collectKeys = new String[NIAN_COUNT + 1];
    /** Per Nian: column 7 is the base speed, column 8 the growth per level. */
    public static int[][] levelTable = new int[NIAN_COUNT + 1][9];

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
    }

    /** Defaults to false. */
    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static int getLevel(Context context) {
        return 0;
    }

    public static int getTotalClicks(Context context) {
        return 0;
    }

    public static int getMaxClicks(Context context) {
        return 0;
    }

    public static long getTotalEarned(Context context) {
        return 0;
    }

    /** Coins per unit of a Nian at level lvl. */
    public static int calcSpeed(int lvl, int base, int growth) {
        return base + (lvl - 1) * growth;
    }

    /** 1 to 10 stars for a coin speed. */
    public static int getStarCount(int speed) {
        return 1;
    }

    public static boolean recountNianSpeed(Context context) {
        return true;
    }

    /** Adds one battle's taps to the click stats. */
    public static void addClicks(Context context, int clicks) {
    }

    /**
     * Stores a caught Nian: the first catch sets level 1, its card key and the collect time; a
     * later catch raises the level. Returns the new level.
     */
    public static int catchNian(Context context, int nianId) {
        return 0;
    }

    public static void initNianData(Context context, NianProgress nian) {
    }

    public static void load(Context context, BowlData bowl) {
    }

    public static void save(Context context, BowlData bowl, boolean withTimestamp) {
    }
}
