package com.ixnevex.tvlive2.data;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope whose payload is one object under "data".
 */
public class TResult<T> extends BaseResult {
    @SerializedName("data")
    public T data;
}
