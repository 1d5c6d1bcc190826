/*
 * Gson model of one video manuscript loaded for editing. data holds the video's text, source,
 * cover, size, switches and tags, plus the topic and group of short videos.
 */
package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One video manuscript (a video or a short video) for editing.
 */
public class ManusVideoInfo extends BaseResult {
    @SerializedName("data")
    public VideoData videoData;

    /**
     * video_width and video_height are numeric strings. topic and group are only set for short
     * videos.
     */
    public static class VideoData {
        @SerializedName("video_id")
        public int video_id;
        @SerializedName("video_title")
        public String video_title;
        @SerializedName("video_intro")
        public String video_intro;
        @SerializedName("video_src")
        public String video_src;
        @SerializedName("img")
        public String img;
        /**
         * Width and height arrive as strings, so an aspect ratio needs parsing first. For example,
         * "1080" and "1920" give 1080 / 1920 = 0.5625.
         */
        @SerializedName("video_width")
        public String video_width;
        @SerializedName("video_height")
        public String video_height;
        @SerializedName("position")
        public String position;
        /**
         * These switches are ints, and each is 0 when its key is missing.
         */
        @SerializedName("is_comment")
        public int is_comment;
        @SerializedName("is_check_comment")
        public int is_check_comment;
        @SerializedName("is_original")
        public int is_original;
        /**
         * Tags reuse GroupResp, so tag_id and tag_name keys also fill id and name.
         */
        @SerializedName("tag_list")
        public List<GroupResp> tagList;
        /**
         * topic and group stay null for plain videos, so check them before reading tid or gid.
         */
        @SerializedName("topic")
        public Topic topic;
        @SerializedName("group")
        public Group group;
    }

    /**
     * The JSON id goes into tid here and into gid in Group, never into a field named id.
     */
    public static class Topic {
        @SerializedName("id")
        public int tid;
        @SerializedName("name")
        public String name;
    }

    public static class Group {
        @SerializedName("id")
        public int gid;
        @SerializedName("name")
        public String name;
    }
}
