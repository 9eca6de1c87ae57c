/*
 * Read interface over a single JSON value, read as an int, string or boolean.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.parser;

public abstract class BasicParserPrimitive extends BasicParser {

    public abstract int getAsInt();

    public abstract String getAsString();

    public abstract boolean getAsBoolean();

}
