/*
 * Template for one operation: start applies the request map's debug entry to the connection, then
 * hands off to the subclass's startOperation, and getSuccessMsg wraps a result as a Message whose
 * what is 1.
 */
package com.torletro.scratchfun_chinese_new_year.engine.api;

import android.os.Message;

import com.torletro.scratchfun_chinese_new_year.scratchlib.social.Auth;
import com.torletro.scratchfun_chinese_new_year.scratchlib.util.BasicConnect;

import java.util.HashMap;

public abstract class AbstractOperationImpl {
	private static final String DEBUG = "debug";
	protected final static String LOG_TAG = "AbstractOperationImpl";

	public Message start(BasicConnect connect, HashMap<String, Object> param, Auth auth) {
		connect.setDebug((Boolean) param.get(DEBUG));
		return startOperation(connect, param, auth);
	}

	public Message getSuccessMsg(Object param) {
		Message msg = Message.obtain(null, 1);
		msg.obj = param;
		return msg;
	}

	protected abstract Message startOperation(BasicConnect connect, HashMap<String, Object> param, Auth auth);
}
