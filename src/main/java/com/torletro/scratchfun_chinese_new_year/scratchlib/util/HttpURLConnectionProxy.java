/*
 * Sends one HTTP request per instance and keeps its status code and response body for the caller.
 * The constructor moves any query string from the URL into the parameter map and drops null
 * values. If auth is given, it then asks the subclass's getOAuthFactory for an Authorization
 * header built over the final parameters, method and bare URL. The caller then runs one of three
 * start methods: plain query/form request, multipart image upload, or JSON post. Each start method
 * releases its streams and connection in finally, and on failure clears state through close() and
 * throws SocialException carrying the error body.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.torletro.scratchfun_chinese_new_year.scratchlib.data.ScratchException;
import com.torletro.scratchfun_chinese_new_year.scratchlib.oauth.OAuthFactory;
import com.torletro.scratchfun_chinese_new_year.scratchlib.social.Auth;
import com.torletro.scratchfun_chinese_new_year.scratchlib.social.SocialException;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * 로그인과 데이터 요청 Send 의 공통 기능을 구현한 추상 클래스<br>
 * HttpURLConnection 사용하는부분, 인증과 통신의 오류확인을 처리
 */
public abstract class HttpURLConnectionProxy {

    /**
     * Suffix appended to LOG_MODULE's prefix, giving tags such as
     * "[Scratch_module]HttpURLConnectionProxy".
     */
    private static final String LOG_TAG = HttpURLConnectionProxy.class.getSimpleName();

    /**
     * 통신용 기초객체
     */
    private HttpURLConnection mConnection = null;

    /**
     * 요청결과 저장
     */
    private String mResponse = null;

    /**
     * Shared with release(), which closes it after every start method whether or not the request
     * succeeded.
     */
    private OutputStream outputStream = null;

    /**
     * Response body stream, also closed and nulled by release().
     */
    private InputStream inputStream = null;

    /**
     * 요청 파라미터
     */
    private Map<String, String> mParams = null;

    /**
     * 기본 인증값
     */
    private Auth mAuth = null;

    /**
     * http method 처리용
     */
    private String mMethod = null;

    /**
     * oauth용 인증헤더
     */
    private String mOAuthHeader = null;

    /**
     * 요청 url
     */
    private String mUrl = null;

    /**
     * http 전문
     */
    private String mPostData = null;

    /**
     * Milliseconds, used for both connect and read timeouts; the constructor always overwrites
     * this default.
     */
    private int mTimeOut = 30000;

    /**
     * 응답 코드
     */
    private int mCode = 200;

    /**
     * 생성자
     *
     * @param method  http post , get
     * @param url     요청 url
     * @param params  파라미터
     * @param auth    인증 정보
     * @param timeout 타임 아웃 시간
     * @throws ScratchException 인증 헤더 생성 중 오류
     */
    public HttpURLConnectionProxy(String method, String url, Map<String, String> params, Auth auth, int timeout) throws ScratchException {
        // A non-null map is the caller's own and is modified in place: query pairs are added and
        // null values removed.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        mMethod = method;
        mAuth = auth;
        mUrl = url;
        this.mTimeOut = timeout;
        int qMark = url.lastIndexOf("?");
        if (qMark > 0 && qMark < url.length() - 1) {
            String query = url.substring(qMark + 1);
            String[] subParams = query.split("&");
            for (String subParam : subParams) {
                String[] values = subParam.split("=");
                // Only exact key=value pairs are kept, so "flag", "a=" and "a=b=c" are dropped;
                // values are stored still encoded and override same-named caller params.
                if (values.length == 2) {
                    params.put(values[0], values[1]);
                }
            }
            mUrl = url.substring(0, qMark);
        }
        // 값이 null 인 파라미터 제거
        Iterator<String> iter = params.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = params.get(key);
            if (value == null) iter.remove();
        }
        mParams = params;

