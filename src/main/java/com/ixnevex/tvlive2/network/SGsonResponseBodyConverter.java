/*
 * Converts a Retrofit response body into the target type, first peeking at a code field so that a
 * server failure becomes a DataException.
 */
package com.ixnevex.tvlive2.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/***
 * 将Json转为具体的类，增加是否有错，转json前判空
 * @param <T>
 */
final class SGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    SGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String jsonStr = null;
        Check check = null;
        try {
            // The body is read once into a string, then parsed twice, first into Check and then by
            // the adapter. Failures here are only printed.
            jsonStr = value.string();
            check = gson.fromJson(jsonStr, Check.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null string means reading the body failed, reported as code 999.
        if (jsonStr == null) {
            throw new DataException(999, "json is null", null);
        }

        // Code 500 becomes a DataException with the message prefixed by a space plus the raw JSON.
        // A Check that failed to parse is null and falls through.
        if (check != null && check.code == 500) {
            throw new DataException(check.code, " " + check.msg, jsonStr);
        }

        try {
            return adapter.fromJson(jsonStr);
        } finally {
            value.close();
        }
    }
}
