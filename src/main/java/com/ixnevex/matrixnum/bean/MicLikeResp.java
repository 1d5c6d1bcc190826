package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Like state after a toggle: like_id 1 = liked, 0 = not liked.
 */
public class MicLikeResp extends BaseResult {
    @SerializedName("data")
    public DataResp dataResp;

    public static class DataResp {
        @SerializedName("like_id")
        public int likeId;
    }
}
