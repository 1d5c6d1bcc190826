/*
 * Builds one Retrofit service for the QR screen on first use: the holder class creates INSTANCE
 * when getInstance first touches it, and class initialisation makes that happen once even across
 * threads.
 */
package com.pelnelix.ventures.qrcode.network;

import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.network.TmOkClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The QR screen's requests, on the host's base URL and shared OkHttp client.
 */
public final class Api {
    public final ApiService service;

    private Api() {
        service = new Retrofit.Builder()
                .client(TmOkClient.getInstance().internalEngine())
                .baseUrl(TMServerConfig.BASE_URL + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static Api getInstance() {
        return ApiHolder.INSTANCE;
    }

    private static class ApiHolder {
        private static final Api INSTANCE = new Api();
    }
}
