/*
 * Adds the stored token to every outgoing request before passing it on. If the devkit is not
 * initialised or the token is empty, the request goes out unchanged.
 */
package com.pelnelix.ventures.devkit.network;

import android.text.TextUtils;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.TmDevkit;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the logged-in user's token (tm_sp/tm_token) as header "token".
 */
public class TmTokenInterceptor implements Interceptor {

    /**
     * TmOkClient's logging interceptor also redacts this header name, so both depend on it.
     */
    static final String HEADER_TOKEN = "token";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Checked first because getInstance throws before init has run.
        if (TmDevkit.isInit()) {
            String token = TMSharedPUtil.getTMToken(TmDevkit.getInstance().getApplicationContext());
            if (!TextUtils.isEmpty(token)) {
                // header() replaces any token header that the caller already set.
                request = request.newBuilder().header(HEADER_TOKEN, token).build();
            }
        }
        return chain.proceed(request);
    }
}
