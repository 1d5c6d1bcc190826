/*
 * Maps a throwable from a network call to a user-facing message and an error code.
 */
package com.ixnevex.matrixnum.network;

import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;

/**
 * 网络数据解析
 */

public class NetDataUtil {

    public static String getMessage(Throwable e) {
        String per_msg;
        // Checks run in order, so the first matching type wins; a null throwable matches none and
        // gets the generic fallback message.
        if (e instanceof HttpException) {
            per_msg = e.getMessage();
        } else if (e instanceof DataException) {
            DataException dataException = (DataException) e;
            per_msg = dataException.getErrorMsg();
        } else if (e instanceof SocketTimeoutException) {
            per_msg = "连接超时";
        } else if (e instanceof ConnectException) {
            per_msg = "连接失败";
        } else if (e instanceof JsonSyntaxException || e instanceof UnsupportedOperationException) {
            per_msg = "数据异常";
        } else {
            per_msg = "网络开小差了";
        }
        return per_msg;
    }

    /**
     * Only DataException carries a server code; every other throwable, and null, yields -1.
     */
    public static int getErrorCode(Throwable e) {
        if (e instanceof DataException) {
            DataException dataException = (DataException) e;
            return dataException.getErrorCode();
        }
        return -1;
    }
}
