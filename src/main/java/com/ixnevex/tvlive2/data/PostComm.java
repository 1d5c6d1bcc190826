package com.ixnevex.tvlive2.data;

import com.google.gson.annotations.SerializedName;

/**
 * JSON body of a new chat comment (tvradio/Common/addCommon), the counterpart of CommListData.
 */
public class PostComm {
    @SerializedName("tv_id")
    public int tv_id;
    @SerializedName("member_id")
    public int member_id;
    @SerializedName("content")
    public String content;
}
