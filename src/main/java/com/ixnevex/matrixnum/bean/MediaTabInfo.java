package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Tabs of the media page and its header background.
 */
public class MediaTabInfo extends BaseResult {
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("background")
        public String background;
        @SerializedName("tab_list")
        public List<Tab> tabLists;
    }

    /**
     * code selects the tab's content in ApiService.contentList.
     */
    public static class Tab {
        @SerializedName("name")
        public String name;
        @SerializedName("code")
        public String code;
    }
}
