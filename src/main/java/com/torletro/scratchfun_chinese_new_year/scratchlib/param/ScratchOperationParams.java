/*
 * Abstract parameter holder that adds a server-type selector and an SSL flag to OperationParams.
 * The flag is written to a HashMap under the enablessl key by getMap and read back by the map
 * constructor. A map produced by getMap and passed to that constructor therefore keeps the
 * setting.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.param;

import com.torletro.scratchfun_chinese_new_year.scratchlib.social.OperationParams;

import java.util.HashMap;

public abstract class ScratchOperationParams extends OperationParams {

    /**
     * Allowed values for serverType; new instances start with ScratchServer (0).
     */
    public final static int ScratchServer = 0;
    public final static int ScratchSearchServer = 1;

    public int serverType = ScratchServer;

    private boolean mEnableSSL = false;

    public ScratchOperationParams() {
        super();
    }

    public boolean enableSSL() {
        return mEnableSSL;
    }

    public void enableSSL(boolean enable) {
        mEnableSSL = enable;
    }

    public ScratchOperationParams(HashMap<String, Object> result) {
        super(result);
        if (result != null) {
            Object value = result.get(Params.ENABLESSL);
            if (value != null) {
                // parseBoolean yields true only for the text true in any letter case, so both a
                // stored Boolean and the string TRUE restore true, and anything else gives false.
                mEnableSSL = Boolean.parseBoolean(value.toString());
            }
        }
    }

    @Override
    protected void getMap(HashMap<String, Object> result) {
        result.put(Params.ENABLESSL, mEnableSSL);
    }

    /**
     * @return the serverType
     */
    public int getServerType() {
        return serverType;
    }

    /**
     * @param serverType the serverType to set
     */
    public void setServerType(int serverType) {
        this.serverType = serverType;
    }
}
