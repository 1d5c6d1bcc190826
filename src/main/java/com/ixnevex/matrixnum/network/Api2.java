/*
 * Builds one Retrofit client for live-stream calls: listing, switching a stream on or off,
 * deleting, and creating one with an uploaded file. It uses the TmOkClient engine and the SAAS_V2
 * base URL. Bodies are parsed by plain Gson and returned as RxJava2 Observables. Each call takes a
 * caller-supplied domain header.
 */
package com.ixnevex.matrixnum.network;

import com.ixnevex.matrixnum.bean.BaseResult;
import com.ixnevex.matrixnum.bean.LiveDetailResp;
import com.ixnevex.matrixnum.bean.LiveOnOffRep;
import com.ixnevex.matrixnum.bean.LiveRep;
import com.pelnelix.ventures.devkit.network.TmOkClient;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public class Api2 {
    private ApiService2 mService;

    public Api2() {
        // Reuses the shared TmOkClient engine, so whatever timeouts and interceptors that client
        // carries also apply here.
        OkHttpClient okHttpClient = TmOkClient.getInstance().internalEngine();
        // Uses the stock GsonConverterFactory, so the code-500 check in SGsonResponseBodyConverter
        // does not run on these responses.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(TmOkClient.SAAS_V2)
                .build();
        // Each method call on the returned proxy builds a request that runs only when its
        // Observable is subscribed.
        mService = retrofit.create(ApiService2.class);
    }

    /**
     * The holder class is loaded on the first getService call, so the client is built lazily and
     * only once, with class initialization guarding concurrent first calls.
     */
    private static class SingleHolder {
        private static final Api2 INSTANCE = new Api2();
    }

    public static ApiService2 getService() {
        return SingleHolder.INSTANCE.mService;
    }

    /**
     * Every method takes the domain header first; the multipart create call sends matrixid as its
     * own part and the file as a ready-made MultipartBody.Part.
     */
    public interface ApiService2 {

        @GET("live/api/index/matrixList")
        Observable<LiveDetailResp> getMyList(@Header("domain") String domain_str,
                                             @Query("page") int page,
                                             @Query("matrixid") int matrixid);

        /**
         * v2 - 直播状态
         *
         * @param domain_str
         * @param user_id
         * @param live_id
         * @param status
         * @return
         */
        @FormUrlEncoded
        @POST("live/api/UserLive/liveonoff")
        Observable<LiveOnOffRep> openOffLiveV2(@Header("domain") String domain_str,
                                               @Field("user_id") int user_id,
                                               @Field("live_id") int live_id,
                                               @Field("status") int status);

        /**
         * Deletion is a GET with the live id and matrix id as query parameters rather than a form
         * post.
         */
        @GET("live/api/userLive/delLive")
        Observable<BaseResult> deleteLive(
                @Header("domain") String domain_str,
                @Query("live_id") int liveID,
                @Query("matrixid") int matrixid);

        /**
         * 发起v2直播---创建七牛
         *
         * @param domain_str
         * @param title
         * @param matrixid
         * @param file
         * @return
         */
        @Multipart
        @POST("live/api/UserLive/addLive")
        Observable<LiveRep> createQiniuLiveV2(
                @Header("domain") String domain_str,
                @Part("title") RequestBody title,
                @Part("matrixid") int matrixid,
                @Part MultipartBody.Part file);
    }
}
