package com.torletro.scratchfun_chinese_new_year.scratchlib.oauth;

import java.util.HashMap;

/**
 * <code>AccessToken</code> is an OAuth token with user id and screen name
 */
public class AccessToken extends OAuthToken {
	
	/**user id**/
	private String mUserId;
	
	/**screen name**/
	private String mScreenName;
	
	/**Default constructor**/
	public AccessToken() { 
		
	}
	
	/**
	 * @param hash for storing user_id and screen_name which will be used for auth
	 */
	public AccessToken(HashMap<String, String> hash) {
		// The parent constructor reads oauth_token and oauth_token_secret from the same map; any
		// absent key leaves its field null.
		super(hash);
		mUserId = hash.get("user_id");
		mScreenName = hash.get("screen_name");
	}

	/**
	 * get screen_name from token
	 * @return screen_name
	 */
	public String getScreenName() {
		return mScreenName;
	}
	
	/**
	 * get userid from token	
	 * @return userId
	 */
	public String getUserId() {
		return mUserId;
	}
	
	/**
	 * set screen name
	 * @param screenName String screen_name to set 
	 */
	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}
	
	/**
	 * set user id 
	 * @param userId String user_id to set
	 */
	public void setUserId(String userId) {
		mUserId = userId;
	}
}
