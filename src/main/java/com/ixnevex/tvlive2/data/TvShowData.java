/*
 * Holds one page of TV stations that Gson parses from the "list" key; each station carries up to
 * three labelled stream addresses, a fallback url, images, and the now_tv_program_name text.
 */
package com.ixnevex.tvlive2.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of TV stations.
 */
public class TvShowData {
    @SerializedName("list")
    public List<ListBean> list;

    /**
     * One TV station. m3u8 / hd_m3u8 / fhd_m3u8 are the quality levels, labelled by the
     * stream_*_key values; url is the fallback stream.
     */
    public static class ListBean {
        /**
         * No field has a serialized-name annotation, so each one is filled from the JSON key
         * spelled exactly like it; a missing key leaves 0 or null, so any stream getter may return
         * null.
         */
        private int tv_id;
        private String tv_name;
        private String tv_logo;
        /**
         * These are raw ints from the JSON, and a missing key parses as 0.
         */
        private int is_chat;
        private int is_program;
        /** H5 chat page. */
        private String live_url;
        private String now_tv_program_name;
        private String m3u8;
        private String url;
        private String m3u8_img;
        private String img;
        private String hd_m3u8;
        private String fhd_m3u8;
        private String stream_key;
        private String stream_hd_key;
        private String stream_fhd_key;
        private String share_url;
        /** Selected in the station strip; local only, not part of the JSON. */
        private transient boolean checked;

        public int getTv_id() {
            return tv_id;
        }

        public String getTv_name() {
            return tv_name;
        }

        public String getTv_logo() {
            return tv_logo;
        }

        public int getIs_chat() {
            return is_chat;
        }

        public int getIs_program() {
            return is_program;
        }

        public String getLive_url() {
            return live_url;
        }

        public String getNow_tv_program_name() {
            return now_tv_program_name;
        }

        public String getM3u8() {
            return m3u8;
        }

        public String getUrl() {
            return url;
        }

        public String getM3u8_img() {
            return m3u8_img;
        }

        public String getImg() {
            return img;
        }

        /**
         * This returns null when the key is absent from the JSON, because nothing here fills in a
         * default or falls back to another level.
         */
        public String getHd_m3u8() {
            return hd_m3u8;
        }

        public String getFhd_m3u8() {
            return fhd_m3u8;
        }

        public String getStream_key() {
            return stream_key;
        }

        public String getStream_hd_key() {
            return stream_hd_key;
        }

        public String getStream_fhd_key() {
            return stream_fhd_key;
        }

        public String getShare_url() {
            return share_url;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * Every freshly parsed station starts unchecked, and a reload does not carry the flag
         * over, so callers must set it again.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
