/*
 * Gson model for one page of accounts. The rows sit one level down at data.list, so attent and
 * matrixInfos can each be null.
 */
package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of accounts: data : {"list":[MatrixInfo...]}.
 */
public class AttentionBean extends BaseResult {
    @SerializedName("data")
    public Attent attent;

    public static class Attent {
        @SerializedName("list")
        public List<MatrixInfo> matrixInfos;
    }
}
