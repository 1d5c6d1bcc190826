/*
 * Gson parses data into PersonMatrixDetails; details is null when the answer has no data.
 */
package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One account's page header.
 */
public class PersonMatrixInfo extends BaseResult {
    @SerializedName("data")
    public PersonMatrixDetails details;
}
