package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The "json_parameter" a host passes to PersonalMatrixActivity.
 */
public class JsonParameter {
    @SerializedName(value = "matrix_id", alternate = {"matrixId"})
    public int matrixId;
}
