/*
 * Runs one social operation by packing its params and session into maps and handing them to a
 * SocialDispatcher under the subclass's simple class name. It records the returned Message's what
 * field as the status, then either passes msg.obj to onResult or throws. setDispatcher must be
 * called before start, because the constructor leaves the dispatcher null.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.social;

import android.os.Message;

import com.torletro.scratchfun_chinese_new_year.scratchlib.util.LOG_MODULE;

import java.util.HashMap;

public abstract class OperationAdapter {
	private static final String LOG_TAG = "SocialNetworkOperation";
	/** {@link Auth}*/
	protected Auth mSessoin;

	/** {@link OperationParams}*/
	protected OperationParams mParams;
	
	/** {@link SocialDispatcher}*/
	protected SocialDispatcher mDispatcher;
	
	/** social operation status*/
	protected int mStatus;
	
	/** constructor*/
	public OperationAdapter(Auth session, OperationParams params){
		this.mParams = params;
		this.mSessoin = session;
	}

	public void start() throws com.torletro.scratchfun_chinese_new_year.scratchlib.social.SocialException{
		// The request is a two-element array with the params map first and the auth map second. A
		// null params or session becomes an empty map rather than being left out, so both
		// positions stay fixed.
		Message msg = mDispatcher.runOperation(getClass().getSimpleName(), new HashMap[]{
				(mParams != null) ? mParams.getMap() : new HashMap<String, Object>(),
				(mSessoin != null) ? mSessoin.getAuthMap() : new HashMap<String, String>()
		});
		mStatus = msg.what;
		LOG_MODULE.d(LOG_TAG, "what " + msg.what);
		if (msg.what == SocialDispatcher.MSG_SUCCESS){
			onResult(msg.obj);
		} else {
			// handle API error, authentication error
			LOG_MODULE.d(LOG_TAG, "msg.obj " + msg.obj);
			// SocialException(Message) takes msg.arg1 as the error code and msg.obj, which must be
			// a Throwable or null, as the cause.
			throw new SocialException(msg);
		}
	}
	
	public SocialDispatcher getDispatcher() {
		return mDispatcher;
	}

	public OperationParams getParams() {
		return mParams;
	}
	
	public Auth getSessoin() {
		return mSessoin;
	}

	public int getStatus() {
		return mStatus;
	}

	protected abstract void onResult(Object o);
	
	public void recycle(){
		// Unlike start, this requires mParams to be non-null.
		mParams.recycle();
	}

	public void setDebug(boolean debug){
		mParams.mDebug = debug;
	}
	
	public void setDispatcher(SocialDispatcher mDispatcher) {
		this.mDispatcher = mDispatcher;
	}

	public void setParams(OperationParams mParams) {
		this.mParams = mParams;
	}

	public void setSessoin(Auth mSession) {
		this.mSessoin = mSession;
	}

	public void setStatus(int mStatus) {
		this.mStatus = mStatus;
	}

}
