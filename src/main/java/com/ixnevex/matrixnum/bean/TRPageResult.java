package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope whose payload is one page: data : {"list":[...]}.
 */
public class TRPageResult<T> extends BaseResult {
    @SerializedName("data")
    public Page<T> data;

    public static class Page<T> {
        @SerializedName("list")
        public List<T> datas;
    }
}
