/*
 * Base session type whose subclasses supply the string map OperationAdapter sends to dispatchers.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.social;

import java.util.HashMap;

public abstract class Auth {
	public Auth(){}
	public Auth(HashMap<String, String> map){}
	public abstract HashMap<String, String> getAuthMap();
}
