/*
 * Specialises the shared HTTP connection proxy so that request signing follows the auth object: no
 * auth yields no OAuth factory, a ScratchAuth gets a ScratchOAuthFactory, and any other Auth type
 * raises a ScratchException with code 2.
 */
package com.torletro.scratchfun_chinese_new_year.engine;

import com.torletro.scratchfun_chinese_new_year.scratchlib.ScratchOAuthFactory;
import com.torletro.scratchfun_chinese_new_year.scratchlib.data.ScratchAuth;
import com.torletro.scratchfun_chinese_new_year.scratchlib.data.ScratchException;
import com.torletro.scratchfun_chinese_new_year.scratchlib.oauth.OAuthFactory;
import com.torletro.scratchfun_chinese_new_year.scratchlib.social.Auth;
import com.torletro.scratchfun_chinese_new_year.scratchlib.util.HttpURLConnectionProxy;

import java.util.Map;

public class ScratchURLConnectionProxy extends HttpURLConnectionProxy {
	public ScratchURLConnectionProxy(String method, String url, Map<String, String> headers, Auth auth, int timeOut) throws ScratchException {
		super(method, url, headers, auth, timeOut);
	}

	@Override
	protected OAuthFactory getOAuthFactory(Auth auth) throws ScratchException {
		// A null factory covers unauthenticated calls, such as the dispatcher's when the auth map
		// is null.
		if (auth == null) {
			return null;
		}

		if (auth instanceof ScratchAuth) {
			return new ScratchOAuthFactory(auth);
		} else {
			throw new ScratchException(2, "Error auth type, must be TwitterAuth!");
		}
	}
}
