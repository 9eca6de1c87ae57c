package com.torletro.scratchfun_chinese_new_year.scratchlib.method;

import android.content.Context;
import android.util.Log;

import com.torletro.scratchfun_chinese_new_year.scratchlib.data.ScratchNotification;
import com.torletro.scratchfun_chinese_new_year.scratchlib.param.ScratchOperationParams;
import com.torletro.scratchfun_chinese_new_year.scratchlib.parser.BasicParserArray;
import com.torletro.scratchfun_chinese_new_year.scratchlib.social.Auth;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <code>GetScratchNotification</code> is used to get scratch notification list<br>
 * 
 * If the task fails, a {@link com.torletro.scratchfun_chinese_new_year.scratchlib.data.ScratchException}
 * is thrown by <code>start</code>.
 */
public class GetScratchNotification extends ScratchOperationAdapter {
	
	/** GetScratchNotification request params, used for 
	* get scratch notification parameters**/
	private GetScratchNotificationParams params = null; 
	
	/** ArrayList<ScratchNotification> of scratch notification return result **/
	private ArrayList<ScratchNotification> scratchNotificationList;
	
		
	/***
	 * <code>GetScratchNotification</code> Constructor
	 * @param context
	 * @param curAuth authentication information
	 */
	public GetScratchNotification(Context context, Auth curAuth) {
		// The params object passed to super is the one getParams returns, so this cast succeeds
		// and setYosemiteURL writes into what start sends.
		super(context, curAuth, new GetScratchNotificationParams());
		this.params = (GetScratchNotification.GetScratchNotificationParams)this.getParams();
		// Created once so getScratchNotificationList never returns null; onResult passes this list
		// to getScratchNotification rather than replacing it.
		scratchNotificationList = new ArrayList<ScratchNotification>();
	}
	
	@Override	
	protected void onResult(Object result) {
		// start also calls onResult with an Integer -1 on failure; anything other than a
		// BasicParserArray leaves the list as it was.
		if(result instanceof BasicParserArray){
			ScratchNotification.getScratchNotification((BasicParserArray)result, scratchNotificationList);
		}else{
			Log.d("TEST", "NOT ARRAY");
		}
		
	}
	
	/**Method: getScratchNotificationList
	 * get retrieved array of ScratchNotification 
	 * @return ArrayList<ScratchNotification> of scratch notification retrieved result
	 *
	 */
	public ArrayList<ScratchNotification> getScratchNotificationList(){
		return scratchNotificationList;
	}
	
	
	/**
	 * Parameters of the <code>GetScratchNotification</code> task
	 */
	public static class GetScratchNotificationParams extends
			ScratchOperationParams {
		/** URL of Yosemite service, default null **/
		public String yosemiteURL = null;
		
		/** put GetScratchNotificationParams fields into the
		 * HashMap parameters
		 */
		protected void getMap(HashMap<String, Object> map) {
			// The key "yosemite_url" must match the one the map constructor reads; it is put even
			// when the URL is null.
			super.getMap(map);
			map.put("yosemite_url", yosemiteURL);
		}
		
		/**get GetScratchNotificationParams parameters according 
		 * to data in HashMap
		 * @param map - value of the "yosemite_url" key is used as the URL
		 */
		public GetScratchNotificationParams(HashMap<String, Object> map) {
			super(map);
			Object obj = map.get("yosemite_url");
			// A missing key keeps the default null; a value that is not a String fails the cast.
			if (obj != null) {
				this.yosemiteURL = (String)obj;
			}
		}
		
		/**
		 * <code>GetScratchNotificationParams</code> Constructor
		 */
		public GetScratchNotificationParams() {}
		
		/**
		 * get yosemiteURL value
		 * @return yosemiteURL
		 */
		public String getYosemiteURL() {
			return yosemiteURL;
		}
		
		@Override
		public void recycle() {
			// Resets the URL to its default of null.
			this.yosemiteURL = null;
		}
		
		/**
		 * set yosemiteURL value
		 * @param yosemiteURL
		 */
		public void setYosemiteURL(String yosemiteURL) {
			this.yosemiteURL = yosemiteURL;
		}
	}

	/**Method: setYosemiteURL
	 * set Yosemite URL used for getting scratch notifications
	 * @param url
	 */
	public void setYosemiteURL(String url) {
		this.params.setYosemiteURL(url);		
	}
}
