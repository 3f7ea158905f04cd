/* Stand-in for the TradPlus SDK: an ad error code and message (not the real SDK) */
package com.tradplus.ads.base.bean;

public class TPAdError {
    private final int mCode;
    private final String mMsg;

    public TPAdError(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int getErrorCode() {
        return mCode;
    }

    public String getErrorMsg() {
        return mMsg;
    }
}
