package com.ixnevex.tvlive2.network;

/**
 * Holds the one ApiService built on NetManager's shared Retrofit.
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
