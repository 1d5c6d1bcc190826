package com.pelnelix.ventures.qrcode.network;

import com.pelnelix.ventures.qrcode.pojo.AppConfig;
import com.pelnelix.ventures.qrcode.pojo.BaseResult;
import com.pelnelix.ventures.qrcode.pojo.TResult;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    /** The app config, whose config_json carries the whiteList of hosts. */
    @GET("fcinformation/AppConfig/getConf")
    Observable<TResult<AppConfig>> getAppConfig(@Query("config_id") int configId);

    /** Signs the user in at the scanned sign-in URL, with the user's location. */
    @FormUrlEncoded
    @POST
    Observable<BaseResult> addSign(@Url String url, @HeaderMap Map<String, String> header,
                                   @Field("longitude") String longitude, @Field("latitude") String latitude);

    /** Registers this device for a promotion code: data is the AES-encrypted QAContentResp JSON. */
    @FormUrlEncoded
    @POST("fcstudy/Device/save")
    Observable<BaseResult> saveDevice(@Field("data") String data);
}
