/*
 * Keeps one lazily built Retrofit with the TmOkClient engine, ServerConfig's base URL,
 * SGsonConverterFactory parsing and RxJava2 adapters. createApi turns any service interface into
 * an implementation backed by it.
 */
package com.ixnevex.matrixnum.network;

import com.ixnevex.matrixnum.config.ServerConfig;
import com.pelnelix.ventures.devkit.network.TmOkClient;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 网络请求管理
 */
public class NetManager {
    private Retrofit mRetrofit;

    /**
     * Private, so getInstance is the only way to obtain the instance.
     */
    private NetManager() {
        //获取设置好的OkHttpClient
        OkHttpClient okHttpClient = TmOkClient.getInstance().internalEngine();

        mRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(SGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(ServerConfig.VERSION_URL)
                .build();
    }

    public static NetManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call; class initialization makes concurrent first calls
         * safe.
         */
        private static final NetManager INSTANCE = new NetManager();
    }

    /**
     * 生成请求Api
     *
     * @param service Service Class
     * @param <T>     Api Class
     * @return
     */
    public <T> T createApi(Class<T> service) {
        // Each call returns a new proxy, but all proxies share the one Retrofit, client and base
        // URL.
        return mRetrofit.create(service);
    }

}
