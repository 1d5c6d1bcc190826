package com.ixnevex.matrixnum.ui.web;

import com.google.gson.annotations.SerializedName;

/**
 * An external link an H5 page reports it opened (outlinkCallback JSON).
 */
public class OutLink {
    // 文章 id
    @SerializedName("information_id")
    public int informationId;
    // 足迹所属应用标识
    @SerializedName("app_id")
    public String appId;
    // 外链地址
    @SerializedName("url")
    public String url;
}
