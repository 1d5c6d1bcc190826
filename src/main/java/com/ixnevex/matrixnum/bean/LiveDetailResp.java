/*
 * Gson model for a page of lives. data is a bare list of Live entries, and each entry has its own
 * attachment list.
 */
package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of an account's lives (Api2 getMyList).
 */
public class LiveDetailResp extends BaseResult {
    @SerializedName("data")
    public List<Live> live;

    /**
     * live_status 1 = on air. attchments holds the cover picture first.
     */
    public static class Live {
        @SerializedName("live_id")
        public int live_id;
        @SerializedName("title")
        public String title;
        @SerializedName("live_status")
        public int live_status;
        @SerializedName("view_count")
        public int view_count;
        @SerializedName("start_time")
        public String start_time;
        @SerializedName("h5_url")
        public String h5_url;
        /**
         * The JSON key attachments fills attchments. To read the cover, first check that this list
         * is neither null nor empty, then take index 0.
         */
        @SerializedName("attachments")
        public List<Attach> attchments;
    }

    /**
     * Exposes only the url, through a getter.
     */
    public static class Attach {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
