/*
 * Holds host base strings and picks one from a params object's server type: type 0 gives the TW
 * SSL host, type 1 the search host, and any other type returns null; both matched cases call
 * enableSSL on the params first.
 */
package com.torletro.scratchfun_chinese_new_year.engine.params;

import com.torletro.scratchfun_chinese_new_year.scratchlib.param.ScratchOperationParams;

/**
 * This class have useful static strings and methods,which are
 * auxiliary class
 */
public class Config {
	public static final String SCRATCH_SEARCH_NO_SSL_HOSTNAME = "http://scratch-search.example";
	public static final String SCRATCH_SEARCH_SSL_HOSTNAME = "http://scratch-search.example";
	public static final String SCRATCH_SSL_HOSTNAME_TW = "http://scratch-tw.example";
	public static final String SCRATCH_NO_SSL_HOSTNAME_TW = "http://scratch-tw.example";

	public static String getScratchHostName(ScratchOperationParams param) {
		if (param.getServerType() == 0) {
			param.enableSSL();
			return SCRATCH_SSL_HOSTNAME_TW;
		} else if (param.getServerType() == 1) {
			param.enableSSL();
			return SCRATCH_SEARCH_NO_SSL_HOSTNAME;
		}
		return null;
	}
}
