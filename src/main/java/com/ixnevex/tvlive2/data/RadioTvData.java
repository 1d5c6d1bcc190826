/*
 * Holds one page of radio stations that Gson parses from the "list" key, filling each station from
 * JSON keys spelled like its fields; the list stays null when the key is absent.
 */
package com.ixnevex.tvlive2.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of radio stations.
 */
public class RadioTvData {
    @SerializedName("list")
    public List<ListBean> list;

    /**
     * One radio station. radio_url is the stream, url the fallback; radio_pic is the background.
     */
    public static class ListBean {
        /**
         * No field here has a serialized-name annotation, so Gson matches each one to the JSON key
         * spelled exactly like it; renaming a field silently leaves it at its default of 0 or
         * null.
         */
        private int radio_id;
        private String radio_name;
        private String radio_logo;
        private String radio_pic;
        private String radio_url;
        private String url;
        private String now_radio_program_name;
        private String share_url;
        /**
         * These are kept as raw ints from the JSON, and a missing key parses as 0.
         */
        private int is_chat;
        private int is_program;
        /** H5 chat page. */
        private String live_url;
        /** Selected in the station strip; local only, not part of the JSON. */
        private transient boolean checked;

        public int getRadio_id() {
            return radio_id;
        }

        public String getRadio_name() {
            return radio_name;
        }

        public String getRadio_logo() {
            return radio_logo;
        }

        public String getRadio_pic() {
            return radio_pic;
        }

        public String getRadio_url() {
            return radio_url;
        }

        public String getUrl() {
            return url;
        }

        public String getNow_radio_program_name() {
            return now_radio_program_name;
        }

        public String getShare_url() {
            return share_url;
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

        public boolean isChecked() {
            return checked;
        }

        /**
         * Every freshly parsed station starts unchecked, so the selection has to be set again
         * after each reload of the list.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
