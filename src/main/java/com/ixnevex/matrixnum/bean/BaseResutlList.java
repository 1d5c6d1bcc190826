package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope whose payload is a plain list under "data".
 */
public class BaseResutlList<T> extends BaseResult {
    @SerializedName("data")
    public List<T> datas;
}
