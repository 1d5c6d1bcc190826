package com.ixnevex.tvlive2.network;

import java.io.IOException;

/**
 * Error reported by the server in the response body (or an empty body), raised by the converter.
 * 999 = empty body, 500 = server error.
 */
public class DataException extends IOException {
    private final int errorCode;
    private final String errorMsg;

    /**
     * json is the raw response text (null when the body could not be read); nothing reads it
     * back, so it is not kept.
     */
    public DataException(int code, String msg, String json) {
        super(msg);
        this.errorCode = code;
        this.errorMsg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
