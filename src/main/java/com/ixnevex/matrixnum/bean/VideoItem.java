/*
 * A feed entry is either a video, with the private fields read through getters, or an advert, with
 * isAdv and advertisResps read directly. coverHeight is transient, so Gson neither reads nor
 * writes it; it stays 0 until the adapters set it.
 */
package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 短视频瀑布流中的一项；is_adv 为 1 时是广告，取 data 中的第一条。
 */
public class VideoItem {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("video_img")
    private String video_img;
    @SerializedName("matrix_img")
    private String matrix_img;
    @SerializedName("scan_num")
    private int scan_num;
    @SerializedName("position")
    private String position;
    @SerializedName("topic_id")
    private int topic_id;
    @SerializedName("topic_name")
    private String topic_name;
    /**
     * The size is stored as Strings, not numbers, so any ratio has to parse them first and must
     * deal with a null or non-numeric value there.
     */
    @SerializedName("video_width")
    private String video_width;
    @SerializedName("video_height")
    private String video_height;

    //广告
    @SerializedName("is_adv")
    public int isAdv;
    /**
     * Null when the key is absent and possibly empty, so check both before reading the first
     * element of an advert.
     */
    @SerializedName("data")
    public List<AdvertisResp> advertisResps;

    /**
     * Cover height in px, computed once by the adapters.
     */
    public transient int coverHeight;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVideo_img() {
        return video_img;
    }

    public String getMatrix_img() {
        return matrix_img;
    }

    public int getScan_num() {
        return scan_num;
    }

    public String getPosition() {
        return position;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public String getVideo_width() {
        return video_width;
    }

    public String getVideo_height() {
        return video_height;
    }
}
