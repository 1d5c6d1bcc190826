package com.pelnelix.ventures.devkit.network;

import android.content.Context;
import android.util.Log;

import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.inf.SSLHelper;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * @Description: OkHttp请求封装类, the client every module request shares
 */

public class TmOkClient {

    private static final String TAG = "TmOkClient";
    /**
     * Base URL of the live (Api2) endpoints; must end with "/". Defaults to BASE_URL + "/" and is
     * replaced by the server config's saas_domain when that is set.
     */
    public static String SAAS_V2 = TMServerConfig.BASE_URL == null ? null : TMServerConfig.BASE_URL + "/";

    private static OkHttpClient okHttpClient;
    /**
     * Only read when the client is built, so it must be set before the first getInstance().
     */
    private static boolean sDebugEnable = false;
    //默认超时时长
    private static int sReadTimeout = 20;
    private static int sConnectTimeout = 20;
    private static volatile TmOkClient sTmOkClient = null;

    private TmOkClient() {
        //全局配置
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(sReadTimeout, TimeUnit.SECONDS)
                .connectTimeout(sConnectTimeout, TimeUnit.SECONDS);

        //启用https
        if (SSLHelper.needSSL) {
            Context context = TmDevkit.getInstance().getApplicationContext();
            SSLSocketFactory sslSocketFactory = SSLHelper.getSSLSocketFactory(context);
            if (sslSocketFactory != null) {
                builder.sslSocketFactory(sslSocketFactory);
                builder.hostnameVerifier(new TmHostNameVerifier());
            } else {
                Log.e(TAG, "https证书错误");
            }
        }

        //自定义Interceptor
        builder.addInterceptor(new TmTokenInterceptor());
        //是否开启日志输出; the token header is not written to the log
        if (sDebugEnable) {
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            logInterceptor.redactHeader(TmTokenInterceptor.HEADER_TOKEN);
            builder.addInterceptor(logInterceptor);
        }
        okHttpClient = builder.build();
    }

    /**
     * Turns the request log on or off for a client that is not built yet.
     */
    public static void debugEnable(boolean enable) {
        sDebugEnable = enable;
    }

    /**
     * 获取要使用的OkHttpClient
     *
     * @return
     */
    public OkHttpClient internalEngine() {
        return okHttpClient;
    }

    public static TmOkClient getInstance() {
        if (sTmOkClient == null) {
            synchronized (TmOkClient.class) {
                if (sTmOkClient == null) {
                    sTmOkClient = new TmOkClient();
                }
            }
        }
        return sTmOkClient;
    }
}
