/*
 * Gson-backed BasicParserObj that answers typed lookups by key on a wrapped JsonObject. Every
 * typed getter treats a missing key and an explicit JSON null alike and returns the default.
 * parseObj and parseArray also accept a member that is a string of JSON text and parse it once
 * more. getEntrySet wraps every member in the matching parser type, so callers can walk an object
 * of unknown shape.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torletro.scratchfun_chinese_new_year.scratchlib.util.LOG_MODULE;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class JsonParserObject extends BasicParserObj {

    private static final String LOG_TAG = JsonParserObject.class.getSimpleName();

    JsonObject mJsonObj;

    public JsonParserObject(JsonObject obj) {
        super();
        mJsonObj = obj;
    }

    @Override
    public boolean isParseable() {
        return mJsonObj != null;
    }

    @Override
    public BasicParserArray parseArray(String key) {
        // Returns null for a missing or JSON-null key. A string member is parsed as JSON text, so
        // a value holding [1,2] becomes a two-element array. Any other non-array member makes
        // getAsJsonArray throw.
        JsonElement obj = mJsonObj.get(key);
        if (obj == null || obj instanceof JsonNull) {
            return null;
        }
        if (obj.isJsonPrimitive()) {
            obj = parseFromStr(obj);
        }
        return new JsonParserArray(obj.getAsJsonArray());
    }

    @Override
    public boolean parseBoolean(String key) {
        // The fixed defaults differ by type: false for boolean, -1 for double, float and long, 0
        // for int, and null for String. Without hasKey, a returned 0 or -1 cannot be told apart
        // from a stored one.
        return parseBoolean(key, false);
    }

    @Override
    public double parseDouble(String key) {
        return parseDouble(key, -1);
    }

    @Override
    public float parseFloat(String key) {
        return parseFloat(key, -1);
    }

    @Override
    public int parseInt(String key) {
        return parseInt(key, 0);
    }

    @Override
    public long parseLong(String key) {
        return parseLong(key, -1);
    }

    @Override
    public BasicParserObj parseObj(String key) {

        // Returns null for a missing or JSON-null member, which is how BasicParser.isError tells
        // the error-object shape from a plain response. A string member is parsed as JSON text
        // before getAsJsonObject, which throws if the result is not an object.
        JsonElement obj = mJsonObj.get(key);
        if (obj == null || obj instanceof JsonNull) {
            return null;
        }
        if (obj.isJsonPrimitive()) {
            LOG_MODULE.d(LOG_TAG, "Facebook is primitive");
            obj = parseFromStr(obj);
        }
        return new JsonParserObject(obj.getAsJsonObject());
    }

    @Override
    public String parseString(String key) {
        return parseString(key, null);
    }

    @Override
    public boolean parseBoolean(String key, boolean def) {
        JsonElement value = mJsonObj.get(key);

        if (value == null || value instanceof JsonNull) {
            return def;
        } else {
            // A string member converts through its text, so only true in any letter case gives
            // true, and the number 1 gives false.
            return value.getAsBoolean();
        }
    }

    @Override
    public double parseDouble(String key, double def) {
        JsonElement value = mJsonObj.get(key);

        if (value == null || value instanceof JsonNull) {
            return def;
        } else {
            return value.getAsDouble();
        }
    }

    @Override
    public float parseFloat(String key, float def) {
        JsonElement value = mJsonObj.get(key);

        if (value == null || value instanceof JsonNull) {
            return def;
        } else {
            return value.getAsFloat();
        }
    }

    @Override
    public int parseInt(String key, int def) {
        JsonElement value = mJsonObj.get(key);

        if (value == null || value instanceof JsonNull) {
            return def;
        } else {
            // A present value goes through Gson's conversion, so the numeric string "7" gives 7,
            // while an object or array member throws.
            return value.getAsInt();
        }
    }

    @Override
    public long parseLong(String key, long def) {
        JsonElement value = mJsonObj.get(key);

        if (value == null || value instanceof JsonNull) {
            return def;
        } else {
            return value.getAsLong();
        }
    }

    @Override
    public String parseString(String key, String def) {
        JsonElement value = mJsonObj.get(key);

        if (value == null || value instanceof JsonNull) {
            return def;
        } else {
            // Numbers and booleans come back as their text, so 5 becomes "5", while an object or
            // array member throws.
            return value.getAsString();
        }
    }

    // the element holds JSON text as a string; parse that text
    protected JsonElement parseFromStr(JsonElement jo) {
        JsonParser parser = new JsonParser();
        return parser.parse(jo.getAsString());
    }

    public String toString() {
        if (mJsonObj != null) {
            return mJsonObj.toString();
        } else {
	        return null;
        }
    }

    @Override
    public boolean hasKey(String key) {
        // True for a key whose value is JSON null, even though the typed getters treat that key as
        // missing.
        return mJsonObj.has(key);
    }

	/**
	 * Builds a new map with one entry per member: JSON null maps to null, and objects, arrays and
	 * other values are wrapped as JsonParserObject, JsonParserArray and JsonParserPrimitive.
	 * Unlike parseObj, this does not parse string members again, so embedded JSON text stays a
	 * primitive.
	 */
	public Map<String, BasicParser> getEntrySet() {
		Map<String, BasicParser> ret = new HashMap<String, BasicParser>();
		Set<Entry<String, JsonElement>> entrySet = mJsonObj.entrySet();
		for (Entry<String, JsonElement> entry : entrySet) {
			JsonElement e = entry.getValue();
			if (e == null || e.isJsonNull()) {
				ret.put(entry.getKey(), null);
			} else if (e.isJsonObject()) {
				ret.put(entry.getKey(), new JsonParserObject(e.getAsJsonObject()));
			} else if (e.isJsonArray()) {
				ret.put(entry.getKey(), new JsonParserArray(e.getAsJsonArray()));
			} else if (e.isJsonPrimitive()) {
				ret.put(entry.getKey(), new JsonParserPrimitive(e.getAsJsonPrimitive()));
			}
		}
		return ret;
	}
}
