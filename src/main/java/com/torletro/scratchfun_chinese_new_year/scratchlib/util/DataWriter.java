/*
 * Callback that writes a message string to an OutputStream, as passed to BasicConnect.sendData.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.util;

import java.io.OutputStream;

public interface DataWriter {
	void write(OutputStream writer, String message);
}
