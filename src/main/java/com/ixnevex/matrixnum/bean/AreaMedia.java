/*
 * Gson model of one media type in an area together with its accounts. If the list key is missing,
 * list stays null.
 */
package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 某地区下按类型分组的媒体号。
 */
public class AreaMedia {
    @SerializedName("type_icon")
    public String typeIcon;
    @SerializedName("type_name")
    public String typeName;
    @SerializedName("list")
    public List<Media> list;

    /**
     * One account entry, with its id, logo and name for display.
     */
    public static class Media {
        @SerializedName("matrix_id")
        public int matrixId;
        @SerializedName("matrix_logo")
        public String matrixLogo;
        @SerializedName("matrix_name")
        public String matrixName;
    }
}
