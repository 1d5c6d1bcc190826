/*
 * Maps any Throwable raised during an API call to a TMThrowable that carries a numeric code and a
 * user-facing message. handleException logs the throwable's message and its cause's message, then
 * tests the throwable's type in a fixed order and returns from the first branch that matches.
 * Server and format exceptions keep their own codes and HTTP errors keep their status code. Other
 * known types get a code from the nested ERROR constants, or 404 for an unresolved host. Each
 * branch first sets a fixed or configured message, then replaces it with the throwable's own
 * message whenever that message is non-empty.
 */
package com.pelnelix.ventures.api.exception;

import android.net.ParseException;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.pelnelix.ventures.api.TMThrowable;
import com.pelnelix.ventures.api.config.ConfigLoader;
import com.pelnelix.ventures.api.utils.LogWrapper;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertPathValidatorException;
import java.util.HashMap;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.adapter.rxjava2.HttpException;

public class TMApiException {
    /**
     * HTTP status codes compared against HttpException.code() in the switch below; a status not
     * listed here falls into the default case. NOT_FOUND is also reused as the code for
     * UnknownHostException.
     */
    private final static int UNAUTHORIZED = 401;
    private final static int FORBIDDEN = 403;
    private final static int NOT_FOUND = 404;
    private final static int REQUEST_TIMEOUT = 408;
    private final static int INTERNAL_SERVER_ERROR = 500;
    private final static int BAD_GATEWAY = 502;
    private final static int SERVICE_UNAVAILABLE = 503;
    private final static int GATEWAY_TIMEOUT = 504;
    private final static int ACCESS_DENIED = 302;
    private final static int HANDEL_ERRROR = 417;

