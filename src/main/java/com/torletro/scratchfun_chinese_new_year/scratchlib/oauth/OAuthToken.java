/*
 * Holds an OAuth token value and secret, read from the oauth_token and oauth_token_secret entries
 * of a map, plus a cached signing key that BaseSignature fills in.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.oauth;

import java.util.HashMap;

import javax.crypto.spec.SecretKeySpec;

public class OAuthToken {
    private String mAuthToken;
    private String mAuthTokenSecrete;
    private SecretKeySpec mKeuSpec;
    
    public OAuthToken() {
        
    }
    
    public OAuthToken(HashMap<String, String> hash) {
        mAuthToken = hash.get("oauth_token");
        mAuthTokenSecrete = hash.get("oauth_token_secret");
    }
    
    public SecretKeySpec getSecretKeySpec() {
    	return mKeuSpec;
    }
    
    
    public String getTokenSecrete() {
        return mAuthTokenSecrete;
    }
    
    public String getTokenValue() {
        return mAuthToken;
    }
    
    public void setAuthToken(String authToken) {
        mAuthToken = authToken;
    }
    
    public void setAuthTokenSecrete(String authTokenSecrete) {
        // A new secret changes the signing key, so the cached one is dropped and BaseSignature
        // builds it again on the next signature.
        this.mKeuSpec = null; // make sure keySpec is re-calculated if necessary
        mAuthTokenSecrete = authTokenSecrete;
    }
    
    public void setSecreteKeySpec(SecretKeySpec keySpec) {
    	mKeuSpec = keySpec;
    }
}
