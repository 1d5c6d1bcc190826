/*
 * Builds one OkHttpClient with 20-second read and connect timeouts, optional SSL from SSLHelper, a
 * token interceptor and optional body logging. It hands the client out through a lazily created
 * singleton. The client lives in a static field set by the private constructor, so internalEngine
 * returns it once getInstance has run.
 */
package com.ixnevex.matrixnum.network;

import android.content.Context;
import android.util.Log;

import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.network.TmHostNameVerifier;
import com.pelnelix.ventures.devkit.network.TmTokenInterceptor;
import com.pelnelix.ventures.inf.SSLHelper;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * @Description: OkHttp请求封装类
 */

public class SendCodeUtils {

    private static final String TAG = "SendCodeUtils";
    private static OkHttpClient okHttpClient;
    /**
     * Read only in the constructor, so changing it after the first getInstance call has no effect
     * on the client.
     */
    private static boolean sDebugEnable = false;
    //默认超时时长
    private static int sReadTimeout = 20;
    /**
     * Both timeouts are in seconds and are applied once, when the client is built.
     */
    private static int sConnectTimeout = 20;
    /**
     * Volatile so that the double-checked getInstance never hands out a partly constructed object
     * to another thread.
     */
    private static volatile SendCodeUtils sTmOkClient = null;

    private SendCodeUtils() {
        //全局配置
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(sReadTimeout, TimeUnit.SECONDS)
                .connectTimeout(sConnectTimeout, TimeUnit.SECONDS);

        //启用https
        if (SSLHelper.needSSL) {
            // The SSL factory is built from the application context that TmDevkit supplies.
            Context context = TmDevkit.getInstance().getApplicationContext();
            SSLSocketFactory sslSocketFactory = SSLHelper.getSSLSocketFactory(context);
            // With no factory, only an error is logged, and the client keeps OkHttp's default SSL
            // settings and hostname verifier.
            if (sslSocketFactory != null) {
                builder.sslSocketFactory(sslSocketFactory);
                builder.hostnameVerifier(new TmHostNameVerifier());
            } else {
                Log.e(TAG, "https证书错误");
            }
        }

        //自定义Interceptor
        builder.addInterceptor(new TmTokenInterceptor());
        //是否开启日志输出
        if (sDebugEnable) {
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logInterceptor);
        }
        // Assigns the static field; because the constructor runs once per process, the client is
        // built once.
        okHttpClient = builder.build();
    }

    /**
     * 获取要使用的OkHttpClient
     *
     * @return
     */
    public OkHttpClient internalEngine() {
        return okHttpClient;
    }

    public static SendCodeUtils getInstance() {
        // The outer check skips locking after creation; the inner check stops two threads that
        // both saw null from each building an instance.
        if (sTmOkClient == null) {
            synchronized (SendCodeUtils.class) {
                if (sTmOkClient == null) {
                    sTmOkClient = new SendCodeUtils();
                }
            }
        }
        return sTmOkClient;
    }
}
