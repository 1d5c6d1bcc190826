package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 矩阵主页的一个模块标签（PersonMatrixDetails.personLists）。
 * fuc_id: 10 短视频, 11 问答, 6 直播, 12 社区, 其他为稿件分类。
 */
public class PersonList {
    @SerializedName("fuc_id")
    public int fuc_id;
    @SerializedName("fuc_name")
    public String fuc_name;
}
