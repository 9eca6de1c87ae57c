/*
 * String constants for OAuth 1.0 parameter and response field names and the HMAC-SHA1 signature
 * method label, plus a few keys without the oauth_ prefix, such as the session, user id and screen
 * name. The interface has no methods, so a type that uses it gains only these names.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.param;

public interface OAuthCons {
    public static final String SESSION = "session";
    /**
     * Matches the label the OAuth 1.0 standard defines as a value of oauth_signature_method.
     */
    public static final String SIGNATURE_SHA1 = "HMAC-SHA1";
    public static final String OAUTH_USER_ID = "user_id";

    public static final String OAUTH_CALLBACK = "oauth_callback";
    public static final String OAUTH_NONCE = "oauth_nonce";
    public static final String OAUTH_TOKEN = "oauth_token";
    public static final String OAUTH_SIGNATURE = "oauth_signature";
    public static final String OAUTH_TIMESTAMP = "oauth_timestamp";
    public static final String OAUTH_CONSUMER_KEY = "oauth_consumer_key";
    public static final String OAUTH_SIGNATURE_METHOD = "oauth_signature_method";
    public static final String OAUTH_VERSION = "oauth_version";
    public static final String OAUTH_TOKEN_SECRET = "oauth_token_secret";
    public static final String OAUTH_CONSUMER_SECRET = "oauth_consumer_secret";
    public static final String OAUTH_CALLBACK_CONFIRMED = "oauth_callback_confirmed";
    public static final String OAUTH_SCREEN_NAME = "screen_name";
    public static final String OAUTH_VERIFIER = "oauth_verifier";
}
