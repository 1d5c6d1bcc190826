package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Response envelope {"code":200,"msg":"...","data":...}. 200 = ok, 500 = server error (the
 * converter turns that into a DataException). Subclasses add the "data" payload.
 */
public class BaseResult {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String message;
}
