/*
 * Key-based read interface over a parsed JSON object. Each typed getter comes in two forms, one
 * taking a caller default and one without. JsonParserObject implements the form without a default
 * by passing in fixed defaults.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.parser;

public abstract class BasicParserObj extends BasicParser {

    public abstract BasicParserArray parseArray(String key);

    public abstract BasicParserObj parseObj(String key);

    public abstract boolean parseBoolean(String key);

    public abstract boolean parseBoolean(String key, boolean def);

    public abstract double parseDouble(String key);

    public abstract double parseDouble(String key, double def);

    public abstract float parseFloat(String key);

    public abstract float parseFloat(String key, float def);

    public abstract int parseInt(String key);

    public abstract int parseInt(String key, int def);

    public abstract long parseLong(String key);

    public abstract long parseLong(String key, long def);

    public abstract String parseString(String key);

    public abstract String parseString(String key, String def);

    public abstract boolean hasKey(String key);

    /**
     * True whenever an error key exists, whatever its value, even JSON null.
     */
    public static boolean isErrorObj(BasicParserObj obj){
        return obj.hasKey("error");
    }
}
