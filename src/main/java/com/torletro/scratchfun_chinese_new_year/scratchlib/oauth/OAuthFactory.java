package com.torletro.scratchfun_chinese_new_year.scratchlib.oauth;

import com.torletro.scratchfun_chinese_new_year.scratchlib.social.Auth;
import com.torletro.scratchfun_chinese_new_year.scratchlib.util.ConnectionUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Builds OAuth authorization headers and parameters: the request parameters
 * are hashed together with the consumer secret as a hash key, and the result
 * is included in the signature field.
 * 
 * @see com.torletro.scratchfun_chinese_new_year.scratchlib.oauth.BaseSignature BaseSignature
 */
public abstract class OAuthFactory {
    protected OAuthToken mAuthToken = null;
    protected OAuthConsumer mConsumer = null;
    protected Random RAND = new Random();
    
    /**
     * setAuthToken runs before setConsumer, and both receive the same Auth.
     */
    public OAuthFactory(Auth curAuth) {
        setAuthToken(curAuth);
        setConsumer(curAuth);
    }
    
    private Map<String, String> getHeaderParms() {
        // Seconds rather than milliseconds: 12,345 ms gives 12.
        long timestamp = System.currentTimeMillis() / 1000;
        // The nonce is the timestamp plus a random int, which may be negative.
        long nonce = timestamp + RAND.nextInt();
        Map<String, String> rt = new HashMap<String, String>();
        rt.put("oauth_consumer_key", mConsumer.getConsumerKey());
        rt.put("oauth_timestamp", String.valueOf(timestamp));
        rt.put("oauth_nonce", String.valueOf(nonce));
        rt.put("oauth_version", "1.0");
        rt.put("oauth_signature_method", "HMAC-SHA1");
        // The token is left out when none is set, for example after clearToken, and the signature
        // then uses the consumer-secret-only key.
        if (mAuthToken != null) {
            rt.put("oauth_token", mAuthToken.getTokenValue());
        }
        return rt;
    }
    
    /**
     * Build the oauth authorization header
     * @param listParam
     * @param method
     * @param urlString
     * @return Auth header string
     */
    public String getAuthHeader(Map<String, String> listParam, String method, String urlString) {
        Map<String, String> baseParam = getHeaderParms();
        // The signature covers the oauth fields plus the request params; since putAll runs second,
        // a request param with the same name replaces the oauth field.
        Map<String, String> filterParam = new HashMap<String, String>(baseParam);
        if (listParam != null) {
            filterParam.putAll(listParam);
        }
        String signature = new BaseSignature().generateSignature(method, urlString, filterParam, mAuthToken, mConsumer);
        // The header carries only the oauth fields and the signature, not the request params.
        baseParam.put("oauth_signature", signature);
        String oauthHeader = "OAuth " + ConnectionUtil.encodeParameters(baseParam, ", ", true);  
		

        return oauthHeader;
    }
    
    /**
     * Build request parameters with oauth authorization
     * @param listParam
     * @param method
     * @param urlString
     * @return parameter list with oauth parameters
     */
    public Map<String, String> getAuthParams(Map<String, String> listParam, String method, String urlString) {
        Map<String, String> baseParam = getHeaderParms();
        Map<String, String> filterParam = new HashMap<String, String>(baseParam);
        if (listParam != null) {
            filterParam.putAll(listParam);
        }
        String signature = new BaseSignature().generateSignature(method, urlString, filterParam, mAuthToken, mConsumer);
        // Here the signature goes into the merged map, so the result holds the request params too.
        filterParam.put("oauth_signature", signature);
        return filterParam;
    }

    public void clearToken() {
        mAuthToken = null;
    }

    protected abstract void setConsumer(Auth auth);
    protected abstract void setAuthToken(Auth auth);

}
