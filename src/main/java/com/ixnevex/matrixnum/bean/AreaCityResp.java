/*
 * Gson model of one map area marker. The coordinates stay strings, so callers have to parse them
 * and deal with null or non-numeric values.
 */
package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 地图上的一个地区标记。latitude/longitude are decimal strings.
 */
public class AreaCityResp {
    @SerializedName("code")
    public String code;
    @SerializedName("name")
    public String name;
    @SerializedName("latitude")
    public String latitude;
    @SerializedName("longitude")
    public String longitude;
}
