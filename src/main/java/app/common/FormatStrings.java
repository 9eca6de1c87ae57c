package app.common;

import java.util.Calendar;

/**
 * Shared String.format patterns, day stamps and the collect-unit cap.
 */
public class FormatStrings {
    /** Money and prize amounts, e.g. $12,345. */
    public static final String moneyFormat = "$%,d";
    /** Plain numbers and counts, e.g. 12,345. */
    public static final String numberFormat = "%,d";
    /** Item counts and multipliers, e.g. x5. */
    public static final String COUNT = "x%d";
    public static final String PERCENT_FORMAT = "%d%%";

    /** Local midnight of today, in ms: equal within a day, larger on a later day. */
    public static long getTodayStamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getYesterdayStamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTodayStamp());
        calendar.add(Calendar.DATE, -1);
        return calendar.getTimeInMillis();
    }

    public static long getNowStamp() {
        return System.currentTimeMillis();
    }

    /** The smaller of value and max, e.g. collect units capped at 6. */
    public static int clamp(long value, int max) {
        return (int) Math.min(value, max);
    }
}
