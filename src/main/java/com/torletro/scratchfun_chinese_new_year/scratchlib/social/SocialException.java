/*
 * Exception carrying an integer error code from a dispatcher failure. toMessage packs it into an
 * MSG_FAIL Message with the code in arg1 and the exception in obj, which is the form
 * SocialException(Message) unpacks.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.social;

import android.os.Message;

/**
 * Platform exception dispatched from {@link SocialDispatcher}
 * 
 */
public class SocialException extends Exception{

	private static final long serialVersionUID = 1L;
	private int errorCode;
	private String errorMsg;
	private Throwable throwable;
	
	public SocialException (){
	}
	
	public SocialException(int errorCode, String errorMsg) {
		super(errorMsg);
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	
	public SocialException(int errorCode, Exception t) {
		super(t);
		this.errorCode = errorCode;
		this.throwable = t;
	}
	
	public SocialException(Message msg) {
		// A null msg.obj gives the superclass a placeholder Throwable, but getCause still returns
		// null because it reads the throwable field.
		super((msg.obj != null ? (Throwable)msg.obj : new Throwable()));
		this.errorCode = msg.arg1;
		this.throwable = (Throwable) msg.obj;
	}


	public SocialException(Exception e){
		super(e);
		this.throwable = e;
	}

	@Override
	public Throwable getCause() {
		return throwable;
	}

	public int getCode() {
		return errorCode;
	}
	
	public String getErrorMessage() {
		return errorMsg;
	}

	public Message toMessage(){
		Message msg = Message.obtain(null, SocialDispatcher.MSG_FAIL);
		msg.obj = this;
		msg.arg1 = errorCode;
		return msg;
	}
}
