/*
 * Fetches notifications with a GET: the request map is wrapped in GetScratchNotificationParams,
 * server type 0 and SSL off are set before the URL is built, and the body returns as a success
 * Message, while a SocialException becomes its own Message.
 */
package com.torletro.scratchfun_chinese_new_year.engine.api;

import android.os.Message;

import com.torletro.scratchfun_chinese_new_year.scratchlib.method.GetScratchNotification;
import com.torletro.scratchfun_chinese_new_year.scratchlib.social.Auth;
import com.torletro.scratchfun_chinese_new_year.scratchlib.social.SocialException;
import com.torletro.scratchfun_chinese_new_year.scratchlib.util.BasicConnect;

import java.util.HashMap;

public class GetScratchNotificationImpl extends AbstractOperationImpl {

	@Override
	protected Message startOperation(BasicConnect connect, HashMap<String, Object> param, Auth auth) {
		GetScratchNotification.GetScratchNotificationParams request = new GetScratchNotification.GetScratchNotificationParams(param);

		String url;
		HashMap<String, String> headers = new HashMap<String, String>();
		request.setServerType(0);
		request.enableSSL(false);

		url = request.getYosemiteURL();

		try {
			// The no-argument enableSSL() reads back the flag the request now holds.
			return getSuccessMsg(connect.request("GET", url, headers, auth, request.enableSSL()));
		} catch (SocialException e) {
			return e.toMessage();
		}
	}

}
