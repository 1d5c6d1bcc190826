package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Columns, groups and topics of the short-video page.
 */
public class ColumnPageResp extends BaseResult {
    @SerializedName("data")
    public ShortListResp shortListResp;
}
