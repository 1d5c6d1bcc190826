/*
 * One page of posts is read as micData.micInfosList, and either level is null when its JSON key is
 * absent.
 */
package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of community posts: data : {"list":[MicInfos...]}.
 */
public class MicInfoResp extends BaseResult {
    @SerializedName("data")
    public MicData micData;

    public static class MicData {
        @SerializedName("list")
        public List<MicInfos> micInfosList;
    }
}
