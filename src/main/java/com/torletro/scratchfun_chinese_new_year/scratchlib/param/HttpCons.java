/*
 * Shared HTTP constants: three status codes, a CRLF line terminator and a boundary string, the
 * UTF-8 charset name, and the POST and GET method names.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.param;

public interface HttpCons {

    public static final int OK = 200;
    public static final int UNAUTHORIZED = 401;
    public static final int SERVER_ERROR = 404;

    public static final String RN = "\r\n"; // carriage return + line feed
    public static final String BOUNDARY = "==================================";

    public static final String ENCODE_UTF8 = "UTF-8";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";

}
