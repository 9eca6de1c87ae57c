/*
 * Performs the HTTP calls the operation handlers need, each through a new
 * ScratchURLConnectionProxy that is opened, read and closed within one method. request turns
 * status 401 into SocialException code 2 and 404 into code 1, and returns the response body for
 * every other status; the POST helpers return the body without reading the status at all.
 */
package com.torletro.scratchfun_chinese_new_year.engine;

import android.graphics.Bitmap;

import com.torletro.scratchfun_chinese_new_year.scratchlib.social.Auth;
import com.torletro.scratchfun_chinese_new_year.scratchlib.social.SocialException;
import com.torletro.scratchfun_chinese_new_year.scratchlib.util.BasicConnect;
import com.torletro.scratchfun_chinese_new_year.scratchlib.util.DataWriter;
import com.torletro.scratchfun_chinese_new_year.scratchlib.util.HttpURLConnectionProxy;

import java.util.HashMap;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Scratch implementation of {@link com.torletro.scratchfun_chinese_new_year.scratchlib.util.BasicConnect}
 *
 */
public class ScratchURLConnector extends BasicConnect {

    private static final String TAG = "ScratchURLConnector";

    public ScratchURLConnector(int timeOut) {
        super(timeOut);
    }

    public ScratchURLConnector() {
        super();
    }

    @Override
    public Object request(String method, String url, HashMap<String, String> headers, Auth auth, boolean enableSSL) throws SocialException {
        String result;
        int responseCode;

        // The timeout comes from the static BasicConnect.mTimeOut, so it is one value shared by
        // every BasicConnect, not a per-instance setting.
        HttpURLConnectionProxy reqCon = new ScratchURLConnectionProxy(method, url, headers, auth, BasicConnect.mTimeOut);

        reqCon.startRequest(enableSSL);
        result = reqCon.getResponse();
        responseCode = reqCon.getCode();
        // Body and status are captured before close, so the connection is released before the 401
        // and 404 branches below throw.
        reqCon.close();

        if (responseCode == 401) {

            LOG.e(TAG, "HttpCons.UNAUTHORIZED, Response not ok. Response: " + result);
            LOG.d(LOG.LOGTEST, "HttpCons.UNAUTHORIZED");

            throw new SocialException(2, result);
        }
        if (responseCode == 404) {

            LOG.e(TAG, "HttpCons.SERVER_ERROR, Response not ok. Response: " + result);
            LOG.d(LOG.LOGTEST, "HttpCons.SERVER_ERROR");

            throw new SocialException(1, result);
        }

        // Any other non-200 status, for example 500, is only logged; the body is still returned,
        // so the handlers wrap it in a success Message.
        if (responseCode != 200) {
            LOG.d(LOG.LOGTEST, "Response not ok. Response: " + result);
            LOG.e(TAG, "Response not ok. Response: " + result);
        }
        return result;
    }

    @Override
    public Object sendData(String url, HashMap<String, String> headers, Auth auth, Bitmap[] data, boolean enableSSL) throws SocialException {
        String result;

        // Bitmaps go up as a POST; unlike request, no status code is read here, so a failure is
        // visible only in the returned body.
        HttpURLConnectionProxy reqCon = new ScratchURLConnectionProxy("POST", url, headers, auth, BasicConnect.mTimeOut);

        reqCon.startSendBimap(data, enableSSL);
        result = reqCon.getResponse();
        reqCon.close();

        return result;
    }

    @Override
    public Object sendJson(String url, HashMap<String, String> headers, Auth auth, boolean enableSSL) throws SocialException {
        String result;


        HttpURLConnectionProxy reqCon = new ScratchURLConnectionProxy("POST", url, headers, auth, BasicConnect.mTimeOut);

        reqCon.startSendJson(enableSSL);
        result = reqCon.getResponse();
        reqCon.close();

        return result;
    }

    @Override
    public Object request(HttpRequestBase request) {
        return null;
    }

    @Override
    public void shoutDownConnection() {

    }

    @Override
    public Object sendData(StringBuilder url,
                           HashMap<String, String> headers, Auth auth, DataWriter data) {
        return null;
    }

    @Override
    public Object requestGraph(String url, String method,
                               HashMap<String, String> headers, Auth auth) {
        return null;
    }

    @Override
    public Object requestRest(String url, HashMap<String, String> headers, Auth auth) {
        return null;
    }
}
