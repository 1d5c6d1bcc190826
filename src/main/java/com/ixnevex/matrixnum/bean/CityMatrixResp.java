/*
 * Gson parses this into two nested holders. Callers reach the rows through data.matrixList and the
 * header through data.areaBean, and each stays null when its key is missing.
 */
package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One area of the map with its description and accounts:
 * data : {"area":{"name":..,"desc":..},"matrix_list":[...]}.
 */
public class CityMatrixResp extends BaseResult {
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("area")
        public AreaBean areaBean;
        @SerializedName("matrix_list")
        public List<Matrixlist> matrixList;
    }

    /**
     * Keeps only name and desc. Gson drops any other keys under area.
     */
    public static class AreaBean {
        @SerializedName("name")
        public String name;
        @SerializedName("desc")
        public String desc;
    }
}
