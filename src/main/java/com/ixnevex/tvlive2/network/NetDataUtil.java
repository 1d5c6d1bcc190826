/*
 * Turns a failed request's Throwable into a message string and a numeric error code, so
 * subscribers of the Retrofit observables report errors the same way.
 */
package com.ixnevex.tvlive2.network;

import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;

public class NetDataUtil {

    /***
     * 获取错误信息
     * @param throwable
     * @return
     */
  public static String getMessage(Throwable throwable){
      String message;
      // The checks run in order and the first matching type wins. HTTP errors keep their own
      // message and DataException supplies its stored text. Timeouts, connection failures and bad
      // JSON each get a fixed message, with one fallback for anything else.
      if (throwable instanceof HttpException)
          message = throwable.getMessage();
      else if (throwable instanceof DataException)
          message = ((DataException) throwable).getErrorMsg();
      else if (throwable instanceof SocketTimeoutException)
          message = "连接超时";
      else if (throwable instanceof ConnectException)
          message = "连接失败";
      else if (throwable instanceof JsonSyntaxException || throwable instanceof UnsupportedOperationException)
          message = "数据异常";
      else
          message = "网络开小差了";
      return message;
  };

    /***
     * 获取错误码
     * @param throwable
     * @return
     */
    public static int getErrorCode(Throwable throwable){
        // -1 means no code; only DataException carries one, such as the 500 or 999 raised by
        // SGsonResponseBodyConverter.
        int code = -1;
        if (throwable instanceof DataException) {
            code = ((DataException) throwable).getErrorCode();
        }
        return code;
    }
}
