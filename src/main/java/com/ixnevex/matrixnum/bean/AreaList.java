/*
 * Gson model of an area tree. childrenList has the same type, so the tree is as deep as the JSON.
 * The transient isChecked is false after parsing.
 */
package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 地区（城市及其下属区县）。
 */
public class AreaList {
    @SerializedName("name")
    public String name;
    @SerializedName("area_code")
    public String areaCode;
    @SerializedName("children")
    public List<AreaList> childrenList;
    /**
     * UI state only.
     */
    public transient boolean isChecked;
}
