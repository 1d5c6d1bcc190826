/*
 * This is a write-only request body. Setters fill the fields, Gson turns the object into JSON, and
 * the JSON addArticle call sends it; there are no getters. An int that was never set goes out as
 * 0, so every flag and id left unset reads as 0 on the server.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * 新建图集的请求体，由 Gson 序列化（键名即字段名）。
 */
public class PostAtlasInfo {
    private int type;
    private String title;
    private String content;
    private String img;                 //封面，逗号分隔
    private int is_check_comment;
    private int is_comment;
    private int is_original;
    /**
     * An int, matching the int member_id that the form calls in ApiService take.
     */
    private int member_id;
    private int plate_id;
    /**
     * Serialized as a nested JSON array of AtlasDepictResp objects, whereas the form variant of
     * addArticle takes img_arr as one String field.
     */
    private List<AtlasDepictResp> img_arr;
    private String tag_ids;             //标签id，逗号分隔

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIs_check_comment(int is_check_comment) {
        this.is_check_comment = is_check_comment;
    }

    public void setIs_comment(int is_comment) {
        this.is_comment = is_comment;
    }

    public void setIs_original(int is_original) {
        this.is_original = is_original;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public void setPlate_id(int plate_id) {
        this.plate_id = plate_id;
    }

    public void setImg_arr(List<AtlasDepictResp> img_arr) {
        this.img_arr = img_arr;
    }

    public void setTag_ids(String tag_ids) {
        this.tag_ids = tag_ids;
    }
}