    /**
     * Returns a new TMThrowable from every branch and never rethrows. The same rule holds
     * throughout: the fixed text is only a fallback, used when e.getMessage() is null or empty.
     * For example, a JSONException with message "bad token" yields code 1001 and message "bad
     * token", while one with no message yields 1001 and the fixed parse-error text.
     */
    public static TMThrowable handleException(Throwable e) {
        TMThrowable ex;
        LogWrapper.e("TM", e.getMessage());
        String errorLog = "";
        // The cause is optional; without one an empty string is logged instead of dereferencing
        // null.
        if (e.getCause() != null){
            errorLog = e.getCause().getMessage();
        }
        LogWrapper.e("TM", errorLog);
        String errorMessage = e.getMessage();
        if (e instanceof ServerException) {
            ServerException resultException = (ServerException) e;
            ex = new TMThrowable(e, resultException.code);
            // ConfigLoader supplies a message table keyed by the code as a decimal string, so code
            // 2001 is looked up as "2001". The table may be null, in which case the exception's
            // own message is used.
            HashMap<String, String> errorConfig = ConfigLoader.getErrorConfig();

            if (errorConfig != null &&
                    errorConfig.containsKey(String.valueOf(resultException.code))){
                // The configured text is set first and is replaced whenever errorMessage is
                // non-empty, so the table only takes effect for a ServerException with a null or
                // empty message.
                ex.setMessage(errorConfig.get(String.valueOf(resultException.code)));
                if (!TextUtils.isEmpty(errorMessage)){
                    ex.setMessage(errorMessage);
                }
                if (!TextUtils.isEmpty(errorMessage)){
                    ex.setMessage(errorMessage);
                }
            }else {
                ex.setMessage(resultException.getMessage());
                if (!TextUtils.isEmpty(errorMessage)){
                    ex.setMessage(errorMessage);
                }
            }
            return ex;
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // The HTTP status becomes the TMThrowable code unchanged, so callers see 401, 500 and
            // so on rather than an ERROR constant.
            ex = new TMThrowable(e, httpException.code());
            switch (ex.getCode()) {
                case UNAUTHORIZED:
                    ex.setMessage("未授权的请求");
                    break;
                case FORBIDDEN:
                    ex.setMessage("禁止访问");
                    break;
                case NOT_FOUND:
                    ex.setMessage("服务器地址未找到");
                    break;
                case REQUEST_TIMEOUT:
                    ex.setMessage("请求超时");
                    break;
                case GATEWAY_TIMEOUT:
                    ex.setMessage("网关响应超时");
                    break;
                case INTERNAL_SERVER_ERROR:
                    ex.setMessage("服务器出错");
                    break;
                case BAD_GATEWAY:
                    ex.setMessage("无效的请求");
                    break;
                case SERVICE_UNAVAILABLE:
                    ex.setMessage("服务器不可用");
                    break;
                case ACCESS_DENIED:
                    ex.setMessage("网络错误");
                    break;
                case HANDEL_ERRROR:
                    ex.setMessage("接口处理失败");
                    break;
                default:
                    // Unlisted statuses take the first non-empty source in turn: what the
                    // TMThrowable already holds, then e.getMessage(), then
                    // e.getLocalizedMessage(), and finally a fixed unknown-error text.
                    if (TextUtils.isEmpty(ex.getMessage())){
                        ex.setMessage(e.getMessage());
                    }
                    if (TextUtils.isEmpty(ex.getMessage())
                            && e.getLocalizedMessage() != null){
                        ex.setMessage(e.getLocalizedMessage());
                    }
                    if (TextUtils.isEmpty(ex.getMessage())) {
                        ex.setMessage("未知错误");
                    }
                    break;
            }
            // Applied after the switch, so a non-empty exception message replaces any status text
            // chosen above; a 404 whose message is non-empty reports that message, not the
            // not-found text.
            if (!TextUtils.isEmpty(errorMessage)){
                ex.setMessage(errorMessage);
            }
            return ex;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            // All three parser exception types share PARSE_ERROR (1001).
            ex = new TMThrowable(e, ERROR.PARSE_ERROR);
            ex.setMessage("解析错误");
            if (!TextUtils.isEmpty(errorMessage)){
                ex.setMessage(errorMessage);
            }
            return ex;
        } else if (e instanceof ConnectException) {
            ex = new TMThrowable(e, ERROR.NETWORD_ERROR);
            ex.setMessage("连接失败");
            if (!TextUtils.isEmpty(errorMessage)){
                ex.setMessage(errorMessage);
            }
            return ex;
        } else if (e instanceof SSLHandshakeException) {
            // Handshake failures get SSL_ERROR (1005). Certificate-path and unverified-peer
            // failures below both get SSL_NOT_FOUND (1007) and differ only in their fallback text.
            ex = new TMThrowable(e, ERROR.SSL_ERROR);
            ex.setMessage("证书验证失败");
            if (!TextUtils.isEmpty(errorMessage)){
                ex.setMessage(errorMessage);
            }
            return ex;
        } else if (e instanceof CertPathValidatorException) {
            LogWrapper.e("TM", e.getMessage());
            ex = new TMThrowable(e, ERROR.SSL_NOT_FOUND);
            ex.setMessage("证书路径没找到");
            if (!TextUtils.isEmpty(errorMessage)){
                ex.setMessage(errorMessage);
            }
            return ex;
        } else if (e instanceof SSLPeerUnverifiedException) {
            LogWrapper.e("TM", e.getMessage());
            ex = new TMThrowable(e, ERROR.SSL_NOT_FOUND);
            ex.setMessage("无有效的SSL证书");
            if (!TextUtils.isEmpty(errorMessage)){
                ex.setMessage(errorMessage);
            }
            return ex;
        } else if (e instanceof ConnectTimeoutException) {
            // Connect and socket timeouts are handled alike, both as TIMEOUT_ERROR (1006).
            ex = new TMThrowable(e, ERROR.TIMEOUT_ERROR);
            ex.setMessage("连接超时");
            if (!TextUtils.isEmpty(errorMessage)){
                ex.setMessage(errorMessage);
            }
            return ex;
        } else if (e instanceof SocketTimeoutException) {
            ex = new TMThrowable(e, ERROR.TIMEOUT_ERROR);
            ex.setMessage("连接超时");
            if (!TextUtils.isEmpty(errorMessage)){
                ex.setMessage(errorMessage);
            }
            return ex;
        } else if (e instanceof ClassCastException) {
            ex = new TMThrowable(e, ERROR.FORMAT_ERROR);
            ex.setMessage("类型转换出错");
            if (!TextUtils.isEmpty(errorMessage)){
                ex.setMessage(errorMessage);
            }
            return ex;
        } else if (e instanceof NullPointerException){
            // ERROR.NULL is -100, a negative code unlike the 1000-based ERROR codes.
            ex = new TMThrowable(e, ERROR.NULL);
            ex.setMessage("数据有空");
            if (!TextUtils.isEmpty(errorMessage)){
                ex.setMessage(errorMessage);
            }
            return ex;
        } else if (e instanceof FormatException){
            FormatException formatException = (FormatException) e;
            // FormatException supplies both code and message fields; its message field is only a
            // fallback behind getMessage().
            ex = new TMThrowable(e, formatException.code);
            ex.setMessage(formatException.message);
            if (!TextUtils.isEmpty(errorMessage)){
                ex.setMessage(errorMessage);
            }
            return ex;
        } else if (e instanceof UnknownHostException) {
            LogWrapper.e("TM", e.getMessage());
            // An unresolved host is reported with the HTTP not-found code 404, not with an ERROR
            // constant.
            ex = new TMThrowable(e, NOT_FOUND);
            ex.setMessage("服务器地址未找到,请检查网络或Url");
            if (!TextUtils.isEmpty(errorMessage)){
                ex.setMessage(errorMessage);
            }
            return ex;
        } else {
            // Anything unmatched gets ERROR.UNKNOWN (1000) and its own message; no fixed fallback
            // text is set in this branch.
            LogWrapper.e("TM", e.getMessage());
            ex = new TMThrowable(e, ERROR.UNKNOWN);
            ex.setMessage(e.getMessage());
            if (!TextUtils.isEmpty(errorMessage)){
                ex.setMessage(errorMessage);
            }
            return ex;
        }
    }

    /**
     * 约定异常
     */
    public class ERROR {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 数据为空
         */
        public static final int NULL = -100;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = UNKNOWN + 1;
        /**
         * 网络错误
         */
        public static final int NETWORD_ERROR = UNKNOWN + 2;
        /**
         * 协议出错
         */
        public static final int HTTP_ERROR = UNKNOWN + 3;

        /**
         * 证书出错
         */
        public static final int SSL_ERROR = UNKNOWN + 5;

        /**
         * 连接超时
         */
        public static final int TIMEOUT_ERROR = UNKNOWN + 6;

        /**
         * 证书未找到
         */
        public static final int SSL_NOT_FOUND = UNKNOWN + 7;
        /**
         * 类型转换错误
         */
        public static final int FORMAT_ERROR = UNKNOWN + 8;
    }

}
