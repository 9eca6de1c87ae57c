/*
 * Wraps android.util.Log so each tag is LOGTAG followed by the caller's class name; debug, info,
 * verbose and warning output appears only while the static DEBUG flag is true, and errors are
 * written regardless.
 */
package com.torletro.scratchfun_chinese_new_year.engine;

import android.util.Log;

public class LOG {
	public static boolean DEBUG = true;
	public static final String LOGTAG = "[ScratchEngine]";

	public static final String LOGTEST = "TEST";

	public static void d(String className, String s) {
		if (DEBUG) {
			Log.d(LOGTAG + className, s);
		}
	}

	public static void i(String className, String s) {
		if (DEBUG) {
			Log.i(LOGTAG + className, s);
		}
	}

	public static void v(String className, String s) {
		if (DEBUG) {
			Log.v(LOGTAG + className, s);
		}
	}

	public static void w(String className, String s) {
		if (DEBUG) {
			Log.w(LOGTAG + className, s);
		}
	}

	// Errors are always logged, regardless of DEBUG
	public static void e(String className, String s) {
		Log.e(LOGTAG + className, s);
	}
}
