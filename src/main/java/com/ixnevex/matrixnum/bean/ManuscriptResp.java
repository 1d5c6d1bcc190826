package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the member's manuscripts: data : {"list":[ManusItems...]}.
 */
public class ManuscriptResp extends BaseResult {
    @SerializedName("data")
    public ManusData manusData;

    public static class ManusData {
        @SerializedName("list")
        public List<ManusItems> manusItemsList;
    }
}
