/*
 * Undoes three escapes in turn: backslash-quote becomes a quote, a doubled backslash before a
 * slash loses one backslash, and an escaped u003c becomes <.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.parser;

public class StringEscaper {

    public static String escapeString(String result) {
        result = result.replace("\\\"", "\"");
        result = result.replace("\\\\/", "\\/");
        result = result.replace("\\\\u003c", "<");
        return result;
    }
}
