/*
 * Album page response: Gson maps the JSON key "data" to the field tvShow through its annotation,
 * so the Java name can change but the key cannot.
 */
package com.ixnevex.tvlive2.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of tvRadio/Api/getAlbum:
 * {"code":200,"msg":"","data":{"last_page":n,"list":[theme...]}}.
 */
public class TvShowResp extends BaseResult {
    @SerializedName("data")
    public TvShow tvShow;

    public static class TvShow {
        @SerializedName("last_page")
        public int last_page;
        @SerializedName("list")
        public List<TvShowList> list;
    }
}
