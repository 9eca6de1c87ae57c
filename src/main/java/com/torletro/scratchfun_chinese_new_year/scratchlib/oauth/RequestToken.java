/*
 * Extends OAuthToken with the oauth_callback_confirmed flag, read from the same map as the token
 * fields.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.oauth;

import java.util.HashMap;

/**
 * <code>RequestToken</code> is an OAuth request token
 */
public class RequestToken extends OAuthToken{
	
	/**oauth_callback_confirmed**/
	private boolean mCallbackConfirm;
	
	public RequestToken() {
		
	}

	public RequestToken(HashMap<String, String> hash) {
		
		super(hash);
		// Boolean.parseBoolean gives true only for "true" in any letter case, so a missing entry
		// yields false.
		mCallbackConfirm = Boolean.parseBoolean(hash.get("oauth_callback_confirmed"));
	}
	
	/**
	 * get oauth_callback_confirmed
	 * @return oauth_callback_confirmed
	 */
	public boolean getCallbackConfirm() {
		return mCallbackConfirm;
	}
}