        // Must run after the query merge and null removal so the header is computed over the same
        // parameters and bare URL the request sends.
        if (auth != null) setOAuthHeader();
    }

    /**
     * Close failures are ignored; nulling the fields means getConnectionObj returns null once any
     * start method has finished.
     */
    private void release() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
            }
            outputStream = null;
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
            inputStream = null;
        }
        if (mConnection != null) {
            mConnection.disconnect();
            mConnection = null;
        }
    }

    /**
     * OAuth 인증 사용시 OAuth 헤더 생성
     *
     * @throws ScratchException 인증 헤더 생성 중 오류
     */
    private void setOAuthHeader() throws ScratchException {
        OAuthFactory oauth = getOAuthFactory(mAuth);
        if (oauth != null) {
            mOAuthHeader = oauth.getAuthHeader(mParams, mMethod, mUrl);
        }
    }

    /**
     * 각종 변수 초기화
     */
    public void close() {
        // mCode is not reset, so getCode still reports the failing status after a start method has
        // thrown.
        mResponse = null;
        mParams = null;
        mAuth = null;
        mMethod = null;
        mOAuthHeader = null;
        mUrl = null;
        mPostData = null;
    }

    /**
     * 파라미터를 url 에 붙이고 HttpURLConnection 연결 후 http 전송 응답 처리
     *
     * @param secure 사용되지 않음
     * @throws SocialException 각종 오류
     */
    public void startRequest(boolean secure) throws SocialException {
        boolean execute = false;
        // mUrl is reassigned with the encoded query, so an instance supports one call; for non-GET
        // the same string is also written as the body.
        mPostData = ConnectionUtil.encodeParameters(mParams, "&", false);
        if (!TextUtils.isEmpty(mPostData)) {
            mUrl = mUrl + "?" + mPostData;
        }
        try {
            mConnection = (HttpURLConnection) new URL(mUrl).openConnection();
            if (!TextUtils.isEmpty(mOAuthHeader)) {
                mConnection.setRequestProperty("Authorization", mOAuthHeader);
            }
            mConnection.setRequestProperty("Agent-agent", "HTC-Android/1.0");
            mConnection.setConnectTimeout(mTimeOut);
            mConnection.setReadTimeout(mTimeOut);

            // Any method other than exactly "GET", including null or lowercase "get", is sent as
            // POST.
            if (!"GET".equals(mMethod)) {
                mConnection.setRequestMethod("POST");
                mConnection.setDoOutput(true);
                mConnection.setDoInput(true);
                mConnection.setRequestProperty("Connection", "Keep-Alive");
                if (!TextUtils.isEmpty(mPostData)) {
                    // Counts bytes in the platform default charset, matching the bytes written
                    // below.
                    mConnection.setRequestProperty("Content-Length", String.valueOf(mPostData.getBytes().length));
                }
                mConnection.connect();

                outputStream = new BufferedOutputStream(mConnection.getOutputStream());
                if (!TextUtils.isEmpty(mPostData)) {
                    outputStream.write(mPostData.getBytes());
                }
                outputStream.flush();
            }
            // 응답 처리
            inputStream = mConnection.getInputStream();
            mResponse = ConnectionUtil.readStream(inputStream);

            mCode = mConnection.getResponseCode();
            // getResponseCode returns -1 when the reply is not valid HTTP; any other readable
            // status counts as success here.
            if (mCode != -1) execute = true;
        } catch (IOException e) {
            // 응답 에러코드를 복구하기 위함
            try {
                // The status can often still be read after getInputStream fails. Code 1 means no
                // status could be read at all, or no connection was opened, and 8 means another
                // exception was thrown.
                mCode = mConnection != null ? mConnection.getResponseCode() : 1;
            } catch (IOException e2) {
                mCode = 1;
            } catch (Exception e2) {
                mCode = 8;
            }
            // Logs the recovered status before the error body is read.
            LOG_MODULE.d(LOG_TAG, "" + mCode);
            // getErrorStream is null when the server sent no error body, leaving mResponse
            // unchanged.
            InputStream errStream = mConnection != null ? mConnection.getErrorStream() : null;
            if (errStream != null) {
                // 에러 응답 전문 추출
                mResponse = ConnectionUtil.readStream(errStream);
                LOG_MODULE.d(LOG_TAG, mResponse);
                try {
                    errStream.close();
                } catch (IOException e2) {
                }
            }
        } catch (Exception e) {
            // Catches non-IO failures during setup or reading, with the same status and body
            // recovery but without the code-8 fallback.
            try {
                mCode = mConnection != null ? mConnection.getResponseCode() : 1;
            } catch (IOException e2) {
                mCode = 1;
            }
            LOG_MODULE.d(LOG_TAG, "" + mCode);
            InputStream errStream = mConnection != null ? mConnection.getErrorStream() : null;
            if (errStream != null) {
                // 에러 응답 전문 추출
                mResponse = ConnectionUtil.readStream(errStream);
                LOG_MODULE.d(LOG_TAG, mResponse);
                try {
                    errStream.close();
                } catch (IOException e2) {
                }
            }
        } finally {
            // Runs before the status check below, so streams and connection are already released
            // when the exception is thrown.
            release();
        }
        if (execute == false) {
            // Saved before close(), which nulls mResponse; after a failure getResponse returns
            // null and the body travels only in the exception.
            String errorMessage = mResponse;
            close();
            LOG_MODULE.d(LOG_MODULE.LOGTEST, "SocialException" + " / error code:"
                    + mCode + " / error message:" + errorMessage);

            // 403 maps to 9, 401 to 2 and -1 to -1. Every other code, including the 1 and 8 set
            // above, maps to 1.
            if (mCode == 403) {
                // A read failure after a 200 status leaves mCode at 200, which falls to the last
                // branch and throws code 1.
                throw new SocialException(9, errorMessage);
            } else if (mCode == 401) {
                throw new SocialException(2, errorMessage);
            } else if (mCode == -1) {
                throw new SocialException(-1, errorMessage);
            } else {
                throw new SocialException(1, errorMessage);
            }
        }
    }

    /**
     * 캡쳐 이미지 전송 처리
     *
     * @param bitmap 전송할 이미지와 커버 이미지
     * @param secur  https 연결 여부
     * @throws SocialException 전송 실패
     */
    public void startSendBimap(Bitmap[] bitmap, boolean secur) throws SocialException {
        boolean execute = false;
        // The boundary string must match the Content-Type header below and the delimiter lines
        // written by WriteBimapRunnable; parameters go only in the body, not the URL.
        mPostData = ConnectionUtil.encodeParametersWithboundary(mParams, "==================================");
        try {
            if (secur) {
                // With secur true, a plain http URL makes this cast throw ClassCastException,
                // which the generic catch turns into a code-4 failure.
                mConnection = (HttpsURLConnection) new URL(mUrl).openConnection();
            } else {
                mConnection = (HttpURLConnection) new URL(mUrl).openConnection();
            }
            if (!TextUtils.isEmpty(mOAuthHeader)) {
                mConnection.setRequestProperty("Authorization", mOAuthHeader);
            }
            mConnection.setRequestProperty("Agent-agent", "HTC-Android/1.0");
            mConnection.setReadTimeout(mTimeOut);
            mConnection.setConnectTimeout(mTimeOut);
            mConnection.setRequestMethod("POST");
            mConnection.setDoOutput(true);
            mConnection.setDoInput(true);
            mConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary===================================");
            mConnection.connect();

            outputStream = new BufferedOutputStream(mConnection.getOutputStream());
            // 내용
            if (!TextUtils.isEmpty(mPostData)) {
                outputStream.write(mPostData.getBytes());
            }
            // 이미지
            Thread thread = new Thread(new WriteBimapRunnable(outputStream, bitmap));
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException handle) {

            }
            outputStream.flush();
            // 응답 처리
            inputStream = mConnection.getInputStream();
            mResponse = ConnectionUtil.readStream(inputStream);
            // Status is read only after the body, so execute is set for any status that did not
            // make getInputStream throw.
            mCode = mConnection.getResponseCode();

            execute = true;
        } catch (IOException e) {
            try {
                // Unlike startRequest, mCode keeps its previous value, initially 200, when the
                // status cannot be read.
                if (mConnection != null) mCode = mConnection.getResponseCode();
            } catch (IOException e2) {
            }
            InputStream inStream = mConnection != null ? mConnection.getErrorStream() : null;
            if (inStream != null) {
                mResponse = ConnectionUtil.readStream(inStream);
                try {
                    inStream.close();
                } catch (IOException e2) {
                }
            }
        } catch (Exception e) {
            try {
                if (mConnection != null) mCode = mConnection.getResponseCode();
            } catch (IOException e2) {
            }
            InputStream inStream = mConnection != null ? mConnection.getErrorStream() : null;
            if (inStream != null) {
                mResponse = ConnectionUtil.readStream(inStream);
                try {
                    inStream.close();
                } catch (IOException e2) {
                }
            }
        } catch (Error e) {
            // bitmap must have at least two slots; on an Error both images are recycled and the
            // Error is rethrown after finally releases the connection.
            if (bitmap[0] != null) bitmap[0].recycle();
            if (bitmap[1] != null) bitmap[1].recycle();
            throw e;
        } finally {
            release();
        }
        // On an ordinary failure the bitmaps are not recycled and stay with the caller.
        if (execute) {
            if (bitmap[0] != null) bitmap[0].recycle();
            if (bitmap[1] != null) bitmap[1].recycle();
        } else {
            String errorMessage = mResponse;
            close();
            LOG_MODULE.d(LOG_MODULE.LOGTEST, "SocialException"
                    + " / error code:" + mCode + " / error message:" + errorMessage);
            // Every failure in this method maps to code 4, whatever the HTTP status.
            throw new SocialException(4, errorMessage);
        }
    }

    /**
     * Writes one multipart part per non-null bitmap, first "image" and then "cover", each
     * compressed to JPEG at quality 60 straight into the shared stream, and then the closing
     * delimiter.
     */
    public static class WriteBimapRunnable implements Runnable {
        private Bitmap[] mBitmap = null;
        private OutputStream mOutputStream = null;

        public WriteBimapRunnable(OutputStream outputStream, Bitmap[] bitmap) {
            mOutputStream = outputStream;
            mBitmap = bitmap;
        }

        @Override
        public void run() {
            try {
                // A null array writes nothing, not even the closing delimiter.
                if (mBitmap == null) return;
                // 객체로 이미지 저장-------------------------------------------------------
                if (mBitmap[0] != null) {
                    mOutputStream.write("--==================================\r\n".getBytes());
                    mOutputStream.write("Content-Disposition: form-data; name=\"image\"; filename=\"image.jpg\"\r\n".getBytes());
                    mOutputStream.write("Content-Type: image/jpeg\r\n".getBytes());
                    mOutputStream.write("\r\n".getBytes());
                    mBitmap[0].compress(Bitmap.CompressFormat.JPEG, 60, mOutputStream);
                    mOutputStream.write("\r\n".getBytes());
                }
                // 객체로 커버 저장-------------------------------------------------------
                if (mBitmap[1] != null) {
                    mOutputStream.write("--==================================\r\n".getBytes());
                    mOutputStream.write("Content-Disposition: form-data; name=\"cover\"; filename=\"cover.jpg\"\r\n".getBytes());
                    mOutputStream.write("Content-Type: image/jpeg\r\n".getBytes());
                    mOutputStream.write("\r\n".getBytes());
                    mBitmap[1].compress(Bitmap.CompressFormat.JPEG, 60, mOutputStream);
                    mOutputStream.write("\r\n".getBytes());
                }
                // 끝 -----------------------------------------------------------------
                mOutputStream.write("--==================================--\r\n".getBytes());
                mOutputStream.flush();
            } catch (IOException e) {
                // The IOException is wrapped and only printed, so it never reaches the thread that
                // called join.
                try {
                    throw new SocialException(e);
                } catch (SocialException handle) {
                    handle.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts a small JSON object built from the parameters; the URL is used as stored, without a
     * query.
     */
    public void startSendJson(boolean secur) throws SocialException {
        boolean execute = false;
        try {
            if (secur) {
                mConnection = (HttpsURLConnection) new URL(mUrl).openConnection();
            } else {
                mConnection = (HttpURLConnection) new URL(mUrl).openConnection();
            }
            if (!TextUtils.isEmpty(mOAuthHeader)) {
                mConnection.setRequestProperty("Authorization", mOAuthHeader);
            }
            mConnection.setRequestProperty("Agent-agent", "HTC-Android/1.0");
            mConnection.setReadTimeout(mTimeOut);
            mConnection.setConnectTimeout(mTimeOut);
            mConnection.setRequestMethod("POST");
            mConnection.setDoOutput(true);
            mConnection.setDoInput(true);
            mConnection.setRequestProperty("Content-Type", "application/json");
            mConnection.setRequestProperty("Accept", "application/json");
            mConnection.connect();

            outputStream = new BufferedOutputStream(mConnection.getOutputStream());
            // 내용
            String postData = "{";
            // Example: q=x, syntex=abc, rows=10 gives {q:"abc",rows:10}; the q value itself is
            // ignored, and without both keys the body is "{}".
            if (mParams.containsKey("q") && mParams.containsKey("syntex")) {
                postData += "q:\"" + mParams.get("syntex") + "\"";
                if (mParams.containsKey("rows")) {
                    postData += ",rows:" + mParams.get("rows");
                }
                if (mParams.containsKey("start")) {
                    postData += ",start:" + mParams.get("start");
                }
            }
            postData = postData + "}";
            // Encoded as UTF-8, unlike the other two methods, which use the default charset.
            byte[] data = postData.getBytes("UTF-8");

            outputStream.write(data);
            outputStream.flush();

            // 응답 처리
            inputStream = mConnection.getInputStream();
            mResponse = ConnectionUtil.readStream(inputStream);
            mCode = mConnection.getResponseCode();
            execute = true;
        } catch (IOException e) {
            try {
                if (mConnection != null) mCode = mConnection.getResponseCode();
            } catch (IOException e2) {
            }
            InputStream inStream = mConnection != null ? mConnection.getErrorStream() : null;
            if (inStream != null) {
                mResponse = ConnectionUtil.readStream(inStream);
                try {
                    inStream.close();
                } catch (IOException e2) {
                }
            }
        } catch (Exception e) {
            try {
                if (mConnection != null) mCode = mConnection.getResponseCode();
            } catch (IOException e2) {
            }
            InputStream inStream = mConnection != null ? mConnection.getErrorStream() : null;
            if (inStream != null) {
                mResponse = ConnectionUtil.readStream(inStream);
                try {
                    inStream.close();
                } catch (IOException e2) {
                }
            }
        } finally {
            release();
        }
        // Failures throw code 4, and unlike startRequest nothing is logged.
        if (execute == false) {
            String errorMessage = mResponse;
            close();
            throw new SocialException(4, errorMessage);
        }
    }

    /**
     * 200 until a start method sets it; it survives close().
     */
    public int getCode() {
        return mCode;
    }

    /**
     * Non-null only while a start method is running, because release() clears it.
     */
    public HttpURLConnection getConnectionObj() {
        return mConnection;
    }

    /**
     * Called from the constructor, so it runs before the subclass's own field initializers; a null
     * return means no Authorization header is sent.
     */
    protected abstract OAuthFactory getOAuthFactory(Auth auth) throws ScratchException;

    /**
     * 요청 응답 문자열 반환
     *
     * @return 응답 문자열
     */
    public String getResponse() {
        return mResponse;
    }
}
