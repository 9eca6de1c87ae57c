/*
 * Index-based read interface over a parsed JSON array, including a comma-joined text form of its
 * elements.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.parser;

public abstract class BasicParserArray extends BasicParser {

    public abstract BasicParserObj parseObject(int i);

    public abstract int parseInt(int i);

    public abstract String parseString(int i);

    public abstract int size();

    public abstract String getAsJoinString();

}
