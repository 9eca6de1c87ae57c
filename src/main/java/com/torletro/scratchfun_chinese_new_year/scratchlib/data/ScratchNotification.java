/*
 * Models a server notice and builds a list of them from a parsed JSON array.
 * getScratchNotification reads each element's fields into a new instance and appends it to the
 * caller's list, which it never clears, so repeated calls add to earlier results. Status arrives
 * as a one-letter code that is mapped onto the STATUS_ constants. The getters and setters expose
 * the fields, and show logs them all on one line.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.data;

import android.util.Log;

import com.torletro.scratchfun_chinese_new_year.scratchlib.parser.BasicParserArray;
import com.torletro.scratchfun_chinese_new_year.scratchlib.parser.BasicParserObj;
import com.torletro.scratchfun_chinese_new_year.scratchlib.util.LOG_MODULE;

import java.util.ArrayList;

public class ScratchNotification {
	
	private int status;
	private int xuid;
	private long beginDate;
	private long endDate;
	private long createDate;
	private long modifyDate;
	private String title;
	private String description;
	private String link;
	private String lang;
	
	/**
	 * Values stored in status; 0 is also the default of a new instance.
	 */
	public static final int STATUS_PENDING = 0;
	public static final int STATUS_SUSPEND = 1;
	public static final int STATUS_ONLINE = 2;
	
	public static void getScratchNotification(BasicParserArray jsonArr, ArrayList<ScratchNotification> list) {
		// A null list returns at once, before the array is touched.
		if (list == null) return;
		// Any exception, a null jsonArr included, ends the whole loop. Notices already appended
		// stay in the list and later elements are skipped, so a failure while parsing the third
		// element leaves a list of two.
		try {
			int size = jsonArr.size();
			for (int i=0; i<size; i++) {
				BasicParserObj jsonObj = jsonArr.parseObject(i);
				ScratchNotification notice = new ScratchNotification();
				String device = jsonObj.parseString("sts");
				// An unknown or absent sts code assigns nothing, so status keeps its default 0,
				// which equals STATUS_PENDING.
				if ("N".equals(device)) notice.status = STATUS_ONLINE;
				else if ("S".equals(device)) notice.status = STATUS_SUSPEND;
				else if ("W".equals(device)) notice.status = STATUS_PENDING;
				notice.xuid = jsonObj.parseInt("xuid");
				notice.beginDate = jsonObj.parseLong("beginDate");
				notice.endDate = jsonObj.parseLong("endDate");
				notice.createDate = jsonObj.parseLong("createDate");
				notice.modifyDate = jsonObj.parseLong("modifyDate");
				notice.title = jsonObj.parseString("title");
				notice.description = jsonObj.parseString("description");
				notice.link = jsonObj.parseString("link");
				notice.lang = jsonObj.parseString("lang");
				list.add(notice);
			}
		}
		catch (Exception e) {
			// The exception is only logged and never rethrown, so the caller cannot tell a partial
			// list from a complete one.
			Log.d("TEST", e.toString());
			e.printStackTrace();
		}
	}

	public long getBeginDate() {
		return beginDate;
	}

	public long getCreateDate() {
		return createDate;
	}

	public String getDescription() {
		return description;
	}

	public long getEndDate() {
		return endDate;
	}

	public String getLang() {
		return lang;
	}

	public String getLink() {
		return link;
	}

	public long getModifyDate() {
		return modifyDate;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public int getXuid() {
		return xuid;
	}

	public void setBeginDate(long beginDate) {
		this.beginDate = beginDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setModifyDate(long modifyDate) {
		this.modifyDate = modifyDate;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setXuid(int xuid) {
		this.xuid = xuid;
	}

	/**
	 * Logs every field under the tag TEST through LOG_MODULE.
	 */
	public void show() {
		LOG_MODULE.d("TEST", "status = " + status + ", xuid = " + xuid + ", title = " + title
				+ ", description = " + description + ", link = " + link + ", lang = " + lang 
				+ ", beginDate = " + beginDate + ", endDate = " + endDate + ", createDate = "
				+ createDate + ", modifyDate = " + modifyDate);
	}
}
