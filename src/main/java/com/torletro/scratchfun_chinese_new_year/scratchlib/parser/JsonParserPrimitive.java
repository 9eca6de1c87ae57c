/*
 * Gson-backed BasicParserPrimitive that hands each read straight to the wrapped element, so Gson's
 * conversions and exceptions apply; for example, getAsInt on the string "12" returns 12.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.parser;

import com.google.gson.JsonElement;

public class JsonParserPrimitive extends BasicParserPrimitive {

    JsonElement mPimitive;

    public JsonParserPrimitive(JsonElement primitive) {
        mPimitive = primitive;
    }

    @Override
    public boolean isParseable() {
        return mPimitive != null;
    }

    @Override
    public int getAsInt() {
        return mPimitive.getAsInt();
    }

    @Override
    public String getAsString() {
        return mPimitive.getAsString();
    }

    @Override
    public boolean getAsBoolean() {
        return mPimitive.getAsBoolean();
    }

}
