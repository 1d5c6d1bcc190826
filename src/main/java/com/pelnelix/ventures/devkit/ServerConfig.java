package com.pelnelix.ventures.devkit;

import com.pelnelix.ventures.api.exception.ServerException;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.network.TmOkClient;
import com.pelnelix.ventures.devkit.pojo.AppConfig;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The tenant's app config from the backend.
 */
public class ServerConfig {

    /**
     * The app's config id on the backend.
     */
    private static final int CONFIG_ID = 1;

    private static Service sService;

    /**
     * GET fcinformation/AppConfig/getConf?config_id=1, answer {code, msg, data: AppConfig}. Emits
     * data, or fails with a ServerException when code is not 200 or data is missing.
     */
    public static Observable<AppConfig> getAppConfig() {
        return service().getConf(CONFIG_ID).map(result -> {
            if (result.code != 200 || result.data == null) {
                throw new ServerException(result.code, result.msg);
            }
            return result.data;
        });
    }

    private static synchronized Service service() {
        if (sService == null) {
            sService = new Retrofit.Builder()
                    .client(TmOkClient.getInstance().internalEngine())
                    .baseUrl(TMServerConfig.BASE_URL + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Service.class);
        }
        return sService;
    }

    interface Service {
        @GET("fcinformation/AppConfig/getConf")
        Observable<Result> getConf(@Query("config_id") int configId);
    }

    static class Result {
        int code;
        String msg;
        AppConfig data;
    }
}
