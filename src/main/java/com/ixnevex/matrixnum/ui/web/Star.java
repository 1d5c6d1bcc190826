package com.ixnevex.matrixnum.ui.web;

import com.google.gson.annotations.SerializedName;

/**
 * The "param" JSON sent with a star or a footprint: where the article is opened again.
 */
public class Star {
    // 文章的 H5 地址（去掉用户参数）
    @SerializedName("h5url")
    public String h5url;
    // 1 = 外链
    @SerializedName("ext_url")
    public int extUrl;
}
