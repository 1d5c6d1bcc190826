package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The module's keys in the host base config (TMSharedPUtil.getTMBaseConfigString).
 */
public class BottomConfig {
    @SerializedName("mediaTitle")
    public String mediaTitle;        //媒体号首页标题
    @SerializedName("textLineSpace")
    public float textLineSpace;      //文字行间距倍数，小于 1 时不用
}
