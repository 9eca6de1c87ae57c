/*
 * Loads an image from a content URI or a file path as a Bitmap and returns null when the source
 * cannot be opened or decoded.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	public static Bitmap uriToBitmap(String fileName, Context context) {
		
		if(context == null || TextUtils.isEmpty(fileName)) {
			LOG_MODULE.d("TEST", "Error context or file name");
		}
				
		BitmapFactory.Options bo = new BitmapFactory.Options();
		bo.inSampleSize = 1;
		// A content URI is opened twice: a stream that reads only the dimensions, then a file
		// descriptor for the real decode, because the bounds pass consumes the stream.
		if (fileName.startsWith("content:")) {
			LOG_MODULE.d("TEST", "" + fileName);
			
			try{
				InputStream ins = context.getContentResolver().openInputStream(Uri.parse(fileName));
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
			
				BitmapFactory.decodeStream(ins,null,o);
				ins.close();
				
				LOG_MODULE.d("TEST", "ORIGINAL W x H = " + o.outWidth + " x " + o.outHeight);
				
				//按2000像素的边长上限计算缩放比例
				int ratio = 1;
				// Doubles the ratio until both sides fit. For example, 4500 x 3000 goes from 1 to
				// 2 (2250 is still too wide) to 4 (1125 x 750), so inSampleSize becomes 4.
				while(o.outWidth/ratio > 2000 || o.outHeight/ratio > 2000) {
					ratio <<= 1;
				}
				bo.inSampleSize = ratio;
			}catch (Exception e) {
				e.printStackTrace();
			}

			ParcelFileDescriptor fd = null;
			try {
				fd = context.getContentResolver().openFileDescriptor(Uri.parse(fileName), "r");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				LOG_MODULE.d("TEST", "Open bitmap file failed");
			}
			if (fd == null) {
				return null;
			}
			
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeFileDescriptor(
						fd.getFileDescriptor(), null, bo);
			} finally {
				try {
					fd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(bitmap == null) {
				LOG_MODULE.d("TEST", "Create bitmap failed");
			} else {
				LOG_MODULE.d("TEST", "RESULT W x H = " + bitmap.getWidth() + " x " + bitmap.getHeight());
			}
			
			return bitmap;
		} else {
	        // File paths skip the bounds pass, so they always decode at full resolution.
	        Bitmap bitmap= BitmapFactory.decodeFile(fileName,bo); 
			if(bitmap == null) {
				LOG_MODULE.d("TEST", "Create bitmap failed");
			} else {
				LOG_MODULE.d("TEST", "RESULT W x H = " + bitmap.getWidth() + " x " + bitmap.getHeight());
			}
			
			return bitmap;
		}

	}	
	
}
