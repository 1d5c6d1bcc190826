package com.ixnevex.matrixnum.network;

/**
 * Holds the one ApiService built on NetManager's shared Retrofit (base ServerConfig.VERSION_URL,
 * SGsonConverterFactory, RxJava2 adapter).
 */
public final class Api {
    public final ApiService service;

    private Api() {
        service = NetManager.getInstance().createApi(ApiService.class);
    }

    public static Api getInstance() {
        return ApiHolder.INSTANCE;
    }

    private static class ApiHolder {
        private static final Api INSTANCE = new Api();
    }
}
