package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of an account's gold coin records.
 */
public class CoinResp extends BaseResult {
    @SerializedName("data")
    public List<GoldCoin> goldCoin;

    /**
     * type: 1 article, 2 picture set, 4 video, 10 short video, 99 correction, other = withdrawal.
     * number is the signed amount as text, e.g. "5" or "-20".
     */
    public static class GoldCoin {
        @SerializedName("type")
        private int type;
        @SerializedName("number")
        private String number;
        @SerializedName("create_time")
        private String create_time;

        public int getType() {
            return type;
        }

        public String getNumber() {
            return number;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
