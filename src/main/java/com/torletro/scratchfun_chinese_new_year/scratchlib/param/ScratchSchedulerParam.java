/*
 * Holds caller names and action strings for starting, stopping, broadcasting and running sync
 * notifications and for updating the newest id and date. It also holds mutable static fields for
 * the latest notification id and date in four categories: question, scrapbook, all and share.
 * These fields are shared static state, so whatever code writes them changes what every reader
 * sees.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.param;

public class ScratchSchedulerParam {
    public static final String CALLER_ScratchScheduler = "ScratchScheduler";
    public static final String CALLER_ScratchReceiver = "ScratchReceiver";

    public static final String ACTION_START_SYNC_NOTIFICATION = "com.torletro_design.scratchlib.action.ACTION_START_SYNC_NOTIFICATION";
    public static final String ACTION_STOP_SYNC_NOTIFICATION = "com.torletro_design.scratchlib.action.ACTION_STOP_SYNC_NOTIFICATION";
    public static final String ACTION_BROADCAST_SYNC_NOTIFICATION = "com.torletro_design.scratchlib.action.ACTION_BROADCAST_SYNC_NOTIFICATION";
    public static final String ACTION_SYNC_NOTIFICATION = "com.torletro_design.scratchlib.action.ACTION_SYNC_NOTIFICATION";
    public static final String ACTION_UPDATE_NEWEST_ID_DATE = "com.torletro_design.scratchlib.action.ACTION_UPDATE_NEWEST_ID_DATE";

    /**
     * The id fields start as null until something assigns them, while the date fields below start
     * with a fixed ISO-8601 UTC timestamp.
     */
    public static String LATEST_NOTIFICATION_ID_QUESTION;
    public static String LATEST_NOTIFICATION_ID_SCRAPBOOK;
    public static String LATEST_NOTIFICATION_ID_ALL;
    public static String LATEST_NOTIFICATION_ID_SHARE;

    public static String LATEST_NOTIFICATION_DATE_QUESTION = "2012-01-01T01:01:01Z";
    public static String LATEST_NOTIFICATION_DATE_SCRAPBOOK = "2012-01-01T01:01:01Z";
    public static String LATEST_NOTIFICATION_DATE_ALL = "2012-01-01T01:01:01Z";
    public static String LATEST_NOTIFICATION_DATE_SHARE = "2012-01-01T01:01:01Z";
}
