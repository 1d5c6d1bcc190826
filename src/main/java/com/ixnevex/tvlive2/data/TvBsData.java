/*
 * TV station list response: the shared status fields plus the station page under "data".
 */
package com.ixnevex.tvlive2.data;

import com.google.gson.annotations.SerializedName;

/**
 * Response of tvradio/Tv/tvList: {"code":200,"msg":"","data":{"list":[station...]}}.
 */
public class TvBsData extends BaseResult {
    @SerializedName("data")
    public TvShowData data;
}
