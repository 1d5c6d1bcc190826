package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Plates of the home or "followed" page, each with its template style.
 */
public class MatrixBean extends BaseResult {
    @SerializedName("data")
    public List<MatixDataBean> dateBeans;
}
