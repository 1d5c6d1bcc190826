package com.pelnelix.ventures.api.encrypt;

import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * When TMEncryptBean.encrypt is set, puts the headers of TMEncryptBean on every request
 * (replacing any earlier value of the same name). The body is sent as it is.
 */
public class EncryptInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!TMEncryptBean.encrypt) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> entry : new TMEncryptBean().getEncryptHeader().entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }
}
