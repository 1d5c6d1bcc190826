package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A new live (Api2 createQiniuLiveV2): ret true = created; data holds its id and the push URL.
 */
public class LiveRep extends BaseResult {
    @SerializedName("ret")
    private boolean ret;
    @SerializedName("data")
    private Data data;

    public boolean isRet() {
        return ret;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("id")
        private int id;
        @SerializedName("push_url")
        private String push_url;

        public int getId() {
            return id;
        }

        public String getPush_url() {
            return push_url;
        }
    }
}
