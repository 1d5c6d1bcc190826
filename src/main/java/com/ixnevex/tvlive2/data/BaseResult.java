/*
 * Status part shared by the response types, which each add their own "data" payload.
 */
package com.ixnevex.tvlive2.data;

import com.google.gson.annotations.SerializedName;

/**
 * Response envelope {"code":200,"msg":"..."}. 200 = ok.
 */
public class BaseResult {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String message;
}
