/*
 * Fills the OAuth token and consumer held in fields inherited from OAuthFactory, taking both from
 * a ScratchAuth when one is given. The constructor only hands the Auth to the superclass. Any
 * other Auth type gets a consumer built from nulls and leaves the token's values as they were.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib;

import com.torletro.scratchfun_chinese_new_year.scratchlib.data.ScratchAuth;
import com.torletro.scratchfun_chinese_new_year.scratchlib.oauth.OAuthConsumer;
import com.torletro.scratchfun_chinese_new_year.scratchlib.oauth.OAuthFactory;
import com.torletro.scratchfun_chinese_new_year.scratchlib.oauth.OAuthToken;
import com.torletro.scratchfun_chinese_new_year.scratchlib.social.Auth;

public class ScratchOAuthFactory extends OAuthFactory {

	public ScratchOAuthFactory(Auth auth) {
		super(auth);
	}

	@Override
	protected void setAuthToken(Auth auth) {
		// An existing token object is reused, so a later call overwrites its values rather than
		// replacing it.
		if (mAuthToken == null)
			mAuthToken = new OAuthToken();
		if (auth instanceof ScratchAuth) {
			mAuthToken.setAuthToken(((ScratchAuth) auth).getToken());
			mAuthToken.setAuthTokenSecrete(((ScratchAuth) auth)
					.getTokenSecret());
		}
	}

	@Override
	protected void setConsumer(Auth auth) {
		if (auth instanceof ScratchAuth) {
			ScratchAuth scAuth = (ScratchAuth) auth;
			mConsumer = new OAuthConsumer(
					scAuth.getConsumerKey(), scAuth.getConsumerSecret());
		}
		else {
			// A non-ScratchAuth still gets a consumer object, with a null key and secret.
			mConsumer = new OAuthConsumer(null, null);
		}
	}
}
