/*
 * Converts a response body to T. It first reads the JSON into Check to look for an error code.
 * Code 500 becomes a DataException carrying the raw JSON; any other body is parsed by the adapter
 * from the same string.
 */
package com.ixnevex.matrixnum.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 自定义Json转换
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
        //获取返回的json
        String msgJSON = null;
        Check check = null;
        // Failures while reading or pre-parsing are only printed; a body that is not valid JSON
        // leaves check null and still reaches the adapter.
        try {
            msgJSON = value.string();
            check = gson.fromJson(msgJSON, Check.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null only when value.string() threw, because a successfully read body is a string; this
        // case is reported as code 999.
        if (msgJSON == null) {
            throw new DataException(999, "json is null", null);
        }
        //如果状态码不对,直接抛异常
        if (check != null && (check.code == 500)) {
            // The message is prefixed with a space, and the raw JSON goes into the exception.
            throw new DataException(check.code, " " + check.msg, msgJSON);
        }
        //如果json正常,走正常的解析流程
        try {
            // The body was already read into msgJSON, so parsing uses that string; close runs even
            // if the adapter throws.
            return adapter.fromJson(msgJSON);
        } finally {
            value.close();
        }
    }
}
