/*
 * Scratch-specific SocialException whose constructors each forward to the matching superclass
 * form; the message-only constructor supplies -1 as the status code.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.data;

import android.os.Message;

import com.torletro.scratchfun_chinese_new_year.scratchlib.social.SocialException;

public class ScratchException extends SocialException {

	private static final long serialVersionUID = 1L;
	
	public ScratchException(String message) {
        this(-1, message);
    }

    public ScratchException(int code, Exception cause) {
        super(code, cause);
    }

    public ScratchException(Exception e) {
   		super(e);
   	}

    public ScratchException(Message message) {
		super(message);
	}

    public ScratchException(int stauts_code, String message) {
    		super(stauts_code, message);
   	}
}
