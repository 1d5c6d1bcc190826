/*
 * Radio station list response: the shared status fields plus the station page under "data".
 */
package com.ixnevex.tvlive2.data;

import com.google.gson.annotations.SerializedName;

/**
 * Response of tvradio/Radio/radioList: {"code":200,"msg":"","data":{"list":[station...]}}.
 */
public class RadioBsData extends BaseResult {
    @SerializedName("data")
    public RadioTvData data;
}
