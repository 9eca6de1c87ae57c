/*
 * Abstract HTTP transport declaring plain, graph, REST, data-upload and JSON request calls, each
 * taking a parameter map and an Auth session.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.util;

import android.graphics.Bitmap;

import com.torletro.scratchfun_chinese_new_year.scratchlib.social.Auth;
import com.torletro.scratchfun_chinese_new_year.scratchlib.social.SocialException;

import java.util.HashMap;

import org.apache.http.client.methods.HttpRequestBase;

public abstract class BasicConnect {
	/**
	 * This field is static, so calling setDebug on any instance changes the flag for every
	 * BasicConnect.
	 */
	protected static boolean mDebug = false;

	/**
	 * Also static: each BasicConnect(int) call replaces the timeout for all instances, and the
	 * no-argument constructor keeps the current value, which is 30000 until changed.
	 */
	protected static int mTimeOut = 30000;
	
	public abstract Object request(String url, String httpMethod, HashMap<String, String> parameters, Auth session, boolean isJsonRequest) throws SocialException;
	
	public abstract Object request(HttpRequestBase httpRequestBase);

	public abstract Object requestGraph(String url, String httpMethod, HashMap<String, String> parameters, Auth session);
	
	public abstract Object requestRest(String url, HashMap<String, String> parameters, Auth session);

	public abstract Object sendData(StringBuilder what, HashMap<String, String> parameters, Auth session, DataWriter writer);
	
	public abstract Object sendData(String requestUrl, HashMap<String, String> parameters, Auth session, Bitmap[] Bitmaps, boolean upload) throws SocialException;
	
	public abstract Object sendJson(String url, HashMap<String, String> parameters, Auth session, boolean upload) throws SocialException;
	
	public void setDebug(boolean debug){
		mDebug = debug;
	}
	
	public abstract void shoutDownConnection();
	
	public BasicConnect(){};

	public BasicConnect(int timeout){
		mTimeOut = timeout;
	}

}
