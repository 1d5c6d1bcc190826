package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 图集编辑中的一行：图片和描述。Sent inside PostAtlasInfo.img_arr with the same keys as
 * ImageArr, so the server sees one image shape.
 */
public class AtlasDepictResp {
    @SerializedName("img_path")
    public String imageUrl;
    @SerializedName("img_intro")
    public String depict;
}
