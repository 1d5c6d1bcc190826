/*
 * Builds the Retrofit converters that turn HTTP bodies into objects and back, all with one shared
 * Gson instance. Each response type gets its own SGsonResponseBodyConverter, made from that Gson
 * and a Gson adapter for the declared type, while request bodies go unchanged to Retrofit's stock
 * Gson factory.
 */
package com.ixnevex.matrixnum.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gson converters: responses go through SGsonResponseBodyConverter (server error check), @Body
 * parameters are written as JSON.
 */
public final class SGsonConverterFactory extends Converter.Factory {
    private final Gson gson;
    private final GsonConverterFactory requestFactory;

    public static SGsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * A null Gson is rejected here, when the factory is built, rather than on the first request.
     */
    public static SGsonConverterFactory create(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new SGsonConverterFactory(gson);
    }

    private SGsonConverterFactory(Gson gson) {
        this.gson = gson;
        // The stock factory is built on the same Gson, so requests and responses share its
        // settings.
        this.requestFactory = GsonConverterFactory.create(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        return new SGsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return requestFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
