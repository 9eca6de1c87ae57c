/*
 * Holds the consumer key and secret; BaseSignature reads the secret as the first part of the
 * signing key.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.oauth;

public class OAuthConsumer {
    private String mKey;
    private String mSecret;
    public OAuthConsumer(String key, String secret) {
        mKey = key;
        mSecret = secret;
    }
    
    public String getConsumerKey() {
        return mKey;
    }
    
    public String getConsumerSecret() {
        return mSecret;
    }
}
