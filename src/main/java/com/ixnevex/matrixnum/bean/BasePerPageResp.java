package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Paged list of circles, topics or comments: data : {"list":[...],"comment_num":12}.
 * comment_num is the total number of comments and is only sent with comment pages.
 */
public class BasePerPageResp<T> extends BaseResult {
    @SerializedName("data")
    public PageResp<T> circleResp;

    public static class PageResp<T> {
        @SerializedName("list")
        public List<T> getData;
        @SerializedName("comment_num")
        public int commentNum;
    }
}
