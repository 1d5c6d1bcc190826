package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The "json_parameter" a host passes to MatrixFragment.
 */
public class ServiceConfigResp {
    @SerializedName(value = "plate_type", alternate = {"plateType"})
    public String plateType;
}
