/*
 * Wraps android.util.Log, prefixing every tag with LOGTAG and passing debug-level output through
 * only while the DEBUG flag is on.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.util;

import android.util.Log;

/**
 * 로그 작성용 - DEBUG 가 false 면 e 외의 로그는 출력하지 않음
 */
public class LOG_MODULE {

    public static final String LOGTAG = "[Scratch_module]";
    /**
     * Public and mutable; it gates v, d, i and w, while both e overloads always log.
     */
    public static boolean DEBUG = true;
    public static final String LOGTEST = "TEST";

    public static void v(String tag, String string) {
        if (DEBUG) Log.v(LOGTAG + tag, string);
    }

    public static void d(String tag, String string) {
        if (DEBUG) Log.d(LOGTAG + tag, string);
    }

    public static void i(String tag, String string) {
        if (DEBUG) Log.i(LOGTAG + tag, string);
    }

    public static void w(String tag, String string) {
        if (DEBUG) Log.w(LOGTAG + tag, string);
    }

    public static void e(String tag, String string) {
        Log.e(LOGTAG + tag, string);
    }

    public static void e(String tag, String string, Throwable cause) {
        Log.e(LOGTAG + tag, string, cause);
    }
}
