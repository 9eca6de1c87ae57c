/*
 * Helpers for HTTP traffic: percent-encoding strings, building parameter strings for query, header
 * or multipart bodies, and reading response bodies as text. Both parameter builders sort keys the
 * same way and apply the same "[]" key trimming. encode escapes only the keys and values of
 * encodeParameters. getEntityResponse passes read failures out through sneakyThrow.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;

public class ConnectionUtil {
    private static final String TAG = "ConnectionUtil";
    public static String SCRATCH_SERVER_IMAGE_ADDRESS;
    private static final int BUFFER_SIZE = 4096;

    /**
     * Applies URLEncoder's UTF-8 form encoding, then rewrites '+' as %20, '*' as %2A and %7E back
     * to '~'. For example, "a b*~" becomes "a+b*%7E" and then "a%20b%2A~". A null value returns an
     * empty string.
     */
    public static String encode(String value) {
        String encoded = "";
        if (value == null) {
            LOG_MODULE.w(TAG, "Should not be null");
            return encoded;
        }

        try {
            encoded = URLEncoder.encode(value, "UTF-8");
            char focus[] = encoded.toCharArray();
            StringBuffer sbuf = new StringBuffer(focus.length);
            int i = 0;
            while(i < focus.length) {
                // The i > length - 3 test keeps the three-character %7E lookahead inside the
                // array, so the final two characters are copied or rewritten one by one.
                if(i > focus.length -3 || !(focus[i] == '%' && focus[i+1] == '7' && focus[i+2] == 'E')) {
                    if(focus[i] == '+'){
                        sbuf.append("%20");
                    } else if (focus[i] == '*'){
                        sbuf.append("%2A");
                    } else {
                        sbuf.append(focus[i]);
                    }
                    ++i;
                } else {
                    sbuf.append("~");
                    i += 3;
                }
            }

            encoded = sbuf.toString();
        } catch (UnsupportedEncodingException uee) {
            LOG_MODULE.e(TAG, "encode error",uee);
        }
        return encoded;
    }

    /**
     * Joins key=value pairs with the delimiter in ascending key order. With formEncode set, values
     * are quoted: {b=2, a=1} joined by ", " gives a="1", b="2". Without it, joined by "&", it
     * gives a=1&b=2.
     */
    public static String encodeParameters(Map<String, String> params, String delimiter, boolean formEncode) {
        if (params == null || params.size() == 0) {
            return "";
        }
        StringBuffer buf = new StringBuffer();
        Iterator<String> it = params.keySet().iterator();
        List<String> sort = new ArrayList<String>();
        while (it.hasNext()) {
            sort.add(it.next());

        }

        Collections.sort(sort);
        for (String key : sort) {
            // The previous value's closing quote is written here, before the delimiter; the last
            // value's quote is written after the loop.
            if (buf.length() != 0) {
                if (formEncode) {
                    buf.append("\"");
                }
                buf.append(delimiter);
            }
            String subkey = key;
            // Keys containing "[]" are cut after their last ']', so distinct map keys such as
            // "tags[]1" and "tags[]2" are both sent as "tags[]".
            if (subkey.contains("[]")) {
                subkey = key.subSequence(0, key.lastIndexOf("]") + 1).toString();
            }
            buf.append(encode(subkey)).append("=");
            if (formEncode) {
                buf.append("\"");
            }
            buf.append(encode(params.get(key)));
        }
        if (buf.length() != 0) {
            if (formEncode) {
                buf.append("\"");
            }
        }
        return buf.toString();
    }

    /**
     * Writes one multipart/form-data part per key in sorted order: a --boundary line, a
     * Content-Disposition line naming the field, a blank line, then the raw value. Names and
     * values are not percent-encoded, and no terminating boundary line is written.
     */
    public static String encodeParametersWithboundary(Map<String, String> params, String boundary) {
        if (params == null || params.size() == 0) {
            return "";
        }
        StringBuffer buf = new StringBuffer();
        Iterator<String> it = params.keySet().iterator();
        List<String> sort = new ArrayList<String>();
        while (it.hasNext()) {
            sort.add(it.next());

        }

        Collections.sort(sort);
        for (String key : sort) {

            buf.append("--"+boundary +"\r\n");
            String subkey = key;
            if (subkey.contains("[]")) {
                subkey = key.subSequence(0, key.lastIndexOf("]") + 1).toString();
            }
            buf.append("Content-Disposition: form-data; name=\"" + subkey + "\"\r\n");
            buf.append("\r\n").append(params.get(key) + "\r\n");

        }


        return buf.toString();
    }

    /**
     * Reads the whole entity as UTF-8 text and wraps the content in a GZIPInputStream when
     * Content-Encoding is exactly "gzip". The content length is only logged and may be negative
     * when unknown.
     */
    public static String getEntityResponse(HttpEntity resEntity) {
        InputStreamReader reader = null;
        try {
            long responseLength = resEntity.getContentLength();
            LOG_MODULE.d("ConnectionUtil","Response length "+(int) responseLength);
            StringBuffer sb = new StringBuffer();
            if (resEntity.getContentEncoding() != null && resEntity.getContentEncoding().getValue().equals("gzip")) {
                reader = new InputStreamReader(
                        new GZIPInputStream(resEntity.getContent()), "UTF-8");
            } else {
                reader = new InputStreamReader(resEntity.getContent(), "UTF-8");
            }

            char[] buff = new char[BUFFER_SIZE];
            int read = 0;
            while ((read = reader.read(buff, 0, buff.length)) > 0) {
                sb.append(buff, 0, read);
            }
            String response = sb.toString();
            reader.close();
            return response;
        } catch (Throwable t) {
            // On any failure the reader is closed, with close errors ignored, before the original
            // throwable leaves the method.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            // propagate read errors to the caller unchanged
            throw ConnectionUtil.<RuntimeException>sneakyThrow(t);
        }
    }

    /**
     * Read Stream pass to this method.
     */
    public static String readStream(InputStream is) {
        // Lines are joined without separators, so "a\nb" reads as "ab". After an I/O error, the
        // text read so far is returned.
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        String line;
        try {
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        return sb.toString();
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased, so any Throwable,
     * checked ones included, is thrown unchanged. The method never returns; its return type only
     * lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Response {
        public int mStatusCode = -1;
        public String mResponse;
    }
}
