/*
 * Routes a named operation to its handler class: runOperation looks the name up in a table filled
 * at construction, creates a fresh handler for each call, and runs it over one shared connection
 * with a 30-second timeout. Lookup and reflection failures come back as a Message with what 0 and
 * the exception in obj instead of being thrown; release shuts the shared connection down.
 */
package com.torletro.scratchfun_chinese_new_year.engine;

import android.os.Message;

import com.torletro.scratchfun_chinese_new_year.engine.api.AbstractOperationImpl;
import com.torletro.scratchfun_chinese_new_year.engine.api.GetScratchNotificationImpl;
import com.torletro.scratchfun_chinese_new_year.engine.api.GetUpdateVersionImpl;
import com.torletro.scratchfun_chinese_new_year.scratchlib.data.ScratchAuth;
import com.torletro.scratchfun_chinese_new_year.scratchlib.social.SocialDispatcher;
import com.torletro.scratchfun_chinese_new_year.scratchlib.util.BasicConnect;

import java.util.HashMap;
import java.util.Map;

public class ScratchDispatcher extends SocialDispatcher {
	/**
	 * Maps operation names to handler classes; each class needs an accessible no-argument
	 * constructor, since runOperation creates it with newInstance.
	 */
	private Map<String, Class<?>> opMap = new HashMap<String, Class<?>>(64);
	private static final String LOG_TAG = "ScratchDispatcher_engine";
	private static final int TIME_OUT = 30 * 1000;

	private BasicConnect mConnection = new ScratchURLConnector(TIME_OUT); // default using URLConnection

	public ScratchDispatcher() {
		initOperationMap();
	}

	private void initOperationMap() {
		opMap.put("GetScratchNotification", GetScratchNotificationImpl.class);
		opMap.put("GetUpdateVersion", GetUpdateVersionImpl.class);
	}

	@Override
	public void release() {
		if (mConnection != null) {
			mConnection.shoutDownConnection();
		}
	}

	@Override
	public Message runOperation(String method, Object param) {
		LOG.d(LOG_TAG, "ScratchDispatcher runOperation " + method);
		Class<?> clazz = opMap.get(method);
		Message msg = Message.obtain();
		if (clazz != null) {
			try {
				LOG.d(LOG_TAG, "start execute clazz ");
				// param must be an array of at least two HashMaps: request parameters first, then
				// auth fields, which may be null, in which case no ScratchAuth is built and the
				// operation runs unauthenticated.
				HashMap[] args = (HashMap[]) param;
				HashMap reqMap = args[0];
				HashMap authMap = args[1];

				AbstractOperationImpl operation = (AbstractOperationImpl) clazz.newInstance();
				ScratchAuth auth = authMap != null ? new ScratchAuth(authMap) : null;

				return operation.start(mConnection, reqMap, auth);
			} catch (InstantiationException e) {
				LOG.e(LOG_TAG, e.getMessage());
				msg.what = 0;
				msg.obj = e;
			} catch (IllegalAccessException e) {
				LOG.e(LOG_TAG, e.getMessage());
				msg.what = 0;
				msg.obj = e;
			}
		} else {
			msg.what = 0;
			msg.obj = new IllegalAccessException("method " + method + " is not supported");
		}
		return msg;
	}
}
