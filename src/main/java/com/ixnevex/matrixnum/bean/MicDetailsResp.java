/*
 * Gson parses the post-detail answer into this class: the envelope's data object becomes Details,
 * and screens read it through getters. like_num is the only field with a setter, so the shown
 * count can change locally while every other field, is_like included, stays as parsed. A key
 * missing from the JSON leaves its field at the Java default: null for Strings and the tag list, 0
 * for the numbers.
 */
package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One community post with the member's like state.
 */
public class MicDetailsResp extends BaseResult {
    /**
     * Null when the answer carries no data object, so callers check it before calling any getter.
     */
    @SerializedName("data")
    public Details details;

    /**
     * img is a comma list of picture URLs. is_like 1 = liked by the member.
     */
    public static class Details {
        @SerializedName("id")
        private long id;
        @SerializedName("member_name")
        private String member_name;
        @SerializedName("head_pic")
        private String head_pic;
        @SerializedName("create_time")
        private String create_time;
        @SerializedName("position")
        private String position;
        @SerializedName("content")
        private String content;
        /**
         * Kept as the raw comma-joined string; each caller splits it itself, so a null here must
         * be handled before splitting.
         */
        @SerializedName("img")
        private String img;
        @SerializedName("scan_num")
        private int scan_num;
        @SerializedName("like_num")
        private int like_num;
        @SerializedName("is_like")
        private int is_like;
        /**
         * 0 when the key is absent, the same value Gson leaves for group_id; an id of 0 therefore
         * cannot be told apart from a missing one.
         */
        @SerializedName("topic_id")
        private int topic_id;
        @SerializedName("topic_name")
        private String topic_name;
        @SerializedName("group_id")
        private int group_id;
        @SerializedName("group_name")
        private String group_name;
        /**
         * Null if the key is missing, an empty list for an empty JSON array; callers check both
         * before iterating.
         */
        @SerializedName("tag_list")
        private List<GroupResp> tag_list;

        public long getId() {
            return id;
        }

        public String getMember_name() {
            return member_name;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getPosition() {
            return position;
        }

        public String getContent() {
            return content;
        }

        public String getImg() {
            return img;
        }

        public int getScan_num() {
            return scan_num;
        }

        public int getLike_num() {
            return like_num;
        }

        /**
         * Lets the count change in place, for example from 5 to 6 after likeMic reports like_id 1,
         * without loading the post again. is_like has no setter, so it still holds the parsed
         * value afterwards.
         */
        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public int getIs_like() {
            return is_like;
        }

        public int getTopic_id() {
            return topic_id;
        }

        public String getTopic_name() {
            return topic_name;
        }

        public int getGroup_id() {
            return group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public List<GroupResp> getTag_list() {
            return tag_list;
        }
    }
}
