/*
 * Builds one shared Retrofit instance and creates API implementations from it. Callers go through
 * getInstance, then createApi with an interface such as ApiService.
 */
package com.ixnevex.tvlive2.network;

import com.ixnevex.tvlive2.ServerConfig;
import com.pelnelix.ventures.devkit.network.TmOkClient;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class NetManager {
    private Retrofit mRetrofit;

    private NetManager() {
        OkHttpClient okHttpClient = TmOkClient.getInstance().internalEngine();

        // Bodies go through SGsonConverterFactory, calls become RxJava2 Observables, and relative
        // paths resolve against ServerConfig.VERSION_URL.
        Retrofit.Builder builder = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(SGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(ServerConfig.VERSION_URL);
        mRetrofit = builder.build();
    }

    public static NetManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public <T> T createApi(Class<T> service) {
        return mRetrofit.create(service);
    }

    /**
     * Holder idiom: the JVM initializes this class, and so runs the private constructor, once, on
     * the first getInstance call.
     */
    private static class SingletonHolder {
        private static final NetManager INSTANCE = new NetManager();
    }
}
