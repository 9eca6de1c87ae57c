/*
 * Gson-backed BasicParserArray in which each accessor reads the element at an index of the wrapped
 * JsonArray. An element that is a string holding JSON text is parsed again before it is wrapped as
 * an object.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class JsonParserArray extends BasicParserArray {

    JsonArray mJsonArray;

    public JsonParserArray(JsonArray array) {
        mJsonArray = array;
    }

    @Override
    public boolean isParseable() {
        return mJsonArray != null;
    }

    @Override
    public BasicParserObj parseObject(int i) {
        // An out-of-range index makes JsonArray.get throw. A primitive element is treated as
        // embedded JSON, so a string element holding {"a":1} becomes an object with key a.
        JsonElement obj = mJsonArray.get(i);
        if (obj.isJsonPrimitive()) {
            obj = parseFromStr(obj);
        }
        return new JsonParserObject(obj.getAsJsonObject());
    }

    @Override
    public int parseInt(int i) {
        return mJsonArray.get(i).getAsInt();
    }

    @Override
    public String parseString(int i) {
        return mJsonArray.get(i).getAsString();
    }

    @Override
    public int size() {
        return mJsonArray.size();
    }

    // the element holds JSON text as a string; parse that text
    protected JsonElement parseFromStr(JsonElement jo) {
        JsonParser parser = new JsonParser();
        return parser.parse(jo.getAsString());
    }

    @Override
    public String getAsJoinString() {
        StringBuilder sb = new StringBuilder();
        int s = mJsonArray.size();
        for (int i = 0; i < s; i++) {
            if (i > 0) {
                sb.append(",");
            }
            // getAsString throws for a nested object or array, so only arrays of primitives can be
            // joined; for example, [1,"b"] gives 1,b.
            sb.append(mJsonArray.get(i).getAsString());
        }
        return sb.toString();
    }

    public String toString() {
        if (mJsonArray != null) {
	        return mJsonArray.toString();
        } else {
	        return null;
        }
    }

}
