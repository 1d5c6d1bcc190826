/*
 * Declares the TV and radio backend's HTTP endpoints as a Retrofit interface. NetManager.createApi
 * builds the implementation. Each method returns an RxJava Observable that runs the request when
 * subscribed and emits the body as converted by the Gson-based converter. The config, album and
 * live-config paths have no leading slash, so they resolve relative to the base URL. The program,
 * station and comment paths start with a slash, so they resolve from the host root.
 */
package com.ixnevex.tvlive2.network;

import com.ixnevex.tvlive2.data.BaseResult;
import com.ixnevex.tvlive2.data.PostComm;
import com.ixnevex.tvlive2.data.RadioBsData;
import com.ixnevex.tvlive2.data.RadioProgram;
import com.ixnevex.tvlive2.data.TResult;
import com.ixnevex.tvlive2.data.TvBsData;
import com.ixnevex.tvlive2.data.TvCommData;
import com.ixnevex.tvlive2.data.TvProgramData;
import com.ixnevex.tvlive2.data.TvRadioConfig;
import com.ixnevex.tvlive2.data.TvShowResp;
import com.pelnelix.ventures.devkit.pojo.AppConfig;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Some parameter names differ from the query keys they fill: tvProgramList sends radio_id as
 * tv_id, and radioList sends tv_name as radio_name. AddCommon sends its PostComm as the JSON
 * request body.
 */
public interface ApiService {

    /**
     * The int goes out as the config_id query parameter, and the reply is parsed as a TResult
     * wrapping AppConfig.
     */
    @GET("fcinformation/AppConfig/getConf")
    Observable<TResult<AppConfig>> getAppConfig(@Query("config_id") int config_id);

    /**
     * The recomm_id argument fills the type_id key; page and pageSize are passed through
     * unchanged.
     */
    @GET("tvRadio/Api/getAlbum")
    Observable<TvShowResp> getAlbums(@Query("type") String type, @Query("type_id") int recomm_id,
                                     @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Takes no parameters; the reply is read as a TResult wrapping TvRadioConfig.
     */
    @GET("tvradio/api/getLiveConfig")
    Observable<TResult<TvRadioConfig>> getTvRadioAppConfig();

    /***
     * 播放详情
     * @param index
     * @param radio_id
     * @param start_time
     * @return
     */
    @GET("/tvradio/Tvprogram/tvProgramList")
    Observable<TvProgramData> tvProgramList(@Query("index") int index, @Query("tv_id") int radio_id, @Query("start_time") String start_time);

    /***
     * 广播
     * @param index
     * @param status
     * @param tv_name
     * @return
     */
    @GET("/tvradio/Radio/radioList")
    Observable<RadioBsData> radioList(@Query("index") int index, @Query("radio_name") String tv_name,@Query("status") int status);

    /***
     * 获取电视下的电视台列表
     * @param index
     * @param status
     * @param tv_name
     * @return
     */
    @GET("/tvradio/Tv/tvList")
    Observable<TvBsData> getTvList(@Query("index") int index, @Query("tv_name") String tv_name, @Query("status") int status);

    /***
     * 节目单
     * @param index
     * @param radio_id
     * @param start_time
     * @return
     */
    @GET("/tvradio/Radioprogram/radioProgramList")
    Observable<RadioProgram> radioProgramList(@Query("index") int index, @Query("radio_id") int radio_id, @Query("start_time") String start_time);

    /***
     * 互动列表
     * @param tv_id
     * @param create_time 时间戳
     * @return
     */
    @GET("/tvradio/Common/commonList")
    Observable<TvCommData> getCommList(@Query("tv_id") int tv_id, @Query("create_time") String create_time);

    /***
     * 添加评论
     * @return
     */
    @POST("/tvradio/Common/addCommon")
    Observable<BaseResult> AddCommon(@Body PostComm postComm);
}
