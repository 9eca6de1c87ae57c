/*
 * Holds one Scratch login's OAuth token pair, consumer key and secret, session, screen name and
 * user id. It converts them to and from a string map with the same seven keys. Output from
 * getAuthMap can be passed back to the map constructor and yields the same values, an unset id
 * included, since -1 is written as "-1" and parsed back.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.data;

import com.torletro.scratchfun_chinese_new_year.scratchlib.social.Auth;

import java.util.HashMap;

public class ScratchAuth extends Auth {

	private String mToken = null;
	private String mTokenSecrete = null;
	private String mSession = null;
	private String mConsumerKey = null;
	private String mConsumerSecret = null;
	private String mScreenName = null;
	/**
	 * -1 marks an unknown id, and it stays -1 when the map constructor cannot parse user_id.
	 */
	private long mUserId = -1;

	public ScratchAuth() {
	}

	/**
	 * Sets only the token pair; the consumer values, session and screen name stay null and the id
	 * stays -1.
	 */
	public ScratchAuth(String tk, String tks) {
		mToken = tk;
		mTokenSecrete = tks;
	}

	public ScratchAuth(HashMap<String, String> map) {
		mSession = map.get("session");
		mConsumerKey = map.get("oauth_consumer_key");
		mConsumerSecret = map.get("oauth_consumer_secret");
		mToken = map.get("oauth_token");
		mTokenSecrete = map.get("oauth_token_secret");
		mScreenName = map.get("screen_name");
		// A missing user_id passes null to parseLong, which throws just as a non-numeric value
		// does; the exception is swallowed, so the id keeps -1.
		try {
			mUserId = Long.parseLong(map.get("user_id"));
		}
		catch (Exception e) {
		}
	}

	@Override
	public HashMap<String, String> getAuthMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("session", mSession);
		map.put("oauth_consumer_key", mConsumerKey);
		map.put("oauth_consumer_secret", mConsumerSecret);
		map.put("oauth_token", mToken);
		map.put("oauth_token_secret", mTokenSecrete);
		// An unset id goes in as "-1", while unset strings go in as null values.
		map.put("user_id", mUserId + "");
		map.put("screen_name", mScreenName);
		return map;
	}

	public String getConsumerKey() {
		return mConsumerKey;
	}

	public String getConsumerSecret() {
		return mConsumerSecret;
	}

	public String getScreenName() {
		return mScreenName;
	}

	public String getSession() {
		return mSession;
	}
	
	public String getToken() {
		return mToken;
	}

	public String getTokenSecret() {
		return mTokenSecrete;
	}

	public long getUserId() {
		return mUserId;
	}

	public void setConsumerKey(String consumerKey) {
		mConsumerKey = consumerKey;
	}

	public void setConsumerSecret(String consumerSecret) {
		mConsumerSecret = consumerSecret;
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void setSession(String session) {
		mSession = session;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public void setTokenSecret(String ts) {
		mTokenSecrete = ts;
	}

	public void setUserId(long userId) {
		mUserId = userId;
	}
}
