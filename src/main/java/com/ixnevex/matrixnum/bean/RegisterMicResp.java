package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The member's community; the id arrives as a string.
 */
public class RegisterMicResp extends BaseResult {
    @SerializedName("data")
    public DataBean dataBean;

    public static class DataBean {
        @SerializedName("matrix_id")
        public String matrixId;
    }
}
