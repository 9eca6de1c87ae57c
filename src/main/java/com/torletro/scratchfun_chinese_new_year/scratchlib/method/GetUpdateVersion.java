package com.torletro.scratchfun_chinese_new_year.scratchlib.method;

import android.content.Context;

import com.torletro.scratchfun_chinese_new_year.scratchlib.data.ScratchUpdateInfo;
import com.torletro.scratchfun_chinese_new_year.scratchlib.param.ScratchOperationParams;
import com.torletro.scratchfun_chinese_new_year.scratchlib.parser.BasicParserObj;
import com.torletro.scratchfun_chinese_new_year.scratchlib.social.Auth;

import java.util.HashMap;

/**
 * <code>GetUpdateVersion</code> is used to check new update version <br>
 * 
 * If the task fails, a {@link com.torletro.scratchfun_chinese_new_year.scratchlib.data.ScratchException}
 * is thrown by <code>start</code>.
 */
public class GetUpdateVersion extends ScratchOperationAdapter {
	
	/** GetUpdateVersion request params, used for 
	* get update version parameters**/
	private GetUpdateVersionParams params = null; 
	
	/** Class ScratchUpdateInfo contains new version information of clients **/
	private ScratchUpdateInfo scratchUpdateInfo;
	

	
	/**
	 * <code>GetUpdateVersion</code> constructor
	 * @param context
	 * @param curAuth authentication	
	 */
	public GetUpdateVersion(Context context, Auth curAuth) {
		// The params object passed to super is the one getParams returns, so this cast succeeds
		// and setYosemiteURL reaches what start sends.
		super(context, curAuth, new GetUpdateVersionParams());
		this.params = (GetUpdateVersion.GetUpdateVersionParams)this.getParams();
		// Created up front so getScratchUpdateInfo never returns null; onResult hands this
		// instance to getUpdateInfo instead of replacing it.
		scratchUpdateInfo = new ScratchUpdateInfo();
	}	
	
	/**Method:getScratchUpdateInfo
	 * get scratchUpdateInfo of GetUpdateVersion's result  
	 * @return ScratchUpdateInfo of get update version info
	 *
	 */
	public ScratchUpdateInfo getScratchUpdateInfo(){
		return scratchUpdateInfo;
	}
	
	@Override	
	protected void onResult(Object result) {
		// The Integer -1 that start passes on failure is ignored here, so the info keeps whatever
		// it held before.
		if(result instanceof BasicParserObj){
			ScratchUpdateInfo.getUpdateInfo((BasicParserObj)result, scratchUpdateInfo);
		}
	}
	
	/**
	 * Parameters of the <code>GetUpdateVersion</code> task
	 */
	public static class GetUpdateVersionParams extends ScratchOperationParams {
		/** URL of Yosemite service, default null **/
		public String yosemiteURL = null;
		
		/** put GetUpdateVersionParams fields into the
		 * HashMap parameters
		 */
		protected void getMap(HashMap<String, Object> map) {
			super.getMap(map);
			// Must use the same key the map constructor reads; a null URL is still put.
			map.put("yosemite_url", yosemiteURL);
		}
		
		/**get GetUpdateVersionParams parameters according 
		 * to data in HashMap
		 * @param map - value of the "yosemite_url" key is used as the URL
		 */
		public GetUpdateVersionParams(HashMap<String, Object> map) {
			super(map);
			Object obj = map.get("yosemite_url");
			// A missing key keeps the default null.
			if(obj != null)
			{
				this.yosemiteURL = (String)obj;
			}


		}
		
		/**
		 * <code>GetUpdateVersionParams</code> Constructor
		 */
		public GetUpdateVersionParams() {}
		

		/**
		 * get yosemiteURL value
		 * @return yosemiteURL
		 */
		public String getYosemiteURL() {
			return yosemiteURL;
		}
		
		@Override
		public void recycle() {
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

	/**Method:setYosemiteURL
	 * set Yosemite URL used for getting the update version
	 * @param url
	 */
	public void setYosemiteURL(String url) {		
		this.params.setYosemiteURL(url);
	}
}
