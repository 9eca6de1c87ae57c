package com.torletro.scratchfun_chinese_new_year.scratchlib.method;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.provider.MediaStore;

import com.torletro.scratchfun_chinese_new_year.scratchlib.data.ScratchException;
import com.torletro.scratchfun_chinese_new_year.scratchlib.param.ScratchOperationParams;
import com.torletro.scratchfun_chinese_new_year.scratchlib.social.Auth;
import com.torletro.scratchfun_chinese_new_year.scratchlib.social.OperationAdapter;
import com.torletro.scratchfun_chinese_new_year.scratchlib.social.OperationParams;
import com.torletro.scratchfun_chinese_new_year.scratchlib.social.SocialException;
import com.torletro.scratchfun_chinese_new_year.scratchlib.util.LOG_MODULE;
import com.torletro.scratchfun_chinese_new_year.scratchlib.util.ParserUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * <code>ScratchOperationAdapter</code> is an abstract class used to execute a task
 * through the scratch dispatcher.<br>
 * Client needs to extend the <code>ScratchOperationAdapter</code> to execute their own request
 */
public abstract class ScratchOperationAdapter extends OperationAdapter {

	/**
	 * Dispatcher of scratch sdk operations, for invoking the scratch engine
	 */
	private static WeakReference<ScratchDispatcher> mDispatcherRef;
	
	/**
	 * provide external access Content Resolver
	 */
	private ContentResolver contentResolver;

	/**
	 * <code>ScratchOperationAdapter</code> constructor
	 * @param context
	 * @param auth
	 * @param params
	 */
	public ScratchOperationAdapter(Context context, Auth auth,OperationParams params) {
		// context may be null; then no content resolver is kept and no images are stored by start.
		super(auth, params); 
		if (context != null) {
			contentResolver = context.getContentResolver();
		}
		// A dispatcher is only assigned when the superclass has none yet.
		if (this.getDispatcher() == null) {
			this.setDispatcher(get(context));
		}
	}

	/**
	 * Get Dispatcher, if mDispatcherRef is null, then generate a new Dispatcher 
	 * @return SocialDispatcher
	 */
		
	private synchronized static ScratchDispatcher get(Context context)
	{
		// All adapters share one dispatcher through a weak reference; once no adapter holds it, it
		// can be collected and the next call builds a new one, loading the engine class again.
		// Synchronized so two threads do not build two at once.
		ScratchDispatcher s = (mDispatcherRef == null ?
                              null : mDispatcherRef.get());									
		if (s == null) {
			s = new ScratchDispatcher(context);
			mDispatcherRef = new WeakReference<ScratchDispatcher>(s);
		}
		return s;
	}

	/**
	 * Execute task with SSL enabled, same as start(true)
	 * @throws ScratchException
	 */
	@Override
	public void start() throws ScratchException {
		start(true);
	}
	
	/**
	 * Execute task
	 * @param enableSsl whether ssl is enable or not
	 * @throws ScratchException
	 */
	public void start(boolean enableSsl) throws ScratchException {
		// The subclass's simple name is the operation name sent to the engine, so renaming a
		// subclass changes which operation runs.
		String operationName = this.getClass().getSimpleName();
		((ScratchOperationParams) this.getParams()).enableSSL(enableSsl);
		HashMap<String, Object> params = null;
		if (getParams() != null) {
			params = getParams().getMap();
		} else {
			params = new HashMap<String, Object>();
		}
		// Values under "bitmap" and "cover" must be Bitmaps or the casts fail; each is inserted
		// into the media store before the request is sent.
		if (contentResolver != null) {
			// store to system database
			Object obj = params.get("bitmap");
			Object obj1 = params.get("cover");
			if (obj != null) {
				Bitmap bitMap = (Bitmap) obj;
				MediaStore.Images.Media.insertImage(contentResolver, bitMap,
						null, null);
			}
			if (obj1 != null) {
				Bitmap bitMap1 = (Bitmap) obj1;
				MediaStore.Images.Media.insertImage(contentResolver, bitMap1,
						null, null);
			}
		}
		HashMap<String, String> tmpAuthMap = null;
		HashMap<String, String>[] tmpMap = null;
		if (getSessoin() != null) {
			tmpAuthMap = getSessoin().getAuthMap();
		}
		// The engine receives a two-element array: request params first, then the auth map, which
		// is null when there is no session.
		tmpMap = new HashMap[] { params, tmpAuthMap };
		Message msg = this.getDispatcher().runOperation(operationName, tmpMap);
		setStatus(msg.what);
		// what 1 means success with a String result in obj to parse; any other value is treated as
		// a failure.
		if (msg.what == 1) {
			String result = (String) msg.obj;
			try {
				Object resultObj = ParserUtils.parseToObject(result);
				onResult(resultObj);
			} catch (SocialException e) {
				throw new ScratchException(e.getCode(), e);
			}
		} else {
			// report failure to the subclass
			onResult(new Integer(-1));
			if (msg.obj != null) {
				LOG_MODULE.e("ScratchOperationAdapter", msg.obj.toString());
			}
			throw new ScratchException(msg);		
		}
	}
}
