/*
 * Holds the article state an H5 page reports, with Gson mapping each field from its JSON key
 * through SerializedName. MatrixH5Activity reads the int flags as 0 for off and anything else for
 * on, and treats an informationId of 0 as no article.
 */
package com.ixnevex.matrixnum.ui.web;

import com.google.gson.annotations.SerializedName;

public class JSInfo {

    // 是否允许转载
    @SerializedName("is_reprint")
    public int isReprint;
    // 文章 id
    @SerializedName("information_id")
    public int informationId;
    // 是否收藏过
    @SerializedName("star_id")
    public int starId;
    @SerializedName("type")
    public int type;
    // 文章标题
    @SerializedName("title")
    public String title;
    // 文章简介
    @SerializedName("description")
    public String description;
    // 是否显示分享
    @SerializedName("is_show_share")
    public int isShowShare;
    // 是否显示收藏
    @SerializedName("is_show_star")
    public int isShowStar;
    //图片
    @SerializedName("share_pic")
    public String share_pic;

    /**
     * Copies all nine fields, nulls included, so this instance fully takes the new values.
     */
    public void update(JSInfo newJSInfo){
        this.isReprint = newJSInfo.isReprint;
        this.informationId = newJSInfo.informationId;
        this.starId = newJSInfo.starId;
        this.type = newJSInfo.type;
        this.title = newJSInfo.title;
        this.description = newJSInfo.description;
        this.isShowShare = newJSInfo.isShowShare;
        this.isShowStar = newJSInfo.isShowStar;
        this.share_pic = newJSInfo.share_pic;
    }
}
