package com.torletro.scratchfun_chinese_new_year.scratchlib.method;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Message;

import com.torletro.scratchfun_chinese_new_year.scratchlib.social.SocialDispatcher;
import com.torletro.scratchfun_chinese_new_year.scratchlib.util.LOG_MODULE;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <code>ScratchDispatcher</code> is used to dispatch different task according 
 * to what kind of ScratchOperationAdapter been input parameter.<br>
 * <br>
 * USAGE:	<br>
 *<blockquote> <code>
 * 	ScratchDispatcher mScratchDisPatcher = new ScratchDispatcher(context);<br>
 *	runOperation(ScratchOperationAdapterName, OperationParams);</code></blockquote>
	*/

public class ScratchDispatcher extends SocialDispatcher {

	private static final String LOG_TAG = "ScratchDispatcher_module";
	/**Engine dispatcher instance loaded by reflection**/
	private Object mDispatcher;

	/**SCRATCH_ENGINE_PKG as ScratchDispatcher engine package**/
	static final String SCRATCH_ENGINE_PKG = "com.torletro.scratchfun_chinese_new_year";
	/**SCRATCH_ENGINE_CLASS as ScratchDispatcher engine class**/
	static final String SCRATCH_ENGINE_CLASS = SCRATCH_ENGINE_PKG + ".engine.ScratchDispatcher";
	
	public static final int FORBIDDEN_ERROR =9;
	
	/**Cached runOperation method of the engine dispatcher**/
	private Method mOperation;
	
	/**
	* <code>ScratchDispatcher</code> constructor
	* @param context The context of this application running in.
	*/

	public ScratchDispatcher(Context context) {
		try {
			// The engine class is loaded through the SCRATCH_ENGINE_PKG package's class loader, so
			// this class has no compile-time tie to it; CONTEXT_INCLUDE_CODE is what makes that
			// loader carry the package's code.
			Context engineContext = context.createPackageContext(
						SCRATCH_ENGINE_PKG,
						Context.CONTEXT_INCLUDE_CODE
							| Context.CONTEXT_IGNORE_SECURITY);
			Class<?> reflectedClass = engineContext.getClassLoader().loadClass(
					SCRATCH_ENGINE_CLASS);
			// The engine class needs a public no-argument constructor.
			mDispatcher = reflectedClass.getConstructor().newInstance();
		} catch (ClassNotFoundException e) {
			LOG_MODULE.e(LOG_TAG, "reflection error", e);
		} catch (SecurityException e) {
			LOG_MODULE.e(LOG_TAG, "reflection error", e);
		} catch (NoSuchMethodException e) {
			LOG_MODULE.e(LOG_TAG, "reflection error", e);
		} catch (IllegalArgumentException e) {
			LOG_MODULE.e(LOG_TAG, "reflection error", e);
		} catch (InstantiationException e) {
			LOG_MODULE.e(LOG_TAG, "reflection error", e);
		} catch (IllegalAccessException e) {
			LOG_MODULE.e(LOG_TAG, "reflection error", e);
		} catch (InvocationTargetException e) {
			LOG_MODULE.e(LOG_TAG, "reflection error", e);
		} catch (PackageManager.NameNotFoundException e) {
			LOG_MODULE.e(LOG_TAG, "reflection error", e);
		}
	}

	/** 
	 * release resource of SocialDispatcher class.
	 */

	@Override
	public void release() {

		if (mDispatcher == null) {
			return;
		}
		try {
			// The release method is looked up by name on each call, unlike runOperation, which is
			// cached.
			Class<?> reflectedClass = mDispatcher.getClass();
			Method method = reflectedClass.getMethod("release");
			method.invoke(mDispatcher);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**The method used to run a ScratchOperationAdapter
	* @param operationName the name of a ScratchOperationAdapter running
	* @param params input params of the running task
	* @return the handle message which contains status and result of the calling methods indicated by operationName*/

	@Override
	public Message runOperation(String operationName, Object params) {

		Message message = Message.obtain();
		if (mDispatcher == null) {
			message.what = 0;
			return message;
		}
		Method operation = mOperation;
		try {
			// The lookup runs once and is then cached; the engine's runOperation must take
			// (String, Object) and return a Message.
			if (operation == null) {
				Class<?> clss = mDispatcher.getClass();
				operation = clss.getMethod("runOperation", String.class, Object.class);
				mOperation = operation;
			}
			// The engine's Message is returned as is; ScratchOperationAdapter.start reads its what
			// and obj.
			return (Message) operation.invoke(mDispatcher, operationName, params);
		} catch (IllegalArgumentException e) {
			message.obj = e;
			LOG_MODULE.e(LOG_TAG, "Invoke error", e);
		} catch (IllegalAccessException e) {
			message.obj = e;
			LOG_MODULE.e(LOG_TAG, "Invoke error", e);
		} catch (InvocationTargetException e) {
			message.obj = e;
			LOG_MODULE.e(LOG_TAG, "Invoke error", e);
		} catch (SecurityException e) {
			message.obj = e;
			LOG_MODULE.e(LOG_TAG, "Invoke error", e);
		} catch (NoSuchMethodException e) {
			message.obj = e;
			LOG_MODULE.e(LOG_TAG, "Invoke error", e);
		}

		// On any reflection failure the caller gets what 0 with the exception in obj, which start
		// treats as a failure.
		message.what = 0;
		return message;
	}
}
