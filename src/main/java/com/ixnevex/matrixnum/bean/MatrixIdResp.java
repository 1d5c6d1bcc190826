package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The account id of a member.
 */
public class MatrixIdResp extends BaseResult {
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("matrix_id")
        public int matrixId;
    }
}
