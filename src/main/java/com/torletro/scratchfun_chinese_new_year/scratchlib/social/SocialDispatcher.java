package com.torletro.scratchfun_chinese_new_year.scratchlib.social;

import android.os.Message;

/**
 * Dispatcher for dispatching {@link OperationParams} in various SNS APIs.
 * 
 */
public abstract class SocialDispatcher {

	/**
	 * Values for Message.what. OperationAdapter treats anything other than MSG_SUCCESS as failure.
	 */
	public static final int MSG_FAIL   = 0;

	/**
	 * The error codes below travel in Message.arg1, not what. NETWORK_ERROR and API_ERROR share 0
	 * and 1 with MSG_FAIL and MSG_SUCCESS, so compare them only against arg1.
	 */
	public static final int MSG_SUCCESS   = 1;

	/** Timeout error*/
	public static final int TIMEOUT_ERROR = -1;
	
	/** Network Error*/
	public static final int NETWORK_ERROR = 0;
	
	/** Common response error*/
	public static final int API_ERROR     = 1;
	
	/** Authentication error*/
	public static final int AUTHENTICTION_ERROR = 2;
	
	/** API not exists error*/
	public static final int API_ERROR_NOT_EXIST = 3;
	
	/** Connection error, such as timeout, network off */
	public static final int CONNECTION_ERROR = 4;

	/** response parse error */
	public static final int PARSER_ERROR = 5;

	/** file io error */
	public static final int FILE_IO_ERROR = 6;
	
	/** Rate Limit error*/ 
	public static final int RATE_LIMIT_ERROR = 7;
	public static final int NOT_FOUND_ERROR = 8;

	/**
	 * HTTP status value, outside the 0 to 8 range of the codes above.
	 */
	public static final int UNAUTHORIZED = 401;
	
	
	/** 
	 * Run the named operation with the given requests.
	 * 
	 * 
	 * @param operation		specify what to execute 
	 * @param requests		requests, can be {@link OperationParams},{@link Auth}, usually is two objects.
	 * @return the result message, {@link Message}
	 */
	public abstract Message runOperation(String operation, Object requests);

	/**
	 * Release the dispatcher if you don't call it anymore.
	 */
	public abstract void release();

}
