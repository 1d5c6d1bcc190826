/*
 * Comment list response: the page under "data" is read into commData, and its "list" entries go
 * into commDataList.
 */
package com.ixnevex.tvlive2.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of tvradio/Common/commonList: {"code":200,"msg":"","data":{"list":[comment...]}}.
 */
public class TvCommData extends BaseResult {
    @SerializedName("data")
    public CommData commData;

    public static class CommData {
        @SerializedName("list")
        public List<CommListData> commDataList;
    }
}
