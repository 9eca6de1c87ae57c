/*
 * Fetches update-version data the same way as the notification handler: the map becomes
 * GetUpdateVersionParams, server type 0 and SSL off are set, the built URL is requested with GET,
 * and the result or SocialException becomes a Message.
 */
package com.torletro.scratchfun_chinese_new_year.engine.api;

import android.os.Message;

import com.torletro.scratchfun_chinese_new_year.scratchlib.method.GetUpdateVersion;
import com.torletro.scratchfun_chinese_new_year.scratchlib.social.Auth;
import com.torletro.scratchfun_chinese_new_year.scratchlib.social.SocialException;
import com.torletro.scratchfun_chinese_new_year.scratchlib.util.BasicConnect;

import java.util.HashMap;

public class GetUpdateVersionImpl extends AbstractOperationImpl {

	@Override
	protected Message startOperation(BasicConnect connect, HashMap<String, Object> param, Auth auth) {
		GetUpdateVersion.GetUpdateVersionParams request = new GetUpdateVersion.GetUpdateVersionParams(param);

		String url;
		HashMap<String, String> headers = new HashMap<String, String>();
		request.setServerType(0);
		request.enableSSL(false);

		url = request.getYosemiteURL();

		try {
			// A 401 or 404 reaches the catch as a SocialException; other statuses still produce a
			// success Message.
			return getSuccessMsg(connect.request("GET", url, headers, auth, request.enableSSL()));
		} catch (SocialException e) {
			return e.toMessage();
		}
	}

}
