/*
 * Builds a Retrofit client for SMS codes: sending a code to a mobile number and checking a code.
 * It uses the SendCodeUtils OkHttp engine and ServerConfig's base URL. Bodies are parsed by plain
 * Gson into BaseResult and returned as RxJava2 Observables.
 */
package com.ixnevex.matrixnum.network;

import com.ixnevex.matrixnum.bean.BaseResult;
import com.ixnevex.matrixnum.config.ServerConfig;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class Api3 {

    private ApiService3 mService;

    public Api3() {
        // Takes the client from SendCodeUtils rather than TmOkClient, so these calls get that
        // class's timeouts, SSL setup and token interceptor.
        OkHttpClient okHttpClient = SendCodeUtils.getInstance().internalEngine();
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(ServerConfig.VERSION_URL)
                .build();
        mService = retrofit.create(ApiService3.class);
    }

    private static class SingleHolder {
        /**
         * Built once, on the first getService call, through holder-class initialization.
         */
        private static final Api3 INSTANCE = new Api3();
    }

    public static ApiService3 getService() {
        return SingleHolder.INSTANCE.mService;
    }

    public interface ApiService3 {

        /**
         * Both calls post form-encoded fields; mobile and code are sent as given.
         */
        @FormUrlEncoded()
        @POST("member/member/checkCode")
        Observable<BaseResult> checkCode(@Field("mobile") String mobile,
                                         @Field("code") String code);

        @FormUrlEncoded()
        @POST("member/member/sendMsg")
        Observable<BaseResult> sendMsgCode(@Field("mobile") String mobile,
                                           @Field("state") String state);
    }
}
