package com.ixnevex.matrixnum.network;

import java.io.IOException;

/**
 * Error reported by the server in the response body (or an unreadable body), raised by the
 * converter. 999 = body could not be read, 500 = server error.
 */
public class DataException extends IOException {
    private final int errorCode;
    private final String errorMsg;
    private final String json;

    /**
     * json is the raw response text, null when the body could not be read.
     */
    public DataException(int code, String msg, String json) {
        super(msg);
        this.errorCode = code;
        this.errorMsg = msg;
        this.json = json;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getJson() {
        return json;
    }
}
