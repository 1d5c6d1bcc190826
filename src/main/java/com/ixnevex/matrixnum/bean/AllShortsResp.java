package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of all short videos: data : {"list":[VideoItem...]}.
 */
public class AllShortsResp extends BaseResult {
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("list")
        public List<VideoItem> videoItems;
    }
}
