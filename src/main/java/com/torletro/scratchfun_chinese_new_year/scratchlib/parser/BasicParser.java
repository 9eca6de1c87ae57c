/*
 * Turns raw response text into parser wrappers and maps service error payloads to SocialException.
 * parseToObject is the entry point: it calls getParser, which uses Gson only when the text is
 * wrapped in braces or brackets, and then checks the parsed object with isError before returning
 * it. Text that is not JSON comes back as a string. getAsObj and getAsArray let callers narrow
 * that Object result, and a wrong type becomes a SocialException with code 1.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.torletro.scratchfun_chinese_new_year.scratchlib.social.SocialException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasicParser {

    private static final String LOG_TAG = BasicParser.class.getSimpleName();

    public abstract boolean isParseable();

    /**
     * Get the BasicParserObj from the Object result.
     * For some cases, result may be the error response.
     *
     * @throws SocialException if result is not a BasicParserObj
     */
    public static BasicParserObj getAsObj(Object result) throws SocialException {
        // A null result casts without error, so null is returned rather than an exception.
        try {
            BasicParserObj obj = (BasicParserObj) result;
            return obj;
        } catch (ClassCastException e) {
            throw new SocialException(1, "Response is not as expected format");
        }
    }

    public static BasicParserArray getAsArray(Object result) throws SocialException {
        // Same narrowing as getAsObj, with null passing through as null.
        try {
            BasicParserArray obj = (BasicParserArray) result;
            return obj;
        } catch (ClassCastException e) {
            throw new SocialException(1, "Response is not as expected format");
        }
    }

    /**
     * Uses org.json rather than Gson, and returns null when the text is not a JSON object.
     */
    public static ArrayList<String> getEntity(String jsonSource) {
        try {
            JSONObject obj = new JSONObject(jsonSource);
            Iterator<String> it = obj.keys();
            ArrayList<String> ret = new ArrayList<String>();
            while (it.hasNext()) {
                ret.add(it.next());
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static BasicParser getParser(String source) {
        JsonParser parser = new JsonParser();
        try {
            // The first and last characters decide which Gson accessor is used. Other text,
            // including an empty string, returns null without being parsed. A null source throws
            // inside the try, so it is logged and also gives null.
            if (source.startsWith("{") && source.endsWith("}")) {
                JsonElement jo = parser.parse(source);
                return new JsonParserObject(jo.getAsJsonObject());
            } else if (source.startsWith("[") && source.endsWith("]")) {
                JsonElement jo = parser.parse(source);
                return new JsonParserArray(jo.getAsJsonArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads an error in one of two shapes: a top-level error_code paired with error_msg, or an
     * error object whose message text supplies the code as its first run of digits. For example,
     * the message "Error 453: bad token" gives code 453 and so a session-expired exception with
     * code 2. If neither shape is present, error_code stays -1 and the method returns normally.
     */
    private static void isError(BasicParser parser) throws SocialException {
        if (parser instanceof BasicParserObj) {
            BasicParserObj obj = (BasicParserObj) parser;
            int error_code = -1;
            String message = null;
            if (obj.hasKey("error_code")) {
                error_code = obj.parseInt("error_code");
                message = obj.parseString("error_msg");
            } else {

                BasicParserObj error = obj.parseObj("error");
                if (error != null) {
                    message = error.parseString("message");
                    Matcher matcher = Pattern.compile("[0-9]+").matcher(message);
                    if (matcher.find()) {
                        error_code = Integer.parseInt(matcher.group());
                    } else {
                        error_code = -1;
                    }

                    // When the message holds no digits, the message alone becomes a code-1
                    // exception.
                    if (error_code == -1) {
                        if (message != null) {
                            throw new SocialException(1, message);
                        }
                        return;
                    }
                }

            }
            if (error_code >= 0) {
                switch (error_code) {
                    // these codes mean the session is no longer valid
                    case 102:
                    case 453:
                    case 400:
                    case 401:
                        throw new SocialException(2, "session expire");
                    // Any other non-negative code, including 0, becomes code 1 carrying the server
                    // message.
                    default:
                        throw new SocialException(1, message);
                }
            }

        }
    }

    /**
     * getParser runs first even for {}, and the literal {} then maps to null before any error
     * check. A parseable body carrying an error never returns, because isError throws. For a
     * non-JSON body, text wrapped in angle brackets becomes the string Connection error, a quoted
     * body loses its outer quotes ("ok" gives ok), and anything else is returned unchanged.
     */
    public static Object parseToObject(String res) throws SocialException {
        Object result = res;
        BasicParser parsered = BasicParser.getParser(res);
        if ("{}".equals(res)) {
            result = null;
        } else if (parsered != null && parsered.isParseable()) {
            isError(parsered);
            result = parsered;
        } else {
            if (res.startsWith("<") && res.endsWith(">")) {
                result = "Connection error";
            } else if (res.startsWith("\"") && res.endsWith("\"")) {
                result = res.substring(1, res.length() - 1);
            }
        }
        return result;
    }
}
