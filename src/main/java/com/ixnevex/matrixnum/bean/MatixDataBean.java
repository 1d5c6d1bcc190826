package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页 / 关注页的一个板块。templateConf.style decides how it is shown
 * (list, follow, everyone, banner, field, recommend), so the server must always send
 * "template_conf".
 */
public class MatixDataBean {
    @SerializedName("plate_id")
    public int plateId;
    @SerializedName("plate_name")
    public String plate_name;
    @SerializedName("template_conf")
    public TemplateConf templateConf;
    @SerializedName("matrix_list")
    public List<Matrixlist> matrix_list;
}
