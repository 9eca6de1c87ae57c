/*
 * Holds the server's update-check result: whether the app or its images need updating, a tour
 * destination string and the server timestamp. getUpdateInfo fills an instance supplied by the
 * caller from a parsed JSON object. isLocalTimeIncorrect then compares that timestamp with the
 * device clock.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.data;

import com.torletro.scratchfun_chinese_new_year.scratchlib.parser.BasicParserObj;
import com.torletro.scratchfun_chinese_new_year.scratchlib.util.LOG_MODULE;

public class ScratchUpdateInfo {

	private boolean isAppNeedUpdate;
	private boolean isImageNeedUpdate;
	private String tourDestination;
	private long serverTimestamp;

	public static void getUpdateInfo(BasicParserObj jsonObj, ScratchUpdateInfo u) {
		// A null target returns without parsing. If parsing fails partway, fields read before the
		// failure keep their new values and the rest are left unchanged.
		if (u == null) return;
		try {
			u.isAppNeedUpdate = jsonObj.parseBoolean("isAppNeedUpdate");
			u.isImageNeedUpdate = jsonObj.parseBoolean("isImageNeedUpdate");
			u.tourDestination = jsonObj.parseString("tourDestination");
			// Read from the key "stamp".
			u.serverTimestamp = jsonObj.parseLong("stamp");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isLocalTimeIncorrect() {
		// Device time is cut to whole seconds, so the stamp is compared as seconds.
		long e = (long) (System.currentTimeMillis() / 1000);
		// Clocks more than 2700 seconds (45 minutes) apart count as wrong: a stamp of 1000 against
		// a local 3800 differs by 2800 and returns true, while a gap of exactly 2700 returns
		// false. A stamp never set by getUpdateInfo stays 0, so the result is then true.
		return (Math.abs(serverTimestamp - e)) > (45 * 60);
	}

	public long getServerTimestamp() {
		return serverTimestamp;
	}
	
	public String getTourDestination() {
		return tourDestination;
	}

	public boolean isAppNeedUpdate() {
		return isAppNeedUpdate;
	}
	
	public boolean isImageNeedUpdate() {
		return isImageNeedUpdate;
	}
	
	public void setAppNeedUpdate(boolean isAppNeedUpdate) {
		this.isAppNeedUpdate = isAppNeedUpdate;
	}
	
	public void setImageNeedUpdate(boolean isImageNeedUpdate) {
		this.isImageNeedUpdate = isImageNeedUpdate;
	}

	public void setTourDestination(String tourDestination) {
		this.tourDestination = tourDestination;
	}

	public void show() {
		LOG_MODULE.d("TEST", "isAppNeedUpdate = " + isAppNeedUpdate + ", isImageNeedUpdate = " + isImageNeedUpdate
				+ ", tourDestination = " + tourDestination + ", serverTimestamp = " + serverTimestamp);
	}
}
