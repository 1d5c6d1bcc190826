package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope whose payload is one object (or list) under "data".
 */
public class TResult<T> extends BaseResult {
    @SerializedName("data")
    public T data;
}
