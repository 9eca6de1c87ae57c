/*
 * getMap() seeds a map with the debug flag and then lets the subclass's getMap(map) add its own
 * entries, which may overwrite the debug key.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.social;

import java.util.HashMap;

public abstract class OperationParams{
	protected static final String DEBUG = "debug";
	protected boolean mDebug = false;

	public OperationParams(){
	}

	protected abstract void getMap(HashMap<String, Object> map);

	public HashMap<String, Object> getMap(){
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put(DEBUG, mDebug);
		getMap(result);
		return result;
	}

	public boolean getDebug() {
		return mDebug;
	}

	public abstract void recycle();

	/**
	 * Restores the debug flag from a map built by getMap(); a present debug value must be a
	 * Boolean for the cast to succeed.
	 */
	public OperationParams(HashMap<String, Object> map){
		if (map != null && map.get(DEBUG) != null){
			mDebug = (Boolean) map.get(DEBUG);
		}
	}

	public void setDebug(boolean debug) {
		this.mDebug = debug;
	}
}
