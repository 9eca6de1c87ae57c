/*
 * Computes OAuth HMAC-SHA1 signatures. The first generateSignature builds the signature base
 * string from the method, URL and parameters. The second derives the signing key from the consumer
 * and token secrets and returns the MAC in Base64.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.oauth;

import android.util.Base64;

import com.torletro.scratchfun_chinese_new_year.scratchlib.util.ConnectionUtil;
import com.torletro.scratchfun_chinese_new_year.scratchlib.util.LOG_MODULE;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BaseSignature {
	private final static String TAG = "BaseSignature";

	/**
	 * Calculate the signature
	 * @param requestMethod
	 * @param url
	 * @param parameters The UTF-8 encoded parameters, as UTF-8 string accepted in parameter.
	 * @param oauthToken
	 * @param consumer
	 * @return
	 */
	public String generateSignature(String requestMethod, String url,
			Map<String, String> parameters, 
			OAuthToken oauthToken, 
			OAuthConsumer consumer) {
		// The base string joins the method, the encoded URL and the '&'-joined parameter string
		// with '&', and that parameter string is encoded again as a whole.
		String signature = requestMethod + "&" + ConnectionUtil.encode(url)
				+ "&" + ConnectionUtil.encode(ConnectionUtil.encodeParameters(parameters, "&", false));
		return generateSignature(signature, oauthToken, consumer);
	}

	/**
	 * Calculate the signature
	 * @param signatureBaseString
	 * @return
	 */
	public String generateSignature(String signatureBaseString, OAuthToken oauthToken, OAuthConsumer consumer) {
		SecretKeySpec signingKey = null;
		byte[] rawHMAC = null;
		try {
			Mac mac = Mac.getInstance("HMAC-SHA1");
			// With no token, the key is the encoded consumer secret followed by '&' with nothing
			// after it.
			if (oauthToken == null) {
				// access token not exist, this is the request_token request
				String oauthSignatureKey = ConnectionUtil.encode(consumer.getConsumerSecret()) + "&";
				signingKey = new SecretKeySpec(oauthSignatureKey.getBytes(), "HMAC-SHA1");
				
			}
			else {
				signingKey = oauthToken.getSecretKeySpec();
				// The key built from both secrets is stored on the token, so later signatures with
				// that token reuse it until setAuthTokenSecrete clears it.
				if(signingKey == null) {
					String oauthSignatureKey = ConnectionUtil.encode(consumer.getConsumerSecret()) + "&"
							+ ConnectionUtil.encode(oauthToken.getTokenSecrete());
					signingKey = new SecretKeySpec(oauthSignatureKey.getBytes(), "HMAC-SHA1");
					oauthToken.setSecreteKeySpec(signingKey);
				}
			}
			mac.init(signingKey);
			rawHMAC = mac.doFinal(signatureBaseString.getBytes());
		} catch (InvalidKeyException e) {
			LOG_MODULE.e(TAG, "error", e);
		} catch (NoSuchAlgorithmException e) {
			LOG_MODULE.e(TAG, "error", e);
		}
		
		return new String(Base64.encode(rawHMAC, Base64.DEFAULT));
	}
}
